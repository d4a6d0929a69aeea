package com.torritro.f.ch.coolrobot.nfc;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.view.widget.ClearableEditText;

import butterknife.internal.Utils;

/**
 * Binds the search box, pull layout, list, empty-list tip and navigation bar of the template-list
 * layout to the activity's fields, and nulls them again on unbind. The one-argument constructor
 * looks in the window's decor view, so the layout must be set first. Every lookup is required and
 * typed, so a missing id or a view of another class fails during binding and names the field.
 */
public class NfcTemplateListActivity_ViewBinding implements Unbinder {

    private NfcTemplateListActivity target;

    public NfcTemplateListActivity_ViewBinding(NfcTemplateListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public NfcTemplateListActivity_ViewBinding(NfcTemplateListActivity target, View source) {
        this.target = target;

        target.mNav = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'mNav'", NavigationBar.class);
        target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", ClearableEditText.class);
        target.pull_layout = Utils.findRequiredViewAsType(source, R.id.pull_layout, "field 'pull_layout'", QMUIPullLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.nullTip = Utils.findRequiredViewAsType(source, R.id.nullTip, "field 'nullTip'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        NfcTemplateListActivity target = this.target;
        // this.target is set to null before the fields are cleared, so unbind works once and a
        // second call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNav = null;
        target.et_search = null;
        target.pull_layout = null;
        target.recyclerView = null;
        target.nullTip = null;
    }
}
