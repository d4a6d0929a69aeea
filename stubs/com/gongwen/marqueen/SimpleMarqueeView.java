// Stand-in for marqueen's SimpleMarqueeView (library not served): flips through the factory's item
// views and reports taps on the one shown.
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import com.gongwen.marqueen.util.OnItemClickListener;

public class SimpleMarqueeView extends ViewFlipper {

    private MarqueeFactory factory;
    private OnItemClickListener itemClickListener;

    public SimpleMarqueeView(Context context) {
        this(context, null);
    }

    public SimpleMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getDisplayedChild();
                if (itemClickListener != null && factory != null && position < factory.getData().size()) {
                    itemClickListener.onItemClickListener(getCurrentView(), factory.getData().get(position), position);
                }
            }
        });
    }

    public void setMarqueeFactory(MarqueeFactory factory) {
        this.factory = factory;
        removeAllViews();
        for (View view : factory.getMarqueeViews()) {
            addView(view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
