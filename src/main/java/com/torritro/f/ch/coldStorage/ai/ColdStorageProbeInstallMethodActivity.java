/*
 * Shows a screen from a fixed layout resource, binds its navigation bar with ButterKnife and sets
 * the bar's title to a fixed string.
 */
package com.torritro.f.ch.coldStorage.ai;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.view.activity.base.BaseActivity;

public class ColdStorageProbeInstallMethodActivity extends BaseActivity {

  @BindView(R.id.nav_bar)
  public NavigationBar nav_bar;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cold_storage_ai_probe_install);
    // Binding must follow setContentView so nav_bar is found, and initView depends on nav_bar
    // being set.
    ButterKnife.bind(this);
    initView();
  }

  private void initView() {
    nav_bar.setTitleString("探头安装方法");
  }
}
