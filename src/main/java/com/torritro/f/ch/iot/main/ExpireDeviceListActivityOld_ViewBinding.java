/*
 * Binds six views of an ExpireDeviceListActivityOld to its public fields by resource id and
 * releases them on unbind. The binding must be built after the activity's content view is set,
 * since every lookup requires the view to exist with the stated class.
 */
package com.torritro.f.ch.iot.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

public class ExpireDeviceListActivityOld_ViewBinding implements Unbinder {
  private ExpireDeviceListActivityOld target;

  public ExpireDeviceListActivityOld_ViewBinding(ExpireDeviceListActivityOld target) {
    // Searches from the window's decor view, covering the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public ExpireDeviceListActivityOld_ViewBinding(ExpireDeviceListActivityOld target, View source) {
    this.target = target;

    target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
    target.nullTip = Utils.findRequiredViewAsType(source, R.id.nullTip, "field 'nullTip'", AppCompatTextView.class);
    target.ll_search_type = Utils.findRequiredViewAsType(source, R.id.ll_search_type, "field 'll_search_type'", LinearLayout.class);
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
    target.ll_search_day = Utils.findRequiredViewAsType(source, R.id.ll_search_day, "field 'll_search_day'", LinearLayout.class);
    target.tv_day = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tv_day'", TextView.class);
  }

  @Override
  public void unbind() {
    ExpireDeviceListActivityOld target = this.target;
    // A cleared target marks the binding as used up, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nav_bar = null;
    target.nullTip = null;
    target.ll_search_type = null;
    target.tv_type = null;
    target.ll_search_day = null;
    target.tv_day = null;
  }
}
