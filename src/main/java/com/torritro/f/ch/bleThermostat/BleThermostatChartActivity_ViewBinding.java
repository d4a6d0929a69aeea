/*
 * Looks up each of the activity's annotated views by id in a given root view, checks its type and
 * assigns it to the matching field; unbind later sets those fields back to null and drops the
 * activity reference.
 */
package com.torritro.f.ch.bleThermostat;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.github.mikephil.charting.charts.LineChart;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

public class BleThermostatChartActivity_ViewBinding implements Unbinder {
  private BleThermostatChartActivity target;

  /**
   * Uses the window's decor view as the root, so each id is looked up across the whole activity
   * layout.
   */
  public BleThermostatChartActivity_ViewBinding(BleThermostatChartActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BleThermostatChartActivity_ViewBinding(BleThermostatChartActivity target, View source) {
    this.target = target;

    // Each lookup fails with a message naming the field if the id is missing or the view has
    // another type.
    target.mNav = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'mNav'", NavigationBar.class);
    target.mStartDateTime = Utils.findRequiredViewAsType(source, R.id.actv_start_date_time, "field 'mStartDateTime'", AppCompatTextView.class);
    target.mEndDateTime = Utils.findRequiredViewAsType(source, R.id.actv_end_date_time, "field 'mEndDateTime'", AppCompatTextView.class);
    target.mQueryBtn = Utils.findRequiredViewAsType(source, R.id.btn_query, "field 'mQueryBtn'", Button.class);
    target.btn_today = Utils.findRequiredViewAsType(source, R.id.btn_today, "field 'btn_today'", Button.class);
    target.btn_7_day = Utils.findRequiredViewAsType(source, R.id.btn_7_day, "field 'btn_7_day'", Button.class);
    target.btn_30_day = Utils.findRequiredViewAsType(source, R.id.btn_30_day, "field 'btn_30_day'", Button.class);
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", LineChart.class);
  }

  @Override
  public void unbind() {
    BleThermostatChartActivity target = this.target;
    // A second unbind throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNav = null;
    target.mStartDateTime = null;
    target.mEndDateTime = null;
    target.mQueryBtn = null;
    target.btn_today = null;
    target.btn_7_day = null;
    target.btn_30_day = null;
    target.chart = null;
  }
}
