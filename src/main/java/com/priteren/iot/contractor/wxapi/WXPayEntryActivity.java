/*
 * Shows an order's number and amount and starts a WeChat payment as soon as it opens, then reports
 * the result. onCreate registers the SDK, reads the PayModel and optional eco extras from its
 * intent, and calls initView, which fills the views and calls pay to send the request. WeChat
 * returns the result through onNewIntent, which hands it to handleIntent and so to onResp. On
 * success onResp stores a true payResult flag and opens PaySuccessBackActivity with the order and
 * eco extras; cancel or error stores false and shows a message.
 */
package com.priteren.iot.contractor.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.PaySuccessBackActivity;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.InvoiceBean;
import com.torritro.f.ch.network.newModel.EcoInfoResponse;
import com.torritro.f.ch.unit.model.PayModel;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.ime.HideIMEUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 微信支付确认页面
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    public TextView payResultView;
    public TextView orderIdView;
    public TextView moneyView;
    public TextView invoiceView;

    public PayModel payModel;
    public IWXAPI wxApi;
    public EcoInfoResponse.DataBean ecoData;
    public int ecoPayType; //节能者模式支付方式
    public int billPayType; //账单支付方式
    public boolean changePayType; //支付方式是否进行了切换
    public boolean closeEco; //是否关闭节能者模式
    public boolean fromNew;

    public List<InvoiceBean> invoiceList; //发票信息列表
    public LinearLayout llNormal;
    public String userId;

    public NavigationBar navBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
        invoiceList = new ArrayList<>();
        Intent intent = getIntent();
        // payModel must be present, since initView and onResp read it without a null check.
        payModel = (PayModel) intent.getSerializableExtra("payModel");
        fromNew = intent.getBooleanExtra("fromNew", false);

        // getExtras is used without a null check, so the launching intent must carry extras.
        if (intent.getExtras().containsKey("ecoData")) {
            ecoData = (EcoInfoResponse.DataBean) intent.getSerializableExtra("ecoData");
            // The two pay types are read only alongside ecoData, defaulting to 1 and 0.
            ecoPayType = intent.getIntExtra("ecoPayType", 1);
            billPayType = intent.getIntExtra("billPayType", 0);
        }

        if (intent.getExtras().containsKey("changePayType")) {
            changePayType = intent.getBooleanExtra("changePayType", false);
        }

        if (intent.getExtras().containsKey("closeEco")) {
            closeEco = intent.getBooleanExtra("closeEco", false);
        }

        userId = mSharedPreferences.getString("userid", "");
        initView();
    }

    public final void initView() {
        HideIMEUtil.wrap(this);

        navBar = (NavigationBar) findViewById(R.id.nav_bar);
        navBar.setTitleString("微信充值");
        llNormal = (LinearLayout) findViewById(R.id.ll_normal);
        orderIdView = (TextView) findViewById(R.id.tv_orderId);
        moneyView = (TextView) findViewById(R.id.tv_money);
        payResultView = (TextView) findViewById(R.id.tv_pay_result);
        invoiceView = (TextView) findViewById(R.id.tv_fapiao);

        String orderCode = payModel.getOrderId();
        orderIdView.setText(orderCode);
        float totalFee = payModel.getMoney();
        // The stored amount is divided by 100 for display with two decimals; 1550 shows as "￥
        // 15.50".
        totalFee = totalFee / 100;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String total = decimalFormat.format(totalFee);
        moneyView.setText("￥ " + total);
        payResultView.setText("正在请求支付，请稍后...");

        // Payment starts immediately, so the views above must be filled before the request is
        // sent.
        pay();
    }

    public final void pay() {
        // Copies the prepared order fields from PayModel into a PayReq unchanged; the result
        // arrives later through onResp, not from sendReq.
        PayReq req = new PayReq();
        req.appId = payModel.getAppId();
        req.partnerId = payModel.getPartnerId();
        req.prepayId = payModel.getPrepayId();
        req.packageValue = payModel.getPackageValue();
        req.nonceStr = payModel.getNonceStr();
        req.timeStamp = payModel.getTimeStamp();
        req.sign = payModel.getSign();
        wxApi.sendReq(req);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current before the SDK parses the new intent and calls onResp.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only payment responses are handled; other types leave the screen unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String errorStr = "";
            if (resp.errCode == 0) {
                PreferenceUtils.setPrefBoolean(WXPayEntryActivity.this, "payResult", true);
                Intent intent = new Intent(mContext, PaySuccessBackActivity.class);
                // The success screen gets the undivided amount, plus both the order code and the
                // order id.
                intent.putExtra("totalMoney", payModel.getMoney());
                intent.putExtra("orderCode", payModel.getOrderId());
                intent.putExtra("orderId", payModel.getOrderIdNew());
                intent.putExtra("fromNew", fromNew);

                // Eco extras are forwarded only when they arrived together with ecoData.
                if (ecoData != null) {
                    intent.putExtra("ecoData", ecoData);
                    intent.putExtra("ecoPayType", ecoPayType);
                    intent.putExtra("billPayType", billPayType);
                    intent.putExtra("changePayType", changePayType);
                    intent.putExtra("closeEco", closeEco);
                }

                startActivity(intent);
                WXPayEntryActivity.this.finish();
                errorStr = "支付成功！";
            }

            // Codes -1 and -2 store false; any other non-zero code leaves payResult untouched and
            // clears the result text.
            if (resp.errCode == -1) {
                PreferenceUtils.setPrefBoolean(WXPayEntryActivity.this, "payResult", false);
                errorStr = "未知错误！";
            }

            if (resp.errCode == -2) {
                PreferenceUtils.setPrefBoolean(WXPayEntryActivity.this, "payResult", false);
                errorStr = "支付取消！";
            }

            // Also runs on success, after finish has been requested.
            payResultView.setText(errorStr);
        }
    }
}
