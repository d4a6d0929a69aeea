/*
 * Connects the seven view fields of ModifyTemplateActivity to their ids under a root view and
 * nulls them again on unbind. The one-argument constructor uses the window's decor view as the
 * root. unbind works once only and throws IllegalStateException on a repeat call. The field list
 * in the constructor and in unbind must stay matched.
 */
package com.torritro.f.ch.waybill;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;

import butterknife.internal.Utils;

public class ModifyTemplateActivity_ViewBinding implements Unbinder {
  private ModifyTemplateActivity target;

  public ModifyTemplateActivity_ViewBinding(ModifyTemplateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup runs here at once, so the layout must already be set and must contain each id
   * with a widget of the given class.
   */
  public ModifyTemplateActivity_ViewBinding(ModifyTemplateActivity target, View source) {
    this.target = target;

    target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
    target.et_deliveryMan = Utils.findRequiredViewAsType(source, R.id.et_deliveryMan, "field 'et_deliveryMan'", ContainsEmojiEditText.class);
    target.et_receiverMan = Utils.findRequiredViewAsType(source, R.id.et_receiverMan, "field 'et_receiverMan'", ContainsEmojiEditText.class);
    target.ll_alarm_contact = Utils.findRequiredViewAsType(source, R.id.ll_alarm_contact, "field 'll_alarm_contact'", LinearLayout.class);
    target.tv_add_contact = Utils.findRequiredViewAsType(source, R.id.tv_add_contact, "field 'tv_add_contact'", TextView.class);
    target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
    target.btn_ok = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btn_ok'", Button.class);
  }

  @Override
  public void unbind() {
    ModifyTemplateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first so that a second unbind fails fast. After the fields below
    // are nulled, any access to them raises a NullPointerException.
    this.target = null;

    target.nav_bar = null;
    target.et_deliveryMan = null;
    target.et_receiverMan = null;
    target.ll_alarm_contact = null;
    target.tv_add_contact = null;
    target.btn_cancel = null;
    target.btn_ok = null;
  }
}
