package com.torritro.f.ch.app;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.text.DecimalFormat;

/**
 * Shown once a WeChat or Alipay payment went through: the amount paid (totalMoney, in cents) and
 * the order's code, and a button back to where the payment began.
 */
public class PaySuccessBackActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success_back);
        NavigationBar nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.account_pay_success));
        ((TextView) findViewById(R.id.tv_money)).setText(getString(R.string.account_pay_money,
                new DecimalFormat("0.00").format(getIntent().getIntExtra("totalMoney", 0) / 100f)));
        String orderCode = getIntent().getStringExtra("orderCode");
        ((TextView) findViewById(R.id.tv_orderId)).setText(getString(R.string.account_pay_order, orderCode == null ? "" : orderCode));
        ((Button) findViewById(R.id.btn_ok)).setOnClickListener(v -> finish());
    }
}
