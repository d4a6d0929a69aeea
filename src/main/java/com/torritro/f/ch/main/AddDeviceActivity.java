/*
 * Collects a device GUID and scene-specific details, then registers the device with the server as
 * a cold-chain device, a cold storage room or a fridge, and finally routes to a network-config
 * screen or home. The GUID text view drives the flow. Each change queries the device's scenes,
 * which fill the scenario picker and set typeScenes. typeScenes then decides which of three form
 * panels is shown and which check-and-submit path the add button runs. Time zone and trade
 * dictionaries load on create. Location comes from the application cache, the location service or
 * the map picker. Cold storage images are uploaded one at a time before the storage is submitted.
 */
package com.torritro.f.ch.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.QrCodeBean;
import com.torritro.f.ch.bleLogger.utils.FileUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.configWifi.BleConfigNetActivity;
import com.torritro.f.ch.configWifi.BleConfigNetJsonActivity;
import com.torritro.f.ch.configWifi.EasyLinkConfigActivity;
import com.torritro.f.ch.configWifi.EspBluFiAndTouchConfigActivity;
import com.torritro.f.ch.configWifi.EsptouchConfigActivity;
import com.torritro.f.ch.configWifi.SmartLinkConfigActivity;
import com.torritro.f.ch.configWifi.SmartLinkConfigActivityNew;
import com.torritro.f.ch.configWifi.WiFiConfigActivity;
import com.torritro.f.ch.iot.device.activity.SelectLocationByMapActivity;
import com.torritro.f.ch.network.newModel.AddDeviceResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceScenesResponse;
import com.torritro.f.ch.network.newModel.DeviceTypeResponse;
import com.torritro.f.ch.network.newModel.DictListResponse;
import com.torritro.f.ch.network.newModel.TradeResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.adapter.ImagePickerAdapter;
import com.torritro.f.ch.unit.device.imageloader.GlideImageLoader;
import com.torritro.f.ch.util.GetLocationUtil;
import com.torritro.f.ch.util.GuidUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.ClearableEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import unnamed.LocationUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as click listener for the form's tappable views, as item listener for the image grid and as
 * the EasyPermissions callback for the location request, so those events arrive in the methods
 * below.
 */
public class AddDeviceActivity extends BaseActivity implements View.OnClickListener, ImagePickerAdapter.OnRecyclerViewItemClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Position the image adapter reports for its add tile rather than for an existing image;
     * onItemClick opens the image grid for it.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * Request codes for the image grid and the preview-with-delete screen; onActivityResult
     * matches them together with the picker's own result codes.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * Request code whose result carries a scanned string under "result" or an "inputGuid" flag,
     * both handled in onActivityResult.
     */
    private static final int REQUEST_CODE_QRCODE = 1;
    /**
     * Used for the EasyPermissions location request and its callbacks, and also matched as an
     * activity request code in onActivityResult.
     */
    private static final int REQUEST_LOCATION = 200;
    private static final String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Request code for SelectLocationByMapActivity, whose result bundle returns address, latitude,
     * longitude and adCode.
     */
    private static final int REQUEST_CODE_SELECT_LOCATION = 2;
    @BindView(R.id.mNav)
    public NavigationBar mNav;

    @BindView(R.id.tv_device_guid)
    public TextView tv_device_guid;

    @BindView(R.id.et_deviceName)
    public ClearableEditText et_deviceName;

    @BindView(R.id.tv_device_timezone)
    public TextView tv_device_timezone;
    @BindView(R.id.tv_name_title)
    public TextView tv_name_title;
    /**
     * 冷链信息 start
     */
    @BindView(R.id.ll_cold_chain_info)
    public LinearLayout ll_cold_chain_info;

    /**
     * 冷链信息 end
     * 冷藏涌 start
     */

    @BindView(R.id.ll_cold_storage_info)
    public LinearLayout ll_cold_storage_info;
    @BindView(R.id.et_storageName)
    public ClearableEditText et_storageName;
    @BindView(R.id.et_storageVolume)
    public ClearableEditText et_storageVolume;
    @BindView(R.id.et_storageArea)
    public ClearableEditText et_storageArea;
    @BindView(R.id.et_compressor)
    public ClearableEditText et_compressor;
    @BindView(R.id.et_airConditioner)
    public ClearableEditText et_airConditioner;
    @BindView(R.id.et_electricControlBox)
    public ClearableEditText et_electricControlBox;

    /**
     * 冷藏涌 end
     * 小冷柜信息 start
     */
    @BindView(R.id.ll_freezer_info)
    public LinearLayout ll_freezer_info;
    @BindView(R.id.et_fridgeName)
    public ClearableEditText et_fridgeName;
    @BindView(R.id.tv_trade)
    public TextView tv_trade;

    /**
     * 小冷柜信息 end
     * <p>
     * 冷链监控地址信息 start
     */


    @BindView(R.id.et_storage_address_detail)
    public ClearableEditText et_storage_address_detail;

    @BindView(R.id.tv_storage_select_location)
    public TextView tv_storage_select_location;
    @BindView(R.id.tv_freezer_select_location)
    public TextView tv_freezer_select_location;


    @BindView(R.id.tv_freezer_location)
    public TextView tv_freezer_location;
    @BindView(R.id.et_freezer_address_detail)
    public ClearableEditText et_freezer_address_detail;
    /**
     * 冷链监控地址信息 end
     */
    /**
     * 其它公共部分 start
     */

    @BindView(R.id.ll_scenario)
    public LinearLayout ll_scenario;
    @BindView(R.id.tv_scenario)
    public TextView tv_scenario;

    @BindView(R.id.acb_add)
    public AppCompatButton acb_add;
    /**
     * Package-visible so the dialog callback classes can pass it to configuration screens; it is
     * read again from tv_device_guid before every request.
     */
    String guid;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.tv_storage_location)
    public TextView tv_storage_location;
    /**
     * 其它公共部分 end
     */
    private double longitude;
    private double latitude;
    private String name;
    private ProgressDialog progressDialog;
    /**
     * Images picked for a cold storage. The adapter is built on this same list, so it is changed
     * in place and handed back with setImages.
     */
    private ArrayList<ImageItem> selImageList = new ArrayList<>();
    private ImagePickerAdapter adapter;
    /**
     * Total image limit: the picker starts with it, and onItemClick lowers the picker limit to the
     * room that is left.
     */
    private int maxImgCount = 9;
    /**
     * Read from the visible panel's address edit box at submit time, so edits made after a
     * location fill it are what gets sent.
     */
    private String addressDetail;
    /**
     * Uploaded image URLs, in the order the images were picked, which addColdStorage sends as img.
     */
    private List<String> imgUrlList = new ArrayList<>();
    /**
     * Index of the next image to upload. It also serves as the count done, which the progress bar
     * shows.
     */
    private int uploadIndex = 0;
    /**
     * Scene entries, index-aligned with scenesList, so that a picker position selects the matching
     * entry.
     */
    private List<DeviceScenesResponse.DataBean.CasesBean> casesList = new ArrayList<>();


    private List<String> scenesList = new ArrayList<>();

    /**
     * Scene value that selects the form. 2 and 4 mean cold storage, 3 and 9 mean fridge, and other
     * positive values mean cold chain. 0 means no scene is known yet, and then the add button only
     * shows a toast.
     */
    private int typeScenes = 0;
    /**
     * Trade value from the picker; -1 means none was chosen, and addColdChain then leaves tradeId
     * out of the request.
     */
    private int tradeId = -1;
    /**
     * Time zone dictionary entries, index-aligned with timeZoneList: the label is shown and the
     * entry's dataCode is sent.
     */
    private List<DictListResponse.DataBean> dataBeanList = new ArrayList<>();
    private List<String> timeZoneList = new ArrayList<>();
    private List<TradeResponse.DataBean> tradeBeanList = new ArrayList<>();

    private List<String> tradeList = new ArrayList<>();
    /**
     * Data code of the shown time zone label, found by checkAndAddColdChain just before
     * addColdChain sends it.
     */
    private String newTimezone;
    /**
     * Last parsed "#" style QR code; only its GUID is used here.
     */
    private QrCodeBean mTempQrCodeBean;
    /**
     * Set from the configNet extra; after a successful add it skips the network-config prompt,
     * reports RESULT_OK and goes home.
     */
    boolean configNet = false;
    /**
     * Created on the first getLocation call; while it is non-null, later calls start no new fix.
     */
    private GetLocationUtil locationUtil;
    /**
     * Last known address from the cache, a location fix or the map result; the cold storage check
     * requires it to be non-empty.
     */
    private String address;
    @BindView(R.id.tv_voltage)
    public TextView tv_voltage;
    @BindView(R.id.tv_cold_storage_type)
    public TextView tv_cold_storage_type;
    /**
     * Set during cold storage validation, without its unit, and read by addColdStorage.
     */
    private String voltage;


    /**
     * Options for the voltage picker, which writes the chosen text straight into tv_voltage.
     */
    private List<CharSequence> voltageList = Arrays.asList("380V", "220V");
    /**
     * Cold storage type as the label text read from tv_cold_storage_type, sent unchanged.
     */
    private String storageType;
    private List<CharSequence> coldStorageTypeList = Arrays.asList("水果", "蔬菜", "鱼类", "肉类", "药品", "其它");
    private boolean firstAddColdStorage = true;
    /**
     * True when opened with addColdStorage. The scene is then fixed to 2, the scenario row is
     * hidden, and GUID changes do not query scenes.
     */
    private boolean addColdStorage;
    /**
     * Area code from a location fix, the application cache or the map result, sent with cold
     * storage.
     */
    private String adCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        ButterKnife.bind(this);
        // Each extra is read only when present; missing ones keep the field defaults, a null guid
        // and false flags.
        Intent i = getIntent();
        if (i.getExtras() != null) {
            if (i.getExtras().containsKey("guid")) {
                guid = i.getStringExtra("guid");
            }
            if (i.getExtras().containsKey("configNet")) {
                configNet = i.getBooleanExtra("configNet", false);
            }
            if (i.getExtras().containsKey("addColdStorage")) {
                addColdStorage = i.getBooleanExtra("addColdStorage", false);
            }
        }
        // Horizontal style, so that setMax and setProgress in the upload chain show progress per
        // image.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在上传图片，请稍后...");
        // initView can already start the scene query and the location request before the adapter
        // and the picker exist.
        initView();
        initAdapter();
        initImagePicker();
        // Both dictionary queries are asynchronous; their replies fill the time zone and trade
        // pickers later.
        queryDictByType();
        queryTradeDict();
    }

    private void initView() {
        mNav.setTitleString(getString(R.string.title_add_device));
        mNav.setBtnRight(-1);
        // All three panels start hidden; setTypeScenesView shows one of them once a scene is
        // known.
        ll_cold_chain_info.setVisibility(View.GONE);
        ll_cold_storage_info.setVisibility(View.GONE);
        ll_freezer_info.setVisibility(View.GONE);
        // The watcher is added before the GUID is set below. A GUID passed in the intent therefore
        // fetches scenes at once, and so does any GUID set later from a scan.
        tv_device_guid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!addColdStorage) {
                    queryDeviceScenes();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // GuidUtil formats the intent GUID for display, and the displayed text is what later
        // requests read back and send.
        if (!TextUtils.isEmpty(guid)) {
            tv_device_guid.setText(GuidUtil.getGuidToShow(guid));
        }
        // With no cached address, location is requested. Without permission it is asked for. From
        // M on, a disabled location service brings up the settings prompt. Otherwise a fix starts.
        if (TextUtils.isEmpty(ApplicationEx.myAdress)) {
            if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS_LOCATION)) {
                EasyPermissions.requestPermissions(this, getString(R.string.toast_get_location_permission), REQUEST_LOCATION, PERMISSIONS_LOCATION);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!LocationUtil.isLocationEnabled(mContext)) {
                        openLocation();
                    } else {
                        getLocation();
                    }
                } else {
                    getLocation();
                }
            }

        } else {
            // A cached address fills the location and detail fields of both panels at once, so a
            // scene switch keeps the same address.
            address = ApplicationEx.myAdress;
            adCode = ApplicationEx.adCode;
            tv_storage_location.setText(address);
            et_storage_address_detail.setText(address);
            tv_freezer_location.setText(address);
            et_freezer_address_detail.setText(address);
            latitude = ApplicationEx.lat;
            longitude = ApplicationEx.lng;
        }
        tv_device_timezone.setOnClickListener(this);

        acb_add.setOnClickListener(this);
        tv_storage_select_location.setOnClickListener(this);
        tv_freezer_select_location.setOnClickListener(this);
        tv_scenario.setOnClickListener(this);
        tv_trade.setOnClickListener(this);
        tv_voltage.setOnClickListener(this);
        tv_cold_storage_type.setOnClickListener(this);
        // Cold storage mode sets scene 2 without a server query and shows the storage panel
        // directly.
        if (addColdStorage) {
            ll_scenario.setVisibility(View.GONE);
            typeScenes = 2;
            tv_scenario.setText("冷库监控");
            setTypeScenesView();
        } else {
            ll_scenario.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the user to turn location on. The confirm button opens the system location settings
     * with request code 30, and onActivityResult starts a fix when that returns OK. The cancel
     * button only says location is off.
     */
    private void openLocation() {
        new AlertDialog.Builder(mContext).setTitle(R.string.logger_ad_location_title).setMessage(R.string.toast_get_location_permission)
                .setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 30);
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Toast.makeText(mContext, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
            }
        }).show();
    }

    /**
     * Two-column grid over selImageList itself, with taps on images and on the add tile reported
     * to onItemClick.
     */
    private void initAdapter() {
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Configures the shared ImagePicker instance: camera tile on, no crop, and an output size of
     * 1000 by 1000.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(false);
        imagePicker.setSelectLimit(maxImgCount);//选中数量限制
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    /**
     * Validates and submits the cold chain form. The GUID, a non-blank name, a time zone and a
     * scene must be present; the first one missing shows its toast and stops the submit.
     */
    private void checkAndAddColdChain() {
        guid = tv_device_guid.getText().toString();
        name = et_deviceName.getText().toString();
        String timezone = tv_device_timezone.getText().toString();
        if (TextUtils.isEmpty(guid)) {
            Toast.makeText(this, R.string.toast_guid_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            Toast.makeText(this, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(timezone)) {
            Toast.makeText(this, R.string.toast_timezone_empty, Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Maps the shown label back to its dataCode. The loop keeps the last match; if no
            // label matches, newTimezone keeps its earlier value.
            for (DictListResponse.DataBean dataBean : dataBeanList) {
                if (dataBean.getLabel().equals(timezone)) {
                    newTimezone = dataBean.getDataCode();
                }
            }
        }
        String scenario = tv_scenario.getText().toString();
        if (TextUtils.isEmpty(scenario) || TextUtils.isEmpty(scenario.trim())) {
            Toast.makeText(this, R.string.toast_no_scense, Toast.LENGTH_SHORT).show();
            return;
        }
        addColdChain();
    }

    /**
     * Validates the storage form in this order: GUID, a name of 1 to 50 characters after trimming,
     * a scene, an address, a voltage and a storage type. For example, a 51-character name is
     * rejected with the storage name toast.
     */
    private void checkAndAddColdStorage() {
        guid = tv_device_guid.getText().toString();
        name = et_storageName.getText().toString();
        addressDetail = et_storage_address_detail.getText().toString();
        if (TextUtils.isEmpty(guid)) {
            Toast.makeText(this, R.string.toast_guid_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim()) || name.trim().length() > 50) {
            Toast.makeText(this, R.string.toast_input_storage_name, Toast.LENGTH_SHORT).show();
            return;
        }

        String scenario = tv_scenario.getText().toString();
        if (TextUtils.isEmpty(scenario) || TextUtils.isEmpty(scenario.trim())) {
            Toast.makeText(this, R.string.toast_no_scense, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(mContext, "请选择冷库地理位置！", Toast.LENGTH_SHORT).show();
            return;
        }
        voltage = tv_voltage.getText().toString();
        if (TextUtils.isEmpty(voltage)) {
            Toast.makeText(mContext, "请选择冷库供电电压！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Drops the unit, so "220V" is sent as "220".
        voltage = voltage.replace("V", "");
        storageType = tv_cold_storage_type.getText().toString();
        if (TextUtils.isEmpty(storageType)) {
            Toast.makeText(mContext, "请选择冷库类型！", Toast.LENGTH_SHORT).show();
            return;
        }

        // Reset before uploading, so that URLs from an earlier, interrupted attempt are not sent
        // again and the chain starts at image 0.
        imgUrlList.clear();
        uploadIndex = 0;
        // With images, the progress maximum is their count and the upload chain calls
        // addColdStorage after the last one; without images, the storage is submitted at once with
        // an empty img list.
        if (selImageList.size() > 0) {
            progressDialog.setMax(selImageList.size());
            progressDialog.show();
            uploadFile();
        } else {
            addColdStorage();
        }
    }

    /**
     * Validates the fridge form: GUID, a trimmed name of 1 to 50 characters and a scene. The
     * address detail is read but not required.
     */
    private void checkAndAddFreezer() {
        guid = tv_device_guid.getText().toString();
        name = et_fridgeName.getText().toString();
        addressDetail = et_freezer_address_detail.getText().toString();
        if (TextUtils.isEmpty(guid)) {
            Toast.makeText(this, R.string.toast_guid_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim()) || name.trim().length() > 50) {
            Toast.makeText(this, R.string.toast_input_freezer_name, Toast.LENGTH_SHORT).show();
            return;
        }

        String scenario = tv_scenario.getText().toString();
        if (TextUtils.isEmpty(scenario) || TextUtils.isEmpty(scenario.trim())) {
            Toast.makeText(this, R.string.toast_no_scense, Toast.LENGTH_SHORT).show();
            return;
        }
        addFreezer();
    }

    /**
     * str is parsed as hexadecimal and sent in decimal, e.g. "00A1" is sent as "161"; non-hex text
     * shows the QR code error toast and sends nothing.
     */
    private void getDeviceType(String str, final String machineCode) {
        long deviceType;
        try {
            deviceType = Long.parseLong(str, 16);
        } catch (NumberFormatException e) {
            Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // paramsMap is the shared request map, cleared so that no earlier parameters go along with
        // this request.
        paramsMap.clear();
        paramsMap.put("deviceTypeCode", String.valueOf(deviceType));
        // Shows the loading view around the request; a 401 error triggers relogin, and other
        // failures just remove the loading view.
        APIAction.getDeviceNetInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String resultInfo) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(resultInfo, BaseResponse.class);

                // Code 0 means success; any other code shows the server message and keeps this
                // screen open.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceTypeResponse deviceTypeResponse = JsonUtils.fromJson(resultInfo, DeviceTypeResponse.class);
                    DeviceTypeResponse.DataBean dataBean = deviceTypeResponse.getData();
                    // netType 1 devices go to a configuration screen chosen by wifiType, carrying
                    // the machine code and the type name. Here 5 opens BleConfigNetActivity, and 4
                    // and 7 fall to WiFiConfigActivity, which differs from the mapping in
                    // addDeviceSuccess.
                    if (dataBean.getNetType() == 1) {
                        int wifiType = dataBean.getWifiType();
                        Map<String, Object> map = new HashMap<>();
                        map.put("addDevice", true);
                        map.put("machineCode", machineCode);
                        map.put("typeName", dataBean.getTypeName());
                        map.put("newPlatform", true);
                        switch (wifiType) {
                            case 1:
                                IntentUtil.startActivity(mContext, SmartLinkConfigActivity.class, map);
                                break;
                            case 2:
                                IntentUtil.startActivity(mContext, EasyLinkConfigActivity.class, map);
                                break;
                            case 3:
                                IntentUtil.startActivity(mContext, EsptouchConfigActivity.class, map);
                                break;
                            case 5:
                                IntentUtil.startActivity(mContext, BleConfigNetActivity.class, map);
                                break;
                            case 6:
                                IntentUtil.startActivity(mContext, EspBluFiAndTouchConfigActivity.class, map);
                                break;
                            default:
                                IntentUtil.startActivity(mContext, WiFiConfigActivity.class, map);
                        }

                    } else {
                        Toast.makeText(mContext, R.string.toast_device_type_no_support_scan_add, Toast.LENGTH_SHORT).show();
                    }
                    // After a code-0 reply this screen finishes whether or not a configuration
                    // screen was opened.
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_trade:
                // With no trades loaded the tap does nothing. The picked index addresses
                // tradeBeanList because tradeList was built from it in the same order.
                if (tradeList.size() > 0) {
                    PickerUtils.onSinglePicker(this, tv_trade, tradeList, new PickerUtils.MyPickClickListener2() {
                        @Override
                        public void onPickClick(int which, String name) {
                            TradeResponse.DataBean dataBean = tradeBeanList.get(which);
                            tv_trade.setText(dataBean.getLabel());
                            tradeId = dataBean.getDataValue();

                        }
                    });
                }
                break;
            case R.id.tv_device_timezone:
                // The time zone picker writes the chosen label into the view; it is turned into a
                // code only at submit.
                PickerUtils.onSinglePickerTimezone(this, tv_device_timezone, timeZoneList);
                break;
            case R.id.acb_add:
                // Dispatches on the same scene groups as setTypeScenesView, so the form that is
                // checked and sent is the visible panel.
                if (typeScenes > 0) {
                    switch (typeScenes) {
                        case 2:
                        case 4:
                            checkAndAddColdStorage();
                            break;
                        case 3:
                        case 9:
                            checkAndAddFreezer();
                            break;
                        default:
                            checkAndAddColdChain();
                            break;
                    }

                } else {
                    Toast.makeText(mContext, R.string.toast_no_scense, Toast.LENGTH_SHORT).show();
                }

                break;
          // Once permission is held and, from M on, the location service is on, both location
          // buttons open the map picker at the current coordinates and address. Otherwise they ask
          // for permission or show the settings prompt.
          case R.id.tv_storage_select_location:
            case R.id.tv_freezer_select_location:
                if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS_LOCATION)) {
                    EasyPermissions.requestPermissions(this, getString(R.string.toast_get_location_permission), REQUEST_LOCATION, PERMISSIONS_LOCATION);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!LocationUtil.isLocationEnabled(mContext)) {
                            openLocation();
                        } else {
                            Map<String, Object> map = new HashMap<>();
                            map.put("latitude", latitude);
                            map.put("longitude", longitude);
                            map.put("address", address);
                            IntentUtil.startActivity(mContext, SelectLocationByMapActivity.class, map, true, REQUEST_CODE_SELECT_LOCATION);

                        }
                    } else {
                        Map<String, Object> map = new HashMap<>();
                        map.put("latitude", latitude);
                        map.put("longitude", longitude);
                        map.put("address", address);
                        IntentUtil.startActivity(mContext, SelectLocationByMapActivity.class, map, true, REQUEST_CODE_SELECT_LOCATION);
                    }
                }
                break;
              case R.id.tv_scenario:
                // A picked scene sets typeScenes and switches the panel; with no scenes loaded, a
                // toast asks for one.
                if (scenesList.size() > 0) {
                    PickerUtils.onSinglePicker(this, tv_scenario, scenesList, new PickerUtils.MyPickClickListener2() {
                        @Override
                        public void onPickClick(int which, String name) {
                            DeviceScenesResponse.DataBean.CasesBean casesBean = casesList.get(which);
                            tv_scenario.setText(casesBean.getLabel());
                            typeScenes = casesBean.getDataValue();
                            setTypeScenesView();
                        }
                    });
                } else {
                    Toast.makeText(mContext, R.string.toast_no_scense, Toast.LENGTH_SHORT).show();
                }
                break;
          // The voltage and storage type pickers write their choice straight into the text view,
          // which checkAndAddColdStorage reads back.
          case R.id.tv_voltage:
                PickerUtils.onSinglePicker(AddDeviceActivity.this, tv_voltage, voltageList);
                break;
            case R.id.tv_cold_storage_type:
                PickerUtils.onSinglePicker(mActivity, tv_cold_storage_type, coldStorageTypeList);
                break;
        }
    }

    /**
     * Shows one of the three panels for the current typeScenes and hides the other two. Scene 3
     * labels the fridge panel with the freezer name text, and scene 9 with the device name text.
     */
    private void setTypeScenesView() {
        switch (typeScenes) {
            case 2:
            case 4:
                ll_cold_storage_info.setVisibility(View.VISIBLE);
                ll_cold_chain_info.setVisibility(View.GONE);
                ll_freezer_info.setVisibility(View.GONE);
                break;
            case 3:
            case 9:
                ll_freezer_info.setVisibility(View.VISIBLE);
                ll_cold_storage_info.setVisibility(View.GONE);
                ll_cold_chain_info.setVisibility(View.GONE);
                if (typeScenes == 3) {
                    tv_name_title.setText(R.string.freezer_name);
                    et_fridgeName.setHint(R.string.freezer_name);
                } else {
                    tv_name_title.setText(R.string.label_input_device_name);
                    et_fridgeName.setHint(R.string.label_input_device_name);
                }
                break;
            default:
                ll_cold_chain_info.setVisibility(View.VISIBLE);
                ll_cold_storage_info.setVisibility(View.GONE);
                ll_freezer_info.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A tap on an image opens the preview-delete screen with the adapter's images. A tap on the
     * add tile opens the grid limited to the remaining room, for example 9 - 4 selected = 5 more.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (position != IMAGE_ITEM_ADD) {
            Intent intent = new Intent(this, ImagePreviewDelActivity.class);
            intent.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
            intent.putExtra("selected_image_position", position);
            intent.putExtra("extra_from_items", true);
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        } else {
            //打开选择,本次允许选择的数量
            ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
            Intent intent = new Intent(mContext, ImageGridActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SELECT);
        }
    }

    /**
     * Starts a location fix through GetLocationUtil. A result fills address, coordinates and
     * adCode into the same fields as the cached path, and a failure leaves them unchanged.
     * locationUtil is assigned before setup, so a later call skips setup even if setup threw, and
     * the exception is only printed.
     */
    private void getLocation() {
        if (locationUtil == null) {
            locationUtil = GetLocationUtil.getInstance();
            try {
                locationUtil.initLocation(AddDeviceActivity.this, true);
                locationUtil.setGetLocationResultListener(new GetLocationUtil.GetLocationResultListener() {
                    @Override
                    public void onSuccess(BDLocation location) {

                        // A null location is ignored, and the earlier values stay.
                        if (location != null) {
                            address = location.getAddrStr();
                            tv_storage_location.setText(address);
                            et_storage_address_detail.setText(address);
                            tv_freezer_location.setText(address);
                            et_freezer_address_detail.setText(address);
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            adCode = location.getAdCode();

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

    /**
     * Fetches the scenes for the GUID in the text view and rebuilds both scene lists, dropping
     * entries with blank labels. The first remaining entry becomes the current scene and panel. No
     * loading view is shown, and a reply without cases empties the lists but keeps the current
     * scene.
     */
    private void queryDeviceScenes() {
        guid = tv_device_guid.getText().toString();
        paramsMap.clear();
        paramsMap.put("deviceGuid", guid);
        APIAction.queryDeviceScenes(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String resultInfo) {
                BaseResponse baseResponse = JsonUtils.fromJson(resultInfo, BaseResponse.class);

                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceScenesResponse deviceScenesResponse = JsonUtils.fromJson(resultInfo, DeviceScenesResponse.class);
                    casesList.clear();
                    scenesList.clear();
                    List<DeviceScenesResponse.DataBean.CasesBean> cases = deviceScenesResponse.getData().getCases();
                    if (cases != null && cases.size() > 0) {
                        // casesList and scenesList stay index-aligned for the picker
                        for (DeviceScenesResponse.DataBean.CasesBean casesBean : cases) {
                            if (!TextUtils.isEmpty(casesBean.getLabel())) {
                                casesList.add(casesBean);
                                scenesList.add(casesBean.getLabel());
                            }
                        }
                        // A scene is preselected only when at least one labelled entry remains;
                        // this also switches the panel through setTypeScenesView.
                        if (casesList.size() > 0) {
                            DeviceScenesResponse.DataBean.CasesBean casesBean = casesList.get(0);
                            tv_scenario.setText(casesBean.getLabel());
                            typeScenes = casesBean.getDataValue();
                            setTypeScenesView();
                        }
                    }
                }

            }
        });
    }

    /**
     * Sends the cold chain device through addDeviceNew using the shared paramsObjectMap. On code 0
     * it sets the "addDevice" preference to true and passes the reply's netType and wifiType to
     * addDeviceSuccess.
     */
    private void addColdChain() {
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceGuid", guid);
        paramsObjectMap.put("deviceName", name);
        paramsObjectMap.put("timeZone", newTimezone);
        paramsObjectMap.put("typeScenes", typeScenes);
        paramsObjectMap.put("useFlag", true);
        if (tradeId != -1) {
            paramsObjectMap.put("tradeId", tradeId);
        }


        APIAction.addDeviceNew(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String resultInfo) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(resultInfo, BaseResponse.class);

                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    PreferenceUtils.setPrefBoolean(AddDeviceActivity.this, "addDevice", true);
                    AddDeviceResponse addDeviceResponse = JsonUtils.fromJson(resultInfo, AddDeviceResponse.class);
                    AddDeviceResponse.DataBean dataBean = addDeviceResponse.getData();
                    addDeviceSuccess(dataBean.getNetType(), dataBean.getWifiType(), false);
                }

            }
        });
    }

    /**
     * Submits the storage with the uploaded image URLs, coordinates, adCode, voltage, type and the
     * equipment fields; the equipment fields are sent as typed, even when empty. The time zone is
     * fixed to Asia/Shanghai rather than taken from the time zone picker.
     */
    private void addColdStorage() {
        String storageVolume = et_storageVolume.getText().toString();
        String storageArea = et_storageArea.getText().toString();
        String compressor = et_compressor.getText().toString();
        String airConditioner = et_airConditioner.getText().toString();
        String electricControlBox = et_electricControlBox.getText().toString();
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceGuid", guid);
        paramsObjectMap.put("storageName", name);
        paramsObjectMap.put("timeZone", "Asia/Shanghai");
        paramsObjectMap.put("address", addressDetail);
        paramsObjectMap.put("longitude", longitude);
        paramsObjectMap.put("latitude", latitude);
        paramsObjectMap.put("img", imgUrlList);
        paramsObjectMap.put("typeScenes", typeScenes);
        paramsObjectMap.put("storageVolume", storageVolume);
        paramsObjectMap.put("storageArea", storageArea);
        paramsObjectMap.put("compressor", compressor);
        paramsObjectMap.put("voltage", voltage);
        paramsObjectMap.put("storageType", storageType);
        paramsObjectMap.put("airConditioner", airConditioner);
        paramsObjectMap.put("electricControlBox", electricControlBox);
        paramsObjectMap.put("adCode", adCode);

        APIAction.addColdStorage(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String resultInfo) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(resultInfo, BaseResponse.class);

                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    PreferenceUtils.setPrefBoolean(AddDeviceActivity.this, "addDevice", true);
                    AddDeviceResponse addDeviceResponse = JsonUtils.fromJson(resultInfo, AddDeviceResponse.class);
                    AddDeviceResponse.DataBean dataBean = addDeviceResponse.getData();
                    addDeviceSuccess(dataBean.getNetType(), dataBean.getWifiType(), true);
                }

            }
        });
    }

    /**
     * Submits the fridge with name, coordinates, address detail and scene, also with the fixed
     * Asia/Shanghai time zone; a code-0 reply follows the same success path as the other adds.
     */
    private void addFreezer() {
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceGuid", guid);
        paramsObjectMap.put("fridgeName", name);
        paramsObjectMap.put("longitude", longitude);
        paramsObjectMap.put("latitude", latitude);
        paramsObjectMap.put("timeZone", "Asia/Shanghai");
        paramsObjectMap.put("address", addressDetail);
        paramsObjectMap.put("typeScenes", typeScenes);

        APIAction.addFridge(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String resultInfo) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(resultInfo, BaseResponse.class);

                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    PreferenceUtils.setPrefBoolean(AddDeviceActivity.this, "addDevice", true);
                    AddDeviceResponse addDeviceResponse = JsonUtils.fromJson(resultInfo, AddDeviceResponse.class);
                    AddDeviceResponse.DataBean dataBean = addDeviceResponse.getData();
                    addDeviceSuccess(dataBean.getNetType(), dataBean.getWifiType(), false);
                }

            }
        });
    }

    /**
     * Loads the TIME_ZONE dictionary into dataBeanList and its labels into timeZoneList. It then
     * preselects the entry whose dataCode equals the device's default zone ID, falling back to
     * index 0. For example, with a default zone of Asia/Tokyo whose code sits at index 5, label 5
     * is shown.
     */
    public void queryDictByType() {
        paramsMap.clear();
        paramsMap.put("dataType", "TIME_ZONE");
        APIAction.queryTimezoneList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String resultInfo) {
                BaseResponse baseResponse = JsonUtils.fromJson(resultInfo, BaseResponse.class);
                int selPosition = 0;
                if (baseResponse.getCode() == 0) {
                    DictListResponse dictListResponse = JsonUtils.fromJson(resultInfo, DictListResponse.class);
                    timeZoneList.clear();
                    dataBeanList.clear();
                    dataBeanList.addAll(dictListResponse.getData());
                    for (DictListResponse.DataBean dataBean : dataBeanList) {
                        timeZoneList.add(dataBean.getLabel());
                    }
                    String defaultId = TimeZone.getDefault().getID();
                    for (int i = 0; i < dataBeanList.size(); i++) {
                        if (dataBeanList.get(i).getDataCode().equals(defaultId)) {
                            selPosition = i;
                            break;
                        }
                    }
                    tv_device_timezone.setText(timeZoneList.get(selPosition));


                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();

                }

            }
        });
    }

    /**
     * Loads the TRADE_TYPE dictionary into tradeBeanList and its labels into tradeList. A null or
     * empty list leaves both empty, and then the trade tap does nothing.
     */
    public void queryTradeDict() {
        paramsMap.clear();
        paramsMap.put("dataType", "TRADE_TYPE");
        APIAction.queryDictByType(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String resultInfo) {
                BaseResponse baseResponse = JsonUtils.fromJson(resultInfo, BaseResponse.class);

                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    TradeResponse tradeResponse = JsonUtils.fromJson(resultInfo, TradeResponse.class);
                    tradeBeanList.clear();
                    tradeList.clear();
                    if (tradeResponse.getData() != null && tradeResponse.getData().size() > 0) {
                        tradeBeanList.addAll(tradeResponse.getData());
                        for (TradeResponse.DataBean bean : tradeBeanList) {
                            tradeList.add(bean.getLabel());
                        }
                    }

                }

            }
        });
    }

    /**
     * Chooses the screen after a successful add. With configNet it shows a toast, reports
     * RESULT_OK and goes home. Otherwise, netType 1 shows a prompt that back or outside taps
     * cannot close; its confirm button opens the config screen for wifiType and its cancel button
     * goes home. Any other netType goes home with a toast.
     */
    private void addDeviceSuccess(final int netType, final int wifiType, boolean isColdStorage) {
        SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        boolean isFirstAddColdStorage = sp.getBoolean("preference_add_cold_storage_first", true);
        firstAddColdStorage = false;

        if (configNet) {
            Toast.makeText(mContext, getString(R.string.toast_add_device_success), Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_OK);
            IntentUtil.startActivityAndFinish(mContext, HomeActivity.class);
        } else {
            if (netType == 1) {
                new AlertDialog.Builder(mContext).setTitle(R.string.label_input_add_device_success).setMessage(R.string.label_input_add_device_success_tips)
                        .setPositiveButton(R.string.label_input_add_device_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("newPlatform", true);
                                map.put("addDevice", true);
                                // wifiType 4 and 7 also pass the GUID. 6 opens its screen without
                                // finishing this one. Values without a case, such as 5, open
                                // WiFiConfigActivity.
                                switch (wifiType) {
                                    case 1:
                                        IntentUtil.startActivityAndFinish(mContext, SmartLinkConfigActivity.class, map);
                                        break;
                                    case 2:
                                        IntentUtil.startActivityAndFinish(mContext, EasyLinkConfigActivity.class, map);
                                        break;
                                    case 3:
                                        IntentUtil.startActivityAndFinish(mContext, EsptouchConfigActivity.class, map);
                                        break;
                                    case 4:
                                        map.put("guid", guid);
                                        IntentUtil.startActivityAndFinish(mContext, SmartLinkConfigActivityNew.class, map);
                                        break;
                                    case 6:
                                        IntentUtil.startActivity(mContext, EspBluFiAndTouchConfigActivity.class, map);
                                        break;
                                    case 7:
                                        map.put("guid", guid);
                                        IntentUtil.startActivityAndFinish(mContext, BleConfigNetJsonActivity.class, map);
                                        break;
                                    default:
                                        IntentUtil.startActivityAndFinish(mContext, WiFiConfigActivity.class, map);
                                }

                            }
                        }).setNegativeButton(R.string.label_input_add_device_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        IntentUtil.startActivityAndFinish(mContext, HomeActivity.class);

                    }
                }).show().setCancelable(false);

            } else {
                Toast.makeText(mContext, getString(R.string.toast_add_device_success), Toast.LENGTH_SHORT).show();
                IntentUtil.startActivityAndFinish(mContext, HomeActivity.class);
            }
        }
    }

    /**
     * Uploads selImageList[uploadIndex]; each success starts the next, and the last success
     * submits the form. A failure, error or non-zero code stops the chain without submitting and
     * closes the progress bar; a failure also says so.
     */
    private void uploadFile() {
        ImageItem imageItem = selImageList.get(uploadIndex);
        // FileUtils resolves the picked item's content URI to a file path before the upload.
        File file = new File(FileUtils.getPath(mContext, imageItem.uri));
        APIAction.uploadFile(mContext, mOkHttpHelper, file, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                progressDialog.dismiss();
                Toast.makeText(mContext, R.string.toast_logger_upload_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                progressDialog.dismiss();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String resultInfo) {
                BaseResponse baseResponse = JsonUtils.fromJson(resultInfo, BaseResponse.class);

                if (baseResponse.getCode() != 0) {
                    progressDialog.dismiss();
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // The reply's data is the stored image URL. Progress counts the images done,
                    // for example 1, 2, 3 for three images, and then addColdStorage runs.
                    BaseResponse uploadFileResponse = JsonUtils.fromJson(resultInfo, BaseResponse.class);
                    imgUrlList.add((String) uploadFileResponse.getData());
                    uploadIndex++;
                    progressDialog.setProgress(uploadIndex);
                    if (uploadIndex < selImageList.size()) {
                        uploadFile();
                    } else {
                        progressDialog.dismiss();
                        addColdStorage();
                    }
                }

            }
        });
    }

    /**
     * Passes the results to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // After a grant, the location service is checked before a fix starts, so a disabled
        // service still brings up the settings prompt.
        if (requestCode == REQUEST_LOCATION) {
            Toast.makeText(mContext, R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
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

    /**
     * Results are split by result code first: RESULT_OK by request code, then RESULT_CANCELED from
     * any request, then the image picker's item and back codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_QRCODE) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("result")) {
                        String s = bundle.getString("result", "");
                        if (!TextUtils.isEmpty(s)) {

                            // An '@' code carries a 4-character hex device type and a 4-character
                            // machine code after the first '@'. For example, "x@00A1B2C3" gives
                            // type "00A1" and machine code "B2C3". Fewer than 8 characters after
                            // the '@' are ignored.
                            if (s.contains("@") && s.length() > 8) {
                                s = s.substring(s.indexOf("@") + 1);
                                if (s.length() >= 8) {
                                    String type = s.substring(0, 4);
                                    String machineCode = s.substring(4, 8);
                                    getDeviceType(type, machineCode);
                                }

                            } else if (s.contains("#")) {
                                mTempQrCodeBean = QrCodeBean.generateQRCode(s);
                                if (mTempQrCodeBean == null) {
                                    Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, R.string.toast_scan_success, Toast.LENGTH_SHORT).show();
                                    tv_device_guid.setText(mTempQrCodeBean.getGuid());
                                }
                            } else {
                                tv_device_guid.setText(s);
                            }

                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_qr_code_error), Toast.LENGTH_SHORT).show();
                        }
                    } else if (bundle.containsKey("inputGuid")) {
                        Intent intent2 = new Intent(mContext, InputGuidActivity.class);
                        intent2.putExtra("from", "new");
                        startActivity(intent2);
                        finish();
                    }
                }
            } else if (requestCode == REQUEST_CODE_SELECT_LOCATION) {
                Bundle bundle = data.getExtras();
                // The address key must be present. adCode is read from the same bundle and is null
                // when it is absent.
                if (bundle != null && bundle.containsKey("address")) {
                    address = bundle.getString("address", "");
                    tv_storage_location.setText(address);
                    et_storage_address_detail.setText(address);
                    tv_freezer_location.setText(address);
                    et_freezer_address_detail.setText(address);
                    latitude = bundle.getDouble("latitude");
                    longitude = bundle.getDouble("longitude");
                    adCode= bundle.getString("adCode");

                }
            } else if (requestCode == REQUEST_LOCATION) {
                if (!LocationUtil.isLocationEnabled(mContext)) {
                    openLocation();
                } else {
                    getLocation();
                }
            } else if (requestCode == 30) {
                getLocation();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (LocationUtil.isLocationEnabled(mContext)) {
                getLocation();
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
//添加图片返回
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    boolean haveError = false;
                    for (ImageItem imageItem : images) {
                        String mime = imageItem.mimeType;
                        // A batch is rejected whole if any item's MIME type is empty or lacks png,
                        // jpg or jpeg. For example, one GIF among three images means none are
                        // added.
                        if (TextUtils.isEmpty(mime) || !(mime.contains("png") || mime.contains("jpg") || mime.contains("jpeg"))) {
                            haveError = true;
                            break;
                        }
                    }
                    if (haveError) {
                        Toast.makeText(mContext, "仅支持上传png和jpg格式的图片,请检查后重试！", Toast.LENGTH_SHORT).show();
                    } else {
                        selImageList.addAll(images);
                        adapter.setImages(selImageList);
                    }

                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
//预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (images != null) {
                    // The preview returns the list after deletions, so it replaces the selection
                    // instead of being added to it.
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        }
    }
}
