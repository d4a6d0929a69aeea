/*
 * Binds the navigation bar, scan image, progress bar, list and save button of the template-add
 * activity's layout to its fields, and nulls them on unbind. The one-argument constructor searches
 * the window's decor view, so the content view must already be set. Each lookup is required and
 * checked for type, so a missing or mismatched view fails at bind time and names the field.
 */
package com.torritro.f.ch.coolrobot.nfc;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;

import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

public class NfcTemplateAddActivity_ViewBinding implements Unbinder {

    private NfcTemplateAddActivity target;

    public NfcTemplateAddActivity_ViewBinding(NfcTemplateAddActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public NfcTemplateAddActivity_ViewBinding(NfcTemplateAddActivity target, View source) {
        this.target = target;

        target.mNav = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'mNav'", NavigationBar.class);
        target.iv_nfc_scan = Utils.findRequiredViewAsType(source, R.id.iv_nfc_scan, "field 'iv_nfc_scan'", ImageView.class);
        target.circleProgressBar = Utils.findRequiredViewAsType(source, R.id.circleProgressBar, "field 'circleProgressBar'", QMUIProgressBar.class);
        target.lvData = Utils.findRequiredViewAsType(source, R.id.lv_data, "field 'lvData'", ListView.class);
        target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", Button.class);
    }

    @Override
    public void unbind() {
        NfcTemplateAddActivity target = this.target;
        // Binding can be undone once: this.target is cleared first, so a repeated call hits this
        // check and throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNav = null;
        target.iv_nfc_scan = null;
        target.circleProgressBar = null;
        target.lvData = null;
        target.btnSave = null;
    }
}
