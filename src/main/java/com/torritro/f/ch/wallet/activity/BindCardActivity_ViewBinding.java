/*
 * Connects the card-binding screen's fields to views in its layout. The constructor looks up each
 * required view by id under a root view and assigns it to the activity's matching field. unbind()
 * later clears those fields, and it can run only once per binding.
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

public class BindCardActivity_ViewBinding implements Unbinder {
  private BindCardActivity target;

  /**
   * Uses the activity window's decor view as the lookup root, so the activity's content view must
   * already be set.
   */
  public BindCardActivity_ViewBinding(BindCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup fails with an exception that names the field if the id is missing or the view has
   * another type. The binding therefore either completes fully or stops at the first bad view.
   */
  public BindCardActivity_ViewBinding(BindCardActivity target, View source) {
    this.target = target;

    target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
    target.et_cardNo = Utils.findRequiredViewAsType(source, R.id.et_cardNo, "field 'et_cardNo'", ContainsEmojiEditText.class);
    target.et_bandName = Utils.findRequiredViewAsType(source, R.id.et_bandName, "field 'et_bandName'", ContainsEmojiEditText.class);
    target.et_userName = Utils.findRequiredViewAsType(source, R.id.et_userName, "field 'et_userName'", ContainsEmojiEditText.class);
    target.tv_cardNo = Utils.findRequiredViewAsType(source, R.id.tv_cardNo, "field 'tv_cardNo'", TextView.class);
    target.tv_bandName = Utils.findRequiredViewAsType(source, R.id.tv_bandName, "field 'tv_bandName'", TextView.class);
    target.tv_userName = Utils.findRequiredViewAsType(source, R.id.tv_userName, "field 'tv_userName'", TextView.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
  }

  @Override
  public void unbind() {
    // Nulling this.target before clearing the fields makes a second unbind() reach the exception
    // instead of running again.
    BindCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nav_bar = null;
    target.et_cardNo = null;
    target.et_bandName = null;
    target.et_userName = null;
    target.tv_cardNo = null;
    target.tv_bandName = null;
    target.tv_userName = null;
    target.btn_save = null;
  }
}
