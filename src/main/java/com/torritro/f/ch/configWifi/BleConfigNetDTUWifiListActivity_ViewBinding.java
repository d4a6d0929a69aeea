/*
 * Assigns the Wi-Fi list activity's view fields from widgets found in a layout, then clears them
 * again under Butter Knife's Unbinder contract. One instance holds the activity from construction
 * until unbind, so it is created once the content view exists, and unbind is called at most once.
 */
package com.torritro.f.ch.configWifi;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

public class BleConfigNetDTUWifiListActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only until the first unbind call, which uses the null state to detect a repeat call.
   */
  private BleConfigNetDTUWifiListActivity target;

  public BleConfigNetDTUWifiListActivity_ViewBinding(BleConfigNetDTUWifiListActivity target) {
    // Looks views up under the window's decor view, so the activity's content view must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public BleConfigNetDTUWifiListActivity_ViewBinding(BleConfigNetDTUWifiListActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is not of the given class,
    // and the quoted field name goes into that error message.
    target.mNav = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'mNav'", NavigationBar.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_guid = Utils.findRequiredViewAsType(source, R.id.tv_guid, "field 'tv_guid'", TextView.class);
    target.tv_signal = Utils.findRequiredViewAsType(source, R.id.tv_signal, "field 'tv_signal'", TextView.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    target.tv_skip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'tv_skip'", TextView.class);
    target.tv_input_wifi = Utils.findRequiredViewAsType(source, R.id.tv_input_wifi, "field 'tv_input_wifi'", TextView.class);
    target.iv_refresh = Utils.findRequiredViewAsType(source, R.id.iv_refresh, "field 'iv_refresh'", ImageView.class);
    target.rv_wifi = Utils.findRequiredViewAsType(source, R.id.rv_wifi, "field 'rv_wifi'", RecyclerView.class);
    target.tv_config_log = Utils.findRequiredViewAsType(source, R.id.tv_config_log, "field 'tv_config_log'", TextView.class);
  }

  @Override
  public void unbind() {
    BleConfigNetDTUWifiListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind throw instead of silently nulling
    // everything again.
    this.target = null;

    target.mNav = null;
    target.tv_name = null;
    target.tv_guid = null;
    target.tv_signal = null;
    target.tv_status = null;
    target.tv_skip = null;
    target.tv_input_wifi = null;
    target.iv_refresh = null;
    target.rv_wifi = null;
    target.tv_config_log = null;
  }
}
