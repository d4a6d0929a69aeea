/*
 * Inflates one menu row holding an icon, a title, top and bottom dividers, and a badge made of a
 * text view and an icon view. Both constructors end in init, which finds the child views and then
 * applies title, isTop and icon. The attribute constructor first reads those values from the
 * MenuItem styleable. The plain constructor keeps the field defaults: an empty title, the top
 * divider shown, and the icon visible with no drawable.
 */
package com.torritro.f.ch.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritro.f.ch.R;

public class MenuItem extends LinearLayout {
    public ImageView imgIcon;
    public TextView mTitle;
    private String title = "";
    public View mTopDivider;
    public View mBottomDivider;
    private boolean isTop = false;
    private boolean showIcon = true;
    public TextView badgeText;
    public View badgeIcon;
    private Drawable icon;
    public MenuItem(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Must run before the setter calls below, since they use the views found here.
        inflate(getContext(), R.layout.menu_item, this);
        imgIcon = (ImageView) findViewById(R.id.icon);
        mTitle = (TextView) findViewById(R.id.title);
        mTopDivider = findViewById(R.id.top_divider);
        mBottomDivider = findViewById(R.id.bottom_divider);
        badgeText  = (TextView) findViewById(R.id.badge_text);
        badgeIcon = findViewById(R.id.badge_icon);

        setTitle(title);
        setIsTop(isTop);
        setIcon(icon);
    }

    private void setIsTop(boolean isTop) {
        if (isTop) {
            mTopDivider.setVisibility(View.GONE);
        } else {
            mTopDivider.setVisibility(View.VISIBLE);
        }
    }
    public  void hideBadge(){
        badgeText.setVisibility(GONE);
        badgeIcon.setVisibility(GONE);
    }
    public void setIcon(Drawable icon) {
        // showIcon is set only from the menuItemShowIcon attribute at construction. On an item
        // built with it false, every later call keeps the icon hidden and ignores the drawable.
        if (showIcon) {
            imgIcon.setVisibility(View.VISIBLE);
            imgIcon.setImageDrawable(icon);
        } else {
            imgIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 显示角标数字
     *
     * @param text
     */
    public void showBadgeText(String text) {
        // A null, empty or "0" text hides both badge views. Any other text, such as "3", shows the
        // text but leaves the badge icon as it was.
        if (text == null || text.equals("0") || text.equals("")) {
            hideBadge();
        } else {
            badgeText.setText(text);
            badgeText.setVisibility(VISIBLE);
        }
    }

    public MenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuItem);
        title = a.getString(R.styleable.MenuItem_menuItemTitle);
        isTop = a.getBoolean(R.styleable.MenuItem_menuItemIsTop, false);
        showIcon = a.getBoolean(R.styleable.MenuItem_menuItemShowIcon, true);
        icon = a.getDrawable(R.styleable.MenuItem_menuItemIcon);
        a.recycle();
        init();
    }

    public String getTitle() {
        // Reads back from the TextView rather than the title field, so it reflects later setTitle
        // calls.
        return mTitle.getText().toString();
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void showBadgeIcon() {
        badgeIcon.setVisibility(VISIBLE);
    }
}
