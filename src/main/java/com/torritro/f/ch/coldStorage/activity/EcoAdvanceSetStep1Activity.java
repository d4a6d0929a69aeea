/*
 * Lets the user choose a province, city and time mode for one device's energy-saving settings,
 * then passes everything on to a second step screen. onCreate reads ecoData and optional
 * temperature extras from the intent and sets the starting time mode. It then loads the province
 * list, and that request's success callback loads the cities for the chosen province. The pickers
 * keep provinceNo and cityNo in step with the list position picked. Save writes the codes into
 * ecoData and opens either the peak-valley step or the custom step. When that step returns
 * RESULT_OK, this screen also returns RESULT_OK and finishes.
 */
package com.torritro.f.ch.coldStorage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.newModel.AreaListResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.EcoInfoResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * @describe 节能设置总入口
 */
public class EcoAdvanceSetStep1Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code used for both second-step screens, and matched in onActivityResult so that a
     * finished step 2 also closes this screen.
     */
    public static final int REQUEST_CODE_NEXT = 100;

    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.tv_province)
    public TextView tv_province;
    @BindView(R.id.tv_city)
    public TextView tv_city;
    @BindView(R.id.tv_time_mode)
    public TextView tv_time_mode;
    @BindView(R.id.tv_peak_valley_tip)
    public TextView tv_peak_valley_tip;
    @BindView(R.id.btn_save)
    public Button btn_save;

    private long deviceId;//设备id
    /**
     * provinceNo and cityNo start from ecoData, are replaced by defaults or picker choices, and
     * are what Save writes back into ecoData.
     */
    private String provinceNo;
    private String cityNo;
    private EcoInfoResponse.DataBean ecoData;

    /**
     * Each entity list and its name list are filled in the same loop and order, so a picker
     * position indexes both: position 2 in provinceStringList is provinceList.get(2).
     */
    private List<AreaListResponse.DataBean> provinceList = new ArrayList<>();
    private List<String> provinceStringList = new ArrayList<>();
    private List<AreaListResponse.DataBean> cityList = new ArrayList<>();
    private List<String> cityStringList = new ArrayList<>();
    /**
     * Index 0 is the peak-valley mode and index 1 is the custom mode; timeMode holds that index
     * and decides which step 2 screen opens.
     */
    private List<String> timeModeList = new ArrayList<>();
    private int timeMode;

    private double onTemp, offTemp;
    /**
     * The -50 and 50 bounds stay only when the intent has no "maxTemp"; otherwise all six
     * temperature values are overwritten, each falling back to 0 if its own key is absent.
     */
    private double minTemp=-50;
    private double maxTemp=50;
    private double defaultStartTemp,defaultStopTemp;
    private boolean useDefault = false;

    /**
     * Fetches all provinces with empty parameters. If ecoData already has a province code, the
     * matching name is shown; if no entry matches, tv_province keeps its text. Without a code, the
     * first province becomes the selection. Only after this does the city request run, so it
     * always has a provinceNo.
     */
    private void getAllProvinceList() {
        paramsMap.clear();
        APIAction.getAreaList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Only a 401 leads to relogin; other errors and network failures leave the screen
                // unchanged, with no message.
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A nonzero code only shows the server message, and the lists keep their previous
                // contents.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // The same body is parsed a second time, now as AreaListResponse, to read the
                    // area entries.
                    AreaListResponse response1 = JsonUtils.fromJson(result, AreaListResponse.class);
                    provinceList.clear();
                    provinceStringList.clear();
                    provinceList.addAll(response1.getData());
                    if (!TextUtils.isEmpty(provinceNo)) {
                        for (AreaListResponse.DataBean dataBean : provinceList) {
                            provinceStringList.add(dataBean.getProvinceName());
                            if (dataBean.getProvinceNo().equals(provinceNo)) {
                                tv_province.setText(dataBean.getProvinceName());
                            }
                        }
                    } else {
                        for (AreaListResponse.DataBean dataBean : provinceList) {
                            provinceStringList.add(dataBean.getProvinceName());
                        }
                        tv_province.setText(provinceStringList.get(0));
                        provinceNo = provinceList.get(0).getProvinceNo();
                    }
                    // Passes the stored cityNo so that the saved city is preselected after the
                    // cities load.
                    getAreaList(cityNo);
                }
            }
        });
    }

    /**
     * Asks the same endpoint for the cities of the current provinceNo. A non-empty selectCityNo
     * preselects that city; null or empty selects the first city.
     */
    private void getAreaList(final String selectCityNo) {
        paramsMap.clear();
        // paramsMap is shared by both requests and cleared first, so the province request sends no
        // provinceNo.
        paramsMap.put("provinceNo", provinceNo);
        APIAction.getAreaList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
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
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    AreaListResponse response1 = JsonUtils.fromJson(result, AreaListResponse.class);
                    cityList.clear();
                    cityStringList.clear();
                    cityList.addAll(response1.getData());
                    // If no city matches selectCityNo, cityNo and tv_city keep their previous
                    // values while the list is replaced.
                    if (!TextUtils.isEmpty(selectCityNo)) {
                        for (AreaListResponse.DataBean dataBean : cityList) {
                            cityStringList.add(dataBean.getCityName());
                            if (dataBean.getCityNo().equals(selectCityNo)) {
                                cityNo = dataBean.getCityNo();
                                tv_city.setText(dataBean.getCityName());
                            }
                        }
                    } else {
                        for (AreaListResponse.DataBean dataBean : cityList) {
                            cityStringList.add(dataBean.getCityName());
                        }
                        // Default case, for example after a province change: the first city's code
                        // and name become the selection.
                        cityNo = cityList.get(0).getCityNo();
                        tv_city.setText(cityStringList.get(0));
                    }
                }
            }
        });
    }

    /**
     * A null peakValleyStatus or 1 starts in peak-valley mode with the tip shown; any other value
     * starts in custom mode with the tip hidden.
     */
    private void initView() {
        nav_bar.setTitleString("节能设置");
        tv_province.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        tv_time_mode.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        timeModeList.add("峰谷时段");
        timeModeList.add("自定义营业");

        if (ecoData.getPeakValleyStatus() == null || ecoData.getPeakValleyStatus() == 1) {
            timeMode = 0;
            tv_time_mode.setText("峰谷时段");
            tv_peak_valley_tip.setVisibility(View.VISIBLE);
        } else {
            timeMode = 1;
            tv_time_mode.setText("自定义营业");
            tv_peak_valley_tip.setVisibility(View.GONE);
        }
    }


    /**
     * Read from the intent and forwarded unchanged to step 2.
     */
    private boolean goStart=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_eco_advance_step_1);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // ecoData is dereferenced right after, so the intent must carry it.
        ecoData = (EcoInfoResponse.DataBean) intent.getSerializableExtra("ecoData");
        if (intent.hasExtra("useDefault")) {
            useDefault = intent.getBooleanExtra("useDefault", false);
        }
        if (intent.getExtras().containsKey("goStart")) {
            goStart = intent.getBooleanExtra("goStart", false);
        }
        // The "maxTemp" key alone decides whether hasOnTemp is set and all six temperatures are
        // read. An intent with "onTemp" but no "maxTemp" keeps the defaults, and hasOnTemp stays
        // false.
        if (intent.hasExtra("maxTemp")) {
            hasOnTemp=true;
            onTemp = intent.getDoubleExtra("onTemp", 0);
            offTemp = intent.getDoubleExtra("offTemp", 0);
           minTemp=intent.getDoubleExtra("minTemp",0);
           maxTemp=intent.getDoubleExtra("maxTemp",0);
           defaultStartTemp=intent.getDoubleExtra("defaultStartTemp",0);
           defaultStopTemp=intent.getDoubleExtra("defaultStopTemp",0);
        }

        deviceId = ecoData.getDeviceId();
        provinceNo = ecoData.getProvinceNo();
        cityNo = ecoData.getCityNo();

        // initView needs ecoData loaded; the area lists fill in later through asynchronous
        // callbacks.
        initView();
        getAllProvinceList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling step 2 leaves this screen open so the user can change choices and save again.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_NEXT) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * True only when the intent carried "maxTemp"; it decides whether the temperature extras are
     * forwarded.
     */
    private boolean hasOnTemp=false;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_province:
                PickerUtils.onSinglePicker(mActivity, tv_province, provinceStringList, new PickerUtils.MyPickClickListener2() {
                    @Override
                    public void onPickClick(int position, String value) {
                        // Picking the name already shown does nothing. A new province sets
                        // provinceNo from the same position and reloads cities with null, so the
                        // first city of the new province is selected.
                        if (!value.equals(tv_province.getText().toString())) {
                            tv_province.setText(value);
                            provinceNo = provinceList.get(position).getProvinceNo();
                            getAreaList(null);
                        }
                    }
                });
                break;
            case R.id.tv_city:
                PickerUtils.onSinglePicker(mActivity, tv_city, cityStringList, new PickerUtils.MyPickClickListener2() {
                    @Override
                    public void onPickClick(int position, String value) {
                        if (!value.equals(tv_city.getText().toString())) {
                            // cityNo is taken from the entity list at the picked position;
                            // reselecting the current name is ignored.
                            cityNo = cityList.get(position).getCityNo();
                            tv_city.setText(value);
                        }
                    }
                });
                break;
            case R.id.tv_time_mode:
                PickerUtils.onSinglePicker(mActivity, tv_time_mode, timeModeList, new PickerUtils.MyPickClickListener2() {
                    @Override
                    public void onPickClick(int position, String value) {
                        // No equality check here: the picked position becomes timeMode, and the
                        // tip's visibility follows it.
                        tv_time_mode.setText(value);
                        timeMode = position;
                        if (timeMode == 0) {
                            tv_peak_valley_tip.setVisibility(View.VISIBLE);
                        } else {
                            tv_peak_valley_tip.setVisibility(View.GONE);
                        }
                    }
                });
                break;
            case R.id.btn_save:
                // The selections are stored in ecoData before it is forwarded. RESULT_OK is set
                // now, so if the user backs out of step 2 and then leaves this screen, the caller
                // still receives OK.
                ecoData.setProvinceNo(provinceNo);
                ecoData.setCityNo(cityNo);
                setResult(RESULT_OK);
                // Step 2 reads hasOnTemp to learn whether the six temperature values are present,
                // since they are added only when it is true.
                Map<String,Object> hashMap=new HashMap<>();
                hashMap.put("ecoData",ecoData);
                hashMap.put("useDefault",useDefault);
                hashMap.put("hasOnTemp",hasOnTemp);
                hashMap.put("goStart",goStart);
                if (hasOnTemp){
                    hashMap.put("onTemp",onTemp);
                    hashMap.put("offTemp",offTemp);
                    hashMap.put("maxTemp",maxTemp);
                    hashMap.put("minTemp",minTemp);
                    hashMap.put("defaultStartTemp",defaultStartTemp);
                    hashMap.put("defaultStopTemp",defaultStopTemp);
                }
                if (timeMode == 0) {
                    // Only the peak-valley step receives the displayed province name.
                    hashMap.put("provinceName",tv_province.getText().toString());
                    IntentUtil.startActivity(mContext,EcoAdvanceSetStep2PeakValleyActivity.class,hashMap,true,REQUEST_CODE_NEXT);
                } else {
                    IntentUtil.startActivity(mContext,EcoAdvanceSetStep2CustomizeActivityNew.class,hashMap,true,REQUEST_CODE_NEXT);
                }
                break;
        }
    }

    //修改节能配置信息
    private void updateDeviceEnergy() {
        // Sends the province and city codes with the device id and ecoData's record id. A loading
        // indicator is shown before the request and removed on each outcome. On code 0 the same
        // forwarding as Save follows; otherwise the server message is shown.
        paramsObjectMap.put("provinceNo", provinceNo);
        paramsObjectMap.put("cityNo", cityNo);
        paramsObjectMap.put("deviceId", deviceId);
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
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse response1 = JsonUtils.fromJson(result, BaseResponse.class);
                // Only when the server accepts the update does ecoData take the new codes and does
                // navigation to step 2 happen.
                if (response1.getCode() == 0) {
                    ecoData.setProvinceNo(provinceNo);
                    ecoData.setCityNo(cityNo);
                    setResult(RESULT_OK);
                    Map<String,Object> hashMap=new HashMap<>();
                    hashMap.put("ecoData",ecoData);
                    hashMap.put("useDefault",useDefault);
                    hashMap.put("hasOnTemp",hasOnTemp);
                    hashMap.put("goStart",goStart);
                    if (hasOnTemp){
                        hashMap.put("onTemp",onTemp);
                        hashMap.put("offTemp",offTemp);
                        hashMap.put("maxTemp",maxTemp);
                        hashMap.put("minTemp",minTemp);
                        hashMap.put("defaultStartTemp",defaultStartTemp);
                        hashMap.put("defaultStopTemp",defaultStopTemp);
                    }
                    if (timeMode == 0) {
                        hashMap.put("provinceName",tv_province.getText().toString());
                        IntentUtil.startActivity(mContext,EcoAdvanceSetStep2PeakValleyActivity.class,hashMap,true,REQUEST_CODE_NEXT);
                    } else {
                        IntentUtil.startActivity(mContext,EcoAdvanceSetStep2CustomizeActivityNew.class,hashMap,true,REQUEST_CODE_NEXT);
                    }
                } else {
                    Toast.makeText(mContext, response1.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
