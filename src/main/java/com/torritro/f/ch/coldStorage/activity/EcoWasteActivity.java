/*
 * Shows a device's waste figures (a day count, a total amount and last month's amount) fetched
 * from the server. It also runs the flow behind the open button that switches energy saving on.
 * The EcoInfoResponse.DataBean passed in the "ecoData" intent extra is the shared state: the
 * requests and dialogs read its ids, pay type, bill and temperature fields, and saveDeviceEnergy
 * posts it back as JSON. The open button branches on pay type, expiry, configured temperatures and
 * bill money, then leads to a recharge screen, a bill check, a price-period dialog, a reset dialog
 * or straight to the enable request. After a successful enable, a contact form follows when no
 * contact is stored; otherwise the activity closes. Requests go through APIAction with a
 * BaseCallback: most wrap the call in addLoad and removeLoad, and each calls relogin on an HTTP
 * 401.
 */
package com.torritro.f.ch.coldStorage.activity;

import android.app.Activity;
import android.content.DialogInterface;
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

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.common.CommonRecycleAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;
import com.torritro.f.ch.main.ServiceNewActivity;
import com.torritro.f.ch.network.newModel.AreaListResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceOnOffParamResponse;
import com.torritro.f.ch.network.newModel.EcoBillDetailDTO;
import com.torritro.f.ch.network.newModel.EcoBillDetailResponse;
import com.torritro.f.ch.network.newModel.EcoInfoResponse;
import com.torritro.f.ch.network.newModel.EcoWasteDto;
import com.torritro.f.ch.network.newModel.EcoWasteResponse;
import com.torritro.f.ch.network.newModel.TimeListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.RxTextToolUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.ClearableEditText;
import com.torritro.f.ch.view.widget.SimpleDividerItemDecoration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * The bound views are public fields because ButterKnife assigns them directly and cannot write
 * private fields; the server data and dialog state sit in the private fields below.
 */
public class EcoWasteActivity extends BaseActivity {

    /**
     * Latest waste summary from queryWaste. It stays null until a reply with data arrives, and
     * updateTopView is only called after it has been set.
     */
    private EcoWasteDto ecoWasteDto;
    /**
     * Set to the running activity in onCreate; being static, it refers to the most recently
     * created instance of this screen.
     */
    public static Activity instance = null;
    @BindView(R.id.iv_back)
    public ImageView iv_back;
    @BindView(R.id.tv_money_all)
    public TextView tv_money_all;
    @BindView(R.id.tv_day_all)
    public TextView tv_day_all;
    @BindView(R.id.tv_money_last_month)
    public TextView tv_money_last_month;
    @BindView(R.id.btn_open)
    public Button btn_open;
    /**
     * Energy settings for one device, read from the intent in onCreate and replaced only in
     * getDeviceEnergyInfoForSetting when the server returns data. saveDeviceEnergy changes its
     * ecoStatus and expiredDate in place, so copies later passed to other screens carry those
     * changes.
     */
    private EcoInfoResponse.DataBean ecoData;
    /**
     * The close, confirm and reset listeners built in showCurrentSettingDialog dismiss the dialog
     * through this field; each call to that method replaces it.
     */
    private MaterialDialog currentSettingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eco_waste);

        // Binding must happen before initView, which attaches listeners to the bound views;
        // without it those fields would still be null.
        ButterKnife.bind(this);
        instance = this;

        // Read before queryWaste runs, because that request and every later one take the device id
        // and other values from ecoData.
        ecoData = (EcoInfoResponse.DataBean) getIntent().getSerializableExtra("ecoData");

        initView();
        queryWaste();
    }

    private void initView() {
        //返回
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Routes a tap by the current ecoData. Pay type 1 and expired goes to recharge. Pay type
        // 1, not expired, with both valley temperatures set fetches the price periods. Pay type 1
        // with a valley temperature missing opens the reset dialog. Any other pay type with bill
        // money of 3 checks the bill first; with 0 or less it enables saving straight away.
        btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ecoData.getEcoPayType() == 1) {
                    if (ecoData.isExpiredStatus()) {
                        gotoRecharge();
                    } else {
                        // Both valley values must be non-null; a single set value still counts as
                        // not configured and leads to the reset dialog.
                        if (ecoData.getValleyStartTemp() != null && ecoData.getValleyStopTemp() != null) {
                            selectElectricityByDevice();
                        } else {
                            showGoSettingDialog();
                        }
                    }
                } else {
                    if (ecoData.getBillMoney() > 0) {
                        queryBillEcoInfo();
                    } else {
                        saveDeviceEnergy();
                    }
                }
            }
        });
    }

    // 查询账单参数-----------------------------------------------------------------------------------
    private void queryBillEcoInfo() {

        // paramsMap is shared with the other request methods, so it is cleared first; leftover
        // entries from an earlier call would otherwise be sent along with the bill id.
        paramsMap.clear();
        paramsMap.put("billId", String.valueOf(ecoData.getBillId()));
        APIAction.queryBillEcoInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                // A 401 calls relogin; other error codes only remove the indicator and show the
                // user nothing.
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String json) {
                removeLoad();
                // The reply is parsed twice: first as BaseResponse to read the status code, then,
                // on code 0 only, as EcoBillDetailResponse for the typed bill data.
                BaseResponse pojo = JsonUtils.fromJson(json, BaseResponse.class);
                if (pojo.getCode() == 0) {
                    EcoBillDetailResponse resp = JsonUtils.fromJson(json, EcoBillDetailResponse.class);
                    EcoBillDetailDTO beanData = resp.getData();
                    // Only a bill of type 1 with status 0 leads to the recharge prompt. A missing
                    // bill, or any other type or status, shows the bill dialog, whose cancel
                    // button still goes on to enable saving.
                    if (beanData == null || beanData.getBillType() != 1 || beanData.getBillStatus() != 0) {
                        openBillDialog();
                    } else {
                        showRechargeDialog();
                    }

                } else {
                    Toast.makeText(mContext, pojo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    // 打开节能需要的弹框----------------------------------------------------------------------------------
    public void openBillDialog() {
        // Dialog offered when there is bill money: the user can open the bill detail or carry on
        // with enabling. The close icon only dismisses it, leaving the screen as it was.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_action_open_bill, null);
        ImageView iv_close = contentView.findViewById(R.id.iv_close);
        TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
        TextView tv_ok = contentView.findViewById(R.id.tv_ok);

        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .customView(contentView, false)
                .show();
        // Cancellable by back or an outside tap, which abandons the enable flow without sending
        // any request.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The window width is 80 percent of the display width, truncated to int: a 1080-pixel-wide
        // display gives 864. The height follows the content.
        layoutParams.width = (int) (display.getWidth() * 0.8);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancel does not abort the flow: it dismisses the dialog and still sends the
                // enable request.
                saveDeviceEnergy();
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 跳转到账单详情
                Map<String, Object> params = new HashMap<>();
                params.put("billId", ecoData.getBillId());
                params.put("ecoData", ecoData);
                // Opens the bill detail with the bill id and the current ecoData without finishing
                // this screen, so back returns here.
                IntentUtil.startActivity(mContext, EcoBillDetailActivity.class, params);
            }
        });
    }

    // 打开节能开关-------------------------------------------------------------------------------------
    private void saveDeviceEnergy() {

        // The status is set to 1 and expiredDate cleared only to shape the request body;
        // afterwards the local status is set to 0, not to whatever it held before. expiredDate
        // stays null on ecoData from here on.
        ecoData.setEcoStatus(1);
        ecoData.setExpiredDate(null);
        // fastjson serialises the bean through its getters at this moment, so this call must sit
        // between the two setEcoStatus calls for the body to carry status 1.
        String json = JSON.toJSONString(ecoData);
        ecoData.setEcoStatus(0);

        APIAction.enableEnergy(mContext, mOkHttpHelper, json, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String json) {
                removeLoad();
                BaseResponse pojo = JsonUtils.fromJson(json, BaseResponse.class);
                if (pojo.getCode() == 0) {
                    // A preferences flag written after a successful enable; this class sets it but
                    // never reads it.
                    PreferenceUtils.setPrefBoolean(mContext, "ecoChange", true);
                    openEcoDialog();
                } else if (pojo.getCode() == 2711 || pojo.getCode() == 2701 || pojo.getCode() == 2702) {
                    gotoRecharge();
                } else {
                    Toast.makeText(mContext, pojo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    // 打开节能实现的弹框---------------------------------------------------------------------------------
    public void openEcoDialog() {

        // Success dialog after enabling. It cannot be cancelled by back or an outside tap, so one
        // of its two close controls always decides what happens next.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_action_open_success, null);
        ImageView iv_close = contentView.findViewById(R.id.iv_close);
        TextView tv_close = contentView.findViewById(R.id.tv_close);

        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .customView(contentView, false)
                .show();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) (display.getWidth() * 0.8);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With no stored contact, the contact form follows; otherwise this screen closes.
                // Both close controls run the same check.
                if (TextUtils.isEmpty(ecoData.getContact())) {
                    setContactDialog();
                } else {
                    finish();
                }
            }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (TextUtils.isEmpty(ecoData.getContact())) {
                    setContactDialog();
                } else {
                    finish();
                }
            }
        });

    }

    // 设置联系人---------------------------------------------------------------------------------------------
    public void setContactDialog() {

        // Form for contact name, phone and email, each pre-filled from ecoData when that value is
        // non-empty. Any dismissal of this dialog finishes the activity through its dismiss
        // listener.
        View view = getLayoutInflater().inflate(R.layout.
                layout_eco_contact_dialog, null);

        ContainsEmojiEditText et_name = view.findViewById(R.id.et_name);
        if (!TextUtils.isEmpty(ecoData.getContact())) {
            et_name.setText(ecoData.getContact());
        }
        ClearableEditText et_phone = view.findViewById(R.id.et_phone);
        if (!TextUtils.isEmpty(ecoData.getPhone())) {
            et_phone.setText(ecoData.getPhone());
        }
        ClearableEditText et_email = view.findViewById(R.id.et_email);
        if (!TextUtils.isEmpty(ecoData.getEmail())) {
            et_email.setText(ecoData.getEmail());
        }

        // autoDismiss(false) keeps the dialog open when a check fails or the request errors. It
        // closes only through an explicit dismiss, not by back or an outside tap.
        new MaterialDialog.Builder(mContext)
                .customView(view, false)
                .positiveText(R.string.label_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, final DialogAction which) {

                        String name = et_name.getText().toString().trim();
                        // The trimmed name must have 1 to 50 characters. A name of spaces only
                        // trims to empty and is rejected, and so is a 51-character name; after the
                        // toast the dialog stays open for correction.
                        if (TextUtils.isEmpty(name) || name.length() > 50) {
                            Toast.makeText(mContext, "请输入50个字以内的联系人名称！", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        String phone = et_phone.getText().toString().trim();
                        // The phone must be non-empty and pass FormatCheckUtil.isMobileNO; the
                        // check runs only once the name has passed.
                        if (TextUtils.isEmpty(phone) || !FormatCheckUtil.isMobileNO(phone)) {
                            Toast.makeText(mContext, getString(R.string.user_phone_error), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The email is trimmed but not format-checked, and an empty email is sent
                        // as is.
                        String email = et_email.getText().toString().trim();

                        // The dialog is handed to the request so its callback can close it;
                        // closing it fires the dismiss listener that finishes the activity.
                        updateDeviceEnergyContact(name, phone, email, dialog);

                    }
                }).dismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Finishes the screen on every dismissal, whether after a successful save or on a
                // 401 just before relogin.
                finish();
            }
        }).canceledOnTouchOutside(false)
                .cancelable(false)
                .autoDismiss(false)
                .show();

    }

    // 修改联系人信息-----------------------------------------------------------------------------------
    private void updateDeviceEnergyContact(String contact, String phone, String email, MaterialDialog dialog) {

        // Uses the object map rather than paramsMap, so the ids go in as returned instead of
        // through String.valueOf. Only the three contact fields plus deviceId and id are sent, not
        // the whole ecoData.
        paramsObjectMap.clear();
        paramsObjectMap.put("contact", contact);
        paramsObjectMap.put("phone", phone);
        paramsObjectMap.put("email", email);
        paramsObjectMap.put("deviceId", ecoData.getDeviceId());
        paramsObjectMap.put("id", ecoData.getId());
        APIAction.updateDeviceEnergy(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    // On a 401 the dialog is dismissed before relogin, which also finishes this
                    // activity through the dismiss listener. Other errors and network failures
                    // leave the form open for another try.
                    dialog.dismiss();
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String json) {
                removeLoad();
                BaseResponse pojo = JsonUtils.fromJson(json, BaseResponse.class);
                // The server message is shown whatever the code; only code 0 closes the dialog and
                // the screen.
                Toast.makeText(mContext, pojo.getMessage(), Toast.LENGTH_SHORT).show();
                if (pojo.getCode() == 0) {
                    dialog.dismiss();
                    finish();
                }
            }
        });

    }

    // 查询谷峰时段--------------------------------------------------------------------------------------
    private void selectElectricityByDevice() {

        // Fetches the price periods for the device's region. This request shows no loading
        // indicator, and a network failure produces no message.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(ecoData.getDeviceId()));
        paramsMap.put("cityNo", ecoData.getCityNo());
        paramsMap.put("provinceNo", ecoData.getProvinceNo());
        APIAction.selectElectricityByDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String json) {
                BaseResponse pojo = JsonUtils.fromJson(json, BaseResponse.class);
                if (pojo.getCode() == 0) {
                    TimeListResponse resp = JsonUtils.fromJson(json, TimeListResponse.class);
                    List<TimeListResponse.DataBean> beanList = resp.getData();
                    // An empty or missing list opens nothing, so the tap ends here with no visible
                    // result.
                    if (beanList != null && beanList.size() > 0) {
                        showCurrentSettingDialog(beanList);
                    }
                } else {
                    Toast.makeText(mContext, pojo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    // 谷峰时段展示Dialog----------------------------------------------------------------------------------
    public void showCurrentSettingDialog(List<TimeListResponse.DataBean> beanList) {
        // Dialog summarising the current settings: the mode label, the temperature ranges, the
        // region name and the three period lists. Confirm enables saving with these settings;
        // reset dismisses it and opens the reset dialog.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_current_setting, null);
        ImageView iv_close = contentView.findViewById(R.id.iv_close);
        TextView tv_ok = contentView.findViewById(R.id.tv_ok);
        TextView tv_reset = contentView.findViewById(R.id.tv_reset);
        TextView tv_valley = contentView.findViewById(R.id.tv_valley);
        TextView tv_peak = contentView.findViewById(R.id.tv_peak);
        LinearLayout ll_time = contentView.findViewById(R.id.ll_time);
        TextView tv_time_mode = contentView.findViewById(R.id.tv_time_mode);

        // 设置数据======================================================================================
        if (ecoData.getPeakValleyStatus() != null && ecoData.getPeakValleyStatus() != 1) {
            // A peakValleyStatus of null or 1 takes the else branch with the peak/valley wording.
            // Any other value uses the business-hours wording, and 3 also hides the time layout
            // and the valley line, leaving only the all-period range.
            tv_time_mode.setText("自定义营业");
            if (ecoData.getPeakValleyStatus() == 3) {
                ll_time.setVisibility(View.GONE);
                tv_valley.setVisibility(View.GONE);
                if (ecoData.getPeakStartTemp() != null && ecoData.getPeakStopTemp() != null) {
                    // Each range shows the stop value first and the start value second. A line is
                    // filled only when both values are non-null; otherwise the layout's default
                    // text stays.
                    String peakTemp = "全时段：" + ecoData.getPeakStopTemp()
                            + "~" + ecoData.getPeakStartTemp() + "℃";
                    tv_peak.setText(peakTemp);
                }
            } else {
                if (ecoData.getValleyStartTemp() != null && ecoData.getValleyStopTemp() != null) {
                    String valleyTemp = "营业：" + ecoData.getValleyStopTemp()
                            + "~" + ecoData.getValleyStartTemp() + "℃";
                    tv_valley.setText(valleyTemp);
                }
                if (ecoData.getPeakStartTemp() != null && ecoData.getPeakStopTemp() != null) {
                    String peakTemp = "非营业：" + ecoData.getPeakStopTemp()
                            + "~" + ecoData.getPeakStartTemp() + "℃";
                    tv_peak.setText(peakTemp);
                }
            }
        } else {
            tv_time_mode.setText("峰谷时段");
            if (ecoData.getValleyStartTemp() != null && ecoData.getValleyStopTemp() != null) {
                String valleyTemp = "谷段：" + ecoData.getValleyStopTemp()
                        + "~" + ecoData.getValleyStartTemp() + "℃";
                tv_valley.setText(valleyTemp);
            }
            if (ecoData.getPeakStartTemp() != null && ecoData.getPeakStopTemp() != null) {
                String peakTemp = "峰平段：" + ecoData.getPeakStopTemp()
                        + "~" + ecoData.getPeakStartTemp() + "℃";
                tv_peak.setText(peakTemp);
            }
        }
        // ==========================================================================================

        // 获取地区信息
        getAllProvinceList(contentView.findViewById(R.id.tv_city));

        // The region name in tv_city is filled asynchronously by getAllProvinceList, so it can
        // appear after the dialog is already on screen.
        RecyclerView rv_time_high = contentView.findViewById(R.id.rv_time_high);
        final RecyclerView rv_time_other = contentView.findViewById(R.id.rv_time_other);
        final RecyclerView rv_time_low = contentView.findViewById(R.id.rv_time_low);

        // Splits the periods by priceType: 1 goes to the high list, 2 to the other list and 3 to
        // the low list. A period with any other type is dropped and shown nowhere.
        List<TimeListResponse.DataBean> highList = new ArrayList<>();
        final List<TimeListResponse.DataBean> otherList = new ArrayList<>();
        final List<TimeListResponse.DataBean> lowList = new ArrayList<>();
        for (TimeListResponse.DataBean bean : beanList
        ) {
            if (bean.getPriceType() == 1) {
                highList.add(bean);
            } else if (bean.getPriceType() == 2) {
                otherList.add(bean);
            } else if (bean.getPriceType() == 3) {
                lowList.add(bean);
            }
        }

        // Start times are compared as strings, so the order is lexicographic: "08:00" sorts before
        // "13:00", but an unpadded "8:00" would sort after it.
        Collections.sort(highList, new Comparator<TimeListResponse.DataBean>() {
            @Override
            public int compare(TimeListResponse.DataBean obj1, TimeListResponse.DataBean obj2) {
                return obj1.getStartTime().compareTo(obj2.getStartTime());
            }
        });

        Collections.sort(otherList, new Comparator<TimeListResponse.DataBean>() {
            @Override
            public int compare(TimeListResponse.DataBean obj1, TimeListResponse.DataBean obj2) {
                return obj1.getStartTime().compareTo(obj2.getStartTime());
            }
        });

        Collections.sort(lowList, new Comparator<TimeListResponse.DataBean>() {
            @Override
            public int compare(TimeListResponse.DataBean obj1, TimeListResponse.DataBean obj2) {
                return obj1.getStartTime().compareTo(obj2.getStartTime());
            }
        });

        // The three adapters share one item layout and bind a period the same way: start and end
        // time joined by a dash, then the price line.
        CommonRecycleAdapter<TimeListResponse.DataBean> highAdapter =
                new CommonRecycleAdapter<TimeListResponse.DataBean>(mContext, R.layout.item_eco_time_dialog, highList) {
                    @Override
                    public void convert(ViewHolderRecycle holder, TimeListResponse.DataBean data) {
                        holder.setText(R.id.tv_time, data.getStartTime() + " - " + data.getEndTime());
                        // The integer price is divided by 100 and rounded half-up to two decimals:
                        // 6534 gives "65.34" and 5 gives "0.05".
                        String price = "电价：" + BigDecimal.valueOf(data.getPrice() / (double) 100).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + " " + "元/千瓦时";
                        holder.setText(R.id.tv_price, price);
                    }
                };
        rv_time_high.addItemDecoration(new SimpleDividerItemDecoration(mContext, getResources().getDrawable(R.drawable.transparent), 20));
        rv_time_high.setAdapter(highAdapter);

        CommonRecycleAdapter<TimeListResponse.DataBean> otherAdapter =
                new CommonRecycleAdapter<TimeListResponse.DataBean>(mContext, R.layout.item_eco_time_dialog, otherList) {
                    @Override
                    public void convert(ViewHolderRecycle holder, TimeListResponse.DataBean data) {
                        holder.setText(R.id.tv_time, data.getStartTime() + " - " + data.getEndTime());
                        String price = "电价：" + BigDecimal.valueOf(data.getPrice() / (double) 100).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + " " + "元/千瓦时";
                        holder.setText(R.id.tv_price, price);
                    }
                };
        rv_time_other.addItemDecoration(new SimpleDividerItemDecoration(mContext, getResources().getDrawable(R.drawable.transparent), 20));
        rv_time_other.setAdapter(otherAdapter);

        CommonRecycleAdapter<TimeListResponse.DataBean> lowAdapter =
                new CommonRecycleAdapter<TimeListResponse.DataBean>(mContext, R.layout.item_eco_time_dialog, lowList) {
                    @Override
                    public void convert(ViewHolderRecycle holder, TimeListResponse.DataBean data) {
                        holder.setText(R.id.tv_time, data.getStartTime() + " - " + data.getEndTime());
                        String price = "电价：" + BigDecimal.valueOf(data.getPrice() / (double) 100).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + " " + "元/千瓦时";
                        holder.setText(R.id.tv_price, price);
                    }
                };
        rv_time_low.addItemDecoration(new SimpleDividerItemDecoration(mContext, getResources().getDrawable(R.drawable.transparent), 20));
        rv_time_low.setAdapter(lowAdapter);

        TextView tv_peak_title = contentView.findViewById(R.id.tv_peak_title);
        TextView tv_other_title = contentView.findViewById(R.id.tv_other_title);
        TextView tv_valley_title = contentView.findViewById(R.id.tv_valley_title);
        // A section title is shown only when its list has entries, so an empty section shows
        // neither a heading nor rows.
        if (highList.size() > 0) {
            tv_peak_title.setVisibility(View.VISIBLE);
        } else {
            tv_peak_title.setVisibility(View.GONE);
        }
        if (otherList.size() > 0) {
            tv_other_title.setVisibility(View.VISIBLE);
        } else {
            tv_other_title.setVisibility(View.GONE);
        }
        if (lowList.size() > 0) {
            tv_valley_title.setVisibility(View.VISIBLE);
        } else {
            tv_valley_title.setVisibility(View.GONE);
        }

        // customView's second argument true wraps the content in a scroll view, so long period
        // lists scroll inside the dialog; the other dialogs here pass false.
        currentSettingDialog = new MaterialDialog.Builder(mContext)
                .customView(contentView, true)
                .show();
        // Not cancellable: close, confirm and reset are the only ways out, and each of them
        // dismisses through the field.
        currentSettingDialog.setCancelable(false);
        currentSettingDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = currentSettingDialog.getWindow().getAttributes();
        layoutParams.width = (int) (display.getWidth() * 0.8);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        currentSettingDialog.getWindow().setAttributes(layoutParams);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only dismisses; nothing is enabled and ecoData is unchanged.
                currentSettingDialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentSettingDialog.dismiss();
                // Confirm goes straight to the enable request with the temperatures already in
                // ecoData.
                saveDeviceEnergy();
            }
        });
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentSettingDialog.dismiss();
                showGoSettingDialog();
            }
        });

    }

    // 重设节能--------------------------------------------------------------------------------------------
    public void showGoSettingDialog() {

        // Reset dialog with two routes: default settings, which first reloads ecoData from the
        // server, or the goods screen, which opens ColdStorageSetGoodsActivity and finishes this
        // one.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_go_setting, null);
        ImageView iv_close = contentView.findViewById(R.id.iv_close);
        LinearLayout ll_use_default = contentView.findViewById(R.id.ll_use_default);
        TextView tv_select_goods = contentView.findViewById(R.id.tv_select_goods);

        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .customView(contentView, false)
                .show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) (display.getWidth() * 0.8);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ll_use_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog closes before the request, so on failure nothing reappears and the
                // user must tap open again.
                getDeviceEnergyInfoForSetting();
            }
        });
        tv_select_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Map<String, Object> params = new HashMap<>();
                params.put("deviceId", ecoData.getDeviceId());
                params.put("goStart", true);
                IntentUtil.startActivityAndFinish(mContext, ColdStorageSetGoodsActivity.class, params);
            }
        });

    }

    // 获取节能信息后跳转到默认设置--------------------------------------------------
    private void getDeviceEnergyInfoForSetting() {

        // Reloads the device's energy info so EcoAdvanceSetStep1Activity starts from the server's
        // copy with useDefault and goStart set; this screen finishes on success. As in
        // selectElectricityByDevice, there is no loading indicator and network failures are
        // silent.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(ecoData.getDeviceId()));
        APIAction.getDeviceEnergyInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String json) {
                BaseResponse pojo = JsonUtils.fromJson(json, BaseResponse.class);
                if (pojo.getCode() == 0) {
                    EcoInfoResponse resp = JsonUtils.fromJson(json, EcoInfoResponse.class);
                    // The field takes the fresh server copy only when there is one, so a reply
                    // without data keeps ecoData for the next tap on the open button.
                    if (resp.getData() != null) {
                        ecoData = resp.getData();
                        Map<String, Object> params = new HashMap<>();
                        params.put("ecoData", ecoData);
                        params.put("useDefault", true);
                        params.put("goStart", true);
                        IntentUtil.startActivityAndFinish(mContext, EcoAdvanceSetStep1Activity.class, params);
                    } else {
                        Toast.makeText(mContext, "未获取到节能信息，请刷新重试！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, pojo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    // 跳转到充值页面-------------------------------------------------------------------------------------
    private void gotoRecharge() {
        // Opens ServiceNewActivity with the device id and the current ecoData, and finishes this
        // screen so back does not land here.
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", ecoData.getDeviceId());
        params.put("ecoData", ecoData);
        IntentUtil.startActivityAndFinish(mContext, ServiceNewActivity.class, params);
    }

    // 提示充值------------------------------------------------------------------------------------------
    public void showRechargeDialog() {

        // Prompt shown for a bill of type 1 with status 0. The close icon only dismisses it;
        // confirm opens the bill detail and leaves this screen running beneath.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_action_recharge, null);
        TextView tv_title = contentView.findViewById(R.id.tv_title);
        TextView tv_content = contentView.findViewById(R.id.tv_content);
        ImageView iv_close = contentView.findViewById(R.id.iv_close);
        TextView tv_ok = contentView.findViewById(R.id.tv_ok);

        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .customView(contentView, false)
                .show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) (display.getWidth() * 0.8);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 跳转到账单详情
                Map<String, Object> params = new HashMap<>();
                params.put("billId", ecoData.getBillId());
                params.put("ecoData", ecoData);
                IntentUtil.startActivity(mContext, EcoBillDetailActivity.class, params);
            }
        });

    }

    // 查询运行参数--------------------------------------------------------------------------------------
    private void queryOnOffParam(TextView tv_valley, TextView tv_peak) {

        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(ecoData.getDeviceId()));
        APIAction.queryOnOffParam(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String json) {
                removeLoad();
                BaseResponse pojo = JsonUtils.fromJson(json, BaseResponse.class);
                if (pojo.getCode() == 0) {
                    DeviceOnOffParamResponse paramResp = JsonUtils.fromJson(json, DeviceOnOffParamResponse.class);
                    List<DeviceOnOffParamResponse.DataBean> beanList = paramResp.getData();
                    if (beanList != null && beanList.size() > 0) {
                        double valleyStartTemp = 0;
                        double peakStartTemp = 0;
                        for (DeviceOnOffParamResponse.DataBean bean : beanList
                        ) {
                            if (bean.getVocationalWorkCode().equals("CUSTOM_MAIN_SENSOR_UPPER")) {
                                peakStartTemp = Double.parseDouble(bean.getParamDefault());
                            }
                            if (bean.getVocationalWorkCode().equals("CUSTOM_MAIN_SENSOR_LOWER")) {
                                valleyStartTemp = Double.parseDouble(bean.getParamDefault());
                            }
                        }

                        String valleyTemp = "谷段：" + valleyStartTemp + "~"
                                + peakStartTemp + "℃";
                        tv_valley.setText(valleyTemp);

                        String peakTemp = "峰平段：" + valleyStartTemp + "~"
                                + peakStartTemp + "℃";
                        tv_peak.setText(peakTemp);

                    }
                } else {
                    Toast.makeText(mContext, pojo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    // 省份信息--------------------------------------------------------------------------------------
    private void getAllProvinceList(TextView tv_city) {

        // Sent with an empty map, and the reply is matched by provinceNo; getAreaList uses the
        // same call with provinceNo set and matches its reply by cityNo.
        paramsMap.clear();

        APIAction.getAreaList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String json) {
                // The loading indicator is left up here on a match and is taken down by the
                // follow-up city request, which does not add one of its own. That keeps one
                // addLoad paired with one removeLoad across both calls.
                BaseResponse pojo = JsonUtils.fromJson(json, BaseResponse.class);
                if (pojo.getCode() == 0) {
                    AreaListResponse resp = JsonUtils.fromJson(json, AreaListResponse.class);
                    List<AreaListResponse.DataBean> beanList = resp.getData();
                    for (AreaListResponse.DataBean bean : beanList
                    ) {
                        // Stops at the first province whose number equals ecoData's and hands its
                        // name to the city lookup. With no match, tv_city keeps its layout text.
                        if (bean.getProvinceNo().equals(ecoData.getProvinceNo())) {
                            getAreaList(tv_city, bean.getProvinceName());
                            return;
                        }
                    }
                    // Reached only when no province matched, so the indicator is removed here
                    // instead of by the city request.
                    removeLoad();

                } else {
                    removeLoad();
                    Toast.makeText(mContext, pojo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // 地区信息--------------------------------------------------------------------------------------
    private void getAreaList(TextView tv_city, String provinceName) {

        paramsMap.clear();
        // Only provinceNo is sent; the map was already emptied, but it is cleared again because it
        // is shared with every other request.
        paramsMap.put("provinceNo", ecoData.getProvinceNo());

        APIAction.getAreaList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String json) {
                removeLoad();
                BaseResponse pojo = JsonUtils.fromJson(json, BaseResponse.class);
                if (pojo.getCode() == 0) {
                    AreaListResponse resp = JsonUtils.fromJson(json, AreaListResponse.class);
                    List<AreaListResponse.DataBean> beanList = resp.getData();
                    for (AreaListResponse.DataBean bean : beanList
                    ) {
                        // The first city whose number matches is used; if none matches, the loop
                        // ends and the layout's text stays.
                        if (bean.getCityNo().equals(ecoData.getCityNo())) {
                            String cityName = bean.getCityName();
                            // The province name is prefixed unless the two names are equal:
                            // province "A" with city "B" shows "AB", while a city also named "A"
                            // shows just "A".
                            if (!provinceName.equals(cityName)) {
                                cityName = provinceName + cityName;
                            }
                            tv_city.setText(cityName);
                            break;
                        }
                    }

                } else {
                    Toast.makeText(mContext, pojo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    // 查询废电--------------------------------------------------------------------------------------
    private void queryWaste() {

        // Loads the waste summary for the top of the screen; it runs once, from onCreate.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(ecoData.getDeviceId()));
        APIAction.queryWaste(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String json) {
                removeLoad();
                BaseResponse pojo = JsonUtils.fromJson(json, BaseResponse.class);
                if (pojo.getCode() == 0) {
                    EcoWasteResponse wasteResp = JsonUtils.fromJson(json, EcoWasteResponse.class);
                    // A code-0 reply without data leaves ecoWasteDto and the three text views as
                    // they were.
                    if (wasteResp.getData() != null) {
                        ecoWasteDto = wasteResp.getData();
                        updateTopView();
                    }
                } else {
                    Toast.makeText(mContext, pojo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Writes the three summary values into the top views, each followed by its unit: the close
     * count with the day unit, and the total and last-month amounts with the currency unit. Each
     * builder starts from an empty string and chains the same bold, centred, 2.5-proportion
     * styling.
     */
    private void updateTopView() {
        RxTextToolUtil.getBuilder("")
                .setBold()
                .setAlign(Layout.Alignment.ALIGN_CENTER)
                .append(String.valueOf(ecoWasteDto.getEcoCloseCount()))
                .setProportion(2.5f)
                .setBold()
                .append("天")
                .into(tv_day_all);

        RxTextToolUtil.getBuilder("")
                .setBold()
                .setAlign(Layout.Alignment.ALIGN_CENTER)
                .append(String.valueOf(ecoWasteDto.getWasteMoney()))
                .setProportion(2.5f)
                .setBold()
                .append("元")
                .into(tv_money_all);

        RxTextToolUtil.getBuilder("")
                .setBold()
                .setAlign(Layout.Alignment.ALIGN_CENTER)
                .append(String.valueOf(ecoWasteDto.getLastMonthWasteMoney()))
                .setProportion(2.5f)
                .setBold()
                .append("元")
                .into(tv_money_last_month);
    }
}
