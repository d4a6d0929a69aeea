/*
 * Turns raw touch events into drag, fling and scale callbacks on a DragScaleListener. onTouchEvent
 * first feeds each event to a ScaleGestureDetector, whose inner listener reports pinch factors.
 * processTouch then follows one active pointer: ACTION_DOWN starts a VelocityTracker, moves beyond
 * the touch slop become drags, and ACTION_UP reports a fling if the speed reaches the minimum. The
 * pointer id and index, the last position and the drag flag persist between events, so the handler
 * depends on receiving one gesture's events in order.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class TouchGestureHandler {

	public float lastX;
	public float lastY;
	public boolean dragging;
	public VelocityTracker velocityTracker;

	/**
	 * -1 means there is no active pointer; activePointerIndex is recomputed from this value after
	 * every event and is read by activeX and activeY.
	 */
	public int activePointerId = -1;
	public int activePointerIndex = 0;

	// Minimum velocity to initiate a fling, as measured in pixels per second.
	public final float minFlingVelocity;
	public final float touchSlop;
	public DragScaleListener listener;

	public final ScaleGestureDetector scaleDetector;

	public TouchGestureHandler(Context context, DragScaleListener listener) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		// The distance in pixels a touch can wander before we think the user is scrolling
		this.touchSlop = configuration.getScaledTouchSlop();
		this.listener = listener;

		ScaleListener scaleListener = new ScaleListener();
		scaleDetector = new ScaleGestureDetector(context, scaleListener);
	}

	/**
	 * If the stored index is invalid for this event, for example -1 from findPointerIndex, getX
	 * throws and the primary pointer's x is used instead.
	 */
	public final float activeX(MotionEvent event) {
		try {
			return event.getX(activePointerIndex);
		} catch (Exception e) {
			return event.getX();
		}
	}

	public final float activeY(MotionEvent event) {
		try {
			return event.getY(activePointerIndex);
		} catch (Exception e) {
			return event.getY();
		}
	}

	public boolean onTouchEvent(MotionEvent event) {

		try {
			// dispatch to the scale detector
			scaleDetector.onTouchEvent(event);
			// process the result
			return processTouch(event);

		} catch (IllegalArgumentException e) {
			// The detector or a pointer lookup can throw IllegalArgumentException; the event is
			// still reported as consumed.
			return true;
		}
	}

	public final boolean processTouch(MotionEvent event) {

		// Masking removes the pointer-index bits, so POINTER_DOWN and POINTER_UP match whichever
		// finger caused them.
		int action = (event.getAction() & MotionEvent.ACTION_MASK);
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				activePointerId = event.getPointerId(0);
				velocityTracker = VelocityTracker.obtain();
				if (velocityTracker != null) {
					velocityTracker.addMovement(event);
				}
				lastX = activeX(event);
				lastY = activeY(event);
				// Drag state resets for each gesture, so the slop test measures from this down
				// position.
				dragging = false;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				break;

			case MotionEvent.ACTION_POINTER_UP:
				final int pRemoveIndex = event.getActionIndex();
				final int pRemoveId = event.getPointerId(pRemoveIndex);
				if (pRemoveId == activePointerId) {
					// pick a new pointer and change active pointer id
					final int newIndex = (pRemoveIndex == 0) ? 1 : 0;
					activePointerId = event.getPointerId(newIndex);
					lastX = event.getX(newIndex);
					lastY = event.getY(newIndex);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				final float x = activeX(event);
				final float y = activeY(event);
				final float dx = x - lastX;
				final float dy = y - lastY;
				if (!dragging) {
					// Use Pythagoras to see if drag length is larger than
					// touch slop
					final double magnitude = Math.sqrt(dx * dx + dy * dy);
					// Example: with a slop of 8, dx 3 and dy 4 give a magnitude of 5 and no drag,
					// while dx 6 and dy 8 give 10, which starts a drag and reports that whole
					// delta.
					dragging = magnitude >= touchSlop;
				}

				if (dragging) {
					listener.onDrag(dx, dy);
					// The baseline advances only while dragging, so movement below the slop keeps
					// adding up until it crosses the threshold.
					lastX = x;
					lastY = y;
					if (velocityTracker != null) {
						velocityTracker.addMovement(event);
					}
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				activePointerId = -1;
				if (velocityTracker != null) {
					// Return a VelocityTracker object back to be re-used by
					// others.
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;

			case MotionEvent.ACTION_UP:
				activePointerId = -1;
				if (dragging) {
					if (velocityTracker != null) {

						lastX = activeX(event);
						lastY = activeY(event);
						velocityTracker.addMovement(event);
						// A unit of 1000 gives velocities in pixels per second, which matches
						// minFlingVelocity.
						velocityTracker.computeCurrentVelocity(1000);
						float vX = velocityTracker.getXVelocity();
						float vY = velocityTracker.getYVelocity();

						// If the velocity is greater than minVelocity, call
						// listener
						if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
							// A fling fires when either axis reaches the minimum; the velocities
							// are negated, so the listener receives the opposite of the finger's
							// direction.
							listener.onFling(lastX, lastY, -vX, -vY);
						}
					}
				}
				// Recycle Velocity Tracker
				if (velocityTracker != null) {
					// Return a VelocityTracker object back to be re-used by
					// others.
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;
			default:
		}

		// After UP or CANCEL the id is -1, so pointer id 0 is looked up instead; an id missing
		// from the event gives -1, which activeX and activeY fall back from.
		activePointerIndex = event.findPointerIndex(activePointerId != -1 ? activePointerId : 0);

		return true;
	}

	public boolean isDragging() {
		return dragging;
	}

	public boolean isScaling() {
		return scaleDetector.isInProgress();
	}

	private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float scaleFactor = detector.getScaleFactor();
			// NaN or infinite factors are dropped, so the listener only receives finite scales.
			if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
				return false;
			listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Returning true lets the detector go on to deliver onScale calls for this gesture.
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {

		}
	}

}
