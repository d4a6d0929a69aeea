/*
 * Connects BusinessModelSetActivity's seven view fields to their layout views and clears them
 * again. The constructor looks each id up in the source view and casts it to the field's type,
 * failing if a view is missing or of another type; unbind() reverses this once.
 */
package com.torritro.f.ch.fridge;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;

import butterknife.internal.Utils;

public class BusinessModelSetActivity_ViewBinding implements Unbinder {
  private BusinessModelSetActivity target;

  public BusinessModelSetActivity_ViewBinding(BusinessModelSetActivity target) {
    // With no explicit source, views are looked up in the activity window's decor view, so
    // setContentView() must have run first.
    this(target, target.getWindow().getDecorView());
  }

  public BusinessModelSetActivity_ViewBinding(BusinessModelSetActivity target, View source) {
    this.target = target;

    target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
    target.tv_start_time = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
    target.tv_end_time = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tv_end_time'", TextView.class);
    target.et_setIncreValue = Utils.findRequiredViewAsType(source, R.id.et_setIncreValue, "field 'et_setIncreValue'", ContainsEmojiEditText.class);
    target.tv_dayOfWeek = Utils.findRequiredViewAsType(source, R.id.tv_dayOfWeek, "field 'tv_dayOfWeek'", TextView.class);
    target.sc_open_status = Utils.findRequiredViewAsType(source, R.id.sc_open_status, "field 'sc_open_status'", SwitchCompat.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
  }

  @Override
  public void unbind() {
    BusinessModelSetActivity target = this.target;
    // target is cleared before the fields, so a second unbind() throws instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nav_bar = null;
    target.tv_start_time = null;
    target.tv_end_time = null;
    target.et_setIncreValue = null;
    target.tv_dayOfWeek = null;
    target.sc_open_status = null;
    target.btn_save = null;
  }
}
