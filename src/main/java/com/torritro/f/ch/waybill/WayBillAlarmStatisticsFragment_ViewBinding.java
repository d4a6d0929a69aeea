/*
 * Connects the alarm statistics fragment's view fields to the views inside a given root view, and
 * disconnects them again. The constructor looks up each id in that root with
 * ViewFinder.findRequiredViewAsType and assigns the result to the matching fragment field. unbind
 * later sets every one of those fields back to null. The bindings are two single views followed by
 * four groups of four text views, each group having value, times, max_time and total_time fields.
 * unbind may run only once per instance.
 */
package com.torritro.f.ch.waybill;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;

import butterknife.internal.Utils;

public class WayBillAlarmStatisticsFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind. Once it is null, the bindings count as
   * cleared, and a further unbind call fails on that check.
   */
  private WayBillAlarmStatisticsFragment target;

  /**
   * source is the fragment's root view and is only searched, never stored. The third argument of
   * each lookup is the name of the field being bound.
   */
  public WayBillAlarmStatisticsFragment_ViewBinding(WayBillAlarmStatisticsFragment target,
      View source) {
    this.target = target;

    // ll_data and nullTip are bound first, and then the tl, th, hl and hh groups follow in the
    // same field order.
    target.ll_data = Utils.findRequiredViewAsType(source, R.id.ll_data, "field 'll_data'", LinearLayout.class);
    target.nullTip = Utils.findRequiredViewAsType(source, R.id.nullTip, "field 'nullTip'", TextView.class);
    target.tv_tl_value = Utils.findRequiredViewAsType(source, R.id.tv_tl_value, "field 'tv_tl_value'", TextView.class);
    target.tv_tl_times = Utils.findRequiredViewAsType(source, R.id.tv_tl_times, "field 'tv_tl_times'", TextView.class);
    target.tv_tl_max_time = Utils.findRequiredViewAsType(source, R.id.tv_tl_max_time, "field 'tv_tl_max_time'", TextView.class);
    target.tv_tl_total_time = Utils.findRequiredViewAsType(source, R.id.tv_tl_total_time, "field 'tv_tl_total_time'", TextView.class);
    target.tv_th_value = Utils.findRequiredViewAsType(source, R.id.tv_th_value, "field 'tv_th_value'", TextView.class);
    target.tv_th_times = Utils.findRequiredViewAsType(source, R.id.tv_th_times, "field 'tv_th_times'", TextView.class);
    target.tv_th_max_time = Utils.findRequiredViewAsType(source, R.id.tv_th_max_time, "field 'tv_th_max_time'", TextView.class);
    target.tv_th_total_time = Utils.findRequiredViewAsType(source, R.id.tv_th_total_time, "field 'tv_th_total_time'", TextView.class);
    target.tv_hl_value = Utils.findRequiredViewAsType(source, R.id.tv_hl_value, "field 'tv_hl_value'", TextView.class);
    target.tv_hl_times = Utils.findRequiredViewAsType(source, R.id.tv_hl_times, "field 'tv_hl_times'", TextView.class);
    target.tv_hl_max_time = Utils.findRequiredViewAsType(source, R.id.tv_hl_max_time, "field 'tv_hl_max_time'", TextView.class);
    target.tv_hl_total_time = Utils.findRequiredViewAsType(source, R.id.tv_hl_total_time, "field 'tv_hl_total_time'", TextView.class);
    target.tv_hh_value = Utils.findRequiredViewAsType(source, R.id.tv_hh_value, "field 'tv_hh_value'", TextView.class);
    target.tv_hh_times = Utils.findRequiredViewAsType(source, R.id.tv_hh_times, "field 'tv_hh_times'", TextView.class);
    target.tv_hh_max_time = Utils.findRequiredViewAsType(source, R.id.tv_hh_max_time, "field 'tv_hh_max_time'", TextView.class);
    target.tv_hh_total_time = Utils.findRequiredViewAsType(source, R.id.tv_hh_total_time, "field 'tv_hh_total_time'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copies target into a local and nulls the instance field before clearing the views. A second
    // call then sees null and throws instead of running again.
    WayBillAlarmStatisticsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears exactly the fields the constructor set. If a binding is added above, a matching null
    // assignment must be added here, or that view stays referenced after unbind.
    target.ll_data = null;
    target.nullTip = null;
    target.tv_tl_value = null;
    target.tv_tl_times = null;
    target.tv_tl_max_time = null;
    target.tv_tl_total_time = null;
    target.tv_th_value = null;
    target.tv_th_times = null;
    target.tv_th_max_time = null;
    target.tv_th_total_time = null;
    target.tv_hl_value = null;
    target.tv_hl_times = null;
    target.tv_hl_max_time = null;
    target.tv_hl_total_time = null;
    target.tv_hh_value = null;
    target.tv_hh_times = null;
    target.tv_hh_max_time = null;
    target.tv_hh_total_time = null;
  }
}
