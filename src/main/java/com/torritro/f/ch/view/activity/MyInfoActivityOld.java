package com.torritro.f.ch.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * The old platform's "my information": the account that signed in, as the sign-in stored it
 * (user name, phone, e-mail, address).
 */
public class MyInfoActivityOld extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info_old);
        NavigationBar nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.account_menu_account));
        ((TextView) findViewById(R.id.tv_username)).setText(mSharedPreferences.getString("username", ""));
        ((TextView) findViewById(R.id.tv_phone)).setText(mSharedPreferences.getString("phone", ""));
        ((TextView) findViewById(R.id.tv_email)).setText(mSharedPreferences.getString("email", ""));
        ((TextView) findViewById(R.id.tv_address)).setText(mSharedPreferences.getString("address", ""));
    }
}
