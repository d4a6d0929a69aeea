/*
 * Looks up seven views in a root view and assigns them to the matching fields of
 * SelectDeviceListByScenesActivity, and later clears those fields again. Construction does all the
 * binding; unbind is the only other step and may run once.
 */
package com.torritro.f.ch.iot.device.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.view.widget.ClearableEditText;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import butterknife.internal.Utils;

public class SelectDeviceListByScenesActivity_ViewBinding implements Unbinder {
    private SelectDeviceListByScenesActivity target;

    public SelectDeviceListByScenesActivity_ViewBinding(SelectDeviceListByScenesActivity target) {
        // With no root given, the lookup searches the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public SelectDeviceListByScenesActivity_ViewBinding(SelectDeviceListByScenesActivity target, View source) {
        this.target = target;

        // Each lookup needs the view to exist with the stated type; the quoted field name is only
        // used in the error message.
        target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
        target.et_query = Utils.findRequiredViewAsType(source, R.id.et_query, "field 'et_query'", ClearableEditText.class);
        target.nullTip = Utils.findRequiredViewAsType(source, R.id.nullTip, "field 'nullTip'", AppCompatTextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_device, "field 'mListView'", XListView.class);
        target.tv_selected = Utils.findRequiredViewAsType(source, R.id.tv_selected, "field 'tv_selected'", TextView.class);
        target.iv_search = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'iv_search'", ImageView.class);
        target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    }

    @Override
    public void unbind() {
        SelectDeviceListByScenesActivity target = this.target;
        // A second unbind throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nav_bar = null;
        target.et_query = null;
        target.nullTip = null;
        target.mListView = null;
        target.tv_selected = null;
        target.iv_search = null;
        target.btn_save = null;
    }
}
