/*
 * The constructor inflates the bar's layout into itself and looks up each control once; the
 * setters only change those views afterwards. Two helpers carry the show/hide rule: setImage hides
 * for resId -1 and otherwise sets and shows the image, and setText shows text only when it is
 * non-empty. Listener setters replace the control's earlier listener, so setLeftClickListener
 * discards the default finish on back. Only setRightClickListener and setMenuClickListener change
 * visibility themselves.
 */
package com.torritro.f.ch.base.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torritro.f.ch.R;

/**
 * The title bar of the screens: a back button, the title and the right-hand buttons, texts and
 * progress. A right-hand control shows once it is given an image or text (the plain right button
 * also once it gets a listener) and hides for -1 or empty text. Back finishes the hosting activity
 * until a left listener is set.
 */
public class NavigationBar extends FrameLayout {

    private final ImageView btnLeft;
    private final TextView title;
    private final ImageView titleRightImage;
    private final ProgressBar roundProgress;
    private final ImageView btnRight;
    private final ImageView btnRightLeft;
    private final ImageView imageShare;
    private final ImageView imageDelete;
    /**
     * Public, so callers can change it directly, which skips the empty-text hiding of setBtnText.
     */
    public final TextView btnText;
    private final TextView rightText;
    private final TextView textRight;
    private final ImageView iv_waybill_menu;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the layout's views under this FrameLayout, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.navigation_bar, this, true);
        btnLeft = findViewById(R.id.nav_imgBtn_back);
        title = findViewById(R.id.nav_title);
        titleRightImage = findViewById(R.id.nav_iv_title_right);
        roundProgress = findViewById(R.id.nav_round_progress);
        btnRight = findViewById(R.id.nav_imgBtn_to);
        btnRightLeft = findViewById(R.id.nav_imgBtn_right_left);
        imageShare = findViewById(R.id.nav_iv_share);
        imageDelete = findViewById(R.id.nav_iv_delete);
        btnText = findViewById(R.id.nav_tv_btn);
        rightText = findViewById(R.id.nav_tv_right_text);
        textRight = findViewById(R.id.nav_tv_right_image);
        iv_waybill_menu = findViewById(R.id.iv_waybill_menu);
        btnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This finishes only when the bar's own context is an Activity. A bar inflated
                // with a wrapping context does nothing on back until a listener is set.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTitleString(String text) {
        title.setText(text);
    }

    public void setLeftClickListener(OnClickListener listener) {
        // Passing null removes the back action entirely.
        btnLeft.setOnClickListener(listener);
    }

    public void setBtnLeft(int resId) {
        setImage(btnLeft, resId);
    }

    public void setBtnRight(int resId) {
        setImage(btnRight, resId);
    }

    public void setRightClickListener(OnClickListener listener) {
        btnRight.setOnClickListener(listener);
        // The fallback icon is set only when no image is there yet, so an earlier setBtnRight
        // image wins. A null listener changes nothing visible.
        if (listener != null && btnRight.getDrawable() == null) {
            setImage(btnRight, R.drawable.widgets_nav_more);
        }
    }

    public void setBtnRightLeft(int resId) {
        setImage(btnRightLeft, resId);
    }

    public void setRightLeftClickListener(OnClickListener listener) {
        btnRightLeft.setOnClickListener(listener);
    }

    public void setImageShare(int resId) {
        setImage(imageShare, resId);
    }

    public void setImageShareClickListener(OnClickListener listener) {
        imageShare.setOnClickListener(listener);
    }

    public void setImageDelete(int resId) {
        setImage(imageDelete, resId);
    }

    public void setDeleteClickListener(OnClickListener listener) {
        imageDelete.setOnClickListener(listener);
    }

    public void setTitleRightImage(int resId) {
        setImage(titleRightImage, resId);
    }

    public void setBtnText(String text) {
        setText(btnText, text);
    }

    public void setRightTextClickListener(OnClickListener listener) {
        btnText.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        setText(rightText, text);
    }

    public void setRightText1ClickListener(OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    public void setTextRight(String text) {
        setText(textRight, text);
    }

    public void setRightTextImageClickListener(OnClickListener listener) {
        textRight.setOnClickListener(listener);
    }

    public void setMenuClickListener(OnClickListener listener) {
        // Shown even for a null listener, and nothing in this class hides it again.
        iv_waybill_menu.setVisibility(VISIBLE);
        iv_waybill_menu.setOnClickListener(listener);
    }

    public ImageView getIv_waybill_menu() {
        return iv_waybill_menu;
    }

    /** Shows or hides the progress, with a View visibility constant. */
    public void setRoundProgress(int visibility) {
        roundProgress.setVisibility(visibility);
    }

    public void setRoundProgressMax(int max) {
        roundProgress.setMax(max);
    }

    public void setRoundProgressValue(int value) {
        // ProgressBar clamps the value to 0..max: with max 100, a value of 150 shows full.
        roundProgress.setProgress(value);
    }

    private static void setImage(ImageView view, int resId) {
        // -1 is the hide marker; any other value is used as a drawable resource and shows the
        // view.
        if (resId == -1) {
            view.setVisibility(GONE);
        } else {
            view.setImageResource(resId);
            view.setVisibility(VISIBLE);
        }
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        // Null or "" hides the view; any other text is shown.
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
