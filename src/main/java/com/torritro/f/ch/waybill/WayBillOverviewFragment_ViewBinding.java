/*
 * Connects the waybill overview fragment's view fields to the views in its root view, and clears
 * them on unbind. The constructor looks up each id in source with
 * ViewFinder.findRequiredViewAsType and assigns it to the fragment. All bound views are text views
 * except srl_detail, a SwipeRefreshLayout. Unlike the activity binding, there is no window-based
 * constructor, so the fragment must pass its own inflated root. unbind runs once, and a repeated
 * call throws.
 */
package com.torritro.f.ch.waybill;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.torritro.f.ch.R;

import butterknife.internal.Utils;

public class WayBillOverviewFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind. Setting it to null is the marker that the bindings are gone.
   */
  private WayBillOverviewFragment target;

  /**
   * source is only searched for the ids and is not kept after the constructor returns.
   */
  public WayBillOverviewFragment_ViewBinding(WayBillOverviewFragment target, View source) {
    this.target = target;

    target.tv_goodsName = Utils.findRequiredViewAsType(source, R.id.tv_goodsName, "field 'tv_goodsName'", TextView.class);
    // The field name and the id differ in case here (tv_wayBillNum against R.id.tv_waybillNum).
    // Renaming either side means updating this line, because the mapping is explicit.
    target.tv_wayBillNum = Utils.findRequiredViewAsType(source, R.id.tv_waybillNum, "field 'tv_wayBillNum'", TextView.class);
    target.tv_orderNum = Utils.findRequiredViewAsType(source, R.id.tv_orderNum, "field 'tv_orderNum'", TextView.class);
    target.tv_start_time = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
    target.tv_temperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'tv_temperature'", TextView.class);
    target.tv_temperature_state = Utils.findRequiredViewAsType(source, R.id.tv_temperature_state, "field 'tv_temperature_state'", TextView.class);
    target.tv_range = Utils.findRequiredViewAsType(source, R.id.tv_range, "field 'tv_range'", TextView.class);
    target.tv_duration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tv_duration'", TextView.class);
    target.tv_alarm_count = Utils.findRequiredViewAsType(source, R.id.tv_alarm_count, "field 'tv_alarm_count'", TextView.class);
    target.tv_last_time = Utils.findRequiredViewAsType(source, R.id.tv_last_time, "field 'tv_last_time'", TextView.class);
    // The same case difference applies here: tv_wayBill_state is bound to R.id.tv_waybill_state.
    target.tv_wayBill_state = Utils.findRequiredViewAsType(source, R.id.tv_waybill_state, "field 'tv_wayBill_state'", TextView.class);
    target.tv_device_state = Utils.findRequiredViewAsType(source, R.id.tv_device_state, "field 'tv_device_state'", TextView.class);
    target.tv_max = Utils.findRequiredViewAsType(source, R.id.tv_max, "field 'tv_max'", TextView.class);
    target.tv_min = Utils.findRequiredViewAsType(source, R.id.tv_min, "field 'tv_min'", TextView.class);
    target.tv_light = Utils.findRequiredViewAsType(source, R.id.tv_light, "field 'tv_light'", TextView.class);
    target.tv_wayBill_info = Utils.findRequiredViewAsType(source, R.id.tv_wayBill_info, "field 'tv_wayBill_info'", TextView.class);
    target.tv_wayBill_state_action = Utils.findRequiredViewAsType(source, R.id.tv_wayBill_state_action, "field 'tv_wayBill_state_action'", TextView.class);
    target.tv_generate_report = Utils.findRequiredViewAsType(source, R.id.tv_generate_report, "field 'tv_generate_report'", TextView.class);
    // The only binding of a non-TextView type. The class argument must match the view's real type
    // in the layout.
    target.srl_detail = Utils.findRequiredViewAsType(source, R.id.srl_detail, "field 'srl_detail'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    WayBillOverviewFragment target = this.target;
    // Reads target before nulling it, so a second unbind finds null and throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor bound. A new binding above needs a matching line here, or
    // the fragment keeps a reference to that view after unbind.
    target.tv_goodsName = null;
    target.tv_wayBillNum = null;
    target.tv_orderNum = null;
    target.tv_start_time = null;
    target.tv_temperature = null;
    target.tv_temperature_state = null;
    target.tv_range = null;
    target.tv_duration = null;
    target.tv_alarm_count = null;
    target.tv_last_time = null;
    target.tv_wayBill_state = null;
    target.tv_device_state = null;
    target.tv_max = null;
    target.tv_min = null;
    target.tv_light = null;
    target.tv_wayBill_info = null;
    target.tv_wayBill_state_action = null;
    target.tv_generate_report = null;
    target.srl_detail = null;
  }
}
