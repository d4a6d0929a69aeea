/*
 * Full-window guide overlay, configured through its Builder and attached to the activity's decor
 * view by show. show places the custom guide view once, from the target's window position. onDraw
 * then shades the overlay with an even-odd path so that a rounded rectangle over the target stays
 * unpainted, reading the target's position again on every draw. hide detaches the overlay, and the
 * Builder writes the private fields directly.
 */
package com.torritro.f.ch.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A one-off guide laid over the whole activity: the screen is shaded in the background colour
 * except for a hole around the target view, and a custom view is placed beside the target in the
 * given direction, moved by the offset. A tap on the overlay goes to the click callback.
 */
public class GuideView extends FrameLayout {

    public enum Direction {
        LEFT_BOTTOM, RIGHT_BOTTOM
    }

    public enum MyShape {
        RECTANGULAR
    }

    public interface OnClickCallback {
        void onClickedGuideView();
    }

    private View targetView;
    private View customGuideView;
    private Direction direction = Direction.RIGHT_BOTTOM;
    private int bgColor;
    private int radius;
    private int offsetX;
    private int offsetY;
    private OnClickCallback onClickCallback;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private GuideView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default; without this the shade and the hole are never
        // drawn.
        setWillNotDraw(false);
        // The whole overlay is clickable, so taps inside the hole also land here rather than on
        // the target.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCallback != null) {
                    onClickCallback.onClickedGuideView();
                }
            }
        });
    }

    public void show() {
        // Already attached: a second show does nothing.
        if (getParent() != null) {
            return;
        }
        // The context must be an Activity, and the target must already be laid out, since its size
        // and position are read here.
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        int[] target = targetLocation();
        int[] own = new int[2];
        decor.getLocationInWindow(own);
        // A guide view already in some parent is not added again, so after hide and show it keeps
        // its first margins.
        if (customGuideView != null && customGuideView.getParent() == null) {
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Positions are made relative to the decor view. Example: a target at window y 300
            // with height 50, the decor at y 0 and offsetY 10 give topMargin 360.
            int targetBottom = target[1] - own[1] + targetView.getHeight();
            lp.topMargin = targetBottom + offsetY;
            if (direction == Direction.LEFT_BOTTOM) {
                // The guide's right edge meets the target's left edge.
                customGuideView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                // Example: a target at window x 300, a guide 200 wide and offsetX 0 give
                // leftMargin 100.
                lp.leftMargin = target[0] - own[0] - customGuideView.getMeasuredWidth() + offsetX;
            } else {
                // Example: a target at x 100 and 80 wide gives leftMargin 180 plus offsetX, which
                // puts the guide's left edge at the target's right edge.
                lp.leftMargin = target[0] - own[0] + targetView.getWidth() + offsetX;
            }
            addView(customGuideView, lp);
        }
        decor.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private int[] targetLocation() {
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        return location;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] target = targetLocation();
        int[] own = new int[2];
        getLocationInWindow(own);
        float left = target[0] - own[0];
        float top = target[1] - own[1];
        Path path = new Path();
        // Even-odd fill leaves the inner rounded rectangle, which lies inside the full rectangle,
        // unpainted; that is the hole.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // radius is in pixels and is used for both corner radii.
        path.addRoundRect(new RectF(left, top, left + targetView.getWidth(), top + targetView.getHeight()),
                radius, radius, Path.Direction.CW);
        paint.setColor(bgColor);
        canvas.drawPath(path, paint);
    }

    public static class Builder {
        private final GuideView guideView;

        private Builder(Context context) {
            guideView = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View targetView) {
            guideView.targetView = targetView;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            guideView.customGuideView = view;
            return this;
        }

        public Builder setDirction(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            return this;
        }

        public Builder setBgColor(int color) {
            guideView.bgColor = color;
            return this;
        }

        public Builder setRadius(int radius) {
            guideView.radius = radius;
            return this;
        }

        public Builder setOffset(int x, int y) {
            guideView.offsetX = x;
            guideView.offsetY = y;
            return this;
        }

        public Builder setOnclickListener(OnClickCallback callback) {
            guideView.onClickCallback = callback;
            return this;
        }

        public GuideView build() {
            return guideView;
        }
    }
}
