package com.torritro.f.ch.alipay;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.PaySuccessBackActivity;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.text.DecimalFormat;

/**
 * 支付宝支付: shows the order of the extras "orderCode" and "totalMoney" (in cents), hands the
 * signed order "aliResult" to Alipay and, once it is paid, goes on to PaySuccessBackActivity as the
 * WeChat payment does. Alipay's SDK is billing and not rebuilt: its pay step is the stand-in
 * {@link #payStep}, which answers unpaid (6001, cancelled), as no Alipay is here.
 */
public class AliPayEntryActivity extends BaseActivity {

    /** Alipay's pay step: takes the signed order, answers Alipay's result status. */
    public interface PayStep {
        String pay(String orderInfo);
    }

    static PayStep payStep = orderInfo -> "6001";

    private TextView payResultView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ((NavigationBar) findViewById(R.id.nav_bar)).setTitleString("支付宝支付");
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_orderId)).setText(intent.getStringExtra("orderCode"));
        ((TextView) findViewById(R.id.tv_money)).setText("￥ " + new DecimalFormat("0.00").format(intent.getIntExtra("totalMoney", 0) / 100f));
        payResultView = findViewById(R.id.tv_pay_result);
        payResultView.setText("正在请求支付，请稍后...");
        onPayResult(payStep.pay(intent.getStringExtra("aliResult")));
    }

    private void onPayResult(String resultStatus) {
        boolean paid = "9000".equals(resultStatus);
        PreferenceUtils.setPrefBoolean(this, "payResult", paid);
        if (paid) {
            Intent success = new Intent(mContext, PaySuccessBackActivity.class);
            success.putExtras(getIntent());
            startActivity(success);
            finish();
        } else {
            payResultView.setText("6001".equals(resultStatus) ? "支付取消！" : "支付失败！");
        }
    }
}
