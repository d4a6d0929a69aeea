/*
 * Binds the asset-management screen's navigation bar, name text, note input, tip text and save
 * button into the activity's fields. unbind sets them back to null and may be called only once.
 */
package com.torritro.f.ch.assets.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;

import butterknife.internal.Utils;

public class AssetsManageActivity_ViewBinding implements Unbinder {
    private AssetsManageActivity target;

    public AssetsManageActivity_ViewBinding(AssetsManageActivity target) {
        // The decor view is the search root, so this must run after the activity's content view is
        // set.
        this(target, target.getWindow().getDecorView());
    }

    public AssetsManageActivity_ViewBinding(AssetsManageActivity target, View source) {
        this.target = target;

        target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        // The note field must be a ContainsEmojiEditText, or a subclass of it, in the layout, or
        // this lookup throws with the field named.
        target.et_desc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'et_desc'", ContainsEmojiEditText.class);
        target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
        target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    }

    @Override
    public void unbind() {
        AssetsManageActivity target = this.target;
        // Nulling target before clearing the fields makes any later unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nav_bar = null;
        target.tv_name = null;
        target.et_desc = null;
        target.tv_tip = null;
        target.btn_save = null;
    }
}
