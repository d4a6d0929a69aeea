/*
 * Connects the views of an inflated push-settings layout to the matching public fields of
 * AssetsPushSetFragment and later disconnects them. The constructor looks up each of the 23 ids in
 * the source view with Butter Knife's findRequiredViewAsType, which throws if a view is missing or
 * has a different type. unbind reverses this by nulling the same fields, so the fragment holds no
 * view references after its view is gone. It can run only once per binding instance.
 */
package com.torritro.f.ch.assets.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;

import butterknife.internal.Utils;

public class AssetsPushSetFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment being bound; it is set to null in unbind and then serves as the "already
   * cleared" flag.
   */
  private AssetsPushSetFragment target;

  /**
   * Must be called after the layout is inflated, because every lookup searches source, and any
   * absent id aborts the whole binding.
   */
  public AssetsPushSetFragment_ViewBinding(AssetsPushSetFragment target, View source) {
    this.target = target;

    // These four text views share the tv_push_model_ prefix and are bound in the same way; the
    // class passed to each lookup must match the view's real type in the layout.
    target.tv_push_model_sms = Utils.findRequiredViewAsType(source, R.id.tv_push_model_sms, "field 'tv_push_model_sms'", TextView.class);
    target.tv_push_model_email = Utils.findRequiredViewAsType(source, R.id.tv_push_model_email, "field 'tv_push_model_email'", TextView.class);
    target.tv_push_model_weixin = Utils.findRequiredViewAsType(source, R.id.tv_push_model_weixin, "field 'tv_push_model_weixin'", TextView.class);
    target.tv_push_model_voice = Utils.findRequiredViewAsType(source, R.id.tv_push_model_voice, "field 'tv_push_model_voice'", TextView.class);
    target.tv_push_count = Utils.findRequiredViewAsType(source, R.id.tv_push_count, "field 'tv_push_count'", TextView.class);
    target.tv_push_interval = Utils.findRequiredViewAsType(source, R.id.tv_push_interval, "field 'tv_push_interval'", TextView.class);
    // ll_alarm_time_range, ll_alarm_time, ll_alarm_push_single, ll_single_user,
    // ll_alarm_push_multi and ll_alarm_push_level are bound as LinearLayout, so the layout must
    // use that class or a subclass for these ids.
    target.ll_alarm_time_range = Utils.findRequiredViewAsType(source, R.id.ll_alarm_time_range, "field 'll_alarm_time_range'", LinearLayout.class);
    target.tv_alarm_push_start = Utils.findRequiredViewAsType(source, R.id.tv_alarm_push_start, "field 'tv_alarm_push_start'", TextView.class);
    target.tv_alarm_push_end = Utils.findRequiredViewAsType(source, R.id.tv_alarm_push_end, "field 'tv_alarm_push_end'", TextView.class);
    target.ll_alarm_time = Utils.findRequiredViewAsType(source, R.id.ll_alarm_time, "field 'll_alarm_time'", LinearLayout.class);
    target.tv_alarm_time_1 = Utils.findRequiredViewAsType(source, R.id.tv_alarm_time_1, "field 'tv_alarm_time_1'", TextView.class);
    target.tv_alarm_time_2 = Utils.findRequiredViewAsType(source, R.id.tv_alarm_time_2, "field 'tv_alarm_time_2'", TextView.class);
    target.tv_alarm_time_3 = Utils.findRequiredViewAsType(source, R.id.tv_alarm_time_3, "field 'tv_alarm_time_3'", TextView.class);
    target.tv_alarm_push_level = Utils.findRequiredViewAsType(source, R.id.tv_alarm_push_level, "field 'tv_alarm_push_level'", TextView.class);
    target.ll_alarm_push_single = Utils.findRequiredViewAsType(source, R.id.ll_alarm_push_single, "field 'll_alarm_push_single'", LinearLayout.class);
    target.ll_single_user = Utils.findRequiredViewAsType(source, R.id.ll_single_user, "field 'll_single_user'", LinearLayout.class);
    target.tv_new_alarm_push_delay = Utils.findRequiredViewAsType(source, R.id.tv_new_alarm_push_delay, "field 'tv_new_alarm_push_delay'", TextView.class);
    target.tv_add_contact = Utils.findRequiredViewAsType(source, R.id.tv_add_contact, "field 'tv_add_contact'", TextView.class);
    target.ll_alarm_push_multi = Utils.findRequiredViewAsType(source, R.id.ll_alarm_push_multi, "field 'll_alarm_push_multi'", LinearLayout.class);
    target.ll_alarm_push_level = Utils.findRequiredViewAsType(source, R.id.ll_alarm_push_level, "field 'll_alarm_push_level'", LinearLayout.class);
    // The three buttons are bound last, after all the text views and containers.
    target.btn_add_level = Utils.findRequiredViewAsType(source, R.id.btn_add_level, "field 'btn_add_level'", Button.class);
    target.btn_delete_level = Utils.findRequiredViewAsType(source, R.id.btn_delete_level, "field 'btn_delete_level'", Button.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
  }

  @Override
  public void unbind() {
    // Reads the target into a local first so the field can be nulled before the views are
    // released, and a repeated call finds null and throws.
    AssetsPushSetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field that the constructor assigned is set back to null here, so a field added to the
    // constructor must also be cleared in this list.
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
    target.btn_save = null;
  }
}
