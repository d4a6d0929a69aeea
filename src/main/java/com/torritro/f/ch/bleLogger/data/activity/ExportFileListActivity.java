package com.torritro.f.ch.bleLogger.data.activity;

public class ExportFileListActivity extends com.torritro.f.ch.view.activity.base.BaseActivity {
}
