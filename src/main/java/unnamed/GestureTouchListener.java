/*
 * Turns touches on a play window into player callbacks tagged with the window's index: long press,
 * taps, directional slips and two-finger zoom. onTouch handles the pinch zoom and a long-press
 * timer itself, and it hands the remaining events to a GestureDetector whose inner listener
 * reports taps and scrolls. The long press is a delayed handler message armed on a one-finger down
 * and cancelled by a move, a second finger or a release. A slip starts on a scroll in a recognised
 * direction and ends on release.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.open.common.log.Logger;

import unnamed.PlayerCallbackAdapter.SlipDirection;
import unnamed.PlayerCallbackAdapter.ZoomDirection;

public class GestureTouchListener implements View.OnTouchListener {

    public GestureDetector gestureDetector;
    public PlayerCallbackAdapter listener;
    public PlayWindow windowProvider;

    private static final int ZOOMSTATE_NORMAL = 0;
    private static final int ZOOMSTATE_ZOOMING = 2;//正在缩放
    public int zoomState;
    public float currentSpan;
    public float initialSpan;
    /**
     * Spans are pointer distances in pixels, taken at the second finger's down and at the latest
     * move. zoomScale is the scale already reported.
     */
    public float zoomScale = 1;

    /**
     * slipping marks that onSlipBegin was already asked in this gesture, and slipActive records
     * whether the listener accepted the slip.
     */
    public boolean slipping = false;
    public boolean slipActive = false;
    public SlipDirection slipDirection = null;
    /**
     * Set once the long-press message is delivered, so that the next move or release sends the
     * matching onWindowLongPressEnd.
     */
    public boolean longPressFired = false;

    public float downX = 0, downY = 0;

    public GestureTouchListener(PlayerCallbackAdapter listener, PlayWindow windowProvider) {
        // Because GestureListener also implements OnDoubleTapListener, the detector registers it
        // for double taps and confirmed single taps as well.
        this.gestureDetector = new GestureDetector(new GestureListener());
        this.listener = listener;
        this.windowProvider = windowProvider;
    }

    /**
     * For message 1, reports the direction from the view's centre to the touch-down point. For
     * example, a centre of (500,400) and a down at (300,400) give dx -200 and dy 0, which is Left.
     */
    public final Handler longPressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            View v = (View) msg.obj;
            if (msg.what == 1) {// 长按
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                SlipDirection direction = detectDirection(location[0] + v.getWidth() / 2,
                        location[1] + v.getHeight() / 2, downX, downY);
                Logger.d("LCOpenSDK", "direction" + direction);
                listener.onWindowLongPressBegin(windowProvider.getIndex(), direction, downX, downY);
                longPressFired = true;
            }
            return true;
        }
    });

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Dropping the pending message keeps a tap shorter than 450 ms from becoming a
                // long press.
                if (longPressHandler.hasMessages(1)) {
                    longPressHandler.removeMessages(1);
                }
                if (longPressFired) {
                    longPressFired = false;
                    listener.onWindowLongPressEnd(windowProvider.getIndex());
                }
                if (slipActive) {
                    endSlip(event, slipDirection);
                    slipActive = false;
                }
            // UP and CANCEL have no break and fall through here, so a release also finishes any
            // zoom or feeds the detector.
            case MotionEvent.ACTION_POINTER_UP:
                if (zoomState == ZOOMSTATE_ZOOMING) {
                    // A growing span is reported as ZOOM_OUT, and a shrinking or equal span as
                    // ZOOM_IN.
                    if (currentSpan > initialSpan) {
                        listener.onZoomEnd(windowProvider.getIndex(), ZoomDirection.ZOOM_OUT);
                    } else {
                        listener.onZoomEnd(windowProvider.getIndex(), ZoomDirection.ZOOM_IN);
                    }
                    zoomScale = 1;
                    zoomState = ZOOMSTATE_NORMAL;
                } else {
                    gestureDetector.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger cancels the long-press timer and starts a zoom. Pointer-down
                // events on this path never reach the detector.
                if (event.getPointerCount() > 1) {
                    longPressHandler.removeMessages(1);
                    zoomState = ZOOMSTATE_ZOOMING;
                    initialSpan = pinchSpan(event);
                } else {
                    // Only the first down arms the timer, and downX and downY change only when the
                    // timer is armed.
                    if (!longPressHandler.hasMessages(1)) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = view;
                        longPressHandler.sendMessageDelayed(msg, 450);
                        downX = event.getRawX();
                        downY = event.getRawY();
                    }
                    gestureDetector.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                longPressHandler.removeMessages(1);

                if (longPressFired) {
                    longPressFired = false;
                    listener.onWindowLongPressEnd(windowProvider.getIndex());
                }

                if (event.getPointerCount() == 1 && zoomState == ZOOMSTATE_ZOOMING) {
                    zoomState = ZOOMSTATE_NORMAL;
                    listener.onZoomEnd(windowProvider.getIndex(), ZoomDirection.ZOOM_IN);
                } else if (zoomState == ZOOMSTATE_ZOOMING) {
                    currentSpan = pinchSpan(event);
                    // Each onZooming carries only the change since the last move. For example,
                    // with an initialSpan of 100 and moves to 120 and then 150, the scales 1.2 and
                    // 1.5 send deltas of 1.2 and 1.25, whose product is the total of 1.5.
                    float scale = currentSpan / initialSpan;
                    float delta = scale / zoomScale;
                    listener.onZooming(windowProvider.getIndex(), delta);
                    zoomScale = scale;
                } else {
                    gestureDetector.onTouchEvent(event);
                }
                break;
            default:
                gestureDetector.onTouchEvent(event);
                break;
        }
        return true;
    }

    public class GestureListener implements GestureDetector.OnGestureListener,
            GestureDetector.OnDoubleTapListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            listener.onWindowDBClick(windowProvider.getIndex(), e.getRawX(), e.getRawY());
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Clearing both flags on each down starts every gesture with a fresh slip. onTouch
            // ignores the detector's return values.
            slipping = false;
            slipActive = false;
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
                return false;
            }

            // The direction is recomputed from the gesture's start on every scroll, so it can
            // change mid-slip, and endSlip uses the last one.
            slipDirection = detectDirection(e1.getRawX(), e1.getRawY(), e2.getRawX(), e2.getRawY());
            slip(slipDirection, e1, e2, distanceX, distanceY);
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Fires only after the double-tap timeout passes without a second tap, so a double tap
            // sends only onWindowDBClick.
            listener.onControlClick(windowProvider.getIndex(), e.getRawX(), e.getRawY());
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    }

    // 根据起点和终点的位移判断滑动方向, 无法判断时返回 null
    public SlipDirection detectDirection(float start_x, float start_y, float end_x, float end_y) {
        // Diagonals are tested first and need more than 35 px on both axes. Straight directions
        // need more than 35 px on one axis and under 70 on the other. For example, dx -100 with dy
        // 50 gives Left_down, dx -100 with dy 20 gives Left, and dx 10 with dy -20 gives null.
        SlipDirection slipDirection = null;
        if ((end_x - start_x < -35 && Math.abs(end_x - start_x) > 15) && (start_y - end_y > 35 && Math.abs(end_y - start_y) > 15))
            slipDirection = SlipDirection.Left_up;
        else if ((end_x - start_x > 35 && Math.abs(end_x - start_x) > 15) && (start_y - end_y > 35 && Math.abs(end_y - start_y) > 15))
            slipDirection = SlipDirection.Right_up;
        else if ((end_x - start_x < -35 && Math.abs(end_x - start_x) > 15) && (end_y - start_y > 35 && Math.abs(end_y - start_y) > 15))
            slipDirection = SlipDirection.Left_down;
        else if ((end_x - start_x > 35 && Math.abs(end_x - start_x) > 15) && (end_y - start_y > 35 && Math.abs(end_y - start_y) > 15))
            slipDirection = SlipDirection.Right_down;
        else if (end_x - start_x < -35 && Math.abs(end_x - start_x) > 15 && Math.abs(end_y - start_y) < 70)
            slipDirection = SlipDirection.Left;
        else if (end_x - start_x > 35 && Math.abs(end_x - start_x) > 15 && Math.abs(end_y - start_y) < 70)
            slipDirection = SlipDirection.Right;
        else if (start_y - end_y > 35 && Math.abs(start_y - end_y) > 15 && Math.abs(end_x - start_x) < 70)
            slipDirection = SlipDirection.Up;
        else if (end_y - start_y > 35 && Math.abs(end_y - start_y) > 15 && Math.abs(end_x - start_x) < 70)
            slipDirection = SlipDirection.Down;

        return slipDirection;
    }

    public final boolean slip(SlipDirection direction, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (direction == null) {
            return false;
        }

        boolean hasHSlip = false;
        // A scroll step whose x and y distances differ by less than 5 px is ignored, for example
        // distanceX 3 with distanceY 4.
        hasHSlip = Math.abs(distanceY - distanceX) < 5;
        if (hasHSlip) {
            return false;
        }

        // The first usable step asks onSlipBegin, and a refusal clears slipping so that the next
        // step asks again.
        if (!slipping) {
            slipping = true;
            slipActive = listener.onSlipBegin(windowProvider.getIndex(), direction, e2.getRawX(), e2.getRawY());
            if (!slipActive) {
                slipping = false;
            }
        } else {
            if (slipping && slipActive) {
                listener.onSlipping(windowProvider.getIndex(), direction, e1.getRawX(), e1.getRawY(), e2.getRawX(),
                        e2.getRawY());
            }
        }
        return slipActive;
    }

    public void endSlip(MotionEvent event, SlipDirection slipDirection) {
        if (slipping && slipActive) {
            listener.onSlipEnd(windowProvider.getIndex(), slipDirection, event.getRawX(), event.getRawY());
            slipping = false;
            slipActive = false;
        }
    }

    /**
     * Distance between pointers 0 and 1 in view coordinates, so the event must hold at least two
     * pointers. For example, (0,0) and (30,40) give 50.
     */
    public final float pinchSpan(MotionEvent event) {
        float spanX = event.getX(0) - event.getX(1);
        float spanY = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(spanX * spanX + spanY * spanY);
    }

}
