/*
 * Zooms the children of a frame by giving each of them the same pivot and scale, and passes taps
 * on to listeners. Every touch goes to onTouchEvent. It feeds a ScaleGestureDetector while zoom is
 * allowed and a GestureDetector at all times. Pinch steps and outside calls both end in zoomTo,
 * which clamps the shared zoom factor and stores it. ZoomOnDoubleTapListener is one such tap
 * listener, and it calls zoomTo back on the layout.
 */
package com.torritro.f.ch.camera.zoomlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame whose content can be pinched or double-tapped larger (1 to 4 times), once zoom is
 * allowed; taps go to its tap listeners.
 */
public class ZoomLayout extends FrameLayout {

    /**
     * Returns true when it handled the tap. The layout ORs the answers together but still calls
     * every listener.
     */
    public interface OnTapListener {
        boolean onTap(ZoomLayout view, TapInfo info);
    }

    public interface OnDoubleTapListener {
        boolean onDoubleTap(ZoomLayout view, TapInfo info);
    }

    /** Where a tap fell, in the layout's own pixels. */
    public static class TapInfo {
        public final float x;
        public final float y;

        TapInfo(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    public static final float MAX_ZOOM = 4f;

    /**
     * Listeners are called in the order they were added, and one added twice is called twice per
     * tap.
     */
    private final List<OnTapListener> tapListeners = new ArrayList<>();
    private final List<OnDoubleTapListener> doubleTapListeners = new ArrayList<>();
    private final GestureDetector gestures;
    private final ScaleGestureDetector pinch;
    private boolean allowZoom = true;
    /**
     * The factor now set on every child, kept between 1 and MAX_ZOOM. Pinch steps multiply it.
     */
    private float zoom = 1f;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // onSingleTapConfirmed fires only after the double-tap window has passed, so a double tap
        // never also reaches the tap listeners.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                boolean handled = false;
                for (OnTapListener listener : tapListeners) {
                    handled |= listener.onTap(ZoomLayout.this, new TapInfo(e.getX(), e.getY()));
                }
                return handled;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                boolean handled = false;
                for (OnDoubleTapListener listener : doubleTapListeners) {
                    handled |= listener.onDoubleTap(ZoomLayout.this, new TapInfo(e.getX(), e.getY()));
                }
                return handled;
            }
        });
        pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is the change since the last handled event, so it
                // multiplies the current zoom. At 2 with a factor of 1.1 the target is 2.2, and at
                // 4 any growth clamps back to 4.
                zoomTo(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                // Returning true marks the event as handled, so the next factor is measured from
                // here instead of piling up.
                return true;
            }
        });
    }

    public void setAllowZoom(boolean allowZoom) {
        this.allowZoom = allowZoom;
        if (!allowZoom) {
            zoomTo(1f, 0, 0);
        }
    }

    public boolean isAllowZoom() {
        return allowZoom;
    }

    public float getZoom() {
        return zoom;
    }

    /** Zooms the content around the given point; kept between 1 and MAX_ZOOM, and at 1 while zoom is not allowed. */
    public void zoomTo(float target, float focusX, float focusY) {
        // For example, a target of 5 becomes 4 and a target of 0.5 becomes 1.
        zoom = allowZoom ? Math.max(1f, Math.min(MAX_ZOOM, target)) : 1f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setPivotX(focusX);
            child.setPivotY(focusY);
            child.setScaleX(zoom);
            child.setScaleY(zoom);
        }
    }

    public void addOnTapListener(OnTapListener listener) {
        tapListeners.add(listener);
    }

    public void addOnDoubleTapListener(OnDoubleTapListener listener) {
        doubleTapListeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (allowZoom) {
            pinch.onTouchEvent(event);
        }
        gestures.onTouchEvent(event);
        // Always true, so the layout takes the down event and gets the rest of each gesture even
        // when no listener handles it.
        return true;
    }
}
