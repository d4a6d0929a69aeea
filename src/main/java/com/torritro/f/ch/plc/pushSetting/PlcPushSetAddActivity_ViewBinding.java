/*
 * Connects the push-group add/edit screen's activity fields to the views in its layout, and
 * disconnects them again later. The constructor looks up each view by resource id and stores it in
 * the matching field on the activity, checking its type. `unbind` clears the same fields in the
 * same order. `unbind` may run only once per binding, and only after the constructor has run.
 */
package com.torritro.f.ch.plc.pushSetting;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.view.widget.ClearableEditText;

import butterknife.internal.Utils;

public class PlcPushSetAddActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity whose fields are filled. It becomes null in `unbind`, and that null is how
   * a second `unbind` call is detected.
   */
  private PlcPushSetAddActivity target;

  public PlcPushSetAddActivity_ViewBinding(PlcPushSetAddActivity target) {
    // With no explicit root, the whole window's decor view is searched, so any view in the
    // activity's content can be found. This needs the activity's content view to be set already,
    // or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: `findRequiredViewAsType` throws if the id is absent under `source`
   * or the view is not of the given class. The string argument only names the field in that error.
   * Adding a field here without adding its view to the layout will crash the screen on open.
   */
  public PlcPushSetAddActivity_ViewBinding(PlcPushSetAddActivity target, View source) {
    this.target = target;

    // The navigation bar and the group-name input come first. They are followed by the four
    // push-mode toggles and the count and interval text views.
    target.mNav = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'mNav'", NavigationBar.class);
    target.cet_groupName = Utils.findRequiredViewAsType(source, R.id.cet_groupName, "field 'cet_groupName'", ClearableEditText.class);
    target.tv_push_model_sms = Utils.findRequiredViewAsType(source, R.id.tv_push_model_sms, "field 'tv_push_model_sms'", TextView.class);
    target.tv_push_model_email = Utils.findRequiredViewAsType(source, R.id.tv_push_model_email, "field 'tv_push_model_email'", TextView.class);
    target.tv_push_model_weixin = Utils.findRequiredViewAsType(source, R.id.tv_push_model_weixin, "field 'tv_push_model_weixin'", TextView.class);
    target.tv_push_model_voice = Utils.findRequiredViewAsType(source, R.id.tv_push_model_voice, "field 'tv_push_model_voice'", TextView.class);
    target.tv_push_count = Utils.findRequiredViewAsType(source, R.id.tv_push_count, "field 'tv_push_count'", TextView.class);
      target.tv_push_interval = Utils.findRequiredViewAsType(source, R.id.tv_push_interval, "field 'tv_push_interval'", TextView.class);
    // Alarm time range (start/end) and the three fixed alarm-time slots, each inside its own
    // container so the activity can show or hide the group as a whole.
    target.ll_alarm_time_range = Utils.findRequiredViewAsType(source, R.id.ll_alarm_time_range, "field 'll_alarm_time_range'", LinearLayout.class);
    target.tv_alarm_push_start = Utils.findRequiredViewAsType(source, R.id.tv_alarm_push_start, "field 'tv_alarm_push_start'", TextView.class);
    target.tv_alarm_push_end = Utils.findRequiredViewAsType(source, R.id.tv_alarm_push_end, "field 'tv_alarm_push_end'", TextView.class);
    target.ll_alarm_time = Utils.findRequiredViewAsType(source, R.id.ll_alarm_time, "field 'll_alarm_time'", LinearLayout.class);
    target.tv_alarm_time_1 = Utils.findRequiredViewAsType(source, R.id.tv_alarm_time_1, "field 'tv_alarm_time_1'", TextView.class);
    target.tv_alarm_time_2 = Utils.findRequiredViewAsType(source, R.id.tv_alarm_time_2, "field 'tv_alarm_time_2'", TextView.class);
    target.tv_alarm_time_3 = Utils.findRequiredViewAsType(source, R.id.tv_alarm_time_3, "field 'tv_alarm_time_3'", TextView.class);
    target.tv_alarm_push_level = Utils.findRequiredViewAsType(source, R.id.tv_alarm_push_level, "field 'tv_alarm_push_level'", TextView.class);

    // Views for the single-user push layout, including the delay text and the add-contact entry.
    target.ll_alarm_push_single = Utils.findRequiredViewAsType(source, R.id.ll_alarm_push_single, "field 'll_alarm_push_single'", LinearLayout.class);
    target.ll_single_user = Utils.findRequiredViewAsType(source, R.id.ll_single_user, "field 'll_single_user'", LinearLayout.class);
    target.tv_new_alarm_push_delay = Utils.findRequiredViewAsType(source, R.id.tv_new_alarm_push_delay, "field 'tv_new_alarm_push_delay'", TextView.class);
    target.tv_add_contact = Utils.findRequiredViewAsType(source, R.id.tv_add_contact, "field 'tv_add_contact'", TextView.class);

    // Views for the multi-level push layout: the level container and its add, delete and use-all
    // buttons.
    target.ll_alarm_push_multi = Utils.findRequiredViewAsType(source, R.id.ll_alarm_push_multi, "field 'll_alarm_push_multi'", LinearLayout.class);
    target.ll_alarm_push_level = Utils.findRequiredViewAsType(source, R.id.ll_alarm_push_level, "field 'll_alarm_push_level'", LinearLayout.class);
    target.btn_add_level = Utils.findRequiredViewAsType(source, R.id.btn_add_level, "field 'btn_add_level'", Button.class);
    target.btn_delete_level = Utils.findRequiredViewAsType(source, R.id.btn_delete_level, "field 'btn_delete_level'", Button.class);
    target.btn_use_all = Utils.findRequiredViewAsType(source, R.id.btn_use_all, "field 'btn_use_all'", Button.class);

    // Save button, followed by the sms, voice and charge text views.
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
      target.tv_sms = Utils.findRequiredViewAsType(source, R.id.tv_sms, "field 'tv_sms'", TextView.class);
      target.tv_voice = Utils.findRequiredViewAsType(source, R.id.tv_voice, "field 'tv_voice'", TextView.class);
      target.tv_charge = Utils.findRequiredViewAsType(source, R.id.tv_charge, "field 'tv_charge'", TextView.class);
  }

  @Override
  public void unbind() {
    // The field is copied to a local before it is cleared, so the views can still be nulled
    // through the local after the binding drops its reference.
    PlcPushSetAddActivity target = this.target;
    // A second `unbind` finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the activity drop its references to the views once they are unbound.
    // Any later access to these fields in the activity will hit null.
    target.mNav = null;
    target.cet_groupName = null;
    target.tv_push_model_sms = null;
    target.tv_push_model_email = null;
    target.tv_push_model_weixin = null;
    target.tv_push_model_voice = null;
    target.tv_push_count = null;
      target.tv_push_interval = null;
    target.ll_alarm_time_range = null;
    target.tv_alarm_push_start = null;
    target.tv_alarm_push_end = null;
    target.ll_alarm_time = null;
    target.tv_alarm_time_1 = null;
    target.tv_alarm_time_2 = null;
    target.tv_alarm_time_3 = null;
    target.tv_alarm_push_level = null;

    target.ll_alarm_push_single = null;
    target.ll_single_user = null;
    target.tv_new_alarm_push_delay = null;
    target.tv_add_contact = null;

    target.ll_alarm_push_multi = null;
    target.ll_alarm_push_level = null;
    target.btn_add_level = null;
    target.btn_delete_level = null;
    target.btn_use_all = null;
    target.btn_save = null;
      target.tv_sms = null;
      target.tv_voice = null;
      target.tv_charge = null;
  }
}
