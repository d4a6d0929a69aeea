/*
 * Lets the user pay for an energy-saving service from one of three starting points: an unpaid
 * bill, a bill detail, or plain renewal extras. onCreate reads the intent into shared fields
 * (device, fee, pay types, bill id), sets up the payment-method rows, then queries the device's
 * current plan to fill the header. The pay button routes by the selected method to
 * rechargeService, or to createEcoOrderAndSign when billPayType is 1 and the Alipay row is chosen.
 * Both requests reuse the inherited paramsObjectMap and parse the reply first as BaseResponse for
 * its code, then as CreateDepositResponse. On success they hand the order to the WeChat or Alipay
 * entry screen and finish this one.
 */
package com.torritro.f.ch.coldStorage.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.iot.contractor.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torritro.f.ch.R;
import com.torritro.f.ch.alipay.AliPayEntryActivity;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.CreateDepositResponse;
import com.torritro.f.ch.network.newModel.DeviceServiceInfoResponse;
import com.torritro.f.ch.network.newModel.EcoBillDetailDTO;
import com.torritro.f.ch.network.newModel.EcoInfoResponse;
import com.torritro.f.ch.network.newModel.EcoUnPaidBillDTO;
import com.torritro.f.ch.network.newModel.SignAgreementBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.model.PayModel;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.RxTextToolUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 节能服务续费
 *
 */
public class EcoRechargeActivity extends BaseActivity {
    /**
     * The view fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.tv_bill_money)
    public TextView tv_bill_money;
    //套餐
    @BindView(R.id.tv_service_name)
    public TextView tv_service_name;
    @BindView(R.id.tv_service_expire)
    public TextView tv_service_expire;
    @BindView(R.id.tv_sms_count)
    public TextView tv_sms_count;
    @BindView(R.id.tv_voice_count)
    public TextView tv_voice_count;
    @BindView(R.id.tv_pay_type_name)
    public TextView tv_pay_type_name;

    @BindView(R.id.ll_pay_ali)
    public LinearLayout ll_pay_ali;
    @BindView(R.id.iv_select_alipay)
    public ImageView iv_select_alipay;
    @BindView(R.id.ll_pay_weichat)
    public LinearLayout ll_pay_weichat;
    @BindView(R.id.iv_select_wechat)
    public ImageView iv_select_wechat;
    @BindView(R.id.btn_recharge)
    public Button btn_recharge;

    /**
     * Payment channel sent as payType. It starts at 4, so WeChat is preselected; the two row
     * listeners change it, and onCreate forces it to 5 when billPayType is 1.
     */
    private int payType = 4;  //4.微信 5.支付宝

    /**
     * Set by queryDeviceServiceInfo on success; updateTopView reads it, so it must only run after
     * that assignment.
     */
    private DeviceServiceInfoResponse.DataBean deviceServiceInfo;
    private ProgressDialog mProgressDialog;

    /**
     * Only one of these two is set, depending on which extra launched the screen; the other stays
     * null.
     */
    private EcoUnPaidBillDTO ecoUnPaidBill;
    private EcoBillDetailDTO ecoBillDetailDTO;

    private long deviceId;
    private int billPayType;
    private int ecoPayType;
    private int payTypeWay;
    /**
     * Amount in hundredths of a yuan: the screen divides it by 100 for display and sends it
     * unchanged as totalFee or orderFee.
     */
    private int totalFee;
    /**
     * Stays 0 on both bill paths, since only the plain-extras path reads it.
     */
    private int timeLength;
    /**
     * Stays 0 unless the screen was launched from a bill; rechargeService adds ecoBillId only when
     * it is above 0.
     */
    private int billId;

    /**
     * Flags copied from the intent and only forwarded to the payment entry screens; this class
     * takes no action on them itself.
     */
    private boolean changePayType, closeEco;
    private EcoInfoResponse.DataBean ecoData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_eco);

        ButterKnife.bind(this);

        Intent intent = getIntent();
        // ecoData is required here: its pay type is read at once, and it is forwarded to whichever
        // payment screen opens next.
        ecoData = (EcoInfoResponse.DataBean) intent.getSerializableExtra("ecoData");
        if (ecoData.getEcoPayType() == 1) {  //固定模式支付
            tv_pay_type_name.setText("固定支付");
        } else if (ecoData.getEcoPayType() == 2) {  //先节能后支付
            tv_pay_type_name.setText("先节能后支付");
        } else {
            tv_pay_type_name.setText("--");
        }
        // The containsKey checks keep the false defaults when the caller omits an extra.
        if (intent.getExtras().containsKey("changePayType")) {
            changePayType = intent.getBooleanExtra("changePayType", false);
        }
        if (intent.getExtras().containsKey("closeEco")) {
            closeEco = intent.getBooleanExtra("closeEco", false);
        }
        // Both bill branches force billPayType 0 and ecoPayType 2. These paths therefore never
        // take the agreement-signing route and always send payTypeWay.
        if (intent.getExtras().containsKey("ecoUnPaidBill")) {
            ecoUnPaidBill = (EcoUnPaidBillDTO) intent.getSerializableExtra("ecoUnPaidBill");
            deviceId = ecoUnPaidBill.getDeviceId();
            billPayType = 0;
            // A null payTypeWay on the unpaid bill falls back to 1.
            if (ecoUnPaidBill.getPayTypeWay() == null) {
                payTypeWay = 1;
            } else {
                payTypeWay = ecoUnPaidBill.getPayTypeWay();
            }
            ecoPayType = 2;
            billId = ecoUnPaidBill.getBillId();
            totalFee = ecoUnPaidBill.getBillFee();
            // The fee is shown in yuan by float division; a bill fee of 1999 gives 19.99, so the
            // label reads 19.99元.
            tv_bill_money.setText(ecoUnPaidBill.getBillFee() / 100F + "元");
        } else if (intent.getExtras().containsKey("ecoBillDetail")) {
            ecoBillDetailDTO = (EcoBillDetailDTO) intent.getSerializableExtra("ecoBillDetail");
            deviceId = ecoBillDetailDTO.getDeviceId();
            billPayType = 0;
            payTypeWay = ecoBillDetailDTO.getPayTypeWay();
            ecoPayType = 2;
            billId = ecoBillDetailDTO.getBillId();
            totalFee = ecoBillDetailDTO.getBillFee();
            tv_bill_money.setText(ecoBillDetailDTO.getBillFee() / 100F + "元");
        } else {
            // Renewal path: every value comes from a primitive extra that defaults to 0 when
            // absent, while billId and payTypeWay stay 0.
            deviceId = intent.getLongExtra("deviceId", 0);
            billPayType = intent.getIntExtra("billPayType", 0);
            ecoPayType = intent.getIntExtra("ecoPayType", 0);
            totalFee = intent.getIntExtra("totalFee", 0);
            timeLength = intent.getIntExtra("timeLength", 0);
        }
        nav_bar.setTitleString("支付");

        // Agreement signing works only through Alipay, so the WeChat row is hidden and the Alipay
        // row preselected. With that row gone, the user cannot switch payType back to 4.
        if (billPayType == 1) {  //协议签署 只支持支付宝
            ll_pay_weichat.setVisibility(View.GONE);
            payType = 5;
            iv_select_alipay.setImageResource(R.mipmap.ic_selected);
            iv_select_wechat.setImageResource(R.mipmap.ic_unselected);
        }


        // The button label is built from totalFee; 2500 gives "立即充值" + "25.0" + "元".
        RxTextToolUtil.getBuilder("").setBold().setAlign(Layout.Alignment.ALIGN_CENTER).append("立即充值").append(String.valueOf((float) totalFee / 100)).setProportion(1.5f).append("元").into(btn_recharge);

        // One dialog instance is shared by both order requests. Tapping outside cannot close it,
        // so it stays until a callback dismisses it.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("正在创建订单，请稍后...");

        initView();
        // Runs after the fields above are set, because the query sends deviceId.
        queryDeviceServiceInfo();
    }

    private void initView() {
        // The two row listeners only swap payType and the check icons; nothing is sent until the
        // pay button is pressed.
        ll_pay_weichat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                payType = 4;
                iv_select_wechat.setImageResource(R.mipmap.ic_selected);
                iv_select_alipay.setImageResource(R.mipmap.ic_unselected);
            }
        });

        ll_pay_ali.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                payType = 5;
                iv_select_alipay.setImageResource(R.mipmap.ic_selected);
                iv_select_wechat.setImageResource(R.mipmap.ic_unselected);
            }
        });

        btn_recharge.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A WeChat order is created only when the client passes the version check;
                // otherwise a toast is shown and no request goes out.
                if (payType == 4) {
                    if (isWXAppInstalledAndSupported(mContext)) {
                        //创建未支付的订单
                        rechargeService();
                    } else {
                        Toast.makeText(mContext, "支付调起失败，请先安装微信客户端！", Toast.LENGTH_LONG).show();
                    }

                } else if (payType == 5) {
                    // Alipay with billPayType 1 creates an order together with a pre-signed
                    // renewal agreement; any other billPayType creates a plain unpaid order.
                    if (billPayType == 1) {  //协议签署 调用支付宝
                        //创建订单和预签协议
                        createEcoOrderAndSign();
                    } else {
                        //创建未支付的订单
                        rechargeService();
                    }
                }

            }
        });
    }


    /**
     * 判断微信是否安装或者支持支付功能
     *
     * @return true 支持微信支付，false 不支持微信支付
     */
    public static boolean isWXAppInstalledAndSupported(Context context) {
        // Builds a fresh API handle on each call and registers the app id. It then gets the
        // client's supported API level from the SDK and compares it with a fixed threshold.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);

        msgApi.registerApp("YOUR_WECHAT_APP_ID");

        return msgApi.getWXAppSupportAPI() >= 570425345;
    }

    /**
     * 查询续费套餐方案
     */
    private void queryDeviceServiceInfo() {

        Map<String, Object> params = new HashMap<>();
        // Only the device id is sent; the plan itself is looked up by the server.
        params.put("deviceId", deviceId);

        APIAction.selectDeviceServiceInfo(mContext, mOkHttpHelper, params, new BaseCallback<String>() {
            @Override
            public void onSuccess(Response response, String result) {
                // removeLoad runs first in every terminal callback, so the loader shown in
                // onRequestBefore always closes, even on an early return.
                removeLoad();

                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);

                // A non-zero code shows the server message and leaves the header with its layout
                // defaults, because deviceServiceInfo stays null and updateTopView is not called.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The same JSON is parsed a second time as the typed response once the code check
                // has passed.
                DeviceServiceInfoResponse response1 = JsonUtils.fromJson(result, DeviceServiceInfoResponse.class);
                deviceServiceInfo = response1.getData();
                updateTopView();

            }

            @Override
            public void onError(Response rep, int code, Exception ex) {
                removeLoad();
                // Only 401 triggers relogin; other HTTP errors just close the loader.
                if (rep.code() == 401) {
                    //需要重新登录一次
                    relogin();
                }

            }


            @Override
            public void onFailure(Request request, Exception ex) {
                removeLoad();
            }

            @Override
            public void onRequestBefore() {
                addLoad();
            }

        });
    }


    /**
     * 发起充值
     */
    private void rechargeService() {
        // Cleared first because paramsObjectMap is inherited and shared with
        // createEcoOrderAndSign. Without the clear, keys such as signAgreementRequest or orderFee
        // from an earlier attempt would be sent with this request.
        paramsObjectMap.clear();
        paramsObjectMap.put("applyFlag", false);
        paramsObjectMap.put("deviceId", deviceId);
        paramsObjectMap.put("billPayType", billPayType);
        paramsObjectMap.put("ecoPayType", ecoPayType);
        // payTypeWay is sent only for ecoPayType 2, which both bill paths set.
        if (ecoPayType == 2) {
            paramsObjectMap.put("payTypeWay", payTypeWay);
        }
        paramsObjectMap.put("payType", payType);
        paramsObjectMap.put("totalFee", totalFee);

        if (billId > 0) {
            paramsObjectMap.put("ecoBillId", billId);
        }

        // timeLength and platform are always sent; timeLength is 0 on bill payments.
        paramsObjectMap.put("timeLength", timeLength);
        paramsObjectMap.put("platform", 1);

        APIAction.createEcoDeposit(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // The isShowing guards keep show and dismiss harmless no matter which of the
                // callbacks runs.
                if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }


            @Override
            public void onFailure(Request request, Exception ex) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }


            @Override
            public void onSuccess(Response response, String result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // Parsed first as BaseResponse only to read its code and message. A non-zero code
                // ends here with a toast, and the screen stays open for another try.
                BaseResponse response1 = JsonUtils.fromJson(result, BaseResponse.class);

                if (response1.getCode() != 0) {
                    Toast.makeText(mContext, response1.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }

                CreateDepositResponse createDepositResponse = JsonUtils.fromJson(result, CreateDepositResponse.class);
                CreateDepositResponse.DataBean dataBean = createDepositResponse.getData();
                CreateDepositResponse.DataBean.WechatResultBean wechatBean = dataBean.getWechatResult();

                // The branch follows the current payType and the matching result in the reply: 4
                // needs a WeChat result object, and 5 needs a non-empty Alipay string. Anything
                // else, such as 5 with an empty string, shows the generic server error.
                if (payType == 4 && wechatBean != null) {  //4.微信 5.支付宝
                    //微信支付
                    PayModel payModel = new PayModel();
                    payModel.setAppId(wechatBean.getAppid());
                    payModel.setPartnerId(wechatBean.getPartnerid());
                    payModel.setPrepayId(wechatBean.getPrepayid());
                    payModel.setNonceStr(wechatBean.getNoncestr());
                    payModel.setTimeStamp(wechatBean.getTimestamp());
                    payModel.setPackageValue(wechatBean.getPackageX());
                    payModel.setSign(wechatBean.getPaySign());
                    payModel.setExtData("app data");
                    payModel.setOrderId(createDepositResponse.getData().getOrderCode());
                    payModel.setMoney(totalFee);
                    payModel.setOrderIdNew(createDepositResponse.getData().getOrderId());

                    // The context extras travel with the payment so the entry screen can continue
                    // the flow after paying; this screen finishes so back navigation skips it.
                    Intent intentWX = new Intent(mContext, WXPayEntryActivity.class);
                    intentWX.putExtra("payModel", payModel);// 请求参数
                    intentWX.putExtra("fromNew", true);
                    intentWX.putExtra("ecoData", ecoData);
                    intentWX.putExtra("ecoPayType", ecoPayType);
                    intentWX.putExtra("billPayType", billPayType);
                    intentWX.putExtra("closeEco", closeEco);
                    intentWX.putExtra("changePayType", changePayType);
                    startActivity(intentWX);

                    finish();

                } else if (payType == 5 && !TextUtils.isEmpty(dataBean.getAliResult())) {
                    //支付宝支付
                    Intent intentZfb = new Intent(mContext, AliPayEntryActivity.class);
                    // Alipay gets the raw aliResult string along with the amount, both order
                    // identifiers, billId and the same context extras.
                    intentZfb.putExtra("totalMoney", totalFee);
                    intentZfb.putExtra("orderCode", dataBean.getOrderCode());
                    intentZfb.putExtra("orderId", dataBean.getOrderId());
                    intentZfb.putExtra("aliResult", dataBean.getAliResult());
                    intentZfb.putExtra("fromNew", true);
                    intentZfb.putExtra("closeEco", closeEco);
                    intentZfb.putExtra("ecoData", ecoData);
                    intentZfb.putExtra("ecoPayType", ecoPayType);
                    intentZfb.putExtra("billPayType", billPayType);
                    intentZfb.putExtra("changePayType", changePayType);
                    intentZfb.putExtra("billId", billId);
                    startActivity(intentZfb);

                    finish();

                } else {
                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                }

            }


            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // The progress dialog is dismissed for every error, but only a 401 triggers
                // relogin.
                if (response.code() == 401) {
                    //需要重新登录一次
                    relogin();
                }

            }
        });
    }

    /**
     * 创建订单和预签协议
     */
    private void createEcoOrderAndSign() {
        // Uses the same shared map as rechargeService and clears it for the same reason. This
        // request sends orderFee instead of totalFee and asks for automatic renewal.
        paramsObjectMap.clear();
        paramsObjectMap.put("applyFlag", false);
        paramsObjectMap.put("deviceId", deviceId);
        paramsObjectMap.put("automaticRenewal", true);
        paramsObjectMap.put("channel", 1);
        paramsObjectMap.put("orderType", 10);

        paramsObjectMap.put("payType", payType);  //4.微信 5.支付宝
        paramsObjectMap.put("orderFee", totalFee);

        // The agreement is dated today in yyyy-MM-dd form; the other constructor arguments are
        // fixed constants.
        SignAgreementBean signAgreementBean = new SignAgreementBean(1, deviceId, DateUtils.getTodayDate("yyyy-MM-dd"), 100, 5, 1, 2);
        paramsObjectMap.put("signAgreementRequest", signAgreementBean);

        paramsObjectMap.put("platform", 1);

        APIAction.createEcoOrderAndSign(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }

            @Override
            public void onFailure(Request request, Exception ex) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }


            @Override
            public void onSuccess(Response response, String result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                BaseResponse response1 = JsonUtils.fromJson(result, BaseResponse.class);

                // Three outcomes: code 0 opens a payment screen, code 6004 opens the agreement
                // dialog with the server message, and any other code shows that message as a
                // toast.
                if (response1.getCode() == 0) {
                    CreateDepositResponse response2 = JsonUtils.fromJson(result, CreateDepositResponse.class);
                    CreateDepositResponse.DataBean dataBean = response2.getData();
                    CreateDepositResponse.DataBean.WechatResultBean wechatBean = dataBean.getWechatResult();

                    if (payType == 4 && wechatBean != null) {  //4.微信 5.支付宝
                        //微信支付
                        PayModel payModel = new PayModel();
                        payModel.setAppId(wechatBean.getAppid());
                        payModel.setPartnerId(wechatBean.getPartnerid());
                        payModel.setPrepayId(wechatBean.getPrepayid());
                        payModel.setNonceStr(wechatBean.getNoncestr());
                        payModel.setTimeStamp(wechatBean.getTimestamp());
                        payModel.setPackageValue(wechatBean.getPackageX());
                        payModel.setSign(wechatBean.getPaySign());
                        payModel.setExtData("app data");
                        payModel.setOrderId(response2.getData().getOrderCode());
                        payModel.setMoney(totalFee);
                        payModel.setOrderIdNew(response2.getData().getOrderId());

                        Intent intentWX = new Intent(mContext, WXPayEntryActivity.class);
                        intentWX.putExtra("payModel", payModel);// 请求参数
                        intentWX.putExtra("fromNew", true);
                        intentWX.putExtra("ecoData", ecoData);
                        intentWX.putExtra("ecoPayType", ecoPayType);
                        intentWX.putExtra("billPayType", billPayType);
                        intentWX.putExtra("changePayType", changePayType);
                        intentWX.putExtra("billId", billId);
                        startActivity(intentWX);

                        finish();

                    } else if (payType == 5 && !TextUtils.isEmpty(dataBean.getAliResult())) {
                        //支付宝支付
                        Intent intentZfb = new Intent(mContext, AliPayEntryActivity.class);
                        intentZfb.putExtra("totalMoney", totalFee);
                        intentZfb.putExtra("orderCode", dataBean.getOrderCode());
                        intentZfb.putExtra("orderId", dataBean.getOrderId());
                        intentZfb.putExtra("aliResult", dataBean.getAliResult());
                        intentZfb.putExtra("fromNew", true);
                        intentZfb.putExtra("ecoData", ecoData);
                        intentZfb.putExtra("ecoPayType", ecoPayType);
                        intentZfb.putExtra("billPayType", billPayType);
                        intentZfb.putExtra("changePayType", changePayType);
                        intentZfb.putExtra("billId", billId);
                        startActivity(intentZfb);

                        finish();

                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }

                } else if (response1.getCode() == 6004) {  //6004=>contract error
                    hasAgreementDialog(response1.getMessage());
                } else {
                    Toast.makeText(mContext, response1.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                if (response.code() == 401) {
                    //需要重新登录一次
                    relogin();
                }
            }
        });
    }


    /**
     * update top view
     */
    private void updateTopView() {
        // The plan name is shown as returned; the expiry text is normalised below.
        tv_service_name.setText(deviceServiceInfo.getLevelName());
        String expireDate = deviceServiceInfo.getServiceExpiredDate();
        if (TextUtils.isEmpty(expireDate)) {
            tv_service_expire.setText("--");
        } else {
            //处理年份
            if (expireDate.length() > 10) {
                String year = expireDate.substring(0, 4);
                if (FormatCheckUtil.isNumber(year) && Integer.parseInt(year) >= 2099) {
                    expireDate = "终身有效";
                } else {
                    expireDate = expireDate.substring(0, 10);
                }
            }

            tv_service_expire.setText(expireDate);
        }

        // The remaining voice and SMS counts are shown as "剩余N条".
        tv_voice_count.setText("剩余" + deviceServiceInfo.getVoiceCount() + "条");
        tv_sms_count.setText("剩余" + deviceServiceInfo.getSmsCount() + "条");
    }

    /**
     * 协议过期
     *
     * @param msg
     */
    public void hasAgreementDialog(String msg) {

        // Inflated with a null parent because MaterialDialog hosts it as its custom view.
        View layoutView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_action_waste_tip, null);
        TextView tv_title = (TextView) layoutView.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) layoutView.findViewById(R.id.tv_content);
        tv_content.setText(msg);
        ImageView iv_close = (ImageView) layoutView.findViewById(R.id.iv_close);
        TextView tv_cancel = (TextView) layoutView.findViewById(R.id.tv_cancel);
        final TextView tv_ok = (TextView) layoutView.findViewById(R.id.tv_ok);
        // The title keeps whatever the layout sets; only the message and the OK text change.
        tv_ok.setText("知道了");

        final com.afollestad.materialdialogs.MaterialDialog hasAgreeDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(mContext)
                .customView(layoutView, false).show();
        // Makes the dialog cancelable, so the back key can also close it.
        hasAgreeDialog.setCancelable(true);
        hasAgreeDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big); //设置window背景

        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams hasAgreeDialogParams = hasAgreeDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Width is 80% of the screen, so a 1080 px display gives 864; height wraps the content.
        hasAgreeDialogParams.width = (int) (d.getWidth() * 0.8);    //宽度为屏幕的80%
        hasAgreeDialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        hasAgreeDialog.getWindow().setAttributes(hasAgreeDialogParams);

        // All three controls only dismiss the dialog; closing it triggers no follow-up action.
        iv_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hasAgreeDialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hasAgreeDialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hasAgreeDialog.dismiss();
            }
        });

    }
}
