package com.torritro.f.ch.camera.zoomlayout;

/**
 * A double tap zooms in at the tapped point, and out again once zoomed; with twoStep, it first
 * doubles and then goes to the largest zoom before it comes back.
 */
public class ZoomOnDoubleTapListener implements ZoomLayout.OnDoubleTapListener {

    private final boolean twoStep;

    public ZoomOnDoubleTapListener(boolean twoStep) {
        this.twoStep = twoStep;
    }

    @Override
    public boolean onDoubleTap(ZoomLayout view, ZoomLayout.TapInfo info) {
        if (!view.isAllowZoom()) {
            return false;
        }
        float zoom = view.getZoom();
        float next;
        if (zoom < 2f) {
            next = twoStep ? 2f : ZoomLayout.MAX_ZOOM;
        } else if (twoStep && zoom < ZoomLayout.MAX_ZOOM) {
            next = ZoomLayout.MAX_ZOOM;
        } else {
            next = 1f;
        }
        view.zoomTo(next, info.x, info.y);
        return true;
    }
}
