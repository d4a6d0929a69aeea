/*
 * Binds the five annotated view fields of the withdrawal activity to views found by id under a
 * root view, which defaults to the window's decor view. unbind nulls them again. Each instance can
 * be unbound once.
 */
package com.torritro.f.ch.wallet.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;

import butterknife.internal.Utils;

public class WalletWithdrawActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value here marks this binding as already released.
   */
  private WalletWithdrawActivity target;

  public WalletWithdrawActivity_ViewBinding(WalletWithdrawActivity target) {
    // Uses the activity's whole window hierarchy as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public WalletWithdrawActivity_ViewBinding(WalletWithdrawActivity target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type; the quoted field name labels the
    // error if it does not.
    target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
    target.et_withdraw_value = Utils.findRequiredViewAsType(source, R.id.et_withdraw_value, "field 'et_withdraw_value'", ContainsEmojiEditText.class);
    target.tv_balance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tv_balance'", TextView.class);
    target.tv_withdraw_all = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_all, "field 'tv_withdraw_all'", TextView.class);
    target.btn_withdraw = Utils.findRequiredViewAsType(source, R.id.btn_withdraw, "field 'btn_withdraw'", Button.class);
  }

  @Override
  public void unbind() {
    WalletWithdrawActivity target = this.target;
    // A second unbind on the same instance throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // activity.
    this.target = null;

    target.nav_bar = null;
    target.et_withdraw_value = null;
    target.tv_balance = null;
    target.tv_withdraw_all = null;
    target.btn_withdraw = null;
  }
}
