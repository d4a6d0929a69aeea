package com.torritro.f.ch.unit.device;

public class BTDeviceListActivity extends com.torritro.f.ch.view.activity.base.BaseActivity {
}
