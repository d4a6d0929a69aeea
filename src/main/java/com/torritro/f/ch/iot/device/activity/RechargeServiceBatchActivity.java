/*
 * Lets the user pay for a service plan for a batch of devices passed in by the launching intent.
 * onCreate reads the extras, binds the views, builds both lists in initView and then calls
 * selectDepositView, which loads the plan options, selects the entry at selectedIndex and puts the
 * batch total on the recharge button. Tapping a plan tile recomputes payMoney, and the two pay
 * rows switch payType between 4 (WeChat) and 5. The recharge button calls rechargeService, which
 * posts the chosen plan and device ids and, on success, opens WXPayEntryActivity or
 * AliPayEntryActivity and closes this screen. depositList, selectedIndex, payType and payMoney are
 * the state these steps share.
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

import com.priteren.iot.contractor.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torritro.f.ch.R;
import com.torritro.f.ch.alipay.AliPayEntryActivity;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonRecycleAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.CreateDepositResponse;
import com.torritro.f.ch.network.newModel.DeviceServiceDepositResponse;
import com.torritro.f.ch.network.newModel.EcoInfoResponse;
import com.torritro.f.ch.network.newModel.ExpireDeviceListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.model.PayModel;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.RxTextToolUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.SimpleDividerItemDecoration;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * The ButterKnife-bound view fields below stay null until ButterKnife.bind runs in onCreate, so
 * nothing may touch them before that call.
 */
public class RechargeServiceBatchActivity extends BaseActivity {
    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.ll_pay_weichat)
    public LinearLayout ll_pay_weichat;
    @BindView(R.id.ll_pay_ali)
    public LinearLayout ll_pay_ali;
    @BindView(R.id.btn_recharge)
    public Button btn_recharge;
    @BindView(R.id.iv_select_wechat)
    public ImageView iv_select_wechat;
    @BindView(R.id.iv_select_alipay)
    public ImageView iv_select_alipay;
    @BindView(R.id.rcv_set_meal)
    public RecyclerView rcv_set_meal;
    @BindView(R.id.rv_device)
    public RecyclerView rv_device;
    @BindView(R.id.tv_device_count)
    public TextView tv_device_count;
    @BindView(R.id.tv_activity)
    public TextView tv_activity;


    /**
     * These three ids come from the intent and default to 0 when the extra is missing; levelId and
     * packageId are sent with both requests, deviceId only with the plan query.
     */
    private long deviceId;
    private int levelId;
    private int packageId;
    private String levelName;
    /**
     * Replaced in onCreate by the intent's serializable list, which must be present because
     * initView calls size() on it. Its size multiplies every price, its ids form the order, and it
     * is the device adapter's data.
     */
    private List<ExpireDeviceListResponse.DataBean.ListBean> selectDeviceList = new ArrayList<>();

    /**
     * Plan options shared by reference with commonRecycleAdapter, so refilling this list and
     * calling notifyDataSetChanged redraws the tiles. Each entry's selected flag drives how its
     * tile looks.
     */
    private List<DeviceServiceDepositResponse.DataBean.LevelYearListBean> depositList = new ArrayList<>();
    private CommonRecycleAdapter<DeviceServiceDepositResponse.DataBean.LevelYearListBean> commonRecycleAdapter;
    private CommonRecycleAdapter<ExpireDeviceListResponse.DataBean.ListBean> deviceRecycleAdapter;
    // 选择套餐下标
    private int selectedIndex = 0;

    /**
     * Starts at 4, the WeChat row. Only the two pay rows change it, to 4 or 5, and the same value
     * is sent to the server and used to pick the payment screen.
     */
    private int payType = 4;

    /**
     * Batch total in yuan as a string, null until the plans load or a tile is tapped;
     * rechargeService refuses to send an order while it is null.
     */
    private String payMoney;

    /**
     * Shown only while an order is being created and dismissed by every outcome of that request.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Optional; it is only forwarded to WXPayEntryActivity.
     */
    private EcoInfoResponse.DataBean ecoData;

    /**
     * Activity id and time window of the plan selected on load, used for the tv_activity banner.
     */
    private Integer activityId;
    private String activityStartTime;
    private String activityEndTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_service_batch);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        deviceId = intent.getLongExtra("deviceId", 0);
        levelId = intent.getIntExtra("levelId", 0);
        packageId = intent.getIntExtra("packageId", 0);
        levelName = intent.getStringExtra("levelName");
        selectDeviceList = (List<ExpireDeviceListResponse.DataBean.ListBean>) intent.getSerializableExtra("selectDeviceList");
        // The key check leaves ecoData null when the caller did not pass it.
        if (intent.getExtras().containsKey("ecoData")) {
            ecoData = (EcoInfoResponse.DataBean) intent.getSerializableExtra("ecoData");
        }

        nav_bar.setTitleString(levelName);

        // Outside taps cannot cancel the dialog, so it stays up until one of the order callbacks
        // dismisses it.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("正在创建订单，请稍后...");
        // initView must run before selectDepositView so that commonRecycleAdapter exists when the
        // plan response calls notifyDataSetChanged.
        initView();
        selectDepositView();
    }

    private void initView() {
        tv_device_count.setText("共选" + selectDeviceList.size() + "台设备");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv_set_meal.setLayoutManager(layoutManager);
        commonRecycleAdapter = new CommonRecycleAdapter<DeviceServiceDepositResponse.DataBean.LevelYearListBean>(mContext,
                R.layout.item_service_deposit, depositList) {
            @Override
            public void convert(ViewHolderRecycle holder, DeviceServiceDepositResponse.DataBean.LevelYearListBean bean) {
                // Both fees are in cents. Every price shown is whole yuan from integer division by
                // 100, so any fraction of a yuan is dropped.
                int serviceFee = bean.getServiceFee();
                int dataFee = bean.getDataFee();
                TextView tv_origin_money = (TextView) holder.getView(R.id.tv_origin_money);
                int timeLength = bean.getTimeLength();
                // 追加在时长后的折扣文字
                String timeSuffix = "";
                // Three pricing cases: an activity with preferentialType 1 discounts by
                // activityDiscount, an activity of any other type grants bonus months and still
                // applies the ordinary discount, and no activity applies only the ordinary
                // discount. All discounts are percentages in which 100 means full price.
                if (bean.getActivityId() != null) {
                    String activityLabel = "";
                    int preferentialType = bean.getPreferentialType();
                    int activityDiscount = bean.getActivityDiscount();
                    int presentationMonth = bean.getPresentationMonth();
                    if (preferentialType == 1) {
                        if (activityDiscount != 100) {
                            // Label example: 80 gives 80 / 10 = "限时8折"; 85 is not a multiple of
                            // 10, so 85 / 10.0 rounded to one place gives "限时8.5折".
                            activityLabel = activityDiscount % 10 == 0 ? "限时" + activityDiscount / 10 + "折"
                                    : "限时" + BigDecimal.valueOf(activityDiscount / 10.0).setScale(1, RoundingMode.HALF_UP) + "折";
                            tv_origin_money.setVisibility(View.VISIBLE);
                            tv_origin_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            int totalFee = serviceFee + dataFee;
                            // For example, totalFee 12000 and activityDiscount 80 give 80 * 12000
                            // / 10000 = 96 shown as the price, with 120 struck through as the old
                            // price.
                            int money = activityDiscount * totalFee / 10000;
                            tv_origin_money.setText(String.valueOf(totalFee / 100));
                            holder.setText(R.id.tv_money, String.valueOf(money));
                        } else {
                            // INVISIBLE rather than GONE keeps the old-price slot's space, so
                            // full-price tiles keep the same layout as discounted ones.
                            tv_origin_money.setVisibility(View.INVISIBLE);
                            holder.setText(R.id.tv_money, String.valueOf((serviceFee + dataFee) / 100));
                        }
                    } else {
                        // For example, presentationMonth 3 gives "限时赠送3月". In this case the
                        // ordinary discount's text goes into timeSuffix after the duration, not
                        // into the activity label.
                        activityLabel = "限时赠送" + presentationMonth + "月";
                        int discount = bean.getDiscount();
                        if (discount != 100) {
                            tv_origin_money.setVisibility(View.VISIBLE);
                            tv_origin_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            int totalFee = serviceFee + dataFee;
                            int money = totalFee * discount / 10000;
                            tv_origin_money.setText(String.valueOf(totalFee / 100));
                            timeSuffix = discount % 10 == 0 ? discount / 10 + "折"
                                    : BigDecimal.valueOf(discount / 10.0).setScale(1, BigDecimal.ROUND_HALF_UP).toString() + "折";
                            holder.setText(R.id.tv_money, String.valueOf(money));
                        } else {
                            tv_origin_money.setVisibility(View.INVISIBLE);
                            holder.setText(R.id.tv_money, String.valueOf((serviceFee + dataFee) / 100));
                        }
                    }
                    // The label is empty only in the preferentialType 1 case at 100 percent, and
                    // then the tag is hidden.
                    holder.setText(R.id.tv_activity, activityLabel);
                    if (TextUtils.isEmpty(activityLabel)) {
                        holder.setVisibility(R.id.tv_activity, View.INVISIBLE);
                    } else {
                        holder.setVisibility(R.id.tv_activity, View.VISIBLE);
                    }
                } else {
                    // With no activity the tag is always hidden, and any discount shows up only in
                    // the price and the duration suffix.
                    holder.setVisibility(R.id.tv_activity, View.INVISIBLE);
                    int discount = bean.getDiscount();
                    if (discount == 100) {
                        tv_origin_money.setVisibility(View.INVISIBLE);
                        holder.setText(R.id.tv_money, String.valueOf((serviceFee + dataFee) / 100));
                    } else {
                        tv_origin_money.setVisibility(View.VISIBLE);
                        tv_origin_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        int totalFee = serviceFee + dataFee;
                        int money = totalFee * discount / 10000;
                        tv_origin_money.setText(String.valueOf(totalFee / 100));
                        timeSuffix = discount % 10 == 0 ? discount / 10 + "折"
                                : BigDecimal.valueOf(discount / 10.0).setScale(1, BigDecimal.ROUND_HALF_UP).toString() + "折";
                        holder.setText(R.id.tv_money, String.valueOf(money));
                    }
                }
                // timeLength counts months: 1200 or more shows "终身有效", 24 shows "2年", 18 also
                // shows "1年" because integer division drops the remainder, and 6 shows "6个月". The
                // discount suffix is added to the last two.
                if (timeLength >= 1200) {
                    holder.setText(R.id.tv_time, "终身有效");
                } else if (timeLength >= 12) {
                    holder.setText(R.id.tv_time, timeLength / 12 + "年" + timeSuffix);
                } else {
                    holder.setText(R.id.tv_time, timeLength + "个月" + timeSuffix);
                }
                // The SIM-fee marker is shown only for plans that carry a nonzero dataFee.
                if (dataFee == 0) {
                    holder.setVisibility(R.id.tv_sim_fee, View.INVISIBLE);
                } else {
                    holder.setVisibility(R.id.tv_sim_fee, View.VISIBLE);
                }
                // Selected tiles use the primary color. Other tiles use white or black depending
                // on the inherited darkMode flag, so recycled holders never keep a stale color.
                if (bean.isSelected()) {
                    holder.getView(R.id.ll_item).setSelected(true);
                    holder.setVisibility(R.id.iv_selected, View.VISIBLE);
                    holder.setTextColor(R.id.tv_money_unit, R.color.colorPrimary);
                    holder.setTextColor(R.id.tv_money, R.color.colorPrimary);
                } else {
                    holder.getView(R.id.ll_item).setSelected(false);
                    holder.setVisibility(R.id.iv_selected, View.INVISIBLE);
                    if (darkMode) {
                        holder.setTextColor(R.id.tv_money_unit, R.color.white);
                        holder.setTextColor(R.id.tv_money, R.color.white);
                    } else {
                        holder.setTextColor(R.id.tv_money_unit, R.color.black);
                        holder.setTextColor(R.id.tv_money, R.color.black);
                    }
                }
                holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read when the tile is clicked, not when it is bound,
                        // because holders are recycled for other rows.
                        selectedIndex = holder.getAdapterPosition();
                        String moneyStr = ((TextView) (holder.getView(R.id.tv_money))).getText().toString();
                        // The total is rebuilt from the tile's displayed whole-yuan price times
                        // the device count, parsed as a double. For example, "96" with 3 devices
                        // gives "288.0", unlike the integer string that selectDepositView stores.
                        payMoney = String.valueOf(Double.parseDouble(moneyStr) * selectDeviceList.size());
                        RxTextToolUtil.getBuilder("")
                                .setBold()
                                .setAlign(Layout.Alignment.ALIGN_CENTER)
                                .append("立即充值")
                                .append(payMoney)
                                .setProportion(1.5f)
                                .append("元")
                                .into(btn_recharge);
                        // Clearing every other flag keeps exactly one plan marked, the one at
                        // selectedIndex that rechargeService will order.
                        for (int i = 0; i < depositList.size(); i++) {
                            if (i != selectedIndex) {
                                depositList.get(i).setSelected(false);
                            } else {
                                depositList.get(i).setSelected(true);
                            }
                        }
                        // A full refresh is needed because both the old and the new tile change
                        // their look.
                        commonRecycleAdapter.notifyDataSetChanged();
                    }
                });
            }
        };

        rcv_set_meal.setAdapter(commonRecycleAdapter);

        // The device list is display only: name, guid and level per device, with no click
        // handling.
        rv_device.addItemDecoration(new SimpleDividerItemDecoration(mContext,
                LinearLayoutManager.VERTICAL));
        deviceRecycleAdapter = new CommonRecycleAdapter<ExpireDeviceListResponse.DataBean.ListBean>(mContext,
                R.layout.item_pay_service_device, selectDeviceList) {
            @Override
            public void convert(ViewHolderRecycle holder, final ExpireDeviceListResponse.DataBean.ListBean bean) {
                holder.setText(R.id.tv_device_name, bean.getDeviceName());
                holder.setText(R.id.tv_device_guid, bean.getDeviceGuid());
                holder.setText(R.id.tv_device_level, bean.getLevelName());
            }
        };
        rv_device.setAdapter(deviceRecycleAdapter);

        // The two rows act as a radio pair: each sets payType and swaps the two check icons.
        ll_pay_weichat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 4;
                iv_select_wechat.setImageResource(R.mipmap.ic_selected);
                iv_select_alipay.setImageResource(R.mipmap.ic_unselected);
            }
        });

        ll_pay_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 5;
                iv_select_alipay.setImageResource(R.mipmap.ic_selected);
                iv_select_wechat.setImageResource(R.mipmap.ic_unselected);
            }
        });

        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WeChat is checked for before any order is created, so a missing client only
                // shows a toast. payType 5 goes straight to the order; no other value is ever
                // assigned.
                if (payType == 4) {
                    if (isWXAppInstalledAndSupported(mContext)) {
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
     * Creates the batch order for the selected plan and routes the response to the matching
     * payment screen.
     */
    private void rechargeService() {
        List<Long> deviceIdList = new ArrayList<>();
        for (ExpireDeviceListResponse.DataBean.ListBean listBean : selectDeviceList) {
            deviceIdList.add(listBean.getId());
        }
        // Without loaded plans or a computed total, no request is sent and a server-error toast is
        // shown instead. This also guarantees that selectedIndex can be read below.
        if (depositList.isEmpty() || payMoney == null) {
            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // paramsObjectMap is an inherited shared map, so it is cleared first to keep keys from any
        // earlier request out of this order.
        paramsObjectMap.clear();
        paramsObjectMap.put("applyFlag", false);
        paramsObjectMap.put("deviceIdList", deviceIdList);
        paramsObjectMap.put("levelId", levelId);
        paramsObjectMap.put("levelYearId", depositList.get(selectedIndex).getId());
        paramsObjectMap.put("payType", payType);
        paramsObjectMap.put("serviceFee", depositList.get(selectedIndex).getServiceFee());
        paramsObjectMap.put("servicePackageId", packageId);
        // Sends the per-device amount in cents as a double. For example, payMoney "288.0" with 3
        // devices gives 288.0 / 3 * 100 = 9600.0.
        paramsObjectMap.put("totalFee",Double.parseDouble(payMoney)/selectDeviceList.size()*100);
        paramsObjectMap.put("platform", 1);
        paramsObjectMap.put("activityId", depositList.get(selectedIndex).getActivityId());
        paramsObjectMap.put("presentationMonth", depositList.get(selectedIndex).getPresentationMonth());

        APIAction.createDeviceDepositBatch(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The dialog shown here is dismissed in each of onFailure, onSuccess and onError.
                if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(mContext, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // The response is parsed twice: first as BaseResponse to read code and message,
                // and only when code is 0 as the full CreateDepositResponse.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    CreateDepositResponse createDepositResponse = JsonUtils.fromJson(result, CreateDepositResponse.class);
                    CreateDepositResponse.DataBean dataBean = createDepositResponse.getData();
                    CreateDepositResponse.DataBean.WechatResultBean wechatResult = dataBean.getWechatResult();
                    // The payload must match the chosen pay type. WeChat needs wechatResult and
                    // payType 5 needs a non-empty aliResult; otherwise the else branch shows a
                    // server error and the screen stays open.
                    if (payType == 4 && (wechatResult != null)) {
                        // 跳转到微信支付
                        PayModel payModel = new PayModel();
                        payModel.setAppId(wechatResult.getAppid());
                        payModel.setPartnerId(wechatResult.getPartnerid());
                        payModel.setPrepayId(wechatResult.getPrepayid());
                        payModel.setNonceStr(wechatResult.getNoncestr());
                        payModel.setTimeStamp(wechatResult.getTimestamp());
                        payModel.setPackageValue(wechatResult.getPackageX());
                        payModel.setSign(wechatResult.getPaySign());
                        payModel.setExtData("app data");
                        payModel.setOrderId(createDepositResponse.getData().getOrderCode());
                        payModel.setMoney((int) Double.parseDouble(payMoney) * 100);
                        payModel.setOrderIdNew(createDepositResponse.getData().getOrderId());
                        Intent intent = new Intent(mContext, WXPayEntryActivity.class);
                        intent.putExtra("payModel", payModel);
                        intent.putExtra("fromNew", true);
                        if (ecoData != null) {
                            intent.putExtra("ecoData", ecoData);
                        }
                        startActivity(intent);
                        // finish removes this screen, so Back from the payment screen does not
                        // return to an order that was already created.
                        finish();
                    } else if (payType == 5 && !TextUtils.isEmpty(dataBean.getAliResult())) {
                        // The other payment path hands over the total, the order code and id, and
                        // the aliResult payload returned by the server.
                        Intent intent = new Intent(mContext, AliPayEntryActivity.class);
                        intent.putExtra("totalMoney", (int) Double.parseDouble(payMoney) * 100);
                        intent.putExtra("orderCode", dataBean.getOrderCode());
                        intent.putExtra("orderId", dataBean.getOrderId());
                        intent.putExtra("aliResult", dataBean.getAliResult());
                        intent.putExtra("fromNew", true);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Only a 401 triggers relogin; other errors just close the dialog without a
                // message.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Loads the plan options for levelId and packageId, queried with the single deviceId from the
     * intent, then selects a plan and sets the initial total and activity banner.
     */
    private void selectDepositView() {
        Map<String, Object> params = new HashMap<>();
        params.put("levelId", levelId);
        params.put("packageId", packageId);
        params.put("deviceId", deviceId);
        APIAction.selectDepositView(mContext, mOkHttpHelper, params, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(mContext, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // The list is cleared before addAll, so reloading never duplicates entries in
                    // the adapter's shared list.
                    depositList.clear();
                    DeviceServiceDepositResponse deviceServiceDepositResponse = JsonUtils.fromJson(result, DeviceServiceDepositResponse.class);
                    depositList.addAll(deviceServiceDepositResponse.getData().getLevelYearList());
                    // With no plans the tiles are cleared and the banner hidden. payMoney stays
                    // null, so the recharge button later reports a server error.
                    if (depositList.isEmpty()) {
                        commonRecycleAdapter.notifyDataSetChanged();
                        tv_activity.setVisibility(View.GONE);
                        return;
                    }
                    // On first load selectedIndex is still 0, so the first plan is preselected,
                    // matching what a tap on that tile would select.
                    DeviceServiceDepositResponse.DataBean.LevelYearListBean levelYearListBean = depositList.get(selectedIndex);
                    levelYearListBean.setSelected(true);
                    commonRecycleAdapter.notifyDataSetChanged();
                    // As on the tile, the price is discounted in cents and then reduced to whole
                    // yuan. For example, 12000 cents at 85 percent gives 85 * 12000 / 10000 =
                    // 102.
                    int totalFee = levelYearListBean.getServiceFee() + levelYearListBean.getDataFee();
                    // Starts at the full price in whole yuan and is replaced only when a discount
                    // other than 100 applies, mirroring the tile's three cases.
                    int money = totalFee / 100;
                    if (levelYearListBean.getActivityId() != null) {
                        if (levelYearListBean.getPreferentialType() == 1) {
                            int activityDiscount = levelYearListBean.getActivityDiscount();
                            if (activityDiscount != 100) {
                                money = activityDiscount * totalFee / 10000;
                            }
                        } else {
                            int discount = levelYearListBean.getDiscount();
                            if (discount != 100) {
                                money = totalFee * discount / 10000;
                            }
                        }
                    } else {
                        int discount = levelYearListBean.getDiscount();
                        if (discount != 100) {
                            money = totalFee * discount / 10000;
                        }
                    }
                    // Here payMoney is an integer string. For example, 102 yuan with 2 devices
                    // gives "204".
                    payMoney = String.valueOf(money * selectDeviceList.size());
                    RxTextToolUtil.getBuilder("")
                            .setBold()
                            .setAlign(Layout.Alignment.ALIGN_CENTER)
                            .append("立即充值")
                            .append(payMoney)
                            .setProportion(1.5f)
                            .append("元")
                            .into(btn_recharge);
                    if(depositList.size()>0){
                        // The banner reflects only the plan selected on load; tapping another tile
                        // does not update it.
                        activityId=levelYearListBean.getActivityId();
                        if(activityId!=null){
                            tv_activity.setVisibility(View.VISIBLE);
                            activityStartTime=levelYearListBean.getActivityStartTime();
                            // Only the first 16 characters of each time are kept. Shorter or empty
                            // values are left unchanged, and a null value is concatenated as
                            // "null".
                            if(!TextUtils.isEmpty(activityStartTime)&&activityStartTime.length()>16){
                                activityStartTime=activityStartTime.substring(0,16);
                            }
                            activityEndTime = levelYearListBean.getActivityEndTime();
                            if(!TextUtils.isEmpty(activityEndTime)&&activityEndTime.length()>16){
                                activityEndTime=activityEndTime.substring(0,16);
                            }
                            tv_activity.setText("活动有效期："+activityStartTime+" 至 "+activityEndTime);
                        }else{
                            tv_activity.setVisibility(View.GONE);
                        }
                    }else{
                        tv_activity.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // As with the order request, a 401 leads to relogin and other errors are not shown
                // to the user.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Builds an IWXAPI for the context, registers the app id and compares the API level reported
     * by the installed WeChat with a fixed minimum. It is static, so it needs only a Context and
     * no state from this screen.
     */
    public static boolean isWXAppInstalledAndSupported(Context context) {
        String appId = "YOUR_WECHAT_APP_ID";
        IWXAPI api;
        api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(appId);
        int wxSdkVersion = api.getWXAppSupportAPI();
        return wxSdkVersion >= 570425345;
    }
}
