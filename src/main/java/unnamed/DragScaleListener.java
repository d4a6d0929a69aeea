package unnamed;

/** What TouchGestureHandler reports: drags, flings and pinch scales. */
public interface DragScaleListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
