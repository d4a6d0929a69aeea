/*
 * Registers a device against a GUID handed in by the launching screen. The GUID is written into a
 * text view, and the watcher on that view fetches the device's available scenes from the server.
 * The first scene is preselected and decides both whether the machine-info panel is visible and
 * which of three add endpoints the Add button calls. Meanwhile the screen fills in an address and
 * coordinates from a cached app-wide location, from a fresh location fix or from the map picker.
 * On a successful add it raises the "addDevice" preference, opens HomeActivity and finishes.
 */
package com.torritro.f.ch.iot.device.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.main.HomeActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceScenesResponse;
import com.torritro.f.ch.network.newModel.DeviceTypeGUIDResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.GetLocationUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.ime.HideIMEUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.ClearableEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LocationUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import pub.devrel.easypermissions.EasyPermissions;

public class AddMcDeviceActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    @BindView(R.id.nav)
    public NavigationBar mNav;
    @BindView(R.id.tv_device_guid)
    public TextView tv_device_guid;
    @BindView(R.id.et_device_name)
    public ClearableEditText et_device_name;
    @BindView(R.id.tv_select_location)
    public TextView tv_select_location;
    @BindView(R.id.tv_location)
    public TextView tv_location;
    @BindView(R.id.et_device_address_detail)
    public ClearableEditText et_device_address_detail;
    @BindView(R.id.acb_add)
    public AppCompatButton acb_add;
    @BindView(R.id.iv_model)
    public ImageView iv_model;
    @BindView(R.id.tv_modelName)
    public TextView tv_modelName;
    @BindView(R.id.tv_modelVolume)
    public TextView tv_modelVolume;
    @BindView(R.id.tv_temper_range)
    public TextView tv_temper_range;
    @BindView(R.id.tv_control_type)
    public TextView tv_control_type;
    @BindView(R.id.tv_cooling_power)
    public TextView tv_cooling_power;
    @BindView(R.id.tv_defrost_power)
    public TextView tv_defrost_power;
    @BindView(R.id.tv_scenario)
    public TextView tv_scenario;
    @BindView(R.id.ll_machine_info)
    public LinearLayout ll_machine_info;
    /**
     * Coordinates start at 0.0 and stay there until the cached location, a location fix or the map
     * picker supplies real values. Whatever is held when Add is tapped is what gets sent.
     */
    private double latitude, longitude;
    /**
     * Created lazily by getLocation. Once it is non-null, later calls to getLocation start nothing
     * new.
     */
    private GetLocationUtil locationUtil;
    private static final String[] PERMISSIONS_LOCATION = {
            "android.permission.ACCESS_FINE_LOCATION"};
    /**
     * The three request codes (200 here, 1 below, and the literal 30 used for the system location
     * settings screen) are distinct, so onActivityResult can route each result by its code alone.
     */
    private static final int REQUEST_LOCATION = 200;
    private static final int REQUEST_CODE_SELECT_LOCATION = 0x01;
    private String address;
    private String guid;
    private String typeName;
    private String addressDetail;
    /**
     * Filled in parallel with scenesList, one entry per scene that has a non-empty label. The
     * picker's selected index into scenesList is therefore also a valid index into casesList.
     */
    private List<DeviceScenesResponse.DataBean.CasesBean> casesList = new ArrayList<>();
    private List<String> scenesList = new ArrayList<>();
    private DeviceTypeGUIDResponse.DataBean.DeviceTypeModelBean machineInfo;
    /**
     * Holds the numeric value and the code of the current scene. Both are overwritten together
     * whenever a scene is chosen, automatically or through the picker. The value is sent as
     * "typeScenes" and the code picks the endpoint.
     */
    private int typeScenes = 0;
    private String scenesCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_mc);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // The GUID comes only from the intent. Its length is checked later, in checkAndAdd, not
        // here.
        guid = intent.getStringExtra("guid");
        typeName = intent.getStringExtra("typeName");
        // The machine info is optional. When the extra is absent, machineInfo stays null and
        // initView hides the panel.
        if(intent.getExtras()!=null && intent.getExtras().containsKey("machineInfo")){
            machineInfo = (DeviceTypeGUIDResponse.DataBean.DeviceTypeModelBean) intent.getSerializableExtra("machineInfo");
        }
        // The watcher must be attached before the setText below. That setText is what fires
        // onTextChanged and so triggers the first scenes query; with the order swapped, no scenes
        // would ever load.
        tv_device_guid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on every text change of the GUID view. Each call clears the shared
                // paramsMap and issues a new request.
                queryDeviceScenes();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tv_device_guid.setText(guid);
        initView();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void initView() {
        // Location setup runs only when the app-wide cached address is empty. If the permission is
        // missing, the request goes through PermissionUtil and continues in onPermissionsGranted.
        // If the permission is present but location services are off, the user is sent to the
        // settings dialog. Otherwise a fix is requested directly.
        HideIMEUtil.wrap(this);
        mNav.setTitleString(getString(R.string.title_add_device));
        mNav.setBtnRight(-1);
        if (TextUtils.isEmpty(ApplicationEx.myAdress)) {

            if (EasyPermissions.hasPermissions(this.mContext, PERMISSIONS_LOCATION)) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !LocationUtil.isLocationEnabled(mContext)) {
                    openLocation();
                } else {
                    getLocation();
                }
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.toast_get_location_permission), REQUEST_LOCATION, PERMISSIONS_LOCATION);
            }
        } else {
            // Reuses the address and coordinates already cached on ApplicationEx, so no location
            // request is made.
            address = ApplicationEx.myAdress;
            tv_location.setText(address);
            et_device_address_detail.setText(address);
            latitude = ApplicationEx.lat;
            longitude=ApplicationEx.lng;
        }
        // This visibility is provisional: once scenes load, setTypeScenesView overrides it based
        // on the scene code. Missing numbers are shown as "--". For example, a lower bound of -18
        // with no upper bound yields "-18℃ ~ --℃".
        if(machineInfo==null){
            ll_machine_info.setVisibility(View.GONE);
        }else{
            ll_machine_info.setVisibility(View.VISIBLE);
            if(machineInfo.getModelVolume()==null){
                tv_modelVolume.setText("--L");
            }else{
                tv_modelVolume.setText(machineInfo.getModelVolume()+"L");
            }
            tv_modelName.setText(machineInfo.getModelName());
            String low="--";
            String high="--";
            if(machineInfo.getTemperatureRangeLower()!=null){
                low = String.valueOf(machineInfo.getTemperatureRangeLower());
            }
            if(machineInfo.getTemperatureRangeUpper()!=null){
                high = String.valueOf(machineInfo.getTemperatureRangeUpper());
            }
            tv_temper_range.setText(low+"℃ ~ "+high+"℃");
            tv_control_type.setText(typeName);
            if(machineInfo.getModelRefrigerationPower()==null){
                tv_cooling_power.setText("--W");
            }else{
                tv_cooling_power.setText(machineInfo.getModelRefrigerationPower()+"W");
            }
            if(machineInfo.getModelDefrostPower()==null){
                tv_defrost_power.setText("--W");
            }else{
                tv_defrost_power.setText(machineInfo.getModelDefrostPower()+"W");
            }
            if (!TextUtils.isEmpty(machineInfo.getModelLogo())) {
                Glide.with(mContext).load(machineInfo.getModelLogo()).into(iv_model);
            }
        }

        acb_add.setOnClickListener(this);
        tv_select_location.setOnClickListener(this);
        tv_scenario.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are split first by outcome and then by request code. A cancelled result from any
        // request still retries the location fix if services have since been turned on.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_LOCATION) {
                // The map picker returns the address together with its coordinates. The address
                // overwrites both the location label and the editable detail field, discarding any
                // earlier edits to that field.
                Bundle extras = data.getExtras();
                if (extras != null && extras.containsKey("address")) {
                    address = extras.getString("address", "");
                    tv_location.setText(address);
                    et_device_address_detail.setText(address);
                    latitude = extras.getDouble("latitude");
                    longitude = extras.getDouble("longitude");
                }
            }else if (requestCode == REQUEST_LOCATION) {
                // This branch handles REQUEST_LOCATION. It repeats the decision used after a
                // permission grant: prompt for settings if location is off, otherwise fetch a fix.
                if (!LocationUtil.isLocationEnabled(mContext)) {
                    openLocation();
                } else {
                    getLocation();
                }
            } else if (requestCode == 30) {
                // Request code 30 is the one used in openLocation to launch the system location
                // settings screen.
                getLocation();
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (LocationUtil.isLocationEnabled(mContext)) {
                getLocation();
            }
        }
    }

    private void getLocation() {
        // The null check means the utility is set up and started only once per activity. If
        // initLocation or start throws, the exception is only printed, and because locationUtil is
        // already assigned, later calls will not retry.
        if (locationUtil == null) {
            locationUtil = GetLocationUtil.getInstance();
            try {
                locationUtil.initLocation(this, true);
                locationUtil.setGetLocationResultListener(new GetLocationUtil.GetLocationResultListener() {
                    @Override
                    public void onSuccess(BDLocation bdLocation) {
                        // A successful fix overwrites the address label, the editable detail field
                        // and both coordinates. A null location changes nothing, and failures are
                        // ignored.
                        if (bdLocation != null) {
                            address = bdLocation.getAddrStr();
                            tv_location.setText(address);
                            et_device_address_detail.setText(address);
                            latitude = bdLocation.getLatitude();
                            longitude = bdLocation.getLongitude();
                        }
                    }

                    @Override
                    public void onFaile() {

                    }
                });
                locationUtil.start(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only the location request code is acted on. After the grant, the same check as in
        // initView decides between the settings prompt and an immediate fix.
        if (requestCode == REQUEST_LOCATION) {
            Toast.makeText(mContext, R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
            //判断位置服务是否开启
            if (!LocationUtil.isLocationEnabled(mContext)) {
                openLocation();
            } else {
                getLocation();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_LOCATION) {
            Toast.makeText(mContext, R.string.logger_location_denied, Toast.LENGTH_SHORT).show();
        }
    }

    private void openLocation() {
        // Confirming opens the system location settings with request code 30, which
        // onActivityResult maps back to getLocation. Cancelling just dismisses the dialog with a
        // toast, and no location is fetched.
        new AlertDialog.Builder(mContext).setTitle(R.string.logger_ad_location_title).setMessage(R.string.toast_get_location_permission)
                .setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 30);
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Toast.makeText(mContext, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
            }
        }).show();
    }


    @Override
    public void onClick(View v) {
        // Three views route here: Add validates and submits, the location label opens the map
        // picker, and the scenario label opens the scene picker.
        switch (v.getId()) {
            case R.id.acb_add:
                checkAndAdd();
                break;
            case R.id.tv_select_location:
                // The current coordinates and address are passed to the picker as its starting
                // point. The picker's result arrives in onActivityResult under
                // REQUEST_CODE_SELECT_LOCATION.
                Map<String, Object> map = new HashMap<>();
                //百度坐标
                map.put("latitude", latitude);
                map.put("longitude", longitude);
                map.put("address", address);
                IntentUtil.startActivity(mContext, SelectLocationByMapActivity.class, map, true, REQUEST_CODE_SELECT_LOCATION);
                break;
            case R.id.tv_scenario:
                // The picker needs at least one scene. Until a successful query has loaded labels,
                // only a toast is shown.
                if (scenesList.size() > 0) {
                    PickerUtils.onSinglePicker(this, tv_scenario, scenesList, new PickerUtils.MyPickClickListener2() {
                        @Override
                        public void onPickClick(int selectedPosition, String selItem) {
                            // selectedPosition indexes scenesList, and the same index is valid in
                            // casesList because both were filled together. For example, labels
                            // "A", "" and "B" give two entries each, and position 1 maps to the
                            // case labelled "B".
                            DeviceScenesResponse.DataBean.CasesBean caseBean = casesList.get(selectedPosition);
                            tv_scenario.setText(caseBean.getLabel());
                            typeScenes=caseBean.getDataValue();
                            scenesCode=caseBean.getDataCode();
                            setTypeScenesView();
                        }
                    });
                } else {
                    Toast.makeText(mContext, R.string.toast_no_scense, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void queryDeviceScenes() {
        // Reads the GUID back from the view rather than using the intent value, so the query
        // always matches the text currently shown.
        guid = tv_device_guid.getText().toString();
        paramsMap.clear();
        paramsMap.put("deviceGuid", guid);
        APIAction.queryDeviceScenes(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onError(Response response2, int i, Exception e) {
                // Only HTTP 401 is handled, by forcing a re-login. Other errors and transport
                // failures leave the current scene lists untouched.
                if (response2.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response2, String s) {
                BaseResponse baseResponse = JsonUtils.fromJson(s, BaseResponse.class);
                int code = baseResponse.getCode();
                // A non-zero business code shows the server message and keeps the previous scene
                // lists. On code 0, both lists are cleared before rebuilding, so stale scenes
                // never mix with new ones.
                if (code != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceScenesResponse result = JsonUtils.fromJson(s, DeviceScenesResponse.class);
                    casesList.clear();
                    scenesList.clear();
                    List<DeviceScenesResponse.DataBean.CasesBean> cases = result.getData().getCases();
                    if (cases != null && cases.size() > 0) {
                        // keep casesList aligned with the labels shown in the picker
                        for (DeviceScenesResponse.DataBean.CasesBean casesBean : cases) {
                            if (!TextUtils.isEmpty(casesBean.getLabel())) {
                                casesList.add(casesBean);
                                scenesList.add(casesBean.getLabel());
                            }
                        }
                        // The first labelled case is preselected, which sets typeScenes and
                        // scenesCode and applies the panel visibility. If no case has a label,
                        // both lists stay empty, and the previous typeScenes and scenesCode are
                        // kept.
                        if (casesList.size() > 0) {
                            DeviceScenesResponse.DataBean.CasesBean caseBean = casesList.get(0);
                            tv_scenario.setText(caseBean.getLabel());
                            typeScenes=caseBean.getDataValue();
                            scenesCode=caseBean.getDataCode();
                            setTypeScenesView();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onRequestBefore() {
            }
        });
    }

    private void setTypeScenesView() {
        // Only "FREEZER" shows the machine-info panel. The two cold storage codes and any other
        // code hide it. The grouping matches the endpoint choice in checkAndAdd.
        switch (scenesCode) {
            case "Cold control storage":
            case "Cold storage":
                ll_machine_info.setVisibility(View.GONE);
                break;
            case "FREEZER":
                ll_machine_info.setVisibility(View.VISIBLE);
                break;
            default:
                ll_machine_info.setVisibility(View.GONE);
                break;
        }
    }

    private void checkAndAdd() {
        String deviceName = et_device_name.getText().toString();
        // Checks run in order and stop at the first failure: the GUID must be present, then
        // exactly 20 characters long, then the name must be non-blank. For example, a 19-character
        // GUID gets the length toast, and a name of only spaces gets the empty-name toast.
        if (TextUtils.isEmpty(guid)) {
            Toast.makeText(this, R.string.toast_guid_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (guid.length() != 20) {
            Toast.makeText(this, R.string.toast_guid_length, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(deviceName.trim())) {
            Toast.makeText(this, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
            return;
        }
        // The scene code picks the endpoint: the two cold storage codes go to addColdStorage,
        // "FREEZER" goes to addFridge, and every other code goes to addColdChain.
        if (scenesCode == null) {
            Toast.makeText(mContext, R.string.toast_no_scense, Toast.LENGTH_SHORT).show();
            return;
        }
        switch (scenesCode) {
            case "Cold storage":
            case "Cold control storage":
                addColdStorage(deviceName);
                break;
            case "FREEZER":
                addFridge(deviceName);
                break;
            default:
                addColdChain(deviceName);
                break;
        }
    }

    private void addFridge(String deviceName) {
        // The address is read from the editable detail field at submit time. Any edit the user
        // made after the location was filled in is therefore the value that gets sent.
        addressDetail = et_device_address_detail.getText().toString();
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceGuid", guid);
        paramsObjectMap.put("fridgeName", deviceName);
        paramsObjectMap.put("longitude", longitude);
        paramsObjectMap.put("latitude", latitude);
        // The time zone is sent as a fixed value regardless of the device's settings. The other
        // two add paths send the same value.
        paramsObjectMap.put("timeZone", "Asia/Shanghai");
        paramsObjectMap.put("address", addressDetail);
        paramsObjectMap.put("typeScenes", typeScenes);
        // Unlike the other two add paths, no loading indicator is added or removed around this
        // request.
        APIAction.addFridge(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onError(Response response2, int i, Exception e) {
                if (response2.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response2, String s) {
                BaseResponse baseResponse = JsonUtils.fromJson(s, BaseResponse.class);
                int code = baseResponse.getCode();
                if (code != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // All three add paths share the same success handling: set the "addDevice"
                    // flag, show a toast, then go to HomeActivity and finish this screen.
                    PreferenceUtils.setPrefBoolean(AddMcDeviceActivity.this, "addDevice", true);
                    Toast.makeText(mContext, getString(R.string.toast_add_device_success), Toast.LENGTH_SHORT).show();
                    IntentUtil.startActivityAndFinish(mContext, HomeActivity.class);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onRequestBefore() {
            }
        });
    }

    private void addColdStorage(String deviceName) {
        addressDetail = et_device_address_detail.getText().toString();
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceGuid", guid);
        paramsObjectMap.put("storageName", deviceName);
        paramsObjectMap.put("timeZone", "Asia/Shanghai");
        paramsObjectMap.put("address", addressDetail);
        paramsObjectMap.put("longitude", longitude);
        paramsObjectMap.put("latitude", latitude);
        paramsObjectMap.put("typeScenes", typeScenes);
        // addLoad runs in onRequestBefore, and every outcome (success, error or failure) calls
        // removeLoad. The indicator is therefore cleared whichever way the request ends.
        APIAction.addColdStorage(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onError(Response response2, int i, Exception e) {
                removeLoad();
                if (response2.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response2, String s) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(s, BaseResponse.class);
                int code = baseResponse.getCode();
                if (code != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    PreferenceUtils.setPrefBoolean(AddMcDeviceActivity.this, "addDevice", true);
                    Toast.makeText(mContext, getString(R.string.toast_add_device_success), Toast.LENGTH_SHORT).show();
                    IntentUtil.startActivityAndFinish(mContext, HomeActivity.class);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onRequestBefore() {
                addLoad();
            }
        });
    }

    /**
     * This path sends no address or coordinates, only the GUID, the name, the time zone, the scene
     * value and a true "useFlag".
     */
    private void addColdChain(String deviceName) {
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceGuid", guid);
        paramsObjectMap.put("deviceName", deviceName);
        paramsObjectMap.put("timeZone", "Asia/Shanghai");
        paramsObjectMap.put("typeScenes", typeScenes);
        paramsObjectMap.put("useFlag", true);
        APIAction.addDeviceNew(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onError(Response response2, int i, Exception e) {
                removeLoad();
                if (response2.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response2, String s) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(s, BaseResponse.class);
                int code = baseResponse.getCode();
                if (code != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    PreferenceUtils.setPrefBoolean(AddMcDeviceActivity.this, "addDevice", true);
                    Toast.makeText(mContext, getString(R.string.toast_add_device_success), Toast.LENGTH_SHORT).show();
                    IntentUtil.startActivityAndFinish(mContext, HomeActivity.class);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onRequestBefore() {
                addLoad();
            }
        });
    }

}
