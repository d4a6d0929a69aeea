/*
 * Connects the fragment's public view fields to views in the inflated layout by resource id, and
 * disconnects them again. The constructor looks up each required view with its expected type and
 * assigns it into the target's fields. unbind clears the stored target first, then sets each field
 * to null.
 */
package com.torritro.f.ch.backup;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;

import butterknife.internal.Utils;

public class BackupSettingFragment_ViewBinding implements Unbinder {
  private BackupSettingFragment target;

  public BackupSettingFragment_ViewBinding(BackupSettingFragment target, View source) {
    this.target = target;

    // Each lookup carries the field's name for the error raised when the view is missing or of
    // another type.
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
  public void unbind() {
    BackupSettingFragment target = this.target;
    // A second unbind finds the target already cleared and throws, so each binding can be undone
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
