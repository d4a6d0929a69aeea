package com.torritro.f.ch.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torritro.f.ch.R;

/**
 * Draws a divider after each row of a RecyclerView: below it for a vertical list, to its right
 * for a horizontal one.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int size;
    private final int orientation;

    /** A one-pixel line in the divider colour, for a list of the given LinearLayout orientation. */
    public SimpleDividerItemDecoration(Context context, int orientation) {
        this.divider = new ColorDrawable(ContextCompat.getColor(context, R.color.widgets_divider));
        this.size = 1;
        this.orientation = orientation;
    }

    /** A vertical list's divider of the given drawable, size pixels high. */
    public SimpleDividerItemDecoration(Context context, Drawable divider, int size) {
        this.divider = divider;
        this.size = size;
        this.orientation = LinearLayout.VERTICAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayout.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayout.VERTICAL) {
                divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size);
            } else {
                divider.setBounds(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom());
            }
            divider.draw(c);
        }
    }
}
