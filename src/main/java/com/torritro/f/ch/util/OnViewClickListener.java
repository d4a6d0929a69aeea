package com.torritro.f.ch.util;

import android.view.View;

/**
 * Hands a dialog's result to its caller: the clicked view, a text parameter and the picked value.
 */
public interface OnViewClickListener {

    <T> void onClickAction(View view, String params, T obj);
}
