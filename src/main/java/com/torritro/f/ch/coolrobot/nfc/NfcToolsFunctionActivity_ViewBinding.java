/*
 * Finds the navigation bar and the three option text views of NfcToolsFunctionActivity by id under
 * a root view and assigns them to that activity's fields. unbind nulls the same fields. Without an
 * explicit root, the window's decor view is searched.
 */
package com.torritro.f.ch.coolrobot.nfc;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

public class NfcToolsFunctionActivity_ViewBinding implements Unbinder {
    private NfcToolsFunctionActivity target;

    public NfcToolsFunctionActivity_ViewBinding(NfcToolsFunctionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public NfcToolsFunctionActivity_ViewBinding(NfcToolsFunctionActivity target, View source) {
        this.target = target;

        // Each lookup throws when the id is absent or the view has the wrong class, and the quoted
        // field name appears in the error.
        target.mNav = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'mNav'", NavigationBar.class);
        target.tv_setting_quick= Utils.findRequiredViewAsType(source, R.id.tv_setting_quick, "field 'tv_setting_quick'", TextView.class);
        target.tv_param_template= Utils.findRequiredViewAsType(source, R.id.tv_param_template, "field 'tv_param_template'", TextView.class);
        target.tv_alarm_fault= Utils.findRequiredViewAsType(source, R.id.tv_alarm_fault, "field 'tv_alarm_fault'", TextView.class);
    }

    @Override
    public void unbind() {
        NfcToolsFunctionActivity target = this.target;
        // Calling unbind twice throws IllegalStateException, because target is set to null on the
        // first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNav = null;
        target.tv_setting_quick = null;
        target.tv_param_template = null;
        target.tv_alarm_fault = null;
    }
}
