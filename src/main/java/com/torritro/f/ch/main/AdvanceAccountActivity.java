/*
 * Shows the premium service items a user can buy, lets them pick services and a duration, totals
 * the price and starts a WeChat payment. onCreate prepares the views and starts a chain of
 * requests: selectPresentation fetches the services whose trial has already been claimed, then
 * getBasePremiumMembership loads the service list, marks the preselected items and trial flags,
 * and builds the duration choices from the first service's price details. Toggling a service and
 * changing the duration both end in showPrice, which rebuilds orderFee, saveFee and
 * serviceTypeSet. rechargeService sends those fields to create an order and opens the payment
 * screen for a result. When that screen returns and the stored payResult flag is true, the whole
 * chain reloads from selectPresentation.
 */
package com.torritro.f.ch.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.priteren.iot.contractor.wxapi.WXPayEntryActivity;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonRecycleAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;
import com.torritro.f.ch.iot.device.activity.RechargeServiceActivity;
import com.torritro.f.ch.network.newModel.AdvanceServiceListResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.CreateDepositResponse;
import com.torritro.f.ch.network.newModel.PremiumRecordSaveRequest;
import com.torritro.f.ch.network.newModel.PresentationServiceListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.model.PayModel;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.RxTextToolUtil;
import com.torritro.f.ch.view.activity.QuestionActivityNew;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.SimpleDividerItemDecoration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/*
* 高级账户充值界面
* */
public class AdvanceAccountActivity extends BaseActivity {

    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;

    @BindView(R.id.rv_service)
    public RecyclerView rv_service;
    @BindView(R.id.ll_select_time)
    public LinearLayout ll_select_time;
    @BindView(R.id.tv_select_time)
    public TextView tv_select_time;

    @BindView(R.id.tv_service_count)
    public TextView tv_service_count;

    @BindView(R.id.tv_total_fee)
    public TextView tv_total_fee;
    @BindView(R.id.tv_save_fee)
    public TextView tv_save_fee;
    @BindView(R.id.tv_charge)
    public TextView tv_charge;

    /**
     * Binds each entry of serviceList; its click handlers change the selection flags on the beans
     * and then call showPrice.
     */
    private CommonRecycleAdapter<AdvanceServiceListResponse.DataBean> serviceAdapter;
    /**
     * Holds the services from the last successful list load. It is cleared and refilled in place,
     * because the adapter was built with this same list object and only sees changes made to it.
     */
    private List<AdvanceServiceListResponse.DataBean> serviceList=new ArrayList<>();
    /**
     * serviceCountList and serviceUnitList run parallel to timeList: the same index gives one
     * duration's count, unit and label, and timeWhich selects that index in all three.
     */
    private List<Integer> serviceCountList=new ArrayList<>();
    private List<Integer> serviceUnitList=new ArrayList<>();
    private List<String> timeList=new ArrayList<>();
    /**
     * Index of the chosen duration. showPrice also uses it as an index into each selected
     * service's own premium detail list, so every service is expected to list its durations in the
     * same order as the first service.
     */
    private int timeWhich;
    /**
     * Copied from the parallel lists whenever timeWhich changes, and sent as the duration in the
     * order request.
     */
    private int serviceCount,serviceUnit;
    /**
     * Replaced by the first price detail's priceUnit of the first service after each list load; it
     * stays 1 until then.
     */
    private int priceUnit=1;

    /**
     * Sum of the real prices of the selected services at the chosen duration, in hundredths of the
     * shown amount; it is sent both as the order fee and as the payment amount.
     */
    private int orderFee;
    private int orderType=5;
    /**
     * Sum of retail minus real price over the selected services, shown as the amount saved.
     */
    private int saveFee;

    /**
     * Service types of the selected items, rebuilt by every showPrice call; its size is the count
     * shown and it decides whether the pay button is enabled.
     */
    private List<Integer> serviceTypeSet=new ArrayList<>();
    /**
     * Services whose trial was already claimed, replaced on each successful selectPresentation and
     * matched by service type when the list loads.
     */
    private List<PresentationServiceListResponse.DataBean> presentationType=new ArrayList<>();
    /**
     * Stays -1 unless the caller passes a "serviceType" extra; in that case only that service type
     * is preselected after the list loads.
     */
    private int selectServiceType=-1;

    /**
     * Used only while an order is being created; the list requests use addLoad and removeLoad
     * instead.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_account_charge);
        ButterKnife.bind(this);
        Intent intent=getIntent();
        if(intent.getExtras()!=null&&intent.getExtras().containsKey("serviceType")){
            // Read before the first load starts, because the preselection in
            // getBasePremiumMembership checks this value.
            selectServiceType=intent.getIntExtra("serviceType",-1);
        }
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("正在创建订单，请稍后...");

        // initView must run before selectPresentation, since the load callbacks fill
        // serviceAdapter and set the text of tv_select_time.
        initView();
        selectPresentation();
    }

    /**
     * Request code for the payment screen; onActivityResult reacts only to this code.
     */
    private final static int REQUEST_CODE_RECHARGE = 200;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_RECHARGE) {
            // The outcome is read from shared preferences, not from resultCode or the returned
            // Intent. Only a true value reloads the list, which refreshes each service's state and
            // expiry time.
            boolean payResult = PreferenceUtils.getPrefBoolean(AdvanceAccountActivity.this, "payResult", false);
            if (payResult) {
                selectPresentation();
            }
        }
    }

    /**
     * Builds the adapter and wires up every listener; it fetches nothing itself.
     */
    private void initView(){
        nav_bar.setTitleString("高级账户服务项");

        serviceAdapter=new CommonRecycleAdapter<AdvanceServiceListResponse.DataBean>(mContext,R.layout.item_advance_service,serviceList) {
            @Override
            public void convert(ViewHolderRecycle recycle, final AdvanceServiceListResponse.DataBean dataBean) {
                recycle.setText(R.id.tv_name, dataBean.getName());

                // State 0 shows not opened and hides the expiry row with INVISIBLE, so the row
                // keeps its space. State 1 shows opened with a gray expiry time, and state 2 shows
                // expired with a red one. Any other state value sets none of these views.
                int state = dataBean.getState();
                if (state == 0) {
                    recycle.setText(R.id.tv_state,"未开通");
                    recycle.setTextColor(R.id.tv_state,R.color.red);
                    recycle.setBackgroundResource(R.id.tv_state,R.drawable.shape_red_light_radius_big);

                    recycle.setVisibility(R.id.ll_expire_time,View.INVISIBLE);
                } else if (state == 1) {
                    recycle.setText(R.id.tv_state,"已开通");
                    recycle.setTextColor(R.id.tv_state,R.color.green);
                    recycle.setBackgroundResource(R.id.tv_state,R.drawable.shape_green_light_radius_big);

                    recycle.setText(R.id.tv_expire_time,dataBean.getExpiredTime());
                    recycle.setTextColor(R.id.tv_expire_time,R.color.gray);
                    recycle.setVisibility(R.id.ll_expire_time,View.VISIBLE);
                } else if (state == 2) {
                    recycle.setText(R.id.tv_state,"已过期");
                    recycle.setTextColor(R.id.tv_state,R.color.red);
                    recycle.setBackgroundResource(R.id.tv_state,R.drawable.shape_red_light_radius_big);

                    recycle.setText(R.id.tv_expire_time,dataBean.getExpiredTime());
                    recycle.setTextColor(R.id.tv_expire_time,R.color.red);
                    recycle.setVisibility(R.id.ll_expire_time,View.VISIBLE);
                }

                // The trial button is hidden once this service type appears in the claimed-trial
                // list.
                if(dataBean.isPresentation()){
                    recycle.setVisibility(R.id.tv_presentation,View.INVISIBLE);
                }else{
                    recycle.setVisibility(R.id.tv_presentation,View.VISIBLE);
                }

                TextView tv_money=(TextView) recycle.getView(R.id.tv_money);
                // The yearly price comes from the detail with serviceUnit 1 and serviceCount 1,
                // which the duration labels show as one year. If there is no such detail or the
                // list is empty, 0.00 is shown.
                double dPrice=0;
                List<AdvanceServiceListResponse.DataBean.PremiumDetailListBean>
                        premiumDetailBeanList=dataBean.getPremiumDetailList();
                if(premiumDetailBeanList!=null&&premiumDetailBeanList.size()>0){
                    for(AdvanceServiceListResponse.DataBean.PremiumDetailListBean premiumBean:premiumDetailBeanList){
                        //显示1年期的现价
                        if(premiumBean.getServiceUnit()==1&&premiumBean.getServiceCount()==1){
                            dPrice= premiumBean.getRealPrice();
                            break;
                        }
                    }
                }
                // Divides as a double and rounds half up to two places; for example, a realPrice
                // of 19900 gives "199.00", shown as ¥199.00/年.
                String priceStr= BigDecimal.valueOf(dPrice/100).setScale(2,BigDecimal.ROUND_HALF_UP).toString();
                RxTextToolUtil.getBuilder("")
                        .append("¥").append(priceStr).setProportion(2).setBold()
                        .append("/年")
                        .into(tv_money);

                if(dataBean.isSelected()){
                    recycle.setImageResource(R.id.iv_select,R.mipmap.ic_selected_blue);
                }else{
                    recycle.setImageResource(R.id.iv_select,R.mipmap.ic_unselect_dark_gray);
                }

                // Flips the selection flag on the bean, redraws every row and recomputes the
                // totals. Because the selection lives on the beans, it survives redraws but is
                // reset by each reload.
                recycle.getView(R.id.iv_select).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dataBean.setSelected(!dataBean.isSelected());
                        serviceAdapter.notifyDataSetChanged();
                        showPrice();
                    }
                });

                if(dataBean.getServiceType()==3){//服务类型3不显示详情按钮
                    recycle.setVisibility(R.id.tv_detail,View.INVISIBLE);
                }else{
                    recycle.setVisibility(R.id.tv_detail,View.VISIBLE);
                }
                // Opens the web page screen with the service name as its title and a fixed page
                // for service types 1, 2 and 4; any other type, including 3, does nothing.
                recycle.getView(R.id.tv_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Map <String,Object> map=new HashMap<>();
                        map.put("title",dataBean.getName());
                        switch (dataBean.getServiceType()){
                            case 1:
                                map.put("url", "http://www.service-host.example/vipDetails/largeScreen");
                                IntentUtil.startActivity(mContext, QuestionActivityNew.class,map);
                                break;
                            case 2:
                                map.put("url", "http://www.service-host.example/vipDetails/backups");
                                IntentUtil.startActivity(mContext, QuestionActivityNew.class,map);
                                break;
                            case 4:
                                map.put("url", "http://www.service-host.example/vipDetails/assets");
                                IntentUtil.startActivity(mContext, QuestionActivityNew.class,map);
                                break;
                        }
                    }
                });
                // Asks for confirmation before claiming a trial.
                recycle.getView(R.id.tv_presentation).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showActionDialog(dataBean);
                    }
                });
            }
        };

        // Transparent divider that only adds spacing of 30 between the cards.
        rv_service.addItemDecoration(new SimpleDividerItemDecoration(
                mContext, getResources().getDrawable(R.drawable.transparent), 30));
        rv_service.setAdapter(serviceAdapter);

        ll_select_time.setOnClickListener(new View.OnClickListener() {//选择购买时长
            @Override
            public void onClick(View v) {
                // timeList is empty until the first list load, so before that the tap does
                // nothing.
                if(timeList.size()>0){
                    new MaterialDialog.Builder(mContext)
                            .title("选择购买时长")
                            .items(timeList)
                            .itemsCallbackSingleChoice(timeWhich, new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    timeWhich=which;
                                    serviceCount=serviceCountList.get(timeWhich);
                                    serviceUnit=serviceUnitList.get(timeWhich);

                                    tv_select_time.setText(timeList.get(timeWhich));
                                    return true;
                                }
                            })
                            .show();
                }
            }
        });
        // Every duration change, including the default one set after a load, reaches showPrice
        // through this watcher.
        tv_select_time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                showPrice();
            }
        });
        tv_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is only created when the WeChat app is present and supported;
                // otherwise a toast explains why.
                boolean canPay=RechargeServiceActivity.isWXAppInstalledAndSupported(mContext);
                if(canPay){
                    rechargeService();
                }else{
                    Toast.makeText(mContext,"支付调起失败，请先安装微信客户端！",Toast.LENGTH_LONG).show();
                }
            }
        });//支付
    }

    /*
     * 领取体验服务
     * */
    private void presentationService(AdvanceServiceListResponse.DataBean dataBean) {
        // The params map is shared with other requests, so it is cleared first to keep earlier
        // keys out of this request.
        paramsMap.clear();
        paramsMap.put("serviceType", String.valueOf(dataBean.getServiceType()));
        APIAction.presentationService(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse presentationResponse= JsonUtils.fromJson(result,BaseResponse.class);
                // The server message is shown whether or not the claim succeeded; only code 0
                // reloads the list so the trial button hides.
                Toast.makeText(mContext,presentationResponse.getMessage(),Toast.LENGTH_SHORT).show();
                if (presentationResponse.getCode() == 0) {
                    selectPresentation();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                // A 401 status sends the user to log in again, as in the other requests here.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /*
     * 开通增值服务
     * */
    private void rechargeService() {
        // Uses the fields computed by the last showPrice. The pay button is only enabled when at
        // least one service is selected, so serviceTypeSet is not empty here.
        PremiumRecordSaveRequest premiumRecordSaveRequest = new PremiumRecordSaveRequest();
        premiumRecordSaveRequest.setPriceUnit(priceUnit);
        premiumRecordSaveRequest.setServiceTypeSet(serviceTypeSet);
        premiumRecordSaveRequest.setAutomaticRenewal(false);
        premiumRecordSaveRequest.setServiceCount(serviceCount);
        premiumRecordSaveRequest.setServiceUnit(serviceUnit);

        // Cleared for the same reason as paramsMap; the keys below form the whole order body.
        paramsObjectMap.clear();
        paramsObjectMap.put("applyFlag",false);
        paramsObjectMap.put("orderFee",orderFee);
        paramsObjectMap.put("orderType",orderType);
        paramsObjectMap.put("payType",4);
        paramsObjectMap.put("premiumRecordSaveRequest",premiumRecordSaveRequest);
        paramsObjectMap.put("platform",1);
        APIAction.createPremiumMemberOrder(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // The isShowing checks keep the dialog from being shown twice or dismissed when it
                // is not showing.
                if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // The body is parsed twice: first as a base response for its code and message, and
                // then, on code 0, as the full order response.
                BaseResponse baseResponse= JsonUtils.fromJson(result,BaseResponse.class);
                if(baseResponse.getCode()!=0){
                    Toast.makeText(mContext,baseResponse.getMessage(),Toast.LENGTH_SHORT).show();
                }else{
                    CreateDepositResponse orderResponse= JsonUtils.fromJson(result,CreateDepositResponse.class);
                    CreateDepositResponse.DataBean.WechatResultBean wechatBean =
                            orderResponse.getData().getWechatResult();
                    // The server's WeChat payment fields are copied into PayModel together with
                    // the order codes and orderFee. A missing payment block shows a server error
                    // toast and opens nothing.
                    if (wechatBean != null) {
                        PayModel payModel = new PayModel();
                        payModel.setAppId(wechatBean.getAppid());
                        payModel.setPartnerId(wechatBean.getPartnerid());
                        payModel.setPrepayId(wechatBean.getPrepayid());
                        payModel.setNonceStr(wechatBean.getNoncestr());
                        payModel.setTimeStamp(wechatBean.getTimestamp());
                        payModel.setPackageValue(wechatBean.getPackageX());
                        payModel.setSign(wechatBean.getPaySign());
                        payModel.setExtData("app data");
                        payModel.setOrderId(orderResponse.getData().getOrderCode());
                        payModel.setMoney(orderFee);
                        payModel.setOrderIdNew(orderResponse.getData().getOrderId());
                        Intent intent = new Intent(mContext, WXPayEntryActivity.class);
                        intent.putExtra("payModel", payModel);
                        intent.putExtra("fromNew", true);
                        // Started for a result so that onActivityResult can reload the list after
                        // payment.
                        startActivityForResult(intent, REQUEST_CODE_RECHARGE);
                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /*
     * 查询已领取体验的服务，再加载服务项列表
     * */
    private void selectPresentation() {
        // Takes no parameters, but the shared map is still cleared before it is passed on.
        paramsMap.clear();
        APIAction.selectPresentation(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onRequestBefore() {
                // The loader started here is not removed when the call succeeds with code 0;
                // getBasePremiumMembership removes it when it finishes, so one loader covers both
                // requests.
                addLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse= JsonUtils.fromJson(result,BaseResponse.class);
                if(baseResponse.getCode()!=0){
                    Toast.makeText(mContext,baseResponse.getMessage(),Toast.LENGTH_SHORT).show();
                    removeLoad();
                }else{
                    PresentationServiceListResponse presentationResponse= JsonUtils.fromJson(result,PresentationServiceListResponse.class);
                    // Stored before the list request so the trial flags are set against the fresh
                    // claim list.
                    presentationType=presentationResponse.getData();
                    getBasePremiumMembership();
                }
            }
        });
    }

    /**
     * Resets the totals and rebuilds them from scratch on every call, so repeated calls never add
     * up. For example, two selected services with real prices of 9900 and 19900 and retail prices
     * of 12900 and 29900 give orderFee 29800 and saveFee 13000.
     */
    private void showPrice(){
        orderFee=0;
        saveFee=0;
        serviceTypeSet.clear();
        List<AdvanceServiceListResponse.DataBean> selectList=new ArrayList<>();
        for(AdvanceServiceListResponse.DataBean dataBean:serviceList){
            if(dataBean.isSelected()){
                serviceTypeSet.add(dataBean.getServiceType());

                AdvanceServiceListResponse.DataBean.PremiumDetailListBean
                        premiumDetailBean=dataBean.getPremiumDetailList().get(timeWhich);

                int realPrice=premiumDetailBean.getRealPrice();
                int retailPrice=premiumDetailBean.getRetailPrice();
                orderFee += realPrice;
                saveFee += retailPrice - realPrice;
            }
        }
        tv_service_count.setText(String.valueOf(serviceTypeSet.size()));

        // Whole amounts are shown without decimals: 29800 gives "298", while 29850 has a remainder
        // of 50 and gives "298.50" from the HALF_UP formatting.
        String orderFeeStr=orderFee%100!=0?BigDecimal.valueOf((double)orderFee/100).setScale(2,BigDecimal.ROUND_HALF_UP).toString(): String.valueOf(orderFee/100);
        tv_total_fee.setText(orderFeeStr);

        String saveFeeStr = saveFee%100!=0?BigDecimal.valueOf((double)saveFee/100).setScale(2,BigDecimal.ROUND_HALF_UP).toString(): String.valueOf(saveFee/100);
        tv_save_fee.setText("省"+saveFeeStr+"元");

        // With nothing selected, the pay button is disabled and turns gray.
        if(serviceTypeSet.size()<1){
            tv_charge.setEnabled(false);
            tv_charge.setBackgroundResource(R.drawable.shape_gray);
        }else{
            tv_charge.setEnabled(true);
            tv_charge.setBackgroundResource(R.drawable.login_btn_selector);
        }
    }

    /**
     * Builds a custom confirmation dialog for claiming one service's trial.
     */
    public  void showActionDialog(AdvanceServiceListResponse.DataBean dataBean) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_dialog, null);
        TextView tvTitle=(TextView) inflate.findViewById(R.id.tv_title);
        tvTitle.setText(dataBean.getName()+"领取体验");
        // The view btn_cancel, held in btnPositive, only closes the dialog; btn_ok, held in
        // btnNegative, closes it and then requests the trial.
        Button btnPositive= (Button) inflate.findViewById(R.id.btn_cancel);
        Button btnNegative=(Button) inflate.findViewById(R.id.btn_ok);
        final MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .customView(inflate, false).show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用

        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // For example, a display 1080 pixels wide gives a dialog 864 pixels wide.
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕80%
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(p); // 设置生效

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                presentationService(dataBean);
            }
        });
    }

    /**
     * 查询基础高级会员列表-请求
     */
    private void getBasePremiumMembership() {
        // onRequestBefore is empty because the loader started by selectPresentation is still
        // showing.
        APIAction.getBasePremiumMembership(mContext, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse= JsonUtils.fromJson(result,BaseResponse.class);
                if(baseResponse.getCode()!=0){
                    Toast.makeText(mContext,baseResponse.getMessage(),Toast.LENGTH_SHORT).show();
                }else{
                    AdvanceServiceListResponse advanceServiceListResponse= JsonUtils.fromJson(result,AdvanceServiceListResponse.class);
                    List<AdvanceServiceListResponse.DataBean> memberList = advanceServiceListResponse.getData();
                    // When the list is null or empty, the previous serviceList and selection stay
                    // as they are.
                    if(memberList!=null&&memberList.size()>0){
                        serviceList.clear();
                        for(AdvanceServiceListResponse.DataBean dataBean:memberList){
                            // With no requested type, every service except type 1 is preselected.
                            // With a requested type, only that type is selected.
                            if(selectServiceType==-1){
                                if(dataBean.getServiceType()==1){
                                    dataBean.setSelected(false);//大屏先默认不选
                                }else{
                                    dataBean.setSelected(true);
                                }
                            }else{//只选中指定的服务
                                if(dataBean.getServiceType()==selectServiceType){
                                    dataBean.setSelected(true);
                                }else{
                                    dataBean.setSelected(false);
                                }
                            }

                            // Marks the service as already claimed when its type appears in the
                            // claimed-trial list.
                            if(presentationType.size()>0){
                                for(PresentationServiceListResponse.DataBean dataBean1:presentationType){
                                    if(dataBean1.getServiceType()==dataBean.getServiceType()){
                                        dataBean.setPresentation(true);
                                        break;
                                    }
                                }
                            }
                            serviceList.add(dataBean);
                        }
                        serviceAdapter.notifyDataSetChanged();

                        // The duration labels are built only from the first service's price
                        // details.
                        timeList.clear();
                        AdvanceServiceListResponse.DataBean dataBean1=serviceList.get(0);
                        List<AdvanceServiceListResponse.DataBean.PremiumDetailListBean> detailBeanList = dataBean1.getPremiumDetailList();
                        if(detailBeanList!=null&&detailBeanList.size()>0){
                            // priceUnit comes from the first detail of the first service and is
                            // sent with the order.
                            priceUnit=detailBeanList.get(0).getPriceUnit();
                            for(AdvanceServiceListResponse.DataBean.PremiumDetailListBean premiumDetailListBean:detailBeanList){
                                serviceUnitList.add(premiumDetailListBean.getServiceUnit());
                                serviceCountList.add(premiumDetailListBean.getServiceCount());
                                // Unit 1 is labelled in years and unit 2 in months; any other unit
                                // is labelled in days. For example, count 6 with unit 2 gives
                                // "6月".
                                if(premiumDetailListBean.getServiceUnit()==1){
                                    timeList.add(premiumDetailListBean.getServiceCount()+"年");
                                }else if(premiumDetailListBean.getServiceUnit()==2){
                                    timeList.add(premiumDetailListBean.getServiceCount()+"月");
                                }else{
                                    timeList.add(premiumDetailListBean.getServiceCount()+"日");
                                }
                            }
                            // The duration resets to the first entry after each load. Setting the
                            // label fires the watcher, so the totals and the pay button state
                            // appear without user action.
                            if(timeList.size()>0){
                                timeWhich=0;
                                serviceCount=serviceCountList.get(timeWhich);
                                serviceUnit=serviceUnitList.get(timeWhich);

                                tv_select_time.setText(timeList.get(timeWhich));
                            }
                        }
                    }
                }
            }
        });
    }
}
