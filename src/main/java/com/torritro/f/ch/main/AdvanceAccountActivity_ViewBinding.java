/*
 * Wires AdvanceAccountActivity's eight view fields to their layout ids in the constructor and
 * nulls them in unbind, following the same rules as the other _ViewBinding classes. The
 * one-argument constructor searches the window's decor view, a missing or wrongly typed view
 * throws, and unbind may run only once.
 */
package com.torritro.f.ch.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

/**
 * Binds the views of AdvanceAccountActivity to its @BindView fields by resource id; unbind() releases them.
 */
public class AdvanceAccountActivity_ViewBinding implements Unbinder {
    private AdvanceAccountActivity target;

    @UiThread
    public AdvanceAccountActivity_ViewBinding(AdvanceAccountActivity target) {
        // Searches the whole window, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AdvanceAccountActivity_ViewBinding(AdvanceAccountActivity target, View source) {
        this.target = target;

        // nav_bar must be a NavigationBar, rv_service a RecyclerView, ll_select_time a
        // LinearLayout and the rest TextViews, or binding throws an exception naming the field.
        target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
        target.rv_service = Utils.findRequiredViewAsType(source, R.id.rv_service, "field 'rv_service'", RecyclerView.class);
        target.ll_select_time = Utils.findRequiredViewAsType(source, R.id.ll_select_time, "field 'll_select_time'", LinearLayout.class);
        target.tv_select_time = Utils.findRequiredViewAsType(source, R.id.tv_select_time, "field 'tv_select_time'", TextView.class);
        target.tv_service_count = Utils.findRequiredViewAsType(source, R.id.tv_service_count, "field 'tv_service_count'", TextView.class);
        target.tv_total_fee = Utils.findRequiredViewAsType(source, R.id.tv_total_fee, "field 'tv_total_fee'", TextView.class);
        target.tv_save_fee = Utils.findRequiredViewAsType(source, R.id.tv_save_fee, "field 'tv_save_fee'", TextView.class);
        target.tv_charge = Utils.findRequiredViewAsType(source, R.id.tv_charge, "field 'tv_charge'", TextView.class);
    }

    @Override
    public void unbind() {
        AdvanceAccountActivity target = this.target;
        // Once target is null the bindings are gone, so a repeated call throws instead of touching
        // a released activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nav_bar = null;
        target.rv_service = null;
        target.ll_select_time = null;
        target.tv_select_time = null;
        target.tv_service_count = null;
        target.tv_total_fee = null;
        target.tv_save_fee = null;
        target.tv_charge = null;
    }
}
