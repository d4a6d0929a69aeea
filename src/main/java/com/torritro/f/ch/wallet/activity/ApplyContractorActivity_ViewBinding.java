/*
 * Connects ApplyContractorActivity's public view fields to views in a layout, and disconnects them
 * again. The constructor looks up each id in the source view and casts it to the field's type.
 * unbind sets the same seven fields to null and drops the target.
 */
package com.torritro.f.ch.wallet.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;

import butterknife.internal.Utils;

public class ApplyContractorActivity_ViewBinding implements Unbinder {
  private ApplyContractorActivity target;

  public ApplyContractorActivity_ViewBinding(ApplyContractorActivity target) {
    // With only the activity given, lookups run against its window's decor view, so the activity's
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ApplyContractorActivity_ViewBinding(ApplyContractorActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
    target.et_contractorName = Utils.findRequiredViewAsType(source, R.id.et_contractorName, "field 'et_contractorName'", ContainsEmojiEditText.class);
    target.et_contactName = Utils.findRequiredViewAsType(source, R.id.et_contactName, "field 'et_contactName'", ContainsEmojiEditText.class);
    target.et_contactPhone = Utils.findRequiredViewAsType(source, R.id.et_contactPhone, "field 'et_contactPhone'", ContainsEmojiEditText.class);
    target.btn_apply = Utils.findRequiredViewAsType(source, R.id.btn_apply, "field 'btn_apply'", Button.class);
    target.cb_agree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'cb_agree'", CheckBox.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    ApplyContractorActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nav_bar = null;
    target.et_contractorName = null;
    target.et_contactName = null;
    target.et_contactPhone = null;
    target.btn_apply = null;
    target.cb_agree = null;
    target.webView = null;
  }
}
