/*
 * Builds a row of five equal-width text buttons in code and pairs each label with the
 * EZPlaybackRate of the same ordinal. A tap dismisses the popup and then passes that rate to the
 * listener. The popup does not recolor itself on a tap; the host calls changeUI with the rate it
 * applied. showSlowBeisu hides or shows the first two buttons.
 */
package com.torritro.f.ch.camera;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.videogo.openapi.EZConstants;

/**
 * The playback speed picker shown over the player: 1/8, 1/4, 1, 4 and 8 times. The slow speeds are
 * offered for device recordings only; the current speed stands out.
 */
public class TripleSpeedPopupWindow extends PopupWindow {

    public interface TripleSpeedPopupWindowListener {
        void onClickTripleSpeedPopupWindowBeisu(EZConstants.EZPlaybackRate rate);
    }

    /**
     * Label i is paired with EZPlaybackRate.values()[i], so this order must follow the enum's
     * ordinals.
     */
    private static final String[] LABELS = {"1/8X", "1/4X", "1X", "4X", "8X"};

    private final TextView[] buttons = new TextView[LABELS.length];

    public TripleSpeedPopupWindow(Context context, final TripleSpeedPopupWindowListener listener) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout row = new LinearLayout(context);
        // Alpha 0xCC over black gives a translucent strip.
        row.setBackgroundColor(0xCC000000);
        final EZConstants.EZPlaybackRate[] rates = EZConstants.EZPlaybackRate.values();
        for (int i = 0; i < LABELS.length; i++) {
            final EZConstants.EZPlaybackRate rate = rates[i];
            TextView button = new TextView(context);
            button.setText(LABELS[i]);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, 24, 0, 24);
            button.setOnClickListener(v -> {
                // Dismisses before the callback, so the listener runs with the popup already
                // closed.
                dismiss();
                listener.onClickTripleSpeedPopupWindowBeisu(rate);
            });
            // Zero width with weight 1 shares the row equally, and buttons set to GONE give their
            // share to the rest.
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            buttons[i] = button;
        }
        setContentView(row);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        // The 1X rate is highlighted from the start.
        changeUI(EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_1);
    }

    /** Offers the 1/8 and 1/4 speeds only when a device recording plays. */
    public void showSlowBeisu(boolean show) {
        buttons[0].setVisibility(show ? View.VISIBLE : View.GONE);
        buttons[1].setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public void changeUI(EZConstants.EZPlaybackRate rate) {
        for (int i = 0; i < buttons.length; i++) {
            // The highlighted button is the one created for the same ordinal in the constructor;
            // all others turn white.
            buttons[i].setTextColor(i == rate.ordinal() ? Color.rgb(0x1E, 0x88, 0xE5) : Color.WHITE);
        }
    }
}
