/*
 * Fills a SearchColdChainActivity's view fields with views looked up by id under one root view,
 * and nulls them again on unbind. The one-argument constructor uses the window's decor view as
 * that root. Each lookup throws, naming the field, if the id is absent or the view has another
 * type. unbind works only once, because the stored target is cleared first.
 */
package com.torritro.f.ch.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.util.widget.flowlayout.TagFlowLayout;
import com.torritro.f.ch.view.widget.ClearableEditText;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import butterknife.internal.Utils;

public class SearchColdChainActivity_ViewBinding implements Unbinder {
    private SearchColdChainActivity target;

    public SearchColdChainActivity_ViewBinding(SearchColdChainActivity target) {
        // Using the decor view makes the lookups search the whole activity window.
        this(target, target.getWindow().getDecorView());
    }

    public SearchColdChainActivity_ViewBinding(SearchColdChainActivity target, View source) {
        this.target = target;

        target.et_query = Utils.findRequiredViewAsType(source, R.id.et_query, "field 'et_query'", ClearableEditText.class);
        target.iv_scan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'iv_scan'", ImageView.class);
        target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
        target.ll_state = Utils.findRequiredViewAsType(source, R.id.ll_state, "field 'll_state'", LinearLayout.class);
        target.tfl_state = Utils.findRequiredViewAsType(source, R.id.tfl_state, "field 'tfl_state'", TagFlowLayout.class);
        // The view with id xlv_data goes into mListView, and the quoted name appears in lookup
        // errors.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.xlv_data, "field 'mListView'", XListView.class);
        target.nullTip = Utils.findRequiredViewAsType(source, R.id.nullTip, "field 'nullTip'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchColdChainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Cleared before the fields, so the null check above makes a second unbind throw.
        this.target = null;

        target.et_query = null;
        target.iv_scan = null;
        target.tv_cancel = null;
        target.ll_state = null;
        target.tfl_state = null;
        target.mListView = null;
        target.nullTip = null;
    }
}
