/*
 * Shows an AI fault-diagnosis screen for one cold-storage device and fills it from two server
 * requests. onCreate reads the storage id, device id and service-expired flag from the launching
 * intent and binds the views. With expired service it sets the three diagnosis rows to gray
 * not-diagnosed and skips the prediction request; otherwise it sends that request. In both cases
 * it then requests the storage overview for the probe readings. Both requests refill the shared
 * paramsMap and call relogin on an HTTP 401 error. Header taps open a status popup, the probe
 * install guide or the device history list.
 */
package com.torritro.f.ch.coldStorage.ai;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.ColdStorageOverViewResponse;
import com.torritro.f.ch.network.newModel.CurrentFaultPredictionResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * AI故障诊断
 */
public class ColdStorageAITroubleShootingActivity extends BaseActivity {

    /**
     * Public because ButterKnife.bind assigns them from the layout; they are null until bind runs
     * in onCreate.
     */
    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;

    @BindView(R.id.tv_install_method)
    public TextView tv_install_method;
    @BindView(R.id.tv_history)
    public TextView tv_history;
    @BindView(R.id.tv_cold_storage_temp)
    public TextView tv_cold_storage_temp;
    @BindView(R.id.tv_defrost)
    public TextView tv_defrost;
    @BindView(R.id.tv_electricity)
    public TextView tv_electricity;

    @BindView(R.id.ll_tip)
    public LinearLayout ll_tip;
    @BindView(R.id.ll_img)
    public LinearLayout ll_img;
    @BindView(R.id.iv_more)
    public ImageView iv_more;
    @BindView(R.id.ll_list)
    public LinearLayout ll_list;
    @BindView(R.id.tv_shuangdu_status)
    public TextView tv_shuangdu_status;
    @BindView(R.id.tv_shuangdu_start_time)
    public TextView tv_shuangdu_start_time;
    @BindView(R.id.tv_fengji_status)
    public TextView tv_fengji_status;
    @BindView(R.id.tv_fengji_start_time)
    public TextView tv_fengji_start_time;
    @BindView(R.id.tv_jiaresi_status)
    public TextView tv_jiaresi_status;
    @BindView(R.id.tv_jiaresi_start_time)
    public TextView tv_jiaresi_start_time;
    @BindView(R.id.tv_status_1)
    public TextView tv_status_1;
    @BindView(R.id.tv_status_fault)
    public TextView tv_status_fault;
    @BindView(R.id.tv_status_ok)
    public TextView tv_status_ok;

    /**
     * Ids come from the launching intent and default to 0 when the extra is missing; they are sent
     * as strings in the request parameters.
     */
    private long coldStorageId, deviceId;
    /**
     * Set once from the intent; it selects the initial row state and the status text of the
     * navigation-bar popup.
     */
    private boolean serviceExpired = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_ai_trouble_shooting);
        // Binding must follow setContentView, because ButterKnife looks the views up in the
        // content view just set.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        coldStorageId = intent.getLongExtra("coldStorageId", 0);
        deviceId = intent.getLongExtra("deviceId", 0);
        serviceExpired = intent.getBooleanExtra("serviceExpired", false);

        initView();

        // With expired service the prediction request is skipped, so the three rows keep the gray
        // look set here, and the fault and ok labels are not touched by this screen's code.
        if (serviceExpired) {
            tv_status_1.setText("服务到期");
            tv_status_1.setTextColor(getResources().getColor(R.color.red));
            tv_shuangdu_status.setText("未诊断");
            tv_shuangdu_status.setTextColor(getResources().getColor(R.color.darkgray));
            tv_shuangdu_status.setBackground(getResources().getDrawable(R.drawable.shape_gray_little));
            tv_fengji_status.setText("未诊断");
            tv_fengji_status.setTextColor(getResources().getColor(R.color.darkgray));
            tv_fengji_status.setBackground(getResources().getDrawable(R.drawable.shape_gray_little));
            tv_jiaresi_status.setText("未诊断");
            tv_jiaresi_status.setTextColor(getResources().getColor(R.color.darkgray));
            tv_jiaresi_status.setBackground(getResources().getDrawable(R.drawable.shape_gray_little));
        } else {
            // Sets the in-progress status before the prediction request; the rows keep their
            // layout state until its response arrives.
            tv_status_1.setText("进行中");
            tv_status_1.setTextColor(getResources().getColor(R.color.green));

            getCurrentFaultPredictionResult();
        }

        // Runs in both branches, so the probe readings are fetched whether or not the service has
        // expired.
        getColdStorageOverview();
    }

    /**
     * Only wires the title and listeners; serviceExpired and deviceId are read when a click
     * happens, and by then onCreate has already set them from the intent.
     */
    private void initView() {
        nav_bar.setTitleString("AI 故障诊断");

        // The right button opens a popup whose status line mirrors the main status label: red
        // expired text or green in-progress text.
        nav_bar.setBtnRight(R.mipmap.ic_tip);
        nav_bar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inflates a fresh popup view on every tap, so its status text always reflects the
                // current serviceExpired value.
                View contentView = View.inflate(mContext, R.layout.layout_custom_popup_ai_prediction, null);
                TextView tv_status = (TextView) contentView.findViewById(R.id.tv_status);
                if (serviceExpired) {
                    tv_status.setText("服务到期");
                    tv_status.setTextColor(getResources().getColor(R.color.red));
                } else {
                    tv_status.setText("进行中");
                    tv_status.setTextColor(getResources().getColor(R.color.green));
                }

                MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(mContext)
                        .customView(contentView, false);
                dialogBuilder.show();
            }
        });

        tv_install_method.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the probe installation guide with no extras.
                IntentUtil.startActivity(mContext, ColdStorageProbeInstallMethodActivity.class);
            }
        });

        tv_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the device id is passed on; the list screen receives no coldStorageId.
                Map<String, Object> extras = new HashMap<>();
                extras.put("deviceId", deviceId);
                IntentUtil.startActivity(mContext, ColdStorageAITroubleListActivity.class, extras);
            }
        });

        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between two states: list and tip shown with the image hidden and the
                // arrow turned to 180 degrees, or the reverse with the arrow back at 0.
                if (ll_list.getVisibility() == View.VISIBLE) {
                    ll_list.setVisibility(View.GONE);
                    ll_tip.setVisibility(View.GONE);
                    ll_img.setVisibility(View.VISIBLE);
                    iv_more.animate().rotation(0);
                } else {
                    ll_list.setVisibility(View.VISIBLE);
                    ll_tip.setVisibility(View.VISIBLE);
                    ll_img.setVisibility(View.GONE);
                    iv_more.animate().rotation(180);
                }
            }
        });
    }

    /**
     * Requests the current prediction for deviceId, maps each returned entry to one of three rows
     * by its diagnostic type 1, 2 or 3, then shows either a fault summary or the ok label.
     */
    public void getCurrentFaultPredictionResult() {
        // paramsMap is shared with getColdStorageOverview, so it is cleared first; otherwise the
        // overview's coldStorageId would travel with this request.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));

        APIAction.getCurrentFaultPredictionResult(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Paired with removeLoad in onSuccess, onFailure and onError, so the indicator
                // clears on every outcome.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // The body is parsed twice: first as BaseResponse to read code and message, then
                // as CurrentFaultPredictionResponse only when code is 0; any nonzero code just
                // shows the server message in a toast.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    CurrentFaultPredictionResponse currentFaultPredictionResponse = JsonUtils.fromJson(result, CurrentFaultPredictionResponse.class);
                    List<CurrentFaultPredictionResponse.DataDTO> dataDTOS = currentFaultPredictionResponse.getData();
                    // An empty or missing data list falls to the final else branch, which hides
                    // both the fault summary and the ok label.
                    if (dataDTOS != null && dataDTOS.size() > 0) {
                        // Collects one label per abnormal row, each followed by a newline, to
                        // build the fault summary text.
                        StringBuilder status = new StringBuilder();
                        for (CurrentFaultPredictionResponse.DataDTO dataDTO : dataDTOS) {
                            boolean happened = dataDTO.getHappened();
                            String time = dataDTO.getDiagnosticTime();
                            // A missing diagnostic time shows as dashes after the start-time
                            // prefix; for example, an empty time gives the prefix followed by --.
                            if (TextUtils.isEmpty(time)) {
                                time = "--";
                            }
                            time = "开始时间：" + time;
                            // Types other than 1, 2 and 3 are skipped: they change no row and add
                            // nothing to the summary.
                            int type = dataDTO.getDiagnosticType();
                            // A normal row gets the green normal state and a cleared start time;
                            // an abnormal one gets red with its start time and adds its label to
                            // the summary.
                            if (type == 1) {
                                if (!happened) {
                                    tv_shuangdu_status.setText("正常");
                                    tv_shuangdu_status.setTextColor(getResources().getColor(R.color.green));
                                    tv_shuangdu_status.setBackground(getResources().getDrawable(R.drawable.shape_green_light));
                                    tv_shuangdu_start_time.setText("");
                                } else {
                                    tv_shuangdu_status.setText("异常");
                                    tv_shuangdu_status.setTextColor(getResources().getColor(R.color.red));
                                    tv_shuangdu_status.setBackground(getResources().getDrawable(R.drawable.shape_red_light_radius_little));
                                    tv_shuangdu_start_time.setText(time);

                                    status.append("结霜预警");
                                    status.append("\n");
                                }
                            } else if (type == 2) {
                                if (!happened) {
                                    tv_fengji_status.setText("正常");
                                    tv_fengji_status.setTextColor(getResources().getColor(R.color.green));
                                    tv_fengji_status.setBackground(getResources().getDrawable(R.drawable.shape_green_light));
                                    tv_fengji_start_time.setText("");
                                } else {
                                    tv_fengji_status.setText("异常");
                                    tv_fengji_status.setTextColor(getResources().getColor(R.color.red));
                                    tv_fengji_status.setBackground(getResources().getDrawable(R.drawable.shape_red_light_radius_little));
                                    tv_fengji_start_time.setText(time);

                                    status.append("风机故障");
                                    status.append("\n");
                                }
                            } else if (type == 3) {
                                if (!happened) {
                                    tv_jiaresi_status.setText("正常");
                                    tv_jiaresi_status.setTextColor(getResources().getColor(R.color.green));
                                    tv_jiaresi_status.setBackground(getResources().getDrawable(R.drawable.shape_green_light));
                                    tv_jiaresi_start_time.setText("");
                                } else {
                                    tv_jiaresi_status.setText("异常");
                                    tv_jiaresi_status.setTextColor(getResources().getColor(R.color.red));
                                    tv_jiaresi_status.setBackground(getResources().getDrawable(R.drawable.shape_red_light_radius_little));
                                    tv_jiaresi_start_time.setText(time);

                                    status.append("加热丝异常");
                                    status.append("\n");
                                }
                            }
                        }

                        // An empty summary means no entry was abnormal, so only the ok label
                        // shows.
                        if (TextUtils.isEmpty(status.toString())) {
                            tv_status_fault.setVisibility(View.GONE);
                            tv_status_ok.setVisibility(View.VISIBLE);
                        } else {
                            // drop the trailing line break
                            status.delete(status.length() - 1, status.length());
                            // With abnormal types 1 and 2, for example, the text ends up as two
                            // labels on two lines, with no trailing newline after the second.
                            tv_status_fault.setText(status.toString());

                            tv_status_fault.setVisibility(View.VISIBLE);
                            tv_status_ok.setVisibility(View.GONE);
                        }
                    } else {
                        tv_status_fault.setVisibility(View.GONE);
                        tv_status_ok.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                // Only 401 triggers relogin; other error codes just drop the loading indicator.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Picks at most one sensor per role (main, defrost, electric) by its detail code; if a code
     * repeats, the last entry in the list wins. Each role's label is hidden first and shown only
     * when its sensor was found. A null or empty list skips everything and leaves all three labels
     * as they were.
     */
    private void updateProbeView(ColdStorageOverViewResponse.DataBean data) {
        ColdStorageOverViewResponse.DataBean.CustomSensorListBean mainSensorBean = null;
        ColdStorageOverViewResponse.DataBean.CustomSensorListBean defrostSensorBean = null;
        ColdStorageOverViewResponse.DataBean.CustomSensorListBean electricSensorBean = null;
        // Each entry's detail code is checked against three fixed codes; entries with an empty or
        // unknown code are ignored.
        List<ColdStorageOverViewResponse.DataBean.CustomSensorListBean> customSensorList = data.getCustomSensorList();
        if (customSensorList != null && customSensorList.size() > 0) {
            for (ColdStorageOverViewResponse.DataBean.CustomSensorListBean customSensorListBean : customSensorList) {
                String vocationalDetailCode = customSensorListBean.getVocationalDetailCode();
                if (!TextUtils.isEmpty(vocationalDetailCode)) {
                    if (vocationalDetailCode.equals("CUSTOM_MAIN_SENSOR")) {
                        mainSensorBean = customSensorListBean;
                    } else if (vocationalDetailCode.equals("CUSTOM_DEFROST_SENSOR")) {
                        defrostSensorBean = customSensorListBean;
                    } else if (vocationalDetailCode.equals("CUSTOM_ELECTRIC_SENSOR")) {
                        electricSensorBean = customSensorListBean;
                    }
                }
            }

            // Hiding first means a sensor present in an earlier response but absent now does not
            // leave a stale label visible.
            tv_cold_storage_temp.setVisibility(View.GONE);
            if (mainSensorBean != null) {
                tv_cold_storage_temp.setVisibility(View.VISIBLE);
                String value = mainSensorBean.getValue();
                if (!TextUtils.isEmpty(value)) {
                    tv_cold_storage_temp.setText("库温：" + value + mainSensorBean.getUnitCode());
                } else {
                    tv_cold_storage_temp.setText("库温：--");
                }

                // States 1 and 2 both show red, and 2 also drops the unit from the text; state 3
                // shows orange, and any other state uses the neutral colour. For example, value 5
                // with state 2 reads as the prefix followed by 5 with no unit.
                if (mainSensorBean.getState() == 1) {
                    tv_cold_storage_temp.setTextColor(mContext.getResources().getColor(R.color.red));
                } else if (mainSensorBean.getState() == 2) {
                    tv_cold_storage_temp.setTextColor(mContext.getResources().getColor(R.color.red));
                    tv_cold_storage_temp.setText("库温：" + value);
                } else if (mainSensorBean.getState() == 3) {
                    tv_cold_storage_temp.setTextColor(mContext.getResources().getColor(R.color.orange));
                } else {
                    // The neutral colour follows the app's dark-mode setting: white when it is on,
                    // black when it is off.
                    if (getDarkModeStatus(ApplicationEx.getInstance())) {
                        tv_cold_storage_temp.setTextColor(mContext.getResources().getColor(R.color.white));
                    } else {
                        tv_cold_storage_temp.setTextColor(mContext.getResources().getColor(R.color.black));
                    }
                }
            }

            tv_defrost.setVisibility(View.GONE);
            if (defrostSensorBean != null) {
                tv_defrost.setVisibility(View.VISIBLE);
                String value = defrostSensorBean.getValue();
                if (!TextUtils.isEmpty(value)) {
                    tv_defrost.setText("化霜温度：" + value + defrostSensorBean.getUnitCode());
                } else {
                    tv_defrost.setText("化霜温度：--");
                }

                // Same state-to-colour rules as the storage temperature label.
                if (defrostSensorBean.getState() == 1) {
                    tv_defrost.setTextColor(mContext.getResources().getColor(R.color.red));
                } else if (defrostSensorBean.getState() == 2) {
                    tv_defrost.setTextColor(mContext.getResources().getColor(R.color.red));
                    tv_defrost.setText("化霜温度：" + value);
                } else if (defrostSensorBean.getState() == 3) {
                    tv_defrost.setTextColor(mContext.getResources().getColor(R.color.orange));
                } else {
                    if (getDarkModeStatus(ApplicationEx.getInstance())) {
                        tv_defrost.setTextColor(mContext.getResources().getColor(R.color.white));
                    } else {
                        tv_defrost.setTextColor(mContext.getResources().getColor(R.color.black));
                    }
                }
            }

            tv_electricity.setVisibility(View.GONE);
            if (electricSensorBean != null) {
                tv_electricity.setVisibility(View.VISIBLE);
                String value = electricSensorBean.getValue();
                if (!TextUtils.isEmpty(value)) {
                    tv_electricity.setText("电流：" + value + electricSensorBean.getUnitCode());
                } else {
                    tv_electricity.setText("电流：--");
                }

                // Same rules again for the current label; the three blocks differ only in view,
                // sensor and text prefix.
                if (electricSensorBean.getState() == 1) {
                    tv_electricity.setTextColor(mContext.getResources().getColor(R.color.red));
                } else if (electricSensorBean.getState() == 2) {
                    tv_electricity.setTextColor(mContext.getResources().getColor(R.color.red));
                    tv_electricity.setText("电流：" + value);
                } else if (electricSensorBean.getState() == 3) {
                    tv_electricity.setTextColor(mContext.getResources().getColor(R.color.orange));
                } else {
                    if (getDarkModeStatus(ApplicationEx.getInstance())) {
                        tv_electricity.setTextColor(mContext.getResources().getColor(R.color.white));
                    } else {
                        tv_electricity.setTextColor(mContext.getResources().getColor(R.color.black));
                    }
                }
            }
        }
    }

    /**
     * Fetches the overview for coldStorageId and deviceId and passes its data to updateProbeView;
     * no loading indicator is shown, and a transport failure is ignored.
     */
    private void getColdStorageOverview() {
        // Clearing drops the deviceId-only entry from the prediction request before both keys are
        // set.
        paramsMap.clear();
        paramsMap.put("coldStorageId", String.valueOf(coldStorageId));
        paramsMap.put("deviceId", String.valueOf(deviceId));

        APIAction.coldStorageOverview(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Same two-pass parse as the prediction request: code first, and the full model
                // only when code is 0.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    ColdStorageOverViewResponse coldStorageOverViewResponse = JsonUtils.fromJson(result, ColdStorageOverViewResponse.class);
                    ColdStorageOverViewResponse.DataBean data = coldStorageOverViewResponse.getData();
                    updateProbeView(data);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Only a 401 leads to relogin; any other error leaves the probe labels as they
                // were.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }
}
