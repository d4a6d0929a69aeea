// Stand-in for marqueen's SimpleMarqueeFactory (library not served): shows each item as one line of text.
package com.gongwen.marqueen;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class SimpleMarqueeFactory extends MarqueeFactory {

    public SimpleMarqueeFactory(Context context) {
        super(context);
    }

    @Override
    protected View generateMarqueeItemView(Object data) {
        TextView view = new TextView(mContext);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setText(data != null ? data.toString() : "");
        return view;
    }
}
