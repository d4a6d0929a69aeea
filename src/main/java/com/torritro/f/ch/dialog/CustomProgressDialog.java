/*
 * Builds a centred loading dialog from a styled layout holding an animated image and a message
 * text view. createDialog() is what sets that layout, since the constructors set no content view;
 * setMessage() then fills the text, and each focus change starts the image's frame animation.
 */
package com.torritro.f.ch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritro.f.ch.R;

/**
 * createDialog() keeps the last dialog it built in a static field. setMessage() and
 * onWindowFocusChanged() act on this instance.
 */
public class CustomProgressDialog extends Dialog {

	private Context context = null;
	private static CustomProgressDialog customProgressDialog = null;

	public CustomProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		customProgressDialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.customprogressdialog);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		return customProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (customProgressDialog == null) {
			return;
		}

		// Fires whenever focus changes, gained or lost; the cast needs the image's background to
		// be an AnimationDrawable.
		ImageView imageView = (ImageView) this
				.findViewById(R.id.loadingImageView);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();
	}

	public CustomProgressDialog setTitile(String strTitle) {
		return this;
	}

	public CustomProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) this
				.findViewById(R.id.id_tv_loadingmsg);

		// If the layout lacks this text view, the message is dropped and the dialog is returned
		// unchanged.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		return this;
	}
}
