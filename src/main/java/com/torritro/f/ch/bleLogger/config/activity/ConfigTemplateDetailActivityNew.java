package com.torritro.f.ch.bleLogger.config.activity;

public class ConfigTemplateDetailActivityNew extends com.torritro.f.ch.view.activity.base.BaseActivity {
}
