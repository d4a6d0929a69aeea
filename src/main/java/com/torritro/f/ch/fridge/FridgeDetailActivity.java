package com.torritro.f.ch.fridge;

import android.os.Bundle;
import android.view.View;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * A freezer's detail, opened from the freezer lists with its extras (deviceName, deviceGuid, typeScenes …).
 * It shows its title bar; the back button closes it.
 */
public class FridgeDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_titled);
        NavigationBar nav = findViewById(R.id.nav_bar);
        nav.setTitleString(getString(R.string.title_fridge_detail));
        nav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
