/*
 * Shows a flat list of ScrollBean rows in two layouts. A row whose isHeader is true uses the
 * section header layout and shows its header text; any other row uses the item layout and shows
 * the text of its t.
 */
package com.torritro.f.ch.bleController.adapter;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleController.model.ScrollBean;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;

import java.util.List;

import unnamed.QuickAdapter;

/**
 * The right pane of the goods picker: section headers (a goods type) in their own layout, then
 * that type's goods.
 */
public class ScrollRightAdapter extends QuickAdapter<ScrollBean> {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 0;

    private final int sectionHeadResId;

    public ScrollRightAdapter(int layoutResId, int sectionHeadResId, List<ScrollBean> data) {
        super(layoutResId, data);
        this.sectionHeadResId = sectionHeadResId;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is taken from isHeader at that position, and getLayoutId turns it back
        // into a layout.
        return mData.get(position).isHeader ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Any view type other than TYPE_HEADER, including TYPE_ITEM, gets the item layout passed
        // to the constructor.
        return viewType == TYPE_HEADER ? sectionHeadResId : layoutResId;
    }

    @Override
    protected void convert(ViewHolderRecycle holder, ScrollBean item) {
        if (item.isHeader) {
            holder.setText(R.id.tv_right_header, item.header);
        } else {
            // Item rows need a non-null t, because only header rows skip it.
            holder.setText(R.id.tv_right_item, item.t.getText());
        }
    }
}
