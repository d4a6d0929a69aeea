/*
 * Fills the activity's eleven view fields from a view tree and clears them again. The one-argument
 * constructor passes the window's decor view to the two-argument one, which looks up each field by
 * id and requires its type, and unbind sets every field back to null.
 */
package com.torritro.f.ch.bleThermostat;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

public class BleThermostatAlarmActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private BleThermostatAlarmActivity target;

  public BleThermostatAlarmActivity_ViewBinding(BleThermostatAlarmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BleThermostatAlarmActivity_ViewBinding(BleThermostatAlarmActivity target, View source) {
    this.target = target;

    // The description string names the field for the error raised when the id is missing or the
    // view has the wrong type.
    target.mNav = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'mNav'", NavigationBar.class);
    target.mStartDateTime = Utils.findRequiredViewAsType(source, R.id.actv_start_date_time, "field 'mStartDateTime'", AppCompatTextView.class);
    target.mEndDateTime = Utils.findRequiredViewAsType(source, R.id.actv_end_date_time, "field 'mEndDateTime'", AppCompatTextView.class);
    target.mQueryBtn = Utils.findRequiredViewAsType(source, R.id.btn_query, "field 'mQueryBtn'", Button.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.mListView, "field 'mListView'", ListView.class);
    target.txtNoData = Utils.findRequiredViewAsType(source, R.id.txtNoData, "field 'txtNoData'", TextView.class);
    target.btn_today = Utils.findRequiredViewAsType(source, R.id.btn_today, "field 'btn_today'", Button.class);
    target.btn_7_day = Utils.findRequiredViewAsType(source, R.id.btn_7_day, "field 'btn_7_day'", Button.class);
    target.btn_30_day = Utils.findRequiredViewAsType(source, R.id.btn_30_day, "field 'btn_30_day'", Button.class);
    target.tv_log_alarm_status = Utils.findRequiredViewAsType(source, R.id.tv_log_alarm_status, "field 'tv_log_alarm_status'", TextView.class);
    target.ll_data = Utils.findRequiredViewAsType(source, R.id.ll_data, "field 'll_data'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BleThermostatAlarmActivity target = this.target;
    // A second unbind call throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binder no longer holds the activity.
    this.target = null;

    target.mNav = null;
    target.mStartDateTime = null;
    target.mEndDateTime = null;
    target.mQueryBtn = null;
    target.mListView = null;
    target.txtNoData = null;
    target.btn_today = null;
    target.btn_7_day = null;
    target.btn_30_day = null;
    target.tv_log_alarm_status = null;
    target.ll_data = null;
  }
}
