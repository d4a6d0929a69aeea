package com.torritro.f.ch.alipay;

import android.os.Bundle;
import android.widget.TextView;

import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * Stand-in for the Alipay payment step (billing is not rebuilt): it takes the order of the
 * extras "orderCode", "orderId", "totalMoney" and "aliResult" and always answers unpaid.
 */
public class AliPayEntryActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView result = new TextView(this);
        result.setText("支付宝支付未完成：订单 " + getIntent().getStringExtra("orderCode") + " 未支付");
        setContentView(result);
    }
}
