/*
 * Connects the activity's annotated view fields to the views in its layout, and releases them
 * again. The two-argument constructor assigns all five fields through
 * ViewFinder.findRequiredViewAsType, passing each field's name as a string for its error message.
 * unbind nulls those fields and then the stored target.
 */
package com.torritro.f.ch.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.view.widget.ClearableEditText;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import butterknife.internal.Utils;

public class SearchColdControlStorageListActivity_ViewBinding implements Unbinder {
    private SearchColdControlStorageListActivity target;

    public SearchColdControlStorageListActivity_ViewBinding(SearchColdControlStorageListActivity target) {
        // Looks the views up from the activity window's decor view, so the content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    public SearchColdControlStorageListActivity_ViewBinding(SearchColdControlStorageListActivity target, View source) {
        this.target = target;

        target.et_query = Utils.findRequiredViewAsType(source, R.id.et_query, "field 'et_query'", ClearableEditText.class);
        target.iv_scan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'iv_scan'", ImageView.class);
        target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.xlv_data, "field 'mListView'", XListView.class);
        target.nullTip = Utils.findRequiredViewAsType(source, R.id.nullTip, "field 'nullTip'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchColdControlStorageListActivity target = this.target;
        // The target is cleared on the first call, so a second unbind throws instead of acting on
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.et_query = null;
        target.iv_scan = null;
        target.tv_cancel = null;
        target.mListView = null;
        target.nullTip = null;
    }
}
