/*
 * Binds six view fields of a BackupReceiverActivity to views looked up by id in a root view, and
 * clears them again on unbind. The one-argument constructor uses the activity's window as that
 * root. After the first unbind the binding holds no target, so calling unbind a second time throws
 * IllegalStateException.
 */
package com.torritro.f.ch.backup;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.view.widget.ClearableEditText;

import butterknife.internal.Utils;

public class BackupReceiverActivity_ViewBinding implements Unbinder {
  private BackupReceiverActivity target;

  public BackupReceiverActivity_ViewBinding(BackupReceiverActivity target) {
    // The decor view is the top of the window's view tree, so every view in the activity's layout
    // can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  public BackupReceiverActivity_ViewBinding(BackupReceiverActivity target, View source) {
    this.target = target;

    // Each lookup is required and typed, so a layout missing one of these ids, or holding a view
    // of another class there, makes construction fail.
    target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", ContainsEmojiEditText.class);
    target.ll_phone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'll_phone'", LinearLayout.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", ClearableEditText.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", ClearableEditText.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
  }

  @Override
  public void unbind() {
    BackupReceiverActivity target = this.target;
    // Reading the target before nulling it lets the fields below be cleared while any second call
    // sees null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nav_bar = null;
    target.et_name = null;
    target.ll_phone = null;
    target.et_phone = null;
    target.et_email = null;
    target.btn_save = null;
  }
}
