/*
 * Binds the views of the thermostat data-reading page into BleThermostatReadDataActivity. These
 * are a navigation bar, start and end date-time texts, a query button, a list with a no-data text,
 * three range buttons, temperature and humidity log texts, a data layout, a chart image and a
 * last-time text. Every lookup runs once in the constructor and writes the view onto the activity.
 * unbind clears the activity reference first, then nulls each field, and rejects a second call.
 */
package com.torritro.f.ch.bleThermostat;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

public class BleThermostatReadDataActivity_ViewBinding implements Unbinder
{
    /**
     * Reference to the bound activity; non-null until unbind, null afterwards.
     */
    private BleThermostatReadDataActivity target;

    /**
     * Delegates with the window decor view as root, so the content view must be set before the
     * binding is created.
     */
    public BleThermostatReadDataActivity_ViewBinding(BleThermostatReadDataActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BleThermostatReadDataActivity_ViewBinding(BleThermostatReadDataActivity target, View source) {
        this.target = target;
        // Unlike the check pages, this page's navigation bar is requested as NavigationBar rather
        // than StorageNavigationBar, under the same nav_bar id.
        target.mNav = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'mNav'", NavigationBar.class);
        // The ids actv_start_date_time and actv_end_date_time map to fields with other names. Both
        // are requested as AppCompatTextView rather than plain TextView.
        target.mStartDateTime = Utils.findRequiredViewAsType(source, R.id.actv_start_date_time, "field 'mStartDateTime'", AppCompatTextView.class);
        target.mEndDateTime = Utils.findRequiredViewAsType(source, R.id.actv_end_date_time, "field 'mEndDateTime'", AppCompatTextView.class);
        target.mQueryBtn = Utils.findRequiredViewAsType(source, R.id.btn_query, "field 'mQueryBtn'", Button.class);
        // Here the id and the field share the name mListView.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.mListView, "field 'mListView'", ListView.class);
        target.txtNoData = Utils.findRequiredViewAsType(source, R.id.txtNoData, "field 'txtNoData'", TextView.class);
        // The three range buttons are only bound as views; this class attaches no click handling.
        target.btn_today = Utils.findRequiredViewAsType(source, R.id.btn_today, "field 'btn_today'", Button.class);
        target.btn_7_day = Utils.findRequiredViewAsType(source, R.id.btn_7_day, "field 'btn_7_day'", Button.class);
        target.btn_30_day = Utils.findRequiredViewAsType(source, R.id.btn_30_day, "field 'btn_30_day'", Button.class);
        target.tv_log_temp = Utils.findRequiredViewAsType(source, R.id.tv_log_temp, "field 'tv_log_temp'", TextView.class);
        target.tv_log_hum = Utils.findRequiredViewAsType(source, R.id.tv_log_hum, "field 'tv_log_hum'", TextView.class);
        target.ll_data = Utils.findRequiredViewAsType(source, R.id.ll_data, "field 'll_data'", LinearLayout.class);
        target.iv_chart = Utils.findRequiredViewAsType(source, R.id.iv_chart, "field 'iv_chart'", ImageView.class);
        target.tv_last_time = Utils.findRequiredViewAsType(source, R.id.tv_last_time, "field 'tv_last_time'", TextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        BleThermostatReadDataActivity target = this.target;
        // A null target means the bindings were already released, so a repeated unbind throws
        // instead of running again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Each field set in the constructor is nulled here, leaving the activity without
        // references to its layout's views.
        target.mNav = null;
        target.mStartDateTime = null;
        target.mEndDateTime = null;
        target.mQueryBtn = null;
        target.mListView = null;
        target.txtNoData = null;
        target.btn_today = null;
        target.btn_7_day = null;
        target.btn_30_day = null;
        target.tv_log_temp = null;
        target.tv_log_hum = null;
        target.ll_data = null;
        target.iv_chart = null;
        target.tv_last_time = null;
    }
}
