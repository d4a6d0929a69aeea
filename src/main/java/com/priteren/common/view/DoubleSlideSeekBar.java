/*
 * Draws a horizontal range selector with two bitmap thumbs on one track and reports the chosen low
 * and high values. The constructor reads XML attributes and calls scaleBitmaps, which sizes both
 * thumbs and reserves height for labels. measureWidth then derives the track bounds and places the
 * thumbs from their current values. onDraw fixes the track's Y position from the view height and
 * paints the segments, thumbs and value labels. onTouchEvent uses that Y position and the bounds
 * to start drags, move thumbs and jump them on taps, and every thumb move goes through
 * notifyRangeChanged, which converts pixels back to values for the listener.
 */
package com.priteren.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.priteren.common.R;

public class DoubleSlideSeekBar extends View {

    /**
     * Pixel length of the track between leftBound and rightBound; the defaults 400 and 100 agree
     * with rightBound 500 until measureWidth replaces all three.
     */
    public int trackWidth = 400; // 线条的总长度
    public int lineHeight; // 中间线的高度
    public int selectedColor = Color.BLUE;// 双滑块选中项之间线的颜色
    public int unselectedColor = Color.BLUE; // 双滑块未选中项之间线的颜色
    public int textColor; // 双滑块值字体颜色
    public int textSize; // 双滑块值字体大小
    public int ruleColor = Color.BLUE; // 标尺线的颜色
    public int ruleTextColor = Color.BLUE; // 标尺文字颜色
    /**
     * Read only by measureWidth, both for the minimum width and to inset the track; the View's own
     * padding is not read.
     */
    public int paddingStart = 100; // 左侧留白
    public int paddingEnd = 100; // 右侧留白
    /**
     * Starts at 50 and grows in scaleBitmaps by the label height; measureHeight adds it to the
     * thumb height.
     */
    public int extraHeight = 50; // seekbar控件比实际绘制图形多出的高度
    public int bottomMargin = 10; // seekbar控件底部距离视图下边缘的距离

    /**
     * Thumb centres in pixels; the touch code keeps them between leftBound and rightBound, and
     * every measure pass recomputes them from leftValue and rightValue.
     */
    public int leftX, rightX; // 左滑块中心点X坐标和右滑块中心点X坐标
    public int leftBound = 100, rightBound = 400 + 100; // 滑动范围左边界X坐标和右边界X坐标
    public int bitmapHeight, bitmapWidth; // 滑块宽和高
    public int imageHeight, imageWidth; // 滑块图片缩放后的高和宽
    /**
     * Both are set only in onDraw, so hit-testing before the first draw compares against 0.
     */
    public int lineY; // 两个滑块中轴线的Y坐标
    public int textY; // 绘制文本时的基线纵坐标

    /**
     * Set on ACTION_DOWN by an if/else chain, so at most one is true; both are cleared on
     * ACTION_UP.
     */
    public boolean leftDragging, rightDragging; // 用于标记是否正在拖动左右滑块
    public Paint linePaint, bitmapPaint, textPaint; // 画笔

    public OnRangeListener rangeListener;// 监听接口

    public int bigValue = 100; // seekbar的最大值
    public int smallValue = 0; // seekbar的最小值

    public Bitmap lowBitmap; // 小滑块的图片
    public Bitmap bigBitmap; // 大滑块的图片
    /**
     * Derived from leftX and rightX by pixelToValue, so they stay unrounded floats until drawn.
     */
    public float leftValue, rightValue; // 当前seekbar左右滑块的值
    public String unit = " "; // 值后缀（用以区分seekbar的用途）


    public boolean hasRule; // 是否显示标尺（刻度）
    public int equalParts = 20; //平分的份数算作标尺的份数
    public String ruleUnit = " "; //标尺后缀（用以区分seekbar的用途）
    public int ruleTextSize = 20;
    public int ruleLineHeight = 20;

    public DoubleSlideSeekBar(Context context) {
        this(context, null);
    }

    public DoubleSlideSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleSlideSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The index loop visits only attributes given in XML or a style, so a field keeps its
        // declared initial value when its attribute is absent.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DoubleSlideSeekBar, defStyleAttr, 0);
        int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int index = a.getIndex(i);
            if (index == R.styleable.DoubleSlideSeekBar_inColor) {
                selectedColor = a.getColor(index, Color.BLACK);
            } else if (index == R.styleable.DoubleSlideSeekBar_lineHeight) {
                lineHeight = (int) a.getDimension(index, dpToPx(getContext(), 10));
            } else if (index == R.styleable.DoubleSlideSeekBar_outColor) {
                unselectedColor = a.getColor(index, Color.YELLOW);
            } else if (index == R.styleable.DoubleSlideSeekBar_textColor) {
                textColor = a.getColor(index, Color.BLUE);
            } else if (index == R.styleable.DoubleSlideSeekBar_textSize) {
                textSize = a.getDimensionPixelSize(index, (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics())));
            } else if (index == R.styleable.DoubleSlideSeekBar_imageLow) {
                lowBitmap = BitmapFactory.decodeResource(getResources(), a.getResourceId(index, 0));
            } else if (index == R.styleable.DoubleSlideSeekBar_imageBig) {
                bigBitmap = BitmapFactory.decodeResource(getResources(), a.getResourceId(index, 0));
            } else if (index == R.styleable.DoubleSlideSeekBar_imageheight) {
                imageHeight = (int) a.getDimension(index, dpToPx(getContext(), 20));
            } else if (index == R.styleable.DoubleSlideSeekBar_imagewidth) {
                imageWidth = (int) a.getDimension(index, dpToPx(getContext(), 20));
            } else if (index == R.styleable.DoubleSlideSeekBar_hasRule) {
                hasRule = a.getBoolean(index, false);
            } else if (index == R.styleable.DoubleSlideSeekBar_ruleColor) {
                ruleColor = a.getColor(index, Color.BLUE);
            } else if (index == R.styleable.DoubleSlideSeekBar_ruleTextColor) {
                ruleTextColor = a.getColor(index, Color.BLUE);
            } else if (index == R.styleable.DoubleSlideSeekBar_unit) {
                unit = a.getString(index);
            } else if (index == R.styleable.DoubleSlideSeekBar_equal) {
                equalParts = a.getInt(index, 10);
            } else if (index == R.styleable.DoubleSlideSeekBar_ruleUnit) {
                ruleUnit = a.getString(index);
            } else if (index == R.styleable.DoubleSlideSeekBar_ruleTextSize) {
                ruleTextSize = a.getDimensionPixelSize(index, (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics())));
            } else if (index == R.styleable.DoubleSlideSeekBar_ruleLineHeight) {
                ruleLineHeight = (int) a.getDimension(index, dpToPx(getContext(), 10));
            } else if (index == R.styleable.DoubleSlideSeekBar_bigValue) {
                bigValue = a.getInteger(index, 100);
            } else if (index == R.styleable.DoubleSlideSeekBar_smallValue) {
                smallValue = a.getInteger(index, 100);
            }
        }
        a.recycle();

        // Must run after the loop, because it reads the image sizes, hasRule and text sizes just
        // set, and it resets the values from smallValue and bigValue.
        scaleBitmaps();
    }

    /**
     * Uses the launcher icon for a missing thumb image, scales the low thumb to imageWidth by
     * imageHeight (factor 1 on an axis left at 0), then scales the big thumb to the same pixel
     * size so both share one size. Example: a 96 by 96 image with imageWidth 48 and imageHeight 0
     * becomes 48 by 96.
     */
    public final void scaleBitmaps() {
        if (lowBitmap == null) {
            lowBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        }
        if (bigBitmap == null) {
            bigBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        }
        bitmapHeight = lowBitmap.getHeight();
        bitmapWidth = lowBitmap.getWidth();
        float WidthScale = imageWidth > 0 ? imageWidth / (float) bitmapWidth : 1f;
        float heightScale = imageHeight > 0 ? imageHeight / (float) bitmapHeight : 1f;
        Matrix matrix = new Matrix();
        matrix.postScale(WidthScale, heightScale);

        lowBitmap = Bitmap.createBitmap(lowBitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        bigBitmap = Bitmap.createScaledBitmap(bigBitmap, lowBitmap.getWidth(), lowBitmap.getHeight(), true);
        // Re-read after scaling; all layout and hit-testing use the scaled size.
        bitmapHeight = lowBitmap.getHeight();
        bitmapWidth = lowBitmap.getWidth();

        // Thumbs start at the ends of the range with matching values; measureWidth later moves the
        // pixels onto the measured bounds.
        leftX = leftBound;
        rightX = rightBound;
        leftValue = smallValue;
        rightValue = bigValue;
        if (hasRule) {
            // With the rule shown, the taller of the value text and the rule line plus rule text
            // is reserved above the thumbs; otherwise only the value text.
            extraHeight += Math.max(textSize, ruleLineHeight + ruleTextSize);
        } else {
            extraHeight += textSize;
        }
    }

    /**
     * Both values are recomputed even when only one thumb moved, and the callback is skipped when
     * no listener is set.
     */
    public final void notifyRangeChanged() {
        leftValue = pixelToValue(leftX);
        rightValue = pixelToValue(rightX);

        if (rangeListener != null) {
            rangeListener.onRangeChanged(leftValue, rightValue);
        }
    }

    /**
     * 根据滑块当前横坐标计算出对应的值
     */
    public final float pixelToValue(float x) {
        // Linear map from pixels to values in float arithmetic. Example: leftBound 120, trackWidth
        // 360, range 0 to 100 and x 300 give (300 - 120) * 100 / 360 = 50.
        return (x - leftBound) * (bigValue - smallValue) / (float) trackWidth + smallValue;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The thumb bottom sits bottomMargin above the view bottom, and the label baseline is 10
        // pixels above the thumb top. Example: height 200, bottomMargin 10, thumb height 40 give
        // lineY 170 and textY 140.
        lineY = getHeight() - bottomMargin - (bitmapHeight / 2);
        textY = lineY - (bitmapHeight / 2) - 10;

        linePaint = new Paint();
        linePaint.setAntiAlias(true); // 抗锯齿
        linePaint.setStrokeWidth(lineHeight);
        linePaint.setColor(selectedColor);
        linePaint.setStrokeCap(Paint.Cap.ROUND);//圆角
        // The selected segment is drawn first; the unselected segments meet it at the thumb
        // centres, and the thumbs are then painted over the joins.
        canvas.drawLine(leftX, lineY, rightX, lineY, linePaint);

        linePaint.setColor(unselectedColor);
        linePaint.setStrokeCap(Paint.Cap.ROUND);//圆角
        canvas.drawLine(leftBound, lineY, leftX, lineY, linePaint);
        canvas.drawLine(rightX, lineY, rightBound, lineY, linePaint);

        if (bitmapPaint == null) {
            bitmapPaint = new Paint();
        }

        // Offsetting by half the bitmap size makes leftX, rightX and lineY the thumb centres.
        canvas.drawBitmap(lowBitmap, leftX - (bitmapWidth / 2), lineY - (bitmapHeight / 2), bitmapPaint);
        canvas.drawBitmap(bigBitmap, rightX - (bitmapWidth / 2), lineY - (bitmapHeight / 2), bitmapPaint);

        if (textPaint == null) {
            textPaint = new Paint();
        }
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true); // 抗锯齿
        // Labels start at the thumb's left edge; values are rounded to whole numbers with unit
        // appended.
        canvas.drawText(String.format("%.0f" + unit, leftValue), leftX - (bitmapWidth / 2), textY, textPaint);
        canvas.drawText(String.format("%.0f" + unit, rightValue), rightX - (bitmapWidth / 2), textY, textPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measureWidth also resets the track bounds and thumb positions, so the geometry follows
        // every measure pass.
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public final int measureHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        int height;

        // EXACTLY still grows to the needed height when the given size is smaller; AT_MOST may
        // shrink below it. Example: bottomMargin 10, extraHeight 90 and thumb height 40 need 10 +
        // 90 + 40 + 10 = 150.
        if (mode == MeasureSpec.EXACTLY) {
            height = Math.max(size, bottomMargin + extraHeight + bitmapHeight + 10);
        } else if (mode == MeasureSpec.AT_MOST) {
            height = Math.min(size, bottomMargin + extraHeight + bitmapHeight + 10);
        } else {
            height = bottomMargin + extraHeight + bitmapHeight + 10;
        }

        return height;
    }

    public final int measureWidth(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int width;

        if (mode == MeasureSpec.EXACTLY) {
            // The minimum width fits both paddings plus two thumb widths, and EXACTLY never goes
            // below it.
            width = Math.max(size, paddingStart + paddingEnd + (bitmapWidth * 2));
        } else if (mode == MeasureSpec.AT_MOST) {
            width = Math.min(size, paddingStart + paddingEnd + (bitmapWidth * 2));
        } else {
            width = paddingStart + paddingEnd + (bitmapWidth * 2);
        }

        // The track is the width minus both paddings and one thumb width, so each thumb centre can
        // reach half a thumb inside its padding. Example: width 600, paddings 100, thumb 40 give
        // trackWidth 360, leftBound 120, rightBound 480.
        trackWidth = width - paddingStart - paddingEnd - bitmapWidth;
        rightBound = trackWidth + paddingStart + (bitmapWidth / 2);
        leftBound = paddingStart + (bitmapWidth / 2);
        // The bounds are assigned first because valueToPixel reads leftBound and trackWidth;
        // placing thumbs from their values keeps the selected range across a resize.
        rightX = valueToPixel(rightValue, rightBound);
        leftX = valueToPixel(leftValue, leftBound);
        return width;
    }

    /**
     * Inverse of pixelToValue rounded to whole pixels; an empty range returns the given bound
     * instead of dividing by zero. Example: value 50 in 0 to 100 with trackWidth 360 and leftBound
     * 120 gives 300.
     */
    private int valueToPixel(float value, int fallback) {
        if (bigValue == smallValue) {
            return fallback;
        }
        return leftBound + Math.round((value - smallValue) * trackWidth / (bigValue - smallValue));
    }

    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel.
        return (int) (dp * density + 0.5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The super result is ignored and true is always returned, so the view keeps receiving
        // every gesture.
        super.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        boolean inY, inLeftX, inRightX;
        //获取当前的手势
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A touch hits a thumb when it is within half the thumb size of its centre on both
                // axes; the left thumb is tested first, so it wins where thumbs overlap.
                inY = (Math.abs(y - lineY) < bitmapHeight / 2);
                inLeftX = Math.abs(x - leftX) < bitmapWidth / 2;
                inRightX = Math.abs(x - rightX) < bitmapWidth / 2;

                if (inY && inLeftX) {
                    leftDragging = true;
                } else if (inY && inRightX) {
                    rightDragging = true;
                } else if (x >= leftBound && x <= leftX - (bitmapWidth / 2) && inY) {
                    leftX = (int) x;
                    notifyRangeChanged();
                    postInvalidate();
                } else if (x <= rightBound && x >= rightX + (bitmapWidth / 2) && inY) {
                    rightX = (int) x;
                    notifyRangeChanged();
                    postInvalidate();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (leftDragging) {
                    // A move that would bring the left thumb within one thumb width of the right
                    // thumb, or more than half a thumb past leftBound, is ignored; positions
                    // inside that margin clamp to leftBound. Example: rightX 300 and thumb 40 stop
                    // the left centre at 260.
                    if (x > rightX - bitmapWidth || x < (leftBound - bitmapWidth / 2)) {
                        //拖动左边越界后不移动
                        break;
                    }
                    leftX = (int) x;
                    if (leftX < leftBound) {
                        leftX = leftBound;
                    }
                    notifyRangeChanged();
                    postInvalidate();
                } else if (rightDragging) {
                    // Mirror of the left case: the right thumb stays at least one thumb width
                    // right of the left one and clamps to rightBound.
                    if (x < leftX + bitmapWidth || x > (rightBound + bitmapWidth / 2)) {
                        //拖动右边越界后不移动
                        break;
                    }
                    rightX = (int) x;
                    if (rightX > rightBound) {
                        rightX = rightBound;
                    }
                    notifyRangeChanged();
                    postInvalidate();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Clearing both means later moves do nothing until a new ACTION_DOWN lands on a
                // thumb.
                leftDragging = false;
                rightDragging = false;
                break;
            }
        }
        return true;
    }

    /**
     * 监听接口
     */
    public interface OnRangeListener {
        /**
         * Receives the unrounded values from pixelToValue after every thumb move.
         */
        void onRangeChanged(float left, float right);
    }

    /**
     * Holds a single listener; a new call replaces the old one and null stops notifications.
     */
    public void setOnRangeListener(OnRangeListener listener) {
        rangeListener = listener;
    }

}
