/*
 * Connects twenty view fields of BusinessModelSetNewActivity to their layout views and later
 * clears them. Beside the time range, increment, weekday, switch and save views also bound for
 * BusinessModelSetActivity, it binds text views for demisting, defrost, probe and time values and
 * the demisting-humidity row. The constructor resolves each id against a source view; unbind()
 * nulls every field once the target reference is dropped.
 */
package com.torritro.f.ch.fridge;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;

import butterknife.internal.Utils;

public class BusinessModelSetNewActivity_ViewBinding implements Unbinder {
  private BusinessModelSetNewActivity target;

  public BusinessModelSetNewActivity_ViewBinding(BusinessModelSetNewActivity target) {
    // Uses the activity window's decor view as source, which finds these views only after
    // setContentView() has been called.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A source other than the decor view lets the same lookups run against any view that contains
   * these ids.
   */
  public BusinessModelSetNewActivity_ViewBinding(BusinessModelSetNewActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or the view has another type, with this
    // field description in the message; lookups stop at the first failure, leaving later fields
    // unset.
    target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
    target.tv_start_time = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
    target.tv_end_time = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tv_end_time'", TextView.class);
    target.business_demisting_start_stop_ratio_TextView = Utils.findRequiredViewAsType(source, R.id.business_demisting_start_stop_ratio_TextView, "field 'business_demisting_start_stop_ratio_TextView'", TextView.class);
    target.no_business_demisting_start_stop_ratio_TextView = Utils.findRequiredViewAsType(source, R.id.no_business_demisting_start_stop_ratio_TextView, "field 'no_business_demisting_start_stop_ratio_TextView'", TextView.class);
    target.before_hour_start_demist_TextView = Utils.findRequiredViewAsType(source, R.id.before_hour_start_demist_TextView, "field 'before_hour_start_demist_TextView'", TextView.class);
    target.business_demist_temp_TextView = Utils.findRequiredViewAsType(source, R.id.business_demist_temp_TextView, "field 'business_demist_temp_TextView'", TextView.class);
    target.no_business_demist_temp_TextView = Utils.findRequiredViewAsType(source, R.id.no_business_demist_temp_TextView, "field 'no_business_demist_temp_TextView'", TextView.class);
    target.demisting_humidity_TextView = Utils.findRequiredViewAsType(source, R.id.demisting_humidity_TextView, "field 'demisting_humidity_TextView'", TextView.class);
    target.business_defrost_temp_TextView = Utils.findRequiredViewAsType(source, R.id.business_defrost_temp_TextView, "field 'business_defrost_temp_TextView'", TextView.class);
    target.no_business_defrost_temp_TextView = Utils.findRequiredViewAsType(source, R.id.no_business_defrost_temp_TextView, "field 'no_business_defrost_temp_TextView'", TextView.class);
    target.business_defrost_time_TextView = Utils.findRequiredViewAsType(source, R.id.business_defrost_time_TextView, "field 'business_defrost_time_TextView'", TextView.class);
    target.no_business_defrost_time_TextView = Utils.findRequiredViewAsType(source, R.id.no_business_defrost_time_TextView, "field 'no_business_defrost_time_TextView'", TextView.class);
    target.is_has_probe_TextView = Utils.findRequiredViewAsType(source, R.id.is_has_probe_TextView, "field 'is_has_probe_TextView'", TextView.class);
    target.time_TextView = Utils.findRequiredViewAsType(source, R.id.time_TextView, "field 'time_TextView'", TextView.class);
    // The humidity row is bound as a LinearLayout, so its layout element must be a LinearLayout or
    // a subclass for the cast to succeed.
    target.demisting_humidity_LinearLayout = Utils.findRequiredViewAsType(source, R.id.demisting_humidity_LinearLayout, "field 'demisting_humidity_LinearLayout'", LinearLayout.class);
    // The increment field uses the custom ContainsEmojiEditText type; a plain EditText under this
    // id would fail the type check.
    target.et_setIncreValue = Utils.findRequiredViewAsType(source, R.id.et_setIncreValue, "field 'et_setIncreValue'", ContainsEmojiEditText.class);
    target.tv_dayOfWeek = Utils.findRequiredViewAsType(source, R.id.tv_dayOfWeek, "field 'tv_dayOfWeek'", TextView.class);
    target.sc_open_status = Utils.findRequiredViewAsType(source, R.id.sc_open_status, "field 'sc_open_status'", SwitchCompat.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
  }

  @Override
  public void unbind() {
    BusinessModelSetNewActivity target = this.target;
    // A repeated unbind fails fast: target is dropped before the fields, so the second call finds
    // null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the views; the activity must not
    // touch them after unbind(), since each access would then hit null.
    target.nav_bar = null;
    target.tv_start_time = null;
    target.tv_end_time = null;
    target.business_demisting_start_stop_ratio_TextView = null;
    target.no_business_demisting_start_stop_ratio_TextView = null;
    target.before_hour_start_demist_TextView = null;
    target.business_demist_temp_TextView = null;
    target.no_business_demist_temp_TextView = null;
    target.demisting_humidity_TextView = null;
    target.business_defrost_temp_TextView = null;
    target.no_business_defrost_temp_TextView = null;
    target.business_defrost_time_TextView = null;
    target.no_business_defrost_time_TextView = null;
    target.is_has_probe_TextView = null;
    target.time_TextView = null;
    target.demisting_humidity_LinearLayout = null;
    target.et_setIncreValue = null;
    target.tv_dayOfWeek = null;
    target.sc_open_status = null;
    target.btn_save = null;
  }
}
