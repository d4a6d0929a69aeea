/*
 * Builds a vertical list of MenuItem rows from parallel title and icon lists and reports clicks by
 * the row's title. Calling init clears and rebuilds the rows. The listener is read only when a row
 * is clicked, so it can be set before or after init.
 */
package com.torritro.f.ch.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 菜单组
 *
 */
public class MenuGroup extends LinearLayout {
    public static final int DIVIDER_COLOR = Color.LTGRAY;
    private OnMenuClickListener menuClickListener;
    public MenuGroup(Context context) {
        super(context);
    }


    /**
     * Row i takes menuTitles.get(i) and menuIcons.get(i), where each icon entry is a drawable
     * resource id. The loop runs over the titles' size, so menuIcons needs at least that many
     * entries or get throws IndexOutOfBoundsException. Because removeAllViews runs first, a second
     * call replaces the rows rather than appending to them.
     */
    public void init(List<String> menuTitles, List<Integer> menuIcons) {
        removeAllViews();

        setOrientation(LinearLayout.VERTICAL);
        int length = menuTitles.size();
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        for (int i = 0; i < length; i++) {
            if (i == 0)
                params.setMargins(0, 0, 0, 0);
            else
                params.leftMargin = margin;

            MenuItem item = new MenuItem(getContext());
            // Both of each row's own dividers are hidden, so the rows stack without lines.
            item.mTopDivider.setVisibility(GONE);
            item.mBottomDivider.setVisibility(GONE);
            item.setTitle(menuTitles.get(i));
            int id = menuIcons.get(i);
            item.setIcon(getResources().getDrawable(id));
            item.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(menuClickListener != null){
                        // The listener receives the row's displayed title, so two rows with the
                        // same title can't be told apart. With no listener set, a click does
                        // nothing.
                        menuClickListener.onMenuClick(((MenuItem)v).getTitle());
                    }
                }
            });
            addView(item);
        }
    }

    public MenuGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.menuClickListener = listener;
    }

    public interface OnMenuClickListener {
        public void onMenuClick(String menuName);
    }
}
