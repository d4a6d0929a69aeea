// Stand-in for marqueen's item click listener (library not served): told which item was tapped.
package com.gongwen.marqueen.util;

import android.view.View;

public interface OnItemClickListener {

    void onItemClickListener(View view, Object data, int position);
}
