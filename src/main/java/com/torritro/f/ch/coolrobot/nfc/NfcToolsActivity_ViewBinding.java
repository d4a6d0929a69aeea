/*
 * Looks up each view of the NFC reading screen by id inside a root view and stores it in the
 * matching NfcToolsActivity field, and unbind clears those fields again. The one-argument
 * constructor uses the activity window's decor view as the root.
 */
package com.torritro.f.ch.coolrobot.nfc;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

public class NfcToolsActivity_ViewBinding implements Unbinder {
    private NfcToolsActivity target;

    public NfcToolsActivity_ViewBinding(NfcToolsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public NfcToolsActivity_ViewBinding(NfcToolsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing or the view has another class. The
        // quoted field name is used in that failure message.
        target.mNav = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'mNav'", NavigationBar.class);
        target.iv_nfc_scan = Utils.findRequiredViewAsType(source, R.id.iv_nfc_scan, "field 'iv_nfc_scan'", ImageView.class);
        target.circleProgressBar = Utils.findRequiredViewAsType(source, R.id.circleProgressBar, "field 'circleProgressBar'", QMUIProgressBar.class);
        target.ll_nfc_touch = Utils.findRequiredViewAsType(source, R.id.ll_nfc_touch, "field 'll_nfc_touch'", LinearLayout.class);
        target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    }

    @Override
    public void unbind() {
        NfcToolsActivity target = this.target;
        // A second unbind throws instead of doing nothing. target is cleared before the fields, so
        // no later call reaches the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to its views.
        target.mNav = null;
        target.iv_nfc_scan = null;
        target.circleProgressBar = null;
        target.ll_nfc_touch = null;
        target.tv_tip = null;
    }
}
