/*
 * ButterKnife view binder for QuickSetOnOffTempActivity. The constructor looks up each of the
 * activity's seven annotated view fields by resource id and assigns it, failing if a view is
 * missing or of the wrong type. unbind clears those fields and drops the target. Binding must
 * happen before the activity touches any of those fields, and unbind may run only once.
 */
package com.torritro.f.ch.coolrobot;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

public class QuickSetOnOffTempActivity_ViewBinding implements Unbinder {
  private QuickSetOnOffTempActivity target;

  /**
   * With no explicit root, views are searched for under the activity window's decor view.
   */
  public QuickSetOnOffTempActivity_ViewBinding(QuickSetOnOffTempActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QuickSetOnOffTempActivity_ViewBinding(QuickSetOnOffTempActivity target, View source) {
    this.target = target;

    // The quoted field name is used only in the exception message that findRequiredViewAsType
    // raises when the id is absent or the view's class does not match.
    target.mNav = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'mNav'", NavigationBar.class);
    target.ll_temp_off = Utils.findRequiredViewAsType(source, R.id.ll_temp_off, "field 'll_temp_off'", LinearLayout.class);
    target.tv_temp_off = Utils.findRequiredViewAsType(source, R.id.tv_temp_off, "field 'tv_temp_off'", TextView.class);
    target.ll_temp_on = Utils.findRequiredViewAsType(source, R.id.ll_temp_on, "field 'll_temp_on'", LinearLayout.class);
    target.tv_temp_on = Utils.findRequiredViewAsType(source, R.id.tv_temp_on, "field 'tv_temp_on'", TextView.class);
    target.acb_config = Utils.findRequiredViewAsType(source, R.id.acb_config, "field 'acb_config'", AppCompatButton.class);
    target.tv_skip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'tv_skip'", TextView.class);
  }

  @Override
  public void unbind() {
    QuickSetOnOffTempActivity target = this.target;
    // A second unbind finds target already null and throws, so every binding can be released once
    // at most.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNav = null;
    target.ll_temp_off = null;
    target.tv_temp_off = null;
    target.ll_temp_on = null;
    target.tv_temp_on = null;
    target.acb_config = null;
    target.tv_skip = null;
  }
}
