/*
 * Simpler guide overlay built through its Builder. show adds the custom guide view to the overlay,
 * at the target's bottom-left corner when the direction is BOTTOM, then adds the overlay to the
 * activity's content frame. The whole overlay takes the background colour, with no hole. The
 * Builder either writes the fields directly or colours the overlay itself.
 */
package com.torritro.f.ch.view.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A guide overlay over the whole screen: a shaded background with the guide's own view placed
 * beside the target view (below it for Direction.BOTTOM). show() puts it on the activity's
 * window, hide() takes it off.
 */
public class GuideView2 extends FrameLayout {

    public enum Direction {
        BOTTOM
    }

    public enum MyShape {
        RECTANGULAR
    }

    private View targetView;
    private View customGuideView;
    private Direction direction;

    private GuideView2(Context context) {
        super(context);
    }

    public void show() {
        // The context must be an Activity; margins are measured from this content frame.
        ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With no target, or with another direction, the margins stay 0 and the guide sits at the
        // overlay's top-left.
        if (targetView != null && direction == Direction.BOTTOM) {
            int[] targetAt = new int[2];
            int[] contentAt = new int[2];
            targetView.getLocationInWindow(targetAt);
            content.getLocationInWindow(contentAt);
            params.leftMargin = targetAt[0] - contentAt[0];
            // Example: a target at window (40, 500) with height 60 and content at (0, 80) give
            // leftMargin 40 and topMargin 480.
            params.topMargin = targetAt[1] - contentAt[1] + targetView.getHeight();
        }
        // customGuideView must be set; it is taken out of any earlier parent so that it can be
        // placed again.
        if (customGuideView.getParent() != null) {
            ((ViewGroup) customGuideView.getParent()).removeView(customGuideView);
        }
        addView(customGuideView, params);
        // Call hide before showing again, since the overlay itself is added on every call.
        content.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public static class Builder {

        private final GuideView2 guideView;

        private Builder(Context context) {
            guideView = new GuideView2(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View targetView) {
            guideView.targetView = targetView;
            return this;
        }

        /**
         * A second target; the guide is placed by the first one alone.
         */
        public Builder setTargetView2(View targetView2) {
            return this;
        }

        public Builder setCustomGuideView(View customGuideView) {
            guideView.customGuideView = customGuideView;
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
            // The colour goes straight onto the overlay as its background, covering all of it.
            guideView.setBackgroundColor(color);
            return this;
        }

        public Builder setRadius(int radius) {
            return this;
        }

        public GuideView2 build() {
            return guideView;
        }
    }
}
