/*
 * Assigns each view field of MyWalletActivityNew by looking it up by id and expected type, and
 * sets those fields back to null on unbind. The one-argument constructor uses the activity
 * window's decor view as the lookup root. A binding can be unbound only once.
 */
package com.torritro.f.ch.wallet.activity;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.androidkun.xtablayout.XTabLayout;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

public class MyWalletActivityNew_ViewBinding implements Unbinder {
  private MyWalletActivityNew target;

  /**
   * Uses the whole window's decor view as the search root, so all eight ids must be present in the
   * layout set before binding.
   */
  public MyWalletActivityNew_ViewBinding(MyWalletActivityNew target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyWalletActivityNew_ViewBinding(MyWalletActivityNew target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with a message naming the field when the id is missing or the
    // view has a different type.
    target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
    target.tv_ranking = Utils.findRequiredViewAsType(source, R.id.tv_ranking, "field 'tv_ranking'", TextView.class);
    target.tv_applyWithdraw = Utils.findRequiredViewAsType(source, R.id.tv_applyWithdraw, "field 'tv_applyWithdraw'", TextView.class);
    target.tv_balance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tv_balance'", TextView.class);
    target.tv_bind_card = Utils.findRequiredViewAsType(source, R.id.tv_bind_card, "field 'tv_bind_card'", TextView.class);
    target.tv_amount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tv_amount'", TextView.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", XTabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  /**
   * Setting target to null first means a second call throws IllegalStateException instead of
   * clearing the fields again.
   */
  @Override
  public void unbind() {
    MyWalletActivityNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nav_bar = null;
    target.tv_ranking = null;
    target.tv_applyWithdraw = null;
    target.tv_balance = null;
    target.tv_bind_card = null;
    target.tv_amount = null;
    target.tabs = null;
    target.viewpager = null;
  }
}
