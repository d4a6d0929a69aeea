package com.torritro.f.ch.view.activity.base;

/**
 * The start screen's base: the same base as BaseActivity under the name that screen uses.
 */
public class BaseActivity2 extends BaseActivity {
}
