/*
 * Shows a device's current service plan and a horizontal list of purchasable service periods, lets
 * the user pick a period and a payment type, then creates an order on the server and hands off to
 * a web page for payment. onCreate reads the device, level and package from the intent.
 * queryDeviceServiceInfo fills the header and, when the intent's packageId is -1, supplies the
 * package id before selectDepositView loads the price list. Tile clicks and selectDepositView both
 * write selectedIndex, payMoney, payType and the selection flags in depositList, which
 * rechargeService then reads to build the order. Prices arrive in cents and are shown as whole
 * yuan, truncated by integer division.
 */
package com.torritro.f.ch.iot.device.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonRecycleAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.CreateDepositResponse;
import com.torritro.f.ch.network.newModel.DeviceServiceDepositResponse;
import com.torritro.f.ch.network.newModel.DeviceServiceInfoResponse;
import com.torritro.f.ch.network.newModel.EcoInfoResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.RxTextToolUtil;
import com.torritro.f.ch.view.activity.WebActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * mContext, mOkHttpHelper, darkMode, paramsObjectMap, addLoad, removeLoad and relogin are not
 * declared here, so they are inherited from BaseActivity or its supertypes.
 */
public class RechargeServiceActivity extends BaseActivity {

    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.tv_service_name)
    public TextView tv_service_name;
    @BindView(R.id.tv_service_expire)
    public TextView tv_service_expire;
    @BindView(R.id.tv_voice_count)
    public TextView tv_voice_count;
    @BindView(R.id.tv_sms_count)
    public TextView tv_sms_count;
    @BindView(R.id.rcv_set_meal)
    public RecyclerView rcv_set_meal;
    @BindView(R.id.ll_pay_weichat)
    public LinearLayout ll_pay_weichat;
    @BindView(R.id.iv_select_wechat)
    public ImageView iv_select_wechat;
    @BindView(R.id.ll_pay_ali)
    public LinearLayout ll_pay_ali;
    @BindView(R.id.iv_select_alipay)
    public ImageView iv_select_alipay;
    @BindView(R.id.btn_recharge)
    public Button btn_recharge;
    @BindView(R.id.tv_activity)
    public TextView tv_activity;
    @BindView(R.id.tv_auto_tip)
    public TextView tv_auto_tip;

    /**
     * Read from the intent, defaulting to 0, and sent by both list queries; the order itself uses
     * the device id returned in deviceServiceInfo instead.
     */
    private long deviceId;
    private int levelId;
    private String levelName;
    private EcoInfoResponse.DataBean ecoData;
    private DeviceServiceInfoResponse.DataBean deviceServiceInfo;
    private List<DeviceServiceDepositResponse.DataBean.LevelYearListBean> depositList = new ArrayList<>();
    private CommonRecycleAdapter<DeviceServiceDepositResponse.DataBean.LevelYearListBean> commonRecycleAdapter;
    /**
     * Position in depositList of the chosen tile. It starts at 0, so the first tile is preselected
     * when the list first loads, and tile clicks overwrite it with the holder's adapter position.
     */
    private int selectedIndex = 0;
    /**
     * 4 routes the recharge button through the WeChat client check before ordering, 5 orders
     * directly; the value is sent to the server unchanged as payType.
     */
    private int payType = 4;
    /**
     * Configured in onCreate but only shown and dismissed by the createDeviceDeposit callbacks in
     * rechargeService.
     */
    private ProgressDialog mProgressDialog;
    /**
     * -1 means the intent had no fixed package; queryDeviceServiceInfo then replaces it with the
     * server's package id before the price list is requested.
     */
    private int packageId;
    /**
     * Taken from the preselected tile in selectDepositView and only used to decide whether
     * tv_activity shows the promotion period.
     */
    private Integer activityId;
    /**
     * Kept to at most 16 characters before being shown, as is activityEndTime.
     */
    private String activityStartTime;
    private String activityEndTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_service);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        deviceId = intent.getLongExtra("deviceId", 0);
        levelId = intent.getIntExtra("levelId", 0);
        packageId = intent.getIntExtra("packageId", 0);
        levelName = intent.getStringExtra("levelName");
        // ecoData is only assigned when the extra is present and otherwise stays null.
        if (intent.getExtras().containsKey("ecoData")) {
            ecoData = (EcoInfoResponse.DataBean) intent.getSerializableExtra("ecoData");
        }
        nav_bar.setTitleString(levelName);
        // Touches outside the dialog do not dismiss it, so it stays up until a deposit callback
        // closes it.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("正在创建订单，请稍后...");

        // initView must run before either query, because selectDepositView's callback calls
        // notifyDataSetChanged on commonRecycleAdapter, which initView creates.
        initView();
        queryDeviceServiceInfo();
        // With a known packageId the price list loads alongside the device info; with -1 it is
        // deferred until queryDeviceServiceInfo succeeds, so the list is requested exactly once
        // either way.
        if (packageId != -1)
            selectDepositView();
    }

    /**
     * Sets up the tile list, binds each tile's price, badge and period text, and wires the three
     * click handlers that change selection, payment type and start the order.
     */
    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv_set_meal.setLayoutManager(layoutManager);
        // The adapter is built over depositList itself, so selectDepositView refilling that list
        // and calling notifyDataSetChanged is enough to redraw the tiles.
        commonRecycleAdapter = new CommonRecycleAdapter<DeviceServiceDepositResponse.DataBean.LevelYearListBean>(mContext, R.layout.item_service_deposit, depositList) {

            @Override
            public void convert(ViewHolderRecycle holder, DeviceServiceDepositResponse.DataBean.LevelYearListBean levelYearListBean) {
                // serviceFee and dataFee are in cents; their sum divided by 100 is the
                // undiscounted whole-yuan price, e.g. 19900 shows as 199.
                int serviceFee = levelYearListBean.getServiceFee();
                int dataFee = levelYearListBean.getDataFee();
                TextView view = holder.getView(R.id.tv_origin_money);
                int serviceTime = levelYearListBean.getTimeLength();
                String activityStatus = "";
                String activityType = "";
                Integer activityId = levelYearListBean.getActivityId();
                // With a promotion, preferentialType 1 puts the promotion discount into the badge;
                // any other type shows a gift-months badge and moves the regular discount into the
                // period label. Without a promotion there is no badge and only the regular
                // discount applies.
                if (activityId != null) {
                    int preferentialType = levelYearListBean.getPreferentialType();
                    int activityDiscount = levelYearListBean.getActivityDiscount();
                    int presentationMonth = levelYearListBean.getPresentationMonth();
                    if (preferentialType == 1) {
                        // Discounts are percentages where 100 means full price; a multiple of 10
                        // shows as a whole number, so 80 gives 8折, while 85 goes through the
                        // decimal path below and gives 8.5折.
                        if (activityDiscount != 100) {
                            if (activityDiscount % 10 == 0) {
                                activityStatus = "限时" + activityDiscount / 10 + "折";
                            } else {
                                // BigDecimal.valueOf uses the double's shortest string form, so 85
                                // / 10.0 becomes exactly 8.5 and setScale keeps one decimal place.
                                double v = activityDiscount / 10.0;
                                BigDecimal val = BigDecimal.valueOf(v);
                                BigDecimal setScale = val.setScale(1, RoundingMode.HALF_UP);
                                activityStatus = "限时" + setScale + "折";
                            }
                            view.setVisibility(View.VISIBLE);
                            //加横线
                            view.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            // Applies the percentage to cents, then drops to whole yuan in one
                            // integer division: 19900 cents at 80 gives 19900 * 80 / 10000 = 159,
                            // while the struck-through price shows 199.
                            int originMoney = (serviceFee + dataFee) * activityDiscount / 10000;
                            view.setText(String.valueOf((serviceFee + dataFee) / 100));
                            holder.setText(R.id.tv_money, String.valueOf(originMoney));
                        } else {
                            // INVISIBLE rather than GONE keeps the struck-through slot's space so
                            // tiles stay aligned.
                            view.setVisibility(View.INVISIBLE);
                            holder.setText(R.id.tv_money, String.valueOf((serviceFee + dataFee) / 100));
                        }
                    } else {
                        // In this branch the badge is never empty, even when the regular discount
                        // is 100.
                        activityStatus = "限时赠送" + presentationMonth + "月";
                        // The regular discount here becomes a suffix on the period label
                        // (activityType), not part of the badge.
                        int discount = levelYearListBean.getDiscount();
                        if (discount != 100) {
                            view.setVisibility(View.VISIBLE);
                            //加横线
                            view.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            int originMoney = (serviceFee + dataFee) * discount / 10000;
                            view.setText(String.valueOf((serviceFee + dataFee) / 100));
                            if (discount % 10 == 0) {
                                activityType = discount / 10 + "折";
                            } else {
                                double v = discount / 10.0;
                                BigDecimal val = BigDecimal.valueOf(v);
                                // ROUND_HALF_UP behaves the same as RoundingMode.HALF_UP used in
                                // the promotion branch.
                                BigDecimal setScale = val.setScale(1, BigDecimal.ROUND_HALF_UP);
                                activityType = setScale.toString() + "折";
                            }
                            holder.setText(R.id.tv_money, String.valueOf(originMoney));
                        } else {
                            view.setVisibility(View.INVISIBLE);
                            holder.setText(R.id.tv_money, String.valueOf((serviceFee + dataFee) / 100));
                        }
                    }
                    holder.setText(R.id.tv_activity, activityStatus);
                    // The badge text is empty only when preferentialType is 1 and the promotion
                    // discount is 100, which hides the badge.
                    if (TextUtils.isEmpty(activityStatus))
                        holder.setVisibility(R.id.tv_activity, View.INVISIBLE);
                    else
                        holder.setVisibility(R.id.tv_activity, View.VISIBLE);
                } else {
                    // Without a promotion there is never a badge; only the regular discount can
                    // change the price and add a period suffix.
                    holder.setVisibility(R.id.tv_activity, View.INVISIBLE);
                    int discount = levelYearListBean.getDiscount();
                    if (discount == 100) {
                        view.setVisibility(View.INVISIBLE);
                        holder.setText(R.id.tv_money, String.valueOf((serviceFee + dataFee) / 100));
                    } else {
                        view.setVisibility(View.VISIBLE);
                        //加横线
                        view.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        int originMoney = (serviceFee + dataFee) * discount / 10000;
                        view.setText(String.valueOf((serviceFee + dataFee) / 100));
                        if (discount % 10 == 0) {
                            activityType = discount / 10 + "折";
                        } else {
                            double v = discount / 10.0;
                            BigDecimal val = BigDecimal.valueOf(v);
                            BigDecimal setScale = val.setScale(1, BigDecimal.ROUND_HALF_UP);
                            activityType = setScale.toString() + "折";
                        }
                        holder.setText(R.id.tv_money, String.valueOf(originMoney));
                    }
                }

                // timeLength is in months. 1200 or more shows the lifetime label; 12 or more shows
                // whole years; less shows months. Auto-renewing tiles replace the year or month
                // text with the continuous-renewal label and drop the discount suffix.
                if (serviceTime >= 100 * 12) {
                    holder.setText(R.id.tv_time, "终身有效");
                } else if (serviceTime >= 12) {
                    // Integer division truncates, so 18 months is labelled as 1 year.
                    int year = serviceTime / 12;
                    if (levelYearListBean.isAutoMonthStatus()) {
                        holder.setText(R.id.tv_time, "连续包年");
                    } else {
                        holder.setText(R.id.tv_time, year + "年" + activityType);
                    }
                } else {
                    if (levelYearListBean.isAutoMonthStatus()) {
                        holder.setText(R.id.tv_time, "连续包月");
                    } else {
                        holder.setText(R.id.tv_time, serviceTime + "个月" + activityType);
                    }
                }

                // The SIM fee label appears only when the tile includes a non-zero data fee.
                if (dataFee == 0) {
                    holder.setVisibility(R.id.tv_sim_fee, View.INVISIBLE);
                } else {
                    holder.setVisibility(R.id.tv_sim_fee, View.VISIBLE);
                }

                // The bean's selected flag, not the view's own state, decides the highlight, so
                // each rebind restores it correctly after recycling.
                if (levelYearListBean.isSelected()) {
                    holder.getView(R.id.ll_item).setSelected(true);
                    holder.setVisibility(R.id.iv_selected, View.VISIBLE);
                    holder.setTextColor(R.id.tv_money_unit, R.color.colorPrimary);
                    holder.setTextColor(R.id.tv_money, R.color.colorPrimary);
                } else {
                    holder.getView(R.id.ll_item).setSelected(false);
                    holder.setVisibility(R.id.iv_selected, View.INVISIBLE);
                    // Unselected prices use white in dark mode and black otherwise, so they stay
                    // readable on either background.
                    if (darkMode) {
                        holder.setTextColor(R.id.tv_money_unit, R.color.white);
                        holder.setTextColor(R.id.tv_money, R.color.white);
                    } else {
                        holder.setTextColor(R.id.tv_money_unit, R.color.black);
                        holder.setTextColor(R.id.tv_money, R.color.black);
                    }
                }

                // The listener is reset on every bind and captures this holder and bean;
                // getAdapterPosition is read at click time so it reflects the holder's current
                // position.
                holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedIndex = holder.getAdapterPosition();
                        // payMoney is copied from the tile's displayed price text, so the button
                        // and the order total use exactly the truncated whole-yuan figure the tile
                        // shows.
                        payMoney = ((TextView) holder.getView(R.id.tv_money)).getText().toString();
                        RxTextToolUtil.getBuilder("")
                            .setBold()
                            .setAlign(Layout.Alignment.ALIGN_CENTER)
                            .append("立即充值")
                            .append(payMoney)
                            .setProportion(1.5f)
                            .append("元")
                            .into(btn_recharge);
                        // Leaves exactly one bean flagged as selected, then redraws every tile so
                        // the previous highlight is cleared.
                        for (int i = 0; i < depositList.size(); i++) {
                            if (i != selectedIndex) {
                                depositList.get(i).setSelected(false);
                            } else {
                                depositList.get(i).setSelected(true);
                            }
                        }
                        commonRecycleAdapter.notifyDataSetChanged();
                        // For auto-renewing tiles the tip shows getTotalFee in yuan rounded to one
                        // decimal, e.g. 1990 cents gives 19.9, per year when the period is 12
                        // months or more and per month otherwise. The WeChat row is then dimmed
                        // and disabled and payType is forced to 5.
                        if (levelYearListBean.isAutoMonthStatus()) { // 该级别开启了连续包月
                            tv_auto_tip.setVisibility(View.VISIBLE);
                            double totalFee = BigDecimal.valueOf((levelYearListBean.getTotalFee() / 100.0)).setScale(1, RoundingMode.HALF_UP)
                                .doubleValue();
                            if (levelYearListBean.getTimeLength() >= 12) {
                                tv_auto_tip.setText("每年按" + totalFee + "元自动续费，可随时取消");
                            } else {
                                tv_auto_tip.setText("每月按" + totalFee + "元自动续费，可随时取消");
                            }
                            ll_pay_weichat.setEnabled(false);
                            ll_pay_weichat.setAlpha(0.5f);
                            payType = 5;
                            iv_select_alipay.setImageResource(R.mipmap.ic_selected);
                            iv_select_wechat.setImageResource(R.mipmap.ic_unselected);
                        } else {
                            // Choosing a non-renewing tile re-enables the WeChat row but leaves
                            // payType and the check icons as they were, so a forced 5 remains
                            // until the user taps that row.
                            tv_auto_tip.setVisibility(View.GONE);
                            ll_pay_weichat.setEnabled(true);
                            ll_pay_weichat.setAlpha(1f);
                        }
                    }
                });
            }
        };
        rcv_set_meal.setAdapter(commonRecycleAdapter);

        ll_pay_weichat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = 4;
                iv_select_wechat.setImageResource(R.mipmap.ic_selected);
                iv_select_alipay.setImageResource(R.mipmap.ic_unselected);
            }
        });

        ll_pay_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = 5;
                iv_select_alipay.setImageResource(R.mipmap.ic_selected);
                iv_select_wechat.setImageResource(R.mipmap.ic_unselected);
            }
        });

        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only 4 and 5 are assigned anywhere in this class; 4 first checks for a WeChat
                // client and shows a toast instead of ordering when none is found.
                if (payType == 4) {
                    boolean isWXAppInstalledAndSupported = isWXAppInstalledAndSupported(mContext);
                    if (isWXAppInstalledAndSupported) {
                        rechargeService();
                    } else {
                        Toast.makeText(mContext, "支付调起失败，请先安装微信客户端！", Toast.LENGTH_LONG).show();
                    }
                } else if (payType == 5) {
                    rechargeService();
                }
            }
        });
    }

    /**
     * Requests the device's current service by deviceId. addLoad runs before the request and
     * removeLoad runs in every outcome, so the loading indicator always clears.
     */
    private void queryDeviceServiceInfo() {
        Map<String, Object> paramsObjectMap = new HashMap<>();
        paramsObjectMap.put("deviceId", deviceId);
        APIAction.selectDeviceServiceInfo(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, final String result) {
                removeLoad();
                // The body is parsed twice: once as BaseResponse to read the code and message, and
                // again as the full response type only when the code is 0.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceServiceInfoResponse message = JsonUtils.fromJson(result, DeviceServiceInfoResponse.class);
                    deviceServiceInfo = message.getData();
                    updateTopView();

                    // Only the -1 case chains to selectDepositView; onCreate has already requested
                    // the list for any other packageId.
                    if (packageId == -1) {
                        packageId = deviceServiceInfo.getPackageId();
                        selectDepositView();
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                // A 401 sends the user to log in again; other errors only clear the loading
                // indicator.
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onRequestBefore() {
                addLoad();
            }
        });
    }

    /**
     * Creates a WeChat API instance on each call, registers the app id and compares the API level
     * the client reports with a fixed minimum; returns true only when that level is at least the
     * minimum.
     */
    public static boolean isWXAppInstalledAndSupported(Context context) {
        boolean sIsWXAppInstalledAndSupported;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        sIsWXAppInstalledAndSupported = msgApi.getWXAppSupportAPI() >= 570425345;

        return sIsWXAppInstalledAndSupported;
    }

    private String payMoney;

    private void rechargeService() {
        // deviceServiceInfo is null until the info query has succeeded, and selectedIndex is out
        // of range while the list is empty; in both cases the button does nothing.
        if (deviceServiceInfo == null || selectedIndex >= depositList.size()) {
            return;
        }
        DeviceServiceDepositResponse.DataBean.LevelYearListBean levelYearListBean = depositList.get(selectedIndex);

        // This is the inherited map, not the local maps of the query methods; clearing it stops
        // keys from an earlier order, such as autoRenewalStatus, carrying over.
        paramsObjectMap.clear();
        paramsObjectMap.put("applyFlag", false);
        paramsObjectMap.put("deviceId", deviceServiceInfo.getDeviceId());
        paramsObjectMap.put("levelId", levelId);
        paramsObjectMap.put("levelYearId", levelYearListBean.getId());
        paramsObjectMap.put("payType", payType);
        paramsObjectMap.put("serviceFee", levelYearListBean.getServiceFee());
        paramsObjectMap.put("servicePackageId", packageId);
        paramsObjectMap.put("simIccid", deviceServiceInfo.getSimIccid());
        // The total in cents is rebuilt from the whole-yuan payMoney, so a price of 15920 cents
        // shown as 159 is sent as 15900.
        paramsObjectMap.put("totalFee", Integer.valueOf(payMoney) * 100);
        paramsObjectMap.put("platform", 1);
        paramsObjectMap.put("activityId", levelYearListBean.getActivityId());
        paramsObjectMap.put("presentationMonth", levelYearListBean.getPresentationMonth());
        // autoRenewalStatus is added only for auto-renewing tiles and is absent from the request
        // otherwise.
        if (levelYearListBean.isAutoMonthStatus())
            paramsObjectMap.put("autoRenewalStatus", true);

        // The progress dialog opens in onRequestBefore and every outcome closes it before acting,
        // so it never outlives the request.
        APIAction.createDeviceDeposit(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onFailure(Request request, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(mContext, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, final String result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else { // 开始支付
                    // On success the payment URL carries the order id and the total in cents;
                    // WebActivity also gets the order code and payMoney, and finish removes this
                    // screen so returning from payment does not reopen it.
                    CreateDepositResponse depositResponse = JsonUtils.fromJson(result, CreateDepositResponse.class);
                    String url = "https://www.vendor.example/mobilePay/pay?orderId=" + depositResponse.getData().getOrderId() + "&totalFee="
                        + Integer.parseInt(payMoney) * 100;
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("title", getString(R.string.btn_recharge));
                    intent.putExtra("url", url);
                    intent.putExtra("orderCode", depositResponse.getData().getOrderCode());
                    intent.putExtra("money", payMoney);
                    intent.putExtra("orderId", depositResponse.getData().getOrderId());
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onRequestBefore() {
                if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }
        });
    }

    /**
     * Loads the purchasable periods for the level, device and package, preselects one tile, and
     * sets the button text, renewal tip, payment options and promotion period from it.
     */
    private void selectDepositView() {
        Map<String, Object> paramsObjectMap = new HashMap<>();
        paramsObjectMap.put("levelId", levelId);
        paramsObjectMap.put("deviceId", deviceId);
        paramsObjectMap.put("packageId", packageId);
        // autoPayStatus is always sent as false from this screen.
        paramsObjectMap.put("autoPayStatus", false);
        APIAction.selectDepositView(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(mContext, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, final String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // The list is cleared only after a successful code; on any failure the
                    // previously shown tiles remain.
                    depositList.clear();
                    DeviceServiceDepositResponse depositResponse = JsonUtils.fromJson(result, DeviceServiceDepositResponse.class);
                    depositList.addAll(depositResponse.getData().getLevelYearList());
                    // An empty list redraws to remove old tiles and hides the promotion line, but
                    // leaves payMoney and the button text untouched.
                    if (depositList.isEmpty()) {
                        commonRecycleAdapter.notifyDataSetChanged();
                        tv_activity.setVisibility(View.GONE);
                        return;
                    }
                    // Preselects the tile at selectedIndex, which is 0 on the first load.
                    DeviceServiceDepositResponse.DataBean.LevelYearListBean listBean = depositList.get(selectedIndex);
                    listBean.setSelected(true);
                    commonRecycleAdapter.notifyDataSetChanged();
                    // This applies the discount to the total in cents and then converts to whole
                    // yuan, truncating once, the same as the tile text. For example, 10900 cents
                    // at 85 gives 10900 * 85 / 10000 = 92. payMoney must stay a plain integer
                    // string, because rechargeService parses it with Integer.valueOf.
                    int totalMoney = (listBean.getServiceFee() + listBean.getDataFee()) / 100;
                    // Mirrors the tile pricing branches without the badge text, so the button
                    // total equals the price the preselected tile displays.
                    if (listBean.getActivityId() != null) {
                        if (listBean.getPreferentialType() == 1) {
                            int activityDiscount = listBean.getActivityDiscount();
                            if (activityDiscount != 100) {
                                totalMoney = (listBean.getServiceFee() + listBean.getDataFee()) * activityDiscount / 10000;
                            }
                        } else {
                            int discount = listBean.getDiscount();
                            if (discount != 100) {
                                totalMoney = (listBean.getServiceFee() + listBean.getDataFee()) * discount / 10000;
                            }
                        }
                    } else {
                        int discount = listBean.getDiscount();
                        if (discount != 100) {
                            totalMoney = (listBean.getServiceFee() + listBean.getDataFee()) * discount / 10000;
                        }
                    }
                    payMoney = String.valueOf(totalMoney);
                    RxTextToolUtil.getBuilder("")
                        .setBold()
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append("立即充值")
                        .append(payMoney)
                        .setProportion(1.5f)
                        .append("元")
                        .into(btn_recharge);
                    // Same auto-renewal handling as a tile click, so the preselected tile sets the
                    // tip, WeChat row state and payType before any user interaction.
                    if (listBean.isAutoMonthStatus()) { // 该级别开启了连续包月
                        tv_auto_tip.setVisibility(View.VISIBLE);
                        double autoMoney = BigDecimal.valueOf((listBean.getTotalFee() / 100.0)).setScale(1, RoundingMode.HALF_UP).doubleValue();
                        if (listBean.getTimeLength() >= 12) {
                            tv_auto_tip.setText("每年按" + autoMoney + "元自动续费，可随时取消");
                        } else {
                            tv_auto_tip.setText("每月按" + autoMoney + "元自动续费，可随时取消");
                        }
                        ll_pay_weichat.setEnabled(false);
                        ll_pay_weichat.setAlpha(0.5f);
                        payType = 5;
                        iv_select_alipay.setImageResource(R.mipmap.ic_selected);
                        iv_select_wechat.setImageResource(R.mipmap.ic_unselected);
                    } else {
                        tv_auto_tip.setVisibility(View.GONE);
                        ll_pay_weichat.setEnabled(true);
                        ll_pay_weichat.setAlpha(1f);
                    }
                    if (depositList.size() > 0) {
                        // Only the preselected tile's promotion decides whether the period line
                        // shows; later tile clicks do not update it.
                        activityId = listBean.getActivityId();
                        if (activityId != null) {
                            tv_activity.setVisibility(View.VISIBLE);
                            activityStartTime = listBean.getActivityStartTime();
                            // Keeps the first 16 characters of longer values; shorter or empty
                            // values are shown as received.
                            if (!TextUtils.isEmpty(activityStartTime) && activityStartTime.length() > 16)
                                activityStartTime = activityStartTime.substring(0, 16);
                            activityEndTime = listBean.getActivityEndTime();
                            if (!TextUtils.isEmpty(activityEndTime) && activityEndTime.length() > 16)
                                activityEndTime = activityEndTime.substring(0, 16);
                            tv_activity.setText("活动有效期：" + activityStartTime + " 至 " + activityEndTime);
                        } else {
                            tv_activity.setVisibility(View.GONE);
                        }
                    } else {
                        tv_activity.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // This query shows no progress indicator, since onRequestBefore is empty, so only
                // a 401 needs handling.
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onRequestBefore() {
            }
        });
    }

    /**
     * Fills the header from deviceServiceInfo, so it must only run after a successful info query
     * has set that field.
     */
    private void updateTopView() {
        tv_service_name.setText(deviceServiceInfo.getLevelName());
        String serviceExpiredDate = deviceServiceInfo.getServiceExpiredDate();
        if (TextUtils.isEmpty(serviceExpiredDate)) {
            tv_service_expire.setText("--");
        } else {
            // Values of 10 characters or fewer are shown unchanged. Longer ones keep their first
            // 10 characters, unless the first four are numeric and at least 2099, in which case
            // the lifetime label is shown instead.
            if (serviceExpiredDate.length() > 10) {
                String year = serviceExpiredDate.substring(0, 4);
                if (FormatCheckUtil.isNumber(year)) {
                    if (Integer.parseInt(year) >= 2099) {
                        serviceExpiredDate = "终身有效";
                    } else {
                        serviceExpiredDate = serviceExpiredDate.substring(0, 10);
                    }
                } else {
                    serviceExpiredDate = serviceExpiredDate.substring(0, 10);
                }
            }
            tv_service_expire.setText(serviceExpiredDate);
        }
        // Remaining voice and SMS counts are shown as given by the server, wrapped in the
        // remaining-count wording.
        tv_voice_count.setText("剩余" + deviceServiceInfo.getVoiceCount() + "条");
        tv_sms_count.setText("剩余" + deviceServiceInfo.getSmsCount() + "条");
    }
}
