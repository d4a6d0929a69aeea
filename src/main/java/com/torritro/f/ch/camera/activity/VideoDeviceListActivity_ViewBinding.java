/*
 * Finds six views of the device list screen by resource ID and stores them in the activity's
 * fields: the navigation bar, search box and button, empty-list tip, pull layout and recycler
 * view. Binding happens once, in the constructor. unbind may run only once after that and nulls
 * every field it set.
 */
package com.torritro.f.ch.camera.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

public class VideoDeviceListActivity_ViewBinding implements Unbinder {
  private VideoDeviceListActivity target;

  public VideoDeviceListActivity_ViewBinding(VideoDeviceListActivity target) {
    // Searching from the decor view covers the whole window, so the content view must be set
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoDeviceListActivity_ViewBinding(VideoDeviceListActivity target, View source) {
    this.target = target;

    // Each lookup needs a view with this ID and type. If there is none, the quoted field name goes
    // into the exception.
    target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
    target.et_search_name = Utils.findRequiredViewAsType(source, R.id.et_search_name, "field 'et_search_name'", EditText.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
    target.nullTip = Utils.findRequiredViewAsType(source, R.id.nullTip, "field 'nullTip'", AppCompatTextView.class);
    target.pull_layout = Utils.findRequiredViewAsType(source, R.id.pull_layout, "field 'pull_layout'", QMUIPullLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDeviceListActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes any later unbind call hit the check above.
    this.target = null;

    target.nav_bar = null;
    target.et_search_name = null;
    target.tv_search = null;
    target.nullTip = null;
    target.pull_layout = null;
    target.recyclerView = null;
  }
}
