// Stand-in for XBanner (library not served): a banner view that keeps its data, listeners and
// settings, shows one item at a time through the caller's loader, moves on a fling and reports taps.
package com.stx.xhb.androidx;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    private final ImageView page;
    private final TextView points;
    private final GestureDetector gestures;
    private final List<Object> data = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private XBannerAdapter adapter;
    private int current;
    private boolean autoPlayAble = true;
    private boolean pointsVisible = true;
    private int placeholderRes;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        page = new ImageView(context);
        page.setScaleType(scaleType);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        points = new TextView(context);
        points.setTextColor(Color.WHITE);
        points.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        addView(points, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (itemClickListener != null && current < data.size()) {
                    itemClickListener.onItemClick(XBanner.this, data.get(current), page, current);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (data.size() > 1) {
                    showPage((current + (velocityX < 0 ? 1 : data.size() - 1)) % data.size());
                }
                return true;
            }
        });
        showPage(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void loadImage(XBannerAdapter adapter) {
        this.adapter = adapter;
        showPage(current);
    }

    public void setBannerPlaceholderImg(int resId, ImageView.ScaleType scaleType) {
        placeholderRes = resId;
        this.scaleType = scaleType;
        page.setScaleType(scaleType);
        showPage(current);
    }

    /**
     * Only stores the flag: this stub never changes pages by itself, unlike XBanner, which turns
     * its pages on a timer while auto-play is on, so here a page changes only on a fling or a new
     * data set.
     */
    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
    }

    public void setPointsIsVisible(boolean visible) {
        pointsVisible = visible;
        showPage(current);
    }

    public void setBannerData(List<?> models) {
        data.clear();
        if (models != null) {
            data.addAll(models);
        }
        showPage(0);
    }

    private void showPage(int position) {
        current = position;
        if (position < data.size() && adapter != null) {
            adapter.loadBanner(this, data.get(position), page, position);
        } else if (placeholderRes != 0) {
            page.setImageResource(placeholderRes);
        }
        points.setText(data.isEmpty() ? "" : (position + 1) + " / " + data.size());
        points.setVisibility(pointsVisible && data.size() > 1 ? VISIBLE : GONE);
    }
}
