/*
 * The square is recomputed on every draw from the view's current size, so it follows rotations and
 * resizes without keeping any size state. The four mask strips and the outline all come from that
 * one frame rect.
 */
package com.priteren.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: shades everything outside a centred square and outlines the
 * square that the code is to be held in.
 */
public final class ViewfinderView extends View {

    /**
     * ARGB colour: alpha 0x60, which is 96 of 255, over black. The preview shows through the mask,
     * dimmed.
     */
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = Color.GREEN;

    /**
     * One Paint serves both passes, so its style and colour are set again before each pass.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw so onDraw allocates nothing.
     */
    private final Rect frame = new Rect();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Redraws the finder. */
    public void drawViewfinder() {
        // postInvalidate may be called from any thread; it schedules onDraw on the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Example: a 1080x1920 view gives min 1080 and side 648, so left is 216 and top is 636.
        // Multiplying before dividing keeps the integer result exact to one pixel.
        int side = Math.min(width, height) * 3 / 5;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        frame.set(left, top, left + side, top + side);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        // Full-width bands above and below, plus two side strips between them, tile everything
        // outside the frame exactly once.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the frame's edges, so half of its 4 pixels falls inside the
        // square.
        paint.setStrokeWidth(4f);
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(frame, paint);
    }
}
