/*
 * Finds nine views by id under a root view and assigns them to the fields of
 * BleConfigNetDTUSkipActivity, including the reason picker, the detail field and the OK button.
 * unbind sets each field back to null once.
 */
package com.torritro.f.ch.configWifi;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;

import butterknife.internal.Utils;

/**
 * Holds the activity so that unbind clears the fields the constructor filled.
 */
public class BleConfigNetDTUSkipActivity_ViewBinding implements Unbinder {
  private BleConfigNetDTUSkipActivity target;

  /**
   * Starts the search at the window's decor view, so setContentView must run before this.
   */
  public BleConfigNetDTUSkipActivity_ViewBinding(BleConfigNetDTUSkipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BleConfigNetDTUSkipActivity_ViewBinding(BleConfigNetDTUSkipActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing under source or the view has another
    // type. A layout without any of these nine ids fails here instead of later in initView.
    target.mNav = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'mNav'", NavigationBar.class);
    target.tv_select_reason = Utils.findRequiredViewAsType(source, R.id.tv_select_reason, "field 'tv_select_reason'", TextView.class);
    target.ll_reason = Utils.findRequiredViewAsType(source, R.id.ll_reason, "field 'll_reason'", LinearLayout.class);
    target.tv_no_wifi = Utils.findRequiredViewAsType(source, R.id.tv_no_wifi, "field 'tv_no_wifi'", TextView.class);
    target.tv_config_failed = Utils.findRequiredViewAsType(source, R.id.tv_config_failed, "field 'tv_config_failed'", TextView.class);
    target.tv_other = Utils.findRequiredViewAsType(source, R.id.tv_other, "field 'tv_other'", TextView.class);
    // The detail field is bound as ContainsEmojiEditText, so the view with id et_reason must be of
    // that type.
    target.et_reason = Utils.findRequiredViewAsType(source, R.id.et_reason, "field 'et_reason'", ContainsEmojiEditText.class);
    target.btn_ok = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btn_ok'", Button.class);
    target.tv_config_log = Utils.findRequiredViewAsType(source, R.id.tv_config_log, "field 'tv_config_log'", TextView.class);
  }

  @Override
  public void unbind() {
    BleConfigNetDTUSkipActivity target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNav = null;
    target.tv_select_reason = null;
    target.ll_reason = null;
    target.tv_no_wifi = null;
    target.tv_config_failed = null;
    target.tv_other = null;
    target.et_reason = null;
    target.btn_ok = null;
    target.tv_config_log = null;
  }
}
