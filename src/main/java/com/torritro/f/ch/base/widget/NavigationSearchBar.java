package com.torritro.f.ch.base.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.torritro.f.ch.R;

/**
 * The title bar of the search result screens: back, a print action (ll_print, which the data
 * pages wire themselves) and a right button. Back finishes the hosting activity.
 */
public class NavigationSearchBar extends FrameLayout {

    private final View btnRight;

    public NavigationSearchBar(Context context) {
        this(context, null);
    }

    public NavigationSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.navigation_search_bar, this, true);
        btnRight = findViewById(R.id.nav_search_right);
        findViewById(R.id.nav_search_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setRightClickListener(OnClickListener listener) {
        btnRight.setOnClickListener(listener);
    }
}
