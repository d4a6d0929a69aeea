/*
 * Shows a device's service level, expiry date and remaining SMS and voice counts, loads the SMS
 * and voice packages on offer from the server, and lets the user pick at most one package of each
 * kind plus a payment option before placing a deposit order. onCreate reads the service info from
 * the intent, builds the progress dialog and wires the views in initView, then requests the
 * package lists. The list response preselects the package at each current index and sets smsFee
 * and voiceFee. Package taps update the shared index and fee fields and the total on the recharge
 * button. The recharge button posts the order and, on success, opens WebActivity with the payment
 * URL and order details.
 */
package com.torritro.f.ch.iot.device.activity;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.torritro.f.ch.network.newModel.DeviceSMSDepositResponse;
import com.torritro.f.ch.network.newModel.DeviceServiceInfoResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.RxTextToolUtil;
import com.torritro.f.ch.view.activity.WebActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 短信语音套餐充值页面
 */
public class RechargeSMSVoiceActivity extends BaseActivity {

    /**
     * Views are bound by ButterKnife.bind in onCreate, so none of these fields may be used before
     * that call.
     */
    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.tv_service_name)
    public TextView tv_service_name;
    @BindView(R.id.tv_service_expire)
    public TextView tv_service_expire;
    @BindView(R.id.tv_sms_count)
    public TextView tv_sms_count;
    @BindView(R.id.tv_voice_count)
    public TextView tv_voice_count;
    @BindView(R.id.rcv_sms_meal)
    public RecyclerView rcv_sms_meal;
    @BindView(R.id.rcv_voice_meal)
    public RecyclerView rcv_voice_meal;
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

    /**
     * The dialog is shown only while the create-order request runs, and each rechargeSMS callback
     * that can end the request dismisses it.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Read from the "deviceServiceInfo" intent extra. initView and rechargeSMS call its getters,
     * so the extra must be present.
     */
    private DeviceServiceInfoResponse.DataBean deviceServiceInfo;

    private CommonRecycleAdapter<DeviceSMSDepositResponse.DataBean.SmsListBean> commonRecycleSMSAdapter;
    /**
     * The list is handed to the SMS adapter at construction and is only cleared and refilled in
     * place, never reassigned.
     */
    private List<DeviceSMSDepositResponse.DataBean.SmsListBean> smsList = new ArrayList<>();
    private CommonRecycleAdapter<DeviceSMSDepositResponse.DataBean.VoiceListBean> commonRecycleVoiceAdapter;
    /**
     * The voice list is held the same way as smsList: it is passed to the voice adapter once and
     * then refilled in place.
     */
    private List<DeviceSMSDepositResponse.DataBean.VoiceListBean> voiceList = new ArrayList<>();

    /**
     * Each fee holds the whole-number amount that tv_money shows for the selected package, or 0
     * when none is selected. rechargeSMS multiplies it by 100 for the request, so 8 is sent as
     * 800.
     */
    private int smsFee = 0;
    private int voiceFee = 0;

    /**
     * An index of -1 means nothing of that kind is selected. Both indexes start at 0, so the first
     * list load preselects the first package of each list.
     */
    private int selectedSmsIndex = 0;
    private int selectedVoiceIndex = 0;
    /**
     * The value 4 is set by the ll_pay_weichat option and 5 by ll_pay_ali. The default of 4
     * matches the option that needs the client check in the recharge handler.
     */
    private int payType = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_sms);
        ButterKnife.bind(this);
        deviceServiceInfo = (DeviceServiceInfoResponse.DataBean) getIntent().getSerializableExtra("deviceServiceInfo");
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("正在创建订单，请稍后...");
        // initView must run first, because the list response calls notifyDataSetChanged on the
        // adapters that initView creates.
        initView();
        selectSMSDepositView();
    }

    private void initView() {
        nav_bar.setTitleString("语音短信购买");
        tv_service_name.setText(deviceServiceInfo.getLevelName());
        // An empty or null expiry date is shown as "--".
        if (TextUtils.isEmpty(deviceServiceInfo.getServiceExpiredDate())) {
            tv_service_expire.setText("--");
        } else {
            tv_service_expire.setText(deviceServiceInfo.getServiceExpiredDate());
        }
        tv_voice_count.setText("剩余" + deviceServiceInfo.getVoiceCount() + "条");
        tv_sms_count.setText("剩余" + deviceServiceInfo.getSmsCount() + "条");

        // Both package rows scroll horizontally, each with its own layout manager.
        LinearLayoutManager smsManager = new LinearLayoutManager(RechargeSMSVoiceActivity.this);
        smsManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv_sms_meal.setLayoutManager(smsManager);
        LinearLayoutManager voiceManager = new LinearLayoutManager(RechargeSMSVoiceActivity.this);
        voiceManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv_voice_meal.setLayoutManager(voiceManager);

        commonRecycleSMSAdapter = new CommonRecycleAdapter<DeviceSMSDepositResponse.DataBean.SmsListBean>(mContext, R.layout.item_sms_deposit, smsList) {
            @Override
            public void convert(final ViewHolderRecycle holder, DeviceSMSDepositResponse.DataBean.SmsListBean smsItem) {
                // packageFee is divided by 100, or scaled by discount/10000 when discount is not
                // 100, and integer division drops the remainder. For example, 2500 at discount 100
                // shows 25, and 2500 at discount 90 gives 225000 / 10000 = 22.
                int packageFee = smsItem.getPackageFee();
                int discount = smsItem.getDiscount();
                if (discount != 100) {
                    holder.setText(R.id.tv_money, String.valueOf(packageFee * discount / 10000));
                } else {
                    holder.setText(R.id.tv_money, String.valueOf(packageFee / 100));
                }
                holder.setText(R.id.tv_content, "/" + smsItem.getSmsCount() + "条");
                // Selection styling follows the bean's flag rather than the view. Both branches
                // set every property, so a recycled holder never keeps colors from a previous
                // item.
                if (smsItem.isSelected()) {
                    holder.getView(R.id.ll_item).setSelected(true);
                    holder.setVisibility(R.id.iv_selected, View.VISIBLE);
                    holder.setTextColor(R.id.tv_money_unit, R.color.colorPrimary);
                    holder.setTextColor(R.id.tv_money, R.color.colorPrimary);
                    holder.setTextColor(R.id.tv_content, R.color.colorPrimary);
                } else {
                    holder.getView(R.id.ll_item).setSelected(false);
                    holder.setVisibility(R.id.iv_selected, View.INVISIBLE);
                    // darkMode is not declared in this class; its value picks white or black text
                    // for packages that are not selected.
                    if (darkMode) {
                        holder.setTextColor(R.id.tv_money_unit, R.color.white);
                        holder.setTextColor(R.id.tv_money, R.color.white);
                        holder.setTextColor(R.id.tv_content, R.color.white);
                    } else {
                        holder.setTextColor(R.id.tv_money_unit, R.color.black);
                        holder.setTextColor(R.id.tv_money, R.color.black);
                        holder.setTextColor(R.id.tv_content, R.color.black);
                    }
                }
                // The listener is reinstalled on every bind. It captures the final holder, so
                // getAdapterPosition gives the item's current position.
                holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the package that is already selected clears it, which sets the
                        // index to -1 and the fee to 0.
                        v.setSelected(!v.isSelected());
                        if (v.isSelected()) {
                            selectedSmsIndex = holder.getAdapterPosition();
                            // The fee is parsed back from the tv_money text, so it equals the
                            // truncated price computed above, for example 22 rather than 22.5.
                            smsFee = Integer.valueOf(((TextView) holder.getView(R.id.tv_money)).getText().toString());
                        } else {
                            selectedSmsIndex = -1;
                            smsFee = 0;
                        }
                        // After this loop at most one bean is flagged as selected. With an index
                        // of -1, every flag is cleared.
                        for (int i = 0; i < smsList.size(); i++) {
                            if (i != selectedSmsIndex) {
                                smsList.get(i).setSelected(false);
                            } else {
                                smsList.get(i).setSelected(true);
                            }
                        }
                        // Redrawing the list restyles every item from the updated flags. The
                        // button then shows the sum of both fees, for example 8 + 25 shows 33.
                        commonRecycleSMSAdapter.notifyDataSetChanged();
                        RxTextToolUtil.getBuilder("").setBold().setAlign(Layout.Alignment.ALIGN_CENTER)
                                .append("立即充值").append(String.valueOf(smsFee + voiceFee)).setProportion(1.5f).append("元").into(btn_recharge);
                    }
                });
            }
        };
        rcv_sms_meal.setAdapter(commonRecycleSMSAdapter);
        // The voice adapter reuses the SMS item layout, and its pricing, styling and click
        // handling are the same. Its count label reads voiceItem.getSmsCount().
        commonRecycleVoiceAdapter = new CommonRecycleAdapter<DeviceSMSDepositResponse.DataBean.VoiceListBean>(mContext, R.layout.item_sms_deposit, voiceList) {
            @Override
            public void convert(final ViewHolderRecycle holder, DeviceSMSDepositResponse.DataBean.VoiceListBean voiceItem) {
                int packageFee = voiceItem.getPackageFee();
                int discount = voiceItem.getDiscount();
                if (discount != 100) {
                    holder.setText(R.id.tv_money, String.valueOf(packageFee * discount / 10000));
                } else {
                    holder.setText(R.id.tv_money, String.valueOf(packageFee / 100));
                }
                holder.setText(R.id.tv_content, "/" + voiceItem.getSmsCount() + "条");
                if (voiceItem.isSelected()) {
                    holder.getView(R.id.ll_item).setSelected(true);
                    holder.setVisibility(R.id.iv_selected, View.VISIBLE);
                    holder.setTextColor(R.id.tv_money_unit, R.color.colorPrimary);
                    holder.setTextColor(R.id.tv_money, R.color.colorPrimary);
                    holder.setTextColor(R.id.tv_content, R.color.colorPrimary);
                } else {
                    holder.getView(R.id.ll_item).setSelected(false);
                    holder.setVisibility(R.id.iv_selected, View.INVISIBLE);
                    if (darkMode) {
                        holder.setTextColor(R.id.tv_money_unit, R.color.white);
                        holder.setTextColor(R.id.tv_money, R.color.white);
                        holder.setTextColor(R.id.tv_content, R.color.white);
                    } else {
                        holder.setTextColor(R.id.tv_money_unit, R.color.black);
                        holder.setTextColor(R.id.tv_money, R.color.black);
                        holder.setTextColor(R.id.tv_content, R.color.black);
                    }
                }
                holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setSelected(!v.isSelected());
                        if (v.isSelected()) {
                            // The voice selection updates only selectedVoiceIndex and voiceFee,
                            // and the button total still adds the current smsFee.
                            selectedVoiceIndex = holder.getAdapterPosition();
                            voiceFee = Integer.valueOf(((TextView) holder.getView(R.id.tv_money)).getText().toString());
                        } else {
                            selectedVoiceIndex = -1;
                            voiceFee = 0;
                        }
                        for (int i = 0; i < voiceList.size(); i++) {
                            if (i != selectedVoiceIndex) {
                                voiceList.get(i).setSelected(false);
                            } else {
                                voiceList.get(i).setSelected(true);
                            }
                        }
                        commonRecycleVoiceAdapter.notifyDataSetChanged();
                        RxTextToolUtil.getBuilder("").setBold().setAlign(Layout.Alignment.ALIGN_CENTER)
                                .append("立即充值").append(String.valueOf(smsFee + voiceFee)).setProportion(1.5f).append("元").into(btn_recharge);
                    }
                });
            }
        };
        rcv_voice_meal.setAdapter(commonRecycleVoiceAdapter);

        // Choosing a payment option only sets payType and swaps the two check icons. No request is
        // sent until the recharge button is tapped.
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
                // The user is stopped only when neither kind has a usable selection, meaning the
                // index is -1 or the list is empty for both SMS and voice.
                if ((selectedSmsIndex == -1 || smsList.isEmpty()) && (selectedVoiceIndex == -1 || voiceList.isEmpty())) {
                    Toast.makeText(mContext, "请至少选择一种进行充值！", Toast.LENGTH_LONG).show();
                    return;
                }
                // Only payType 4 requires the client check before ordering. Type 5 orders
                // directly, and since only 4 and 5 are ever assigned, no other case is reached.
                if (payType == 4) {
                    if (isWXAppInstalledAndSupported()) {
                        rechargeSMS();
                    } else {
                        Toast.makeText(mContext, "支付调起失败，请先安装微信客户端！", Toast.LENGTH_LONG).show();
                    }
                } else if (payType == 5) {
                    rechargeSMS();
                }
            }
        });
    }

    /**
     * Creates the SDK handle, registers the app, and returns true only when the API level reported
     * by the client reaches the fixed minimum.
     */
    private boolean isWXAppInstalledAndSupported() {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

        // 将该app注册到微信
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 570425345;
        return isPaySupported;
    }

    /**
     * paramsObjectMap comes from BaseActivity and is also used by selectSMSDepositView, so it is
     * cleared first to drop that request's keys.
     */
    private void rechargeSMS() {
        paramsObjectMap.clear();
        paramsObjectMap.put("applyFlag", false);
        paramsObjectMap.put("deviceId", deviceServiceInfo.getDeviceId());
        paramsObjectMap.put("payType", payType);
        // A package id is added only for a valid selected index. The fee keys are always sent, so
        // a type with no selection is sent with a fee of 0.
        if (selectedSmsIndex != -1 && selectedSmsIndex < smsList.size()) {
            paramsObjectMap.put("smsPackageId", smsList.get(selectedSmsIndex).getPackageId());
        }
        paramsObjectMap.put("smsFee", smsFee * 100);
        if (selectedVoiceIndex != -1 && selectedVoiceIndex < voiceList.size()) {
            paramsObjectMap.put("voicePackageId", voiceList.get(selectedVoiceIndex).getPackageId());
        }
        paramsObjectMap.put("voiceFee", voiceFee * 100);
        // The total uses the same hundredths scale as the separate fees. For example, smsFee 8 and
        // voiceFee 25 give a totalFee of 3300.
        paramsObjectMap.put("totalFee", (smsFee + voiceFee) * 100);
        paramsObjectMap.put("platform", 1);
        APIAction.createSmsDeposit(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The dialog is opened before the request is sent, and the onFailure, onSuccess
                // and onError handlers each close it.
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
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code is a server-side rejection, and its message is shown as is.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // The same JSON is parsed again as CreateDepositResponse, which carries the
                    // order id and order code.
                    CreateDepositResponse depositResponse = JsonUtils.fromJson(result, CreateDepositResponse.class);
                    // totalFee in the payment URL is in hundredths, while the "money" extra below
                    // is in whole units, for example "3300" and "33".
                    String url = "https://pay.example/mobilePay/pay?orderId=" + depositResponse.getData().getOrderId() + "&totalFee=" + (smsFee + voiceFee) * 100;
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("title", getString(R.string.btn_recharge));
                    intent.putExtra("url", url);
                    intent.putExtra("orderCode", depositResponse.getData().getOrderCode());
                    intent.putExtra("money", String.valueOf(smsFee + voiceFee));
                    intent.putExtra("orderId", depositResponse.getData().getOrderId());
                    startActivity(intent);
                    // Finishing here means navigating back from WebActivity skips this page.
                    finish();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // A 401 status triggers relogin. Any other error only closes the dialog and shows
                // no message.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Sends the package-list request with an empty parameter map. This request shows no progress
     * dialog.
     */
    private void selectSMSDepositView() {
        paramsObjectMap.clear();
        APIAction.selectSmsDepositView(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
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
                    // Both lists are cleared before they are refilled, so the adapters never show
                    // packages from an earlier response twice.
                    smsList.clear();
                    voiceList.clear();
                    DeviceSMSDepositResponse response1 = JsonUtils.fromJson(result, DeviceSMSDepositResponse.class);
                    smsList.addAll(response1.getData().getSmsList());
                    // The package at selectedSmsIndex, which is 0 on the first load, is marked
                    // selected so the user starts with a choice made.
                    DeviceSMSDepositResponse.DataBean.SmsListBean smsListBean = smsList.get(selectedSmsIndex);
                    smsListBean.setSelected(true);
                    commonRecycleSMSAdapter.notifyDataSetChanged();
                    // The fee is discounted and cut to whole units in one step, matching the
                    // value shown in tv_money. For example, packageFee 1000 with discount 80 gives
                    // 1000 * 80 / 10000 = 8. A discount of 100 skips the multiplication.
                    smsFee = smsListBean.getPackageFee();
                    int discount = smsListBean.getDiscount();
                    if (discount != 100) {
                        smsFee = smsFee * discount / 10000;
                    } else {
                        smsFee = smsFee / 100;
                    }

                    // The voice list is filled and its package at selectedVoiceIndex is selected
                    // in the same way, using the same fee formula as the SMS list.
                    voiceList.addAll(response1.getData().getVoiceList());
                    DeviceSMSDepositResponse.DataBean.VoiceListBean voiceListBean = voiceList.get(selectedVoiceIndex);
                    voiceListBean.setSelected(true);
                    commonRecycleVoiceAdapter.notifyDataSetChanged();
                    voiceFee = voiceListBean.getPackageFee();
                    int voiceDiscount = voiceListBean.getDiscount();
                    if (voiceDiscount != 100) {
                        voiceFee = voiceFee * voiceDiscount / 10000;
                    } else {
                        voiceFee = voiceFee / 100;
                    }

                    // The button's starting total is the sum of the two preselected fees, before
                    // any tap.
                    RxTextToolUtil.getBuilder("").setBold().setAlign(Layout.Alignment.ALIGN_CENTER)
                            .append("立即充值").append(String.valueOf(smsFee + voiceFee)).setProportion(1.5f).append("元").into(btn_recharge);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // As in rechargeSMS, a 401 status starts relogin and other errors are ignored.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }
}
