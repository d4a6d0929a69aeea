package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The drop-down menu of the screens: a focusable PopupWindow that a tap outside dismisses (unless
 * switched off). It drops below its anchor, centred on it for Gravity.CENTER_HORIZONTAL (1),
 * moved down by the vertical offset. The screens name its setters in several ways.
 */
public class ActionPopupWindow extends PopupWindow {

    private int gravity = Gravity.NO_GRAVITY;
    private int yOffset;

    public ActionPopupWindow(Context context, int width, int height) {
        super(width, height);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setPopupContentView(View view) {
        setContentView(view);
    }

    /** Horizontal placement on the anchor, a Gravity constant. */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setPopupGravity(int gravity) {
        setGravity(gravity);
    }

    public void setHorizontalGravity(int gravity) {
        setGravity(gravity);
    }

    public void setPosition(int gravity) {
        setGravity(gravity);
    }

    public void setDirection(int gravity) {
        setGravity(gravity);
    }

    public void setShowMode(int gravity) {
        setGravity(gravity);
    }

    /** Kept for the callers; placement is below the anchor. */
    public void setVerticalGravity(int gravity) {
    }

    public void setYOffset(int offset) {
        yOffset = offset;
    }

    public void setVerticalOffset(int offset) {
        setYOffset(offset);
    }

    /** Any style but 0 animates the window as a dialog. */
    public void setAnimStyle(int style) {
        setAnimationStyle(style == 0 ? 0 : android.R.style.Animation_Dialog);
    }

    public void setAnimationType(int style) {
        setAnimStyle(style);
    }

    public void setOutsideDismiss(boolean dismiss) {
        setOutsideTouchable(dismiss);
        setFocusable(dismiss);
    }

    public void setOutSideDismiss(boolean dismiss) {
        setOutsideDismiss(dismiss);
    }

    @Override
    public void showAsDropDown(View anchor) {
        int xOffset = 0;
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
            int width = getWidth();
            if (width < 0) {
                getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                width = width == -1 ? anchor.getRootView().getWidth() : getContentView().getMeasuredWidth();
            }
            xOffset = (anchor.getWidth() - width) / 2;
        }
        showAsDropDown(anchor, xOffset, yOffset);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public void showPopup(View anchor) {
        showAsDropDown(anchor);
    }

    public void showPopupWindow(View anchor) {
        showAsDropDown(anchor);
    }

    public void showAtAnchor(View anchor) {
        showAsDropDown(anchor);
    }

    public void dismissPopup() {
        dismiss();
    }
}
