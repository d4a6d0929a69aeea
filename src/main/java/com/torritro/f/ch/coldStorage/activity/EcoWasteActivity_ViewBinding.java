/*
 * Looks up the five views of EcoWasteActivity by id and stores them in its fields: a back image,
 * three texts and a button. unbind nulls them again. A missing or wrongly typed view throws an
 * exception naming the field.
 */
package com.torritro.f.ch.coldStorage.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torritro.f.ch.R;

public class EcoWasteActivity_ViewBinding implements Unbinder {
  private EcoWasteActivity target;

  /**
   * Searches the decor view, so the content view must be set first.
   */
  public EcoWasteActivity_ViewBinding(EcoWasteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EcoWasteActivity_ViewBinding(EcoWasteActivity target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_money_all = Utils.findRequiredViewAsType(source, R.id.tv_money_all, "field 'tv_money_all'", TextView.class);
    target.tv_day_all = Utils.findRequiredViewAsType(source, R.id.tv_day_all, "field 'tv_day_all'", TextView.class);
    target.tv_money_last_month = Utils.findRequiredViewAsType(source, R.id.tv_money_last_month, "field 'tv_money_last_month'", TextView.class);
    target.btn_open = Utils.findRequiredViewAsType(source, R.id.btn_open, "field 'btn_open'", Button.class);
  }

  @Override
  public void unbind() {
    // A second unbind finds the target already cleared and throws.
    EcoWasteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.tv_money_all = null;
    target.tv_day_all = null;
    target.tv_money_last_month = null;
    target.btn_open = null;
  }
}
