/*
 * Binds the view fields of BackupAddActivity by looking up each id in a source view and casting
 * the result to the field's declared type, and clears those fields again in unbind. The
 * one-argument constructor uses the activity window's decor view as the source. The target
 * reference is kept only between binding and unbinding, and its null state marks bindings that are
 * already cleared.
 */
package com.torritro.f.ch.backup;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;

import butterknife.internal.Utils;

public class BackupAddActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses it both to reach the fields and to
     * detect a second call.
     */
    private BackupAddActivity target;

    @UiThread
    public BackupAddActivity_ViewBinding(BackupAddActivity target) {
        // Delegates with the window's decor view, so lookups search the whole content the activity
        // has set; this must run after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BackupAddActivity_ViewBinding(BackupAddActivity target, View source) {
        this.target = target;

        // The quoted field name is the description that Utils.findRequiredViewAsType uses when a
        // required view is missing or has the wrong type.
        target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
        target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
        target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", ContainsEmojiEditText.class);
        target.tv_frequencyType = Utils.findRequiredViewAsType(source, R.id.tv_frequencyType, "field 'tv_frequencyType'", TextView.class);
        target.tv_select_device = Utils.findRequiredViewAsType(source, R.id.tv_select_device, "field 'tv_select_device'", TextView.class);
        target.rv_device = Utils.findRequiredViewAsType(source, R.id.rv_device, "field 'rv_device'", RecyclerView.class);
        target.tv_add_receiver = Utils.findRequiredViewAsType(source, R.id.tv_add_receiver, "field 'tv_add_receiver'", TextView.class);
        target.rv_receiver = Utils.findRequiredViewAsType(source, R.id.rv_receiver, "field 'rv_receiver'", RecyclerView.class);
        target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BackupAddActivity target = this.target;
        // A second unbind fails here, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is cleared before the fields are nulled, so any later call fails at the check
        // above.
        this.target = null;

        target.nav_bar = null;
        target.tv_type = null;
        target.et_name = null;
        target.tv_frequencyType = null;
        target.tv_select_device = null;
        target.rv_device = null;
        target.tv_add_receiver = null;
        target.rv_receiver = null;
        target.btn_save = null;
    }
}
