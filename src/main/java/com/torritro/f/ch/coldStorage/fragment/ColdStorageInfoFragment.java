/*
 * Shows and edits one cold storage unit's details inside a detail screen. onCreate reads the
 * device id, storage id, permission list and energy-mode flag from the arguments. onResume and
 * pull-to-refresh fetch the storage record and, when energyModel is positive, the energy-saving
 * record, and the callbacks render both into the bound views. User actions on those views send
 * edit, scene, timezone, photo and energy requests, and each success refetches data so the screen
 * matches the server. All requests share the inherited paramsMap and paramsObjectMap, cleared
 * before each fill, and the click handlers read the fetched dataBean and ecoData.
 */
package com.torritro.f.ch.coldStorage.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.common.CommonRecycleAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.FileUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.coldStorage.activity.ColdStorageDetailActivity;
import com.torritro.f.ch.coldStorage.activity.ColdStorageSetGoodsActivity;
import com.torritro.f.ch.coldStorage.activity.EcoAdvanceSetStep1Activity;
import com.torritro.f.ch.coldStorage.activity.EcoBillDetailActivity;
import com.torritro.f.ch.coldStorage.activity.EcoBillReportActivity;
import com.torritro.f.ch.configWifi.BleConfigNetActivity;
import com.torritro.f.ch.configWifi.BleConfigNetDTUScanActivity;
import com.torritro.f.ch.configWifi.EasyLinkConfigActivity;
import com.torritro.f.ch.configWifi.EspBluFiAndTouchConfigActivity;
import com.torritro.f.ch.configWifi.EsptouchConfigActivity;
import com.torritro.f.ch.configWifi.SmartLinkConfigActivity;
import com.torritro.f.ch.configWifi.SmartLinkConfigActivityNew;
import com.torritro.f.ch.configWifi.WiFiConfigActivity;
import com.torritro.f.ch.iot.device.activity.SelectLocationByMapActivity;
import com.torritro.f.ch.network.newModel.AreaListResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.ColdStorageInfoResponse;
import com.torritro.f.ch.network.newModel.DeviceOnOffParamResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.newModel.DeviceScenesResponse;
import com.torritro.f.ch.network.newModel.DictListResponse;
import com.torritro.f.ch.network.newModel.EcoBillDetailDTO;
import com.torritro.f.ch.network.newModel.EcoBillDetailResponse;
import com.torritro.f.ch.network.newModel.EcoInfoResponse;
import com.torritro.f.ch.network.newModel.TimeListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.NoScrollViewPager;
import com.torritro.f.ch.unit.device.adapter.ImagePickerAdapter;
import com.torritro.f.ch.unit.device.imageloader.GlideImageLoader;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.RxTextToolUtil;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.ClearableEditText;
import com.torritro.f.ch.view.widget.SimpleDividerItemDecoration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Implements three listener interfaces, so taps on the photo grid, the rows routed through the
 * switch in onClick, and pull-to-refresh all call back into this one object.
 */
public class ColdStorageInfoFragment extends BaseFragment implements ImagePickerAdapter.OnRecyclerViewItemClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code for the multi-select picker; its result arrives with result code 1004 and
     * starts the upload chain.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * Request code for the preview screen where photos can be removed; its result arrives with
     * result code 1005 and saves the remaining list.
     */
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * Position value that onItemClick treats as the add tile rather than as an existing photo.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * Pull-to-refresh container. Every load callback turns refreshing off once srl_detail.isRefreshing()
     * returns true, so the spinner stops on success, failure and error alike.
     */
    @BindView(R.id.srl_detail)
    public SwipeRefreshLayout srl_detail;

    @BindView(R.id.tv_coldStorage_name)
    public TextView tv_coldStorage_name;

    @BindView(R.id.tv_coldStorage_volume)
    public TextView tv_coldStorage_volume;

    @BindView(R.id.tv_coldStorage_area)
    public TextView tv_coldStorage_area;

    @BindView(R.id.tv_coldStorage_mac)
    public TextView tv_coldStorage_mac;

    @BindView(R.id.tv_create_time)
    public TextView tv_create_time;

    @BindView(R.id.tv_create_user)
    public TextView tv_create_user;

    @BindView(R.id.iv_modify)
    public ImageView iv_modify;

    @BindView(R.id.iv_vip)
    public ImageView iv_vip;

    @BindView(R.id.tv_vip_expire)
    public TextView tv_vip_expire;

    @BindView(R.id.tv_device_guid)
    public TextView tv_device_guid;

    @BindView(R.id.tv_device_state)
    public TextView tv_device_state;

    @BindView(R.id.tv_device_timezone)
    public TextView tv_device_timezone;

    @BindView(R.id.tv_last_time)
    public TextView tv_last_time;

    @BindView(R.id.tv_scenes)
    public TextView tv_scenes;

    @BindView(R.id.ll_advance_setting)
    public LinearLayout ll_advance_setting;

    @BindView(R.id.iv_wifi_state)
    public ImageView iv_wifi_state;

    @BindView(R.id.tv_compressor)
    public TextView tv_compressor;

    @BindView(R.id.tv_airConditioner)
    public TextView tv_airConditioner;

    @BindView(R.id.tv_electricControlBox)
    public TextView tv_electricControlBox;

    @BindView(R.id.tv_device_type)
    public TextView tv_device_type;

    @BindView(R.id.tv_voltage)
    public TextView tv_voltage;

    @BindView(R.id.tv_address)
    public TextView tv_address;

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    @BindView(R.id.ll_instructions)
    public LinearLayout ll_instructions;

    @BindView(R.id.tv_instructions_view)
    public TextView tv_instructions_view;

    @BindView(R.id.ll_install_info)
    public LinearLayout ll_install_info;

    @BindView(R.id.iv_eco)
    public ImageView iv_eco;

    @BindView(R.id.ll_eco_info)
    public LinearLayout ll_eco_info;

    @BindView(R.id.tv_eco_pay_type)
    public TextView tv_eco_pay_type;

    @BindView(R.id.iv_change_type)
    public ImageView iv_change_type;

    @BindView(R.id.ll_change_type)
    public LinearLayout ll_change_type;

    @BindView(R.id.tv_change_type)
    public TextView tv_change_type;

    @BindView(R.id.ll_quick_setting)
    public LinearLayout ll_quick_setting;

    @BindView(R.id.ll_contact_setting)
    public LinearLayout ll_contact_setting;

    /**
     * Sent when opening a network configuration screen; a RESULT_OK return leads to the prompt
     * that reopens the edit dialog together with the map.
     */
    private static final int REQUEST_CODE_CONFIG_WIFI = 103;
    /**
     * Sent when opening the map picker; the result fills address, latitude and longitude.
     */
    private static final int REQUEST_CODE_SELECT_LOCATION = 102;

    /**
     * Set from the loaded record when the edit dialog opens, overwritten by the map result, and
     * sent with every save from the edit dialog.
     */
    private double latitude, longitude;
    /**
     * Address handed to the map picker; set from each loaded record and overwritten by the map
     * result.
     */
    private String address;
    /**
     * Dialog for the manual download. The background thread reports percentages to it, and the
     * handler opens the file only while it is still showing.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Passed on to the energy setup and goods screens; onClick sets it false for the
     * advanced-settings row and true only on the path that starts energy saving from the switch.
     */
    private boolean goStart;

    /**
     * Address field of the most recent edit dialog, kept so onActivityResult can write the map
     * result into it.
     */
    private ClearableEditText et_address;
    /**
     * Root view cached across onCreateView calls, so binding and setup run only once per fragment
     * instance.
     */
    private View view;
    private long deviceId, coldStorageId;
    /**
     * Permission entries from the arguments; onCreate scans them once for the install-info
     * permission pair.
     */
    private List<DevicePermissionResponse.DataBean> permissionList = new ArrayList<>();
    /**
     * dataBeanList and timeZoneList are parallel: entry i of timeZoneList is the label of entry i
     * of dataBeanList, and queryTimeZoneDict refills both together.
     */
    private List<DictListResponse.DataBean> dataBeanList = new ArrayList<>();
    private List<String> timeZoneList = new ArrayList<>();
    /**
     * Last storage record loaded. It is null until the first successful getColdStorageInfo, which
     * is why showModifyDialog returns early on null.
     */
    private ColdStorageInfoResponse.DataBean dataBean;

    /**
     * Setting permission level from the arguments; below 1 the timezone, scene and edit actions
     * show a permission toast instead of acting.
     */
    private int setStatus;

    private int maxImgCount = 9;               //允许选择图片最大数
    /**
     * Rebuilt from the server paths on each load; newly picked items are appended here before
     * upload, so the grid shows them at once.
     */
    private ArrayList<ImageItem> selImageList = new ArrayList<>(); //当前选择的所有图片
    private ImagePickerAdapter adapter;
    /**
     * Holds only the batch from the latest picker result; uploadFile walks it by uploadIndex.
     */
    private ArrayList<ImageItem> addImageList = new ArrayList<>();

    private ProgressDialog progressDialog;
    /**
     * Index into addImageList of the next file to upload. It is also the value shown on the upload
     * bar, so after 2 of 3 uploads the bar reads 2 of a maximum of 3.
     */
    private int uploadIndex = 0;
    /**
     * Server-side photo paths without the host prefix. Uploads append to it and saveStorageImg
     * sends the whole list, so it must already hold the existing photos.
     */
    private List<String> imgUrlList = new ArrayList<>();

    /**
     * Both stay 0 unless a DEVICE_INSTALL_MESSAGE entry sets them. View or set equal to 1 shows
     * the install section, and set below 1 blocks every photo action.
     */
    private int installViewPermission = 0, installSetPermission = 0;

    /**
     * casesList and scenesList are parallel and hold only cases with a non-empty label, so a
     * picker index maps straight to its case.
     */
    private List<DeviceScenesResponse.DataBean.CasesBean> casesList = new ArrayList<>();
    private List<String> scenesList = new ArrayList<>();

    /**
     * From the arguments; a positive value shows the energy section and adds the energy request to
     * every refresh.
     */
    private int energyModel;

    /**
     * Last energy record. The switch, advanced settings, contact and bill dialogs all read it, so
     * it must have loaded before those views are used.
     */
    private EcoInfoResponse.DataBean ecoData;

    /**
     * Kept in a field so the dialog's own close, ok and reset buttons can dismiss it.
     */
    private MaterialDialog currentSettingDialog;

    /**
     * Choices for the edit dialog's voltage picker; the trailing V is stripped before saving.
     */
    private List<CharSequence> voltageList = Arrays.asList("380V", "220V");

    private static final String TAG = "ColdStorageInfo";

    /**
     * Reads back the arguments written by getInstance; the keys here must match the ones used
     * there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getArguments().getLong("deviceId");
        coldStorageId = getArguments().getLong("coldStorageId");
        permissionList = (List<DevicePermissionResponse.DataBean>) getArguments().getSerializable("permissionList");
        setStatus = getArguments().getInt("setStatus");
        energyModel = getArguments().getInt("energyModel");

        // Takes the set and view levels from the first DEVICE_INSTALL_MESSAGE entry and stops; if
        // there is no such entry, both levels stay 0.
        for (int i = 0; i < permissionList.size(); i++) {
            DevicePermissionResponse.DataBean dataBean = permissionList.get(i);
            String permissionCode = dataBean.getPermissionCode();
            if (permissionCode.equals("DEVICE_INSTALL_MESSAGE")) {
                installSetPermission = dataBean.getSetStatus();
                installViewPermission = dataBean.getViewStatus();
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, binding and adapter setup run only when no cached view exists, so returning
        // to this fragment reuses the same views and lists.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_coldstorage_info, null);
            ButterKnife.bind(this, view);
            initView();
            // The install section, which holds the address and photos, appears when the user may
            // either view or set install info.
            if (installViewPermission == 1 || installSetPermission == 1) {
                ll_install_info.setVisibility(View.VISIBLE);
            } else {
                ll_install_info.setVisibility(View.GONE);
            }
            // Horizontal style, so the upload chain can show n of m files; its maximum is set just
            // before each batch starts.
            progressDialog = new ProgressDialog(getActivity());//进度条，在上传的时候显示。
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(getString(R.string.msg_upload_photo));
            initAdapter();
            initImagePicker();

        }
        return view;
    }


    /**
     * Builds the fragment with its arguments. The keys and types here are exactly those onCreate
     * reads, so both must change together. The permission list is stored as Serializable, so the
     * List passed in must be a Serializable implementation.
     */
    public static ColdStorageInfoFragment getInstance(long deviceId, long coldStorageId, List<DevicePermissionResponse.DataBean> permissionList, int setStatus, int energyModel) {
        ColdStorageInfoFragment fragment = new ColdStorageInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putLong("coldStorageId", coldStorageId);
        bundle.putSerializable("permissionList", (Serializable) permissionList);
        bundle.putInt("setStatus", setStatus);
        bundle.putInt("energyModel", energyModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView() {
        // Registers this fragment as the refresh listener, so a pull runs onRefresh.
        srl_detail.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange);
        srl_detail.setOnRefreshListener(this);

        tv_device_timezone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Timezone changes need setStatus of at least 1, and nothing happens until
                // queryTimeZoneDict has filled timeZoneList.
                if (setStatus < 1) {
                    Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (timeZoneList.size() > 0) {
                    try {
                        PickerUtils.onPickerTimezone(getActivity(), tv_device_timezone, timeZoneList, new PickerUtils.MyPickClickListener() {
                            @Override
                            public void onPickClick(String item) {
                                // Maps the picked label back to its code by scanning dataBeanList.
                                // With duplicate labels the last match wins, and with no match an
                                // empty code is sent. No dialog is passed to modifyColdStorage,
                                // and because storageName is absent from the map, the addDevice
                                // flag stays untouched.
                                paramsObjectMap.clear();
                                paramsObjectMap.put("storageId", coldStorageId);
                                String timezoneCode = "";
                                for (DictListResponse.DataBean dataBean : dataBeanList) {
                                    if (dataBean.getLabel().equals(item)) {
                                        timezoneCode = dataBean.getDataCode();
                                    }
                                }
                                paramsObjectMap.put("timeZone", timezoneCode);
                                modifyColdStorage(null);
                            }
                        });
                    } catch (Exception e) {
                        e.toString();
                    }
                }
            }
        });

        iv_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The permission check applies only when a non-empty permission list was supplied;
                // otherwise the edit dialog opens whatever setStatus is.
                if (permissionList != null && permissionList.size() > 0) {
                    if (setStatus < 1) {
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                showModifyDialog(false);
            }
        });

        tv_scenes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (setStatus < 1) {
                    Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The picker index is used directly on casesList, which relies on the parallel
                // lists built by queryDeviceScenes. A request is sent only when the picked value
                // differs from the loaded record's scene.
                if (scenesList.size() > 0) {
                    PickerUtils.onSinglePicker(getActivity(), tv_scenes, scenesList, new PickerUtils.MyPickClickListener2() {
                        @Override
                        public void onPickClick(int index, String item) {
                            DeviceScenesResponse.DataBean.CasesBean casesBean = casesList.get(index);
                            tv_scenes.setText(casesBean.getLabel());
                            int typeScenes = casesBean.getDataValue();
                            if (typeScenes != dataBean.getTypeScenes()) {
                                changeDeviceScenes(typeScenes);
                            }
                        }
                    });
                }
            }
        });

        // The remaining rows route through the switch in onClick by view id.
        ll_advance_setting.setOnClickListener(this);
        ll_quick_setting.setOnClickListener(this);
        ll_contact_setting.setOnClickListener(this);
        iv_eco.setOnClickListener(this);
        ll_change_type.setOnClickListener(this);
        tv_instructions_view.setOnClickListener(this);
    }

    private void initAdapter() {
        // The adapter gets selImageList and the limit of 9; every later change calls
        // adapter.setImages with the same list.
        adapter = new ImagePickerAdapter(getActivity(), selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);

        // Two-column grid for the storage photos.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(false);
        imagePicker.setSelectLimit(maxImgCount);  //选中数量限制
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    @Override
    public void onRefresh() {
        // Same sequence as onResume. The energy section appears and loads only when energyModel is
        // positive, and the storage reload runs with loading on, which also refreshes the scene
        // list.
        if (energyModel > 0) {
            ll_eco_info.setVisibility(View.VISIBLE);
            getDeviceEnergyInfo();
        }
        getColdStorageInfo(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, so changes made in the energy, goods or network
        // screens appear without a manual refresh.
        if (energyModel > 0) {
            ll_eco_info.setVisibility(View.VISIBLE);
            getDeviceEnergyInfo();
        }
        getColdStorageInfo(true);

    }

    /**
     * Fetches the storage record by storage id and device id. The loadding flag does two jobs: it
     * shows the loading indicator and, after success, requests the scene list. Reloads after a
     * save pass false, so they run silently and keep the current scene list.
     */
    private void getColdStorageInfo(boolean loadding) {
        paramsMap.clear();
        paramsMap.put("coldStorageId", String.valueOf(coldStorageId));
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.getColdStorageInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                if (loadding) {
                    addLoad();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }
                // When response.code() returns 401 the user is sent to log in again; any other value
                // only stops the indicators.
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String data) {
                removeLoad();
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }

                // The body is first read as a BaseResponse to test the code, and only code 0 is
                // parsed again as the full record. Any other code shows the server message and
                // leaves the old record on screen.
                BaseResponse baseResponse = JsonUtils.fromJson(data, BaseResponse.class);
                int resultCode = baseResponse.getCode();
                if (resultCode != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    ColdStorageInfoResponse coldStorageResponse = JsonUtils.fromJson(data, ColdStorageInfoResponse.class);
                    dataBean = coldStorageResponse.getData();
                    if (dataBean == null)
                        return;
                    // The loaded address is kept so the map picker opens with it.
                    address = dataBean.getAddress();
                    updateView();

                    // Views are updated before the scene query, which reads the device guid and
                    // scene value from dataBean.
                    updateImageList();

                    if (loadding) {
                        queryDeviceScenes();
                    }
                }
            }
        });
    }

    private void updateImageList() {
        // Without either install permission the section is hidden, and neither the address nor the
        // photos are touched.
        if (installViewPermission == 1 || installSetPermission == 1) {
            String address = dataBean.getAddress();
            if (!TextUtils.isEmpty(address)) {
                tv_address.setText(address);
            }

            imgUrlList.clear();
            // A missing image list leaves imgUrlList empty instead of failing.
            if (dataBean.getColdStorageImgList() != null) {
                imgUrlList.addAll(dataBean.getColdStorageImgList());
            }

            selImageList.clear();
            if (imgUrlList != null && imgUrlList.size() > 0) {
                for (String imgUrl : imgUrlList) {
                    ImageItem imageItem = new ImageItem();
                    // Each stored path becomes a full URI by prefixing the fixed host. The preview
                    // result strips this same prefix off again before saving.
                    imageItem.uri = Uri.parse("http://www.server.example" + imgUrl);
                    selImageList.add(imageItem);
                }
                adapter.setImages(selImageList);
            }
        } else {
            ll_install_info.setVisibility(View.GONE);
        }
    }

    private void updateView() {
        // Each optional text field is written only when non-empty, so an empty value leaves
        // whatever the view already shows.
        tv_coldStorage_name.setText(dataBean.getStorageName());
        if (!TextUtils.isEmpty(dataBean.getStorageVolume())) {
            tv_coldStorage_volume.setText(dataBean.getStorageVolume());
        }

        if (!TextUtils.isEmpty(dataBean.getStorageArea())) {
            tv_coldStorage_area.setText(dataBean.getStorageArea());
        }

        if (!TextUtils.isEmpty(dataBean.getMac())) {
            tv_coldStorage_mac.setText(dataBean.getMac());
        }

        ColdStorageInfoResponse.DataBean.VipInfoBean vipInfoBean = dataBean.getVipInfo();
        if (vipInfoBean != null && !TextUtils.isEmpty(vipInfoBean.getDeviceExpireDate())) {
            iv_vip.setVisibility(View.VISIBLE);
            // Keeps the first 10 characters of the expiry value and tests its first four; a
            // numeric year of 2099 or more is shown as lifetime validity instead of a date. The
            // value must hold at least 10 characters for these substrings.
            String deviceExpireDate = vipInfoBean.getDeviceExpireDate().substring(0, 10);
            String year = deviceExpireDate.substring(0, 4);
            if (FormatCheckUtil.isNumber(year) && Integer.parseInt(year) >= 2099) {
                tv_vip_expire.setText("终身有效");
            } else {
                tv_vip_expire.setText(deviceExpireDate);
            }
            // State 2 and state 1 use fixed icons and text colours; any other state loads the
            // level icon through Glide.
            int state = vipInfoBean.getState();
            if (state == 2) {
                iv_vip.setImageResource(R.mipmap.ic_service_expired);
                tv_vip_expire.setTextColor(getResources().getColor(R.color.txt_vip));
            } else if (state == 1) {
                iv_vip.setImageResource(R.mipmap.ic_service_expire);
                tv_vip_expire.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                Glide.with(mContext).load(vipInfoBean.getLevelIcon()).into(iv_vip);
            }
        } else {
            iv_vip.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(dataBean.getStorageCreate())) {
            tv_create_time.setText(dataBean.getStorageCreate());
        }

        if (!TextUtils.isEmpty(dataBean.getCreatorName())) {
            tv_create_user.setText(dataBean.getCreatorName());
        }

        // Online with no alarm shows green normal, and online with an alarm shows red alarm.
        // Offline is always red, with the alarm text added after a space when an alarm is also
        // raised.
        if (dataBean.isOnlineFlag()) {
            if (!dataBean.isAlarmFlag()) {
                tv_device_state.setText(R.string.prj_nomal);
                tv_device_state.setTextColor(getResources().getColor(R.color.green));
            } else {
                tv_device_state.setText(R.string.device_alarm);
                tv_device_state.setTextColor(getResources().getColor(R.color.red));
            }
        } else {
            if (!dataBean.isAlarmFlag()) {
                tv_device_state.setText(R.string.offline);
            } else {
                String offline = getString(R.string.offline);
                String device_alarm = getString(R.string.device_alarm);
                tv_device_state.setText(offline + " " + device_alarm);
            }
            tv_device_state.setTextColor(getResources().getColor(R.color.red));
        }

        // A timezone code starts the dictionary query, which then shows the matching label; an
        // empty code leaves the field as it was.
        String timezoneId = dataBean.getTimeZone();
        if (!TextUtils.isEmpty(timezoneId)) {
            queryTimeZoneDict(timezoneId);
        }

        String lastTime = dataBean.getGmtRealTimeData();
        if (!TextUtils.isEmpty(lastTime)) {
            tv_last_time.setText(lastTime);
        }

        if (!TextUtils.isEmpty(dataBean.getDeviceGuid())) {
            tv_device_guid.setText(dataBean.getDeviceGuid());
        }

        if (!TextUtils.isEmpty(dataBean.getCompressor())) {
            tv_compressor.setText(dataBean.getCompressor());
        }

        if (!TextUtils.isEmpty(dataBean.getAirConditioner())) {
            tv_airConditioner.setText(dataBean.getAirConditioner());
        }

        if (!TextUtils.isEmpty(dataBean.getElectricControlBox())) {
            tv_electricControlBox.setText(dataBean.getElectricControlBox());
        }

        if (!TextUtils.isEmpty(dataBean.getDeviceTypeName())) {
            tv_device_type.setText(dataBean.getDeviceTypeName());
        }

        if (!TextUtils.isEmpty(dataBean.getVoltage())) {
            // Voltage is stored as a bare number and shown with a V suffix, so 380 appears as
            // 380V.
            tv_voltage.setText(dataBean.getVoltage() + "V");
        }

        // netType 2 uses SIM bars and netType 1 uses Wi-Fi bars, each on the scale of at least 80,
        // above 50, above 20, above 0, and the rest. A strength of 65 is above 50 and shows level
        // 3, while exactly 20 falls through to level 1.
        if (dataBean.isOnlineFlag()) {
            if (dataBean.getSignalStrength() != null) {
                Integer signalStrength = dataBean.getSignalStrength();
                if (dataBean.getNetType() == 2) {
                    iv_wifi_state.setVisibility(View.VISIBLE);
                    if (signalStrength >= 80) {
                        iv_wifi_state.setImageResource(R.drawable.ic_device_sim_online_4);
                    } else if (signalStrength > 50) {
                        iv_wifi_state.setImageResource(R.drawable.ic_device_sim_online_3);
                    } else if (signalStrength > 20) {
                        iv_wifi_state.setImageResource(R.drawable.ic_device_sim_online_2);
                    } else if (signalStrength > 0) {
                        iv_wifi_state.setImageResource(R.drawable.ic_device_sim_online_1);
                    } else {
                        iv_wifi_state.setImageResource(R.drawable.ic_device_sim_online_0);
                    }
                } else if (dataBean.getNetType() == 1) {
                    // Only Wi-Fi devices get the click handler, which opens the network
                    // configuration screen chosen by wifiType.
                    iv_wifi_state.setOnClickListener(this);
                    iv_wifi_state.setVisibility(View.VISIBLE);

                    if (signalStrength >= 80) {
                        iv_wifi_state.setImageResource(R.drawable.ic_device_wifi_online_4);
                    } else if (signalStrength > 50) {
                        iv_wifi_state.setImageResource(R.drawable.ic_device_wifi_online_3);
                    } else if (signalStrength > 20) {
                        iv_wifi_state.setImageResource(R.drawable.ic_device_wifi_online_2);
                    } else if (signalStrength > 0) {
                        iv_wifi_state.setImageResource(R.drawable.ic_device_wifi_online_1);
                    } else {
                        // A Wi-Fi strength of 0 or below shows the offline-config icon rather than
                        // a zero-bar icon.
                        iv_wifi_state.setImageResource(R.drawable.ic_device_wifi_offline_config);
                    }
                } else {
                    // Any other net type hides the icon.
                    iv_wifi_state.setVisibility(View.GONE);
                }

            } else {
                // When no strength is reported, the icon shows full strength for the device's net
                // type.
                if (dataBean.getNetType() == 1) {
                    iv_wifi_state.setOnClickListener(this);
                    iv_wifi_state.setImageResource(R.drawable.ic_device_wifi_online_4);
                } else {
                    iv_wifi_state.setImageResource(R.drawable.ic_device_sim_online_4);
                }
                iv_wifi_state.setVisibility(View.VISIBLE);

            }

        } else {
            // Offline devices show the Wi-Fi offline-config icon when netType is 1, otherwise the
            // zero-bar SIM icon; the icon stays visible in both cases.
            if (dataBean.getNetType() == 1) {
                iv_wifi_state.setOnClickListener(this);
                iv_wifi_state.setImageResource(R.drawable.ic_device_wifi_offline_config);
            } else {
                iv_wifi_state.setImageResource(R.drawable.ic_device_sim_online_0);
            }

            iv_wifi_state.setVisibility(View.VISIBLE);
        }

        String manualUrl = dataBean.getManualUrl();
        // The instructions row appears only when a manual URL exists; its button downloads that
        // URL.
        if (TextUtils.isEmpty(manualUrl)) {
            ll_instructions.setVisibility(View.GONE);
        } else {
            ll_instructions.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the whole TIME_ZONE dictionary on each call, then shows the label of the entry whose
     * code equals timezoneId. The index starts at 0, so a code with no match shows the first
     * label. The fixed fallback label is reached only by a direct call with an empty id, because
     * updateView skips empty ids.
     */
    public void queryTimeZoneDict(final String timezoneId) {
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
            public void onSuccess(Response response, String data) {
                BaseResponse baseResponse = JsonUtils.fromJson(data, BaseResponse.class);
                int resultCode = baseResponse.getCode();
                if (resultCode != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DictListResponse personResponse = JsonUtils.fromJson(data, DictListResponse.class);

                    // Both lists are rebuilt together so their indexes stay aligned for the
                    // timezone picker.
                    timeZoneList.clear();
                    dataBeanList.clear();
                    dataBeanList.addAll(personResponse.getData());

                    int index = 0;

                    for (DictListResponse.DataBean dataBean : dataBeanList) {
                        timeZoneList.add(dataBean.getLabel());
                    }

                    if (!TextUtils.isEmpty(timezoneId)) {
                        for (int i = 0; i < dataBeanList.size(); i++) {
                            DictListResponse.DataBean dataBean = dataBeanList.get(i);
                            if (dataBean.getDataCode().equals(timezoneId)) {
                                index = i;
                                break;
                            }
                        }

                        tv_device_timezone.setText(timeZoneList.get(index));
                    } else {

                        tv_device_timezone.setText("(GMT+08:00)Shanghai");
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // Every photo action, adding or previewing, needs a set permission of at least 1.
        if (installSetPermission < 1) {
            Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
            return;
        }

        if (position == IMAGE_ITEM_ADD) {
            ImagePicker imagePicker = ImagePicker.getInstance();
            // The pick limit is the number of free slots: with 3 photos already shown, the picker
            // allows 9 - 3 = 6 more.
            imagePicker.setSelectLimit(maxImgCount - selImageList.size());
            startActivityForResult(new Intent(mContext, ImageGridActivity.class), REQUEST_CODE_SELECT);
        } else {
            // Any other position opens the preview with all current images, starting at the one
            // tapped; its result returns as 1005 under REQUEST_CODE_PREVIEW.
            Intent intent = new Intent(getActivity(), ImagePreviewDelActivity.class);
            intent.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
            intent.putExtra("selected_image_position", position);
            intent.putExtra("extra_from_items", true);
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        }
    }

    /**
     * Uploads addImageList[uploadIndex]. On success it records the returned path, then either
     * uploads the next item or, after the last one, closes the progress bar and saves the full
     * path list. The calls run one after another, so files go up in picker order. A failure stops
     * the chain at that file, closes the progress bar, drops the unsent items from the grid and
     * saves the ones already sent; an error or non-zero code stops the chain without saving.
     */
    private void uploadFile() {
        ImageItem imageItem = addImageList.get(uploadIndex);
        File file = new File(FileUtils.getPath(mContext, imageItem.uri));

        APIAction.uploadFile(mContext, mOkHttpHelper, file, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                progressDialog.dismiss();
                Toast.makeText(mContext, R.string.toast_logger_upload_fail, Toast.LENGTH_SHORT).show();
                selImageList.removeAll(addImageList.subList(uploadIndex, addImageList.size()));
                adapter.setImages(selImageList);
                if (uploadIndex > 0) {
                    saveStorageImg();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String data) {
                BaseResponse baseResponse = JsonUtils.fromJson(data, BaseResponse.class);
                int resultCode = baseResponse.getCode();
                if (resultCode != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // The returned data is taken as the stored path of the uploaded file.
                    BaseResponse baseResponse1 = JsonUtils.fromJson(data, BaseResponse.class);
                    imgUrlList.add((String) baseResponse1.getData());
                    uploadIndex++;
                    progressDialog.setProgress(uploadIndex);
                    if (uploadIndex < addImageList.size()) {
                        uploadFile();
                    } else {
                        progressDialog.dismiss();

                        saveStorageImg();
                    }
                }
            }
        });
    }

    /**
     * Sends the complete photo list for this storage, so the server receives every path rather
     * than a difference. A successful save reloads the record silently, which rebuilds
     * selImageList from the saved list.
     */
    private void saveStorageImg() {
        paramsObjectMap.clear();
        paramsObjectMap.put("id", coldStorageId);
        paramsObjectMap.put("img", imgUrlList);

        APIAction.saveStorageImg(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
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
            public void onSuccess(Response response, String data) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(data, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    getColdStorageInfo(false);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CONFIG_WIFI) {
                // After a network reconfiguration the user is asked to update the storage
                // location; confirming opens the edit dialog and the map picker at once.
                new MaterialDialog.Builder(mContext)
                        .title(R.string.logger_tip)
                        .content(R.string.content_modify_coldstorage_location)
                        .positiveText(R.string.label_confirm)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                showModifyDialog(true);
                            }
                        })
                        .negativeText(R.string.label_cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
            } else if (requestCode == REQUEST_CODE_SELECT_LOCATION) {
                // Only a result that carries an address updates the stored address, the open edit
                // field and the coordinates; the next save from the edit dialog then sends the
                // coordinates.
                Bundle bundle = data.getExtras();
                if (bundle != null && bundle.containsKey("address")) {
                    address = bundle.getString("address", "");
                    et_address.setText(address);
                    latitude = bundle.getDouble("latitude");
                    longitude = bundle.getDouble("longitude");
                }
            }

        } else if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            // The whole batch is rejected if any item has a non-empty e value without png, jpg or
            // jpeg in it. For example, one gif among three jpg files cancels all four.
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                List<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    boolean check = false;
                    for (ImageItem imageItem : images) {
                        String url = imageItem.mimeType;
                        if (!TextUtils.isEmpty(url) && !url.contains("png")
                                && !url.contains("jpg") && !url.contains("jpeg")) {
                            check = true;
                            break;
                        }
                    }
                    if (check) {
                        Toast.makeText(mContext, R.string.toast_no_support_image, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // New items join the grid before upload, and the progress maximum is the batch
                    // size, so three files count 1, 2, 3.
                    addImageList.clear();
                    addImageList.addAll(images);
                    selImageList.addAll(addImageList);
                    adapter.setImages(selImageList);

                    progressDialog.setMax(addImageList.size());
                    progressDialog.show();

                    // The index resets for each batch; the chain then continues through the
                    // uploadFile callbacks.
                    uploadIndex = 0;
                    uploadFile();

                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                // The preview returns the images left after deletion. imgUrlList is rebuilt from
                // them by removing the host prefix, so the prefix plus /a.jpg becomes /a.jpg.
                // Items without the prefix are left out of the saved list.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (images != null) {
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);

                    imgUrlList.clear();
                    for (ImageItem imageItem : images) {
                        String url = imageItem.uri.toString();
                        String filename = "http://www.server.example";
                        if (url.contains(filename)) {
                            String substring = url.replace("http://www.server.example", "");
                            imgUrlList.add(substring);
                        }
                    }
                } else {
                    // No list back means nothing remains, so an empty list is saved.
                    imgUrlList.clear();

                }
                // A save runs for every preview result, whether or not anything changed.
                saveStorageImg();
            }
        }
    }

    /**
     * Sends the new scene value for the device in dataBean. On code 0 it sets the addDevice
     * preference and finishes the host activity, so the screen closes instead of refreshing; any
     * other code only shows the message.
     */
    private void changeDeviceScenes(final int typeScenes) {
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceId", dataBean.getId());
        paramsObjectMap.put("typeScenes", typeScenes);

        APIAction.changeDeviceScenes(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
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
            public void onSuccess(Response response, String data) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(data, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", true);
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Fetches the selectable scenes for the loaded device guid and fills the parallel lists the
     * scene picker uses. The label of the case whose value equals the record's scene is shown even
     * when that case was skipped for an empty label.
     */
    private void queryDeviceScenes() {
        paramsMap.clear();
        paramsMap.put("deviceGuid", dataBean.getDeviceGuid());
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
            public void onSuccess(Response response, String data) {
                BaseResponse baseResponse = JsonUtils.fromJson(data, BaseResponse.class);
                int resultCode = baseResponse.getCode();
                if (resultCode != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceScenesResponse deviceScenesResponse = JsonUtils.fromJson(data, DeviceScenesResponse.class);
                    // Both lists are cleared before the null check, so an empty or missing case
                    // list leaves the picker with nothing to show.
                    casesList.clear();
                    scenesList.clear();

                    List<DeviceScenesResponse.DataBean.CasesBean> cases = deviceScenesResponse.getData().getCases();
                    if (cases != null && cases.size() > 0) {
                        int typeScenes = dataBean.getTypeScenes();
                        for (DeviceScenesResponse.DataBean.CasesBean casesBean : cases) {
                            if (!TextUtils.isEmpty(casesBean.getLabel())) {
                                scenesList.add(casesBean.getLabel());
                                casesList.add(casesBean);
                            }

                            if (casesBean.getDataValue() == typeScenes) {
                                tv_scenes.setText(casesBean.getLabel());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens the edit dialog filled in from dataBean, and does nothing before the first load. With
     * selectLocation true it also opens the map picker straight away, as used after a network
     * reconfiguration.
     */
    private void showModifyDialog(boolean selectLocation) {

        if (dataBean == null) {
            return;
        }
        latitude = dataBean.getLatitude() != null ? dataBean.getLatitude() : 0.0;
        longitude = dataBean.getLongitude() != null ? dataBean.getLongitude() : 0.0;
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_modify_storage_info, null);

        AlertDialog alertDialog = new AlertDialog.Builder(mContext).setView(inflate).show();
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        // The dialog is 80 percent of the display width, for example 864 pixels on a screen 1080
        // pixels wide, and its height follows the content.
        params.width = (int) (display.getWidth() * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(params);

        ClearableEditText et_coldStorage_name = inflate.findViewById(R.id.et_coldStorage_name);
        et_coldStorage_name.setText(dataBean.getStorageName());

        ClearableEditText et_coldStorage_volume = inflate.findViewById(R.id.et_coldStorage_volume);
        et_coldStorage_volume.setText(dataBean.getStorageVolume());

        ClearableEditText et_coldStorage_area = inflate.findViewById(R.id.et_coldStorage_area);
        et_coldStorage_area.setText(dataBean.getStorageArea());

        ClearableEditText et_compressor = inflate.findViewById(R.id.et_compressor);
        et_compressor.setText(dataBean.getCompressor());

        ClearableEditText et_airConditioner = inflate.findViewById(R.id.et_airConditioner);
        et_airConditioner.setText(dataBean.getAirConditioner());

        ClearableEditText et_electricControlBox = inflate.findViewById(R.id.et_electricControlBox);
        et_electricControlBox.setText(dataBean.getElectricControlBox());

        // Stored in the field so the map result can fill it while this dialog is open.
        et_address = inflate.findViewById(R.id.et_address);
        et_address.setText(dataBean.getAddress());

        TextView tv_voltage = inflate.findViewById(R.id.tv_voltage);
        if (!TextUtils.isEmpty(dataBean.getVoltage())) {
            tv_voltage.setText(dataBean.getVoltage() + "V");
        }

        tv_voltage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes the chosen 380V or 220V straight into tv_voltage, which the
                // save handler reads back.
                PickerUtils.onSinglePicker(getActivity(), tv_voltage, voltageList);
            }
        });

        TextView tv_storage_select_location = inflate.findViewById(R.id.tv_storage_select_location);
        tv_storage_select_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Missing coordinates are sent to the map as 0.0.
                double lat = 0.0, lon = 0.0;
                if(dataBean.getLatitude() != null) {
                    lat = dataBean.getLatitude();
                }
                if(dataBean.getLongitude() != null) {
                    lon = dataBean.getLongitude();
                }
                Intent intent = new Intent(mContext, SelectLocationByMapActivity.class);
                intent.putExtra("latitude", lat);
                intent.putExtra("longitude", lon);
                intent.putExtra("address", address);
                startActivityForResult(intent, REQUEST_CODE_SELECT_LOCATION);
            }
        });

        Button btn_cancel = inflate.findViewById(R.id.btn_cancel);
        Button btn_sure = inflate.findViewById(R.id.btn_sure);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String coldStorageName = et_coldStorage_name.getText().toString();
                // The name is the only required field; the other fields are sent as typed,
                // including empty strings.
                if (TextUtils.isEmpty(coldStorageName)) {
                    Toast.makeText(mContext, R.string.toast_input_storage_name, Toast.LENGTH_SHORT).show();
                    return;
                }

                final String volume = et_coldStorage_volume.getText().toString();
                final String area = et_coldStorage_area.getText().toString();
                final String compressor = et_compressor.getText().toString();
                final String airConditioner = et_airConditioner.getText().toString();
                final String electricControlBox = et_electricControlBox.getText().toString();
                final String address = et_address.getText().toString();

                paramsObjectMap.clear();
                paramsObjectMap.put("storageId", coldStorageId);
                paramsObjectMap.put("storageName", coldStorageName);
                paramsObjectMap.put("storageVolume", volume);
                paramsObjectMap.put("storageArea", area);
                paramsObjectMap.put("compressor", compressor);
                paramsObjectMap.put("airConditioner", airConditioner);
                paramsObjectMap.put("electricControlBox", electricControlBox);
                paramsObjectMap.put("address", address);
                // The coordinates come from the fields, which start from dataBean and follow the
                // map result.
                paramsObjectMap.put("longitude", longitude);
                paramsObjectMap.put("latitude", latitude);

                // The V suffix is dropped before sending, so 380V goes out as 380; an empty label
                // sends no voltage key at all.
                String voltageStr = tv_voltage.getText().toString();
                if (!TextUtils.isEmpty(voltageStr)) {
                    String replace = voltageStr.replace("V", "");
                    paramsObjectMap.put("voltage", replace);
                }

                // The dialog is passed along so it closes only after a successful save; on failure
                // it stays open with the typed values.
                modifyColdStorage(alertDialog);

            }
        });

        // Opens the map as soon as the dialog is shown, with the same starting values as the
        // location button.
        if (selectLocation) {
            double lat = 0.0, lon = 0.0;
            if(dataBean.getLatitude() != null) {
                lat = dataBean.getLatitude();
            }
            if(dataBean.getLongitude() != null) {
                lon = dataBean.getLongitude();
            }
            Intent intent = new Intent(mContext, SelectLocationByMapActivity.class);
            intent.putExtra("latitude", lat);
            intent.putExtra("longitude", lon);
            intent.putExtra("address", address);
            startActivityForResult(intent, REQUEST_CODE_SELECT_LOCATION);
        }
    }

    /**
     * Sends whatever the caller put into paramsObjectMap, so callers must fill the map right
     * before calling. Success closes the passed dialog, if there is one, and reloads the record
     * silently.
     */
    private void modifyColdStorage(final AlertDialog alertDialog) {
        APIAction.modifyColdStorage(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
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
            public void onSuccess(Response response, String data) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(data, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }

                    // Only the edit dialog puts storageName, so a timezone-only change does not
                    // set the addDevice preference.
                    if (paramsObjectMap.containsKey("storageName")) {
                        PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", true);
                    }
                    getColdStorageInfo(false);
                }
            }
        });
    }

    /**
     * Receives download results from the worker thread on the looper of the thread that
     * constructed the fragment. The isAdded() check ignores any result that arrives after the
     * fragment is detached.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isAdded()) {
                switch (msg.what) {
                    // On success the file opens only while the progress dialog is still showing;
                    // the dialog is made non-cancelable when the download starts.
                    case DOWNLOAD_SUCCESS_OPEN:
                        File file = (File) msg.obj;
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                            IntentUtil.toFileActivity(mContext, file.getPath());
                        }
                        break;
                    case DOWNLOAD_ERROR:
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Toast.makeText(mContext, getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    /**
     * Message codes the manual download thread posts to handler.
     */
    public static final int DOWNLOAD_SUCCESS_OPEN = 200;
    public static final int DOWNLOAD_ERROR = 203;

    /**
     * Downloads url to filepath and returns the file, or null for a non-200 response or any
     * exception. The connect timeout is 5000 ms. Progress is a percentage of the content length:
     * 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
     */
    public static File downLoad(String url, String filepath, ProgressDialog progressdialog) {
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(
                    url).openConnection();
            urlConnection.setConnectTimeout(5000);
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                int len = urlConnection.getContentLength();

                InputStream inputStream = null;
                FileOutputStream fos = null;
                try {
                    inputStream = urlConnection.getInputStream();
                    File file = new File(filepath);
                    fos = new FileOutputStream(file);
                    byte[] b = new byte[1024];
                    int j = 0;
                    int total = 0;
                    while ((j = inputStream.read(b)) != -1) {
                        fos.write(b, 0, j);
                        total += j;
                        // The 100L multiplier keeps the product a long, since 30,000,000 bytes times
                        // 100 is more than the int maximum of 2,147,483,647. Without a content
                        // length the progress stays as it is.
                        if (len > 0) {
                            progressdialog.setProgress((int) (total * 100L / len));
                        }
                    }
                    fos.flush();
                    fos.close();
                    inputStream.close();
                    return file;
                } finally {
                    Utils.closeQuietly(fos);
                    Utils.closeQuietly(inputStream);
                    urlConnection.disconnect();
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Single click dispatcher for the rows registered in initView and for the signal icon
     * registered in updateView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_advance_setting:
                // Advanced settings is never the start path, so goStart is cleared before either
                // branch passes it on.
                goStart = false;
                // With energy saving on, fresh energy data is fetched and the setup screen opens
                // without defaults; when off, the user first chooses between defaults and
                // selecting goods.
                if (ecoData.getEcoStatus() == 1) {
                    getDeviceEnergyInfoForSetting(false);
                } else {
                    showGoSettingDialog();
                }
                break;
            case R.id.ll_contact_setting:
                setContactDialog();
                break;
            case R.id.ll_change_type:
                showChangeTypeDialog();
                break;
            case R.id.ll_quick_setting:
                Map<String, Object> objMap = new HashMap<>();
                objMap.put("deviceId", deviceId);
                IntentUtil.startActivity(mContext, ColdStorageSetGoodsActivity.class, objMap);
                break;
            case R.id.iv_eco:
                // With saving on, an active trial with a countdown above 0 gets the trial-close
                // dialog, and fixed payment, pay type 1, gets a plain confirmation. Other pay
                // types show the amount saved, and the report button appears only for a bill above
                // 0 with billStatus 0.
                if (ecoData.getEcoStatus() == 1) {
                    if (ecoData.getExperienceStatus() == 1 && ecoData.getCountdown() > 0) {
                        showCloseExperienceDialog();
                    } else {
                        if (ecoData.getEcoPayType() == 1) {
                            closeEcoDialog("确认要退出节能模式吗？", false);
                        } else {
                            String s = "ECO²节能服务已经累计为您节约了" + ecoData.getCurrentSaveMoney() + "元电费，关闭节能服务会导致联网受限，无法实时监控，货物存在安全风险，是否继续关闭？";
                            if (ecoData.getBillMoney() > 0 && ecoData.getBillStatus() == 0) {
                                closeEcoDialog(s, true);
                            } else {
                                closeEcoDialog(s, false);
                            }
                        }
                    }
                } else {
                    // With saving off and fixed payment, an expired service goes to recharge.
                    // Otherwise goStart is set and, when both valley temperatures exist, the
                    // tariff periods are shown for confirmation; if not, the setup choice opens.
                    // For other pay types a bill above 0 is checked first, and a zero bill enables
                    // saving directly.
                    if (ecoData.getEcoPayType() == 1) {
                        if (ecoData.isExpiredStatus()) {
                            gotoRecharge();
                        } else {
                            goStart = true;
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
                            enableEnergy();
                        }
                    }
                }
                break;
            case R.id.tv_instructions_view:
                // Manuals are cached in the app's external files dir under Manual, named after the
                // device type; an existing non-empty file opens without a download.
                String externalCacheDir = getActivity().getExternalFilesDir(null).getPath() + "/Manual";
                File dir = new File(externalCacheDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String newFileName = dataBean.getDeviceTypeName() + ".pdf";
                final File file = new File(dir, newFileName);
                if (file.exists() && file.length() > 0) {
                    IntentUtil.toFileActivity(mContext, file.getPath());
                    return;
                }

                // Not cancelable, so the download cannot be dropped from the UI and the handler
                // finds the dialog showing when the result arrives.
                mProgressDialog = new ProgressDialog(mContext);// 进度条，在下载的时候实时更新进度
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setMessage(getString(R.string.toast_logger_file_pause));
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setMax(100);
                mProgressDialog.setProgress(0);
                mProgressDialog.show();
                // The network call runs off the main thread, and the result goes back through
                // handler.
                new Thread() {
                    @Override
                    public void run() {
                        // The download goes to a temp name and is renamed on success, so an
                        // interrupted download never leaves a partial file under the cached name
                        // that the existence check would accept. A failed rename or a failed
                        // download deletes the temp file.
                        String tempFileName = dataBean.getDeviceTypeName() + "_temp.pdf";
                        final File tempFile = new File(dir, tempFileName);
                        File zipFile = downLoad(dataBean.getManualUrl(), tempFile.getAbsolutePath(), mProgressDialog);
                        Message msg = Message.obtain();
                        if (zipFile != null) {
                            if (zipFile.renameTo(file)) {
                                msg.obj = file;
                                msg.what = DOWNLOAD_SUCCESS_OPEN;
                            } else {
                                if (tempFile.exists()) {
                                    tempFile.delete();
                                }
                                msg.what = DOWNLOAD_ERROR;
                            }
                        } else {
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }
                            msg.what = DOWNLOAD_ERROR;
                        }
                        handler.sendMessage(msg);
                    }
                }.start();
                break;
            case R.id.iv_wifi_state:
                // A null wifiType does nothing. Values 1 to 6 and 8 pick specific configuration
                // screens, and types 4, 6 and 8 also pass the device guid; any other value, 7
                // included, opens the generic Wi-Fi screen. The result arrives under
                // REQUEST_CODE_CONFIG_WIFI.
                Integer wifiType = dataBean.getWifiType();
                if (wifiType != null) {
                    Intent intent = null;
                    switch (wifiType) {
                        case 1:
                            intent = new Intent(getActivity(), SmartLinkConfigActivity.class);
                            break;
                        case 2:
                            intent = new Intent(getActivity(), EasyLinkConfigActivity.class);
                            break;
                        case 3:
                            intent = new Intent(getActivity(), EsptouchConfigActivity.class);
                            break;
                        case 4:
                            intent = new Intent(getActivity(), SmartLinkConfigActivityNew.class);
                            intent.putExtra("guid", dataBean.getDeviceGuid());
                            break;
                        case 5:
                            intent = new Intent(getActivity(), BleConfigNetActivity.class);
                            break;
                        case 6:
                            intent = new Intent(getActivity(), EspBluFiAndTouchConfigActivity.class);
                            intent.putExtra("guid", dataBean.getDeviceGuid());
                            break;
                        case 8:
                            intent = new Intent(getActivity(), BleConfigNetDTUScanActivity.class);
                            intent.putExtra("guid", dataBean.getDeviceGuid());
                            break;
                        default:
                            intent = new Intent(getActivity(), WiFiConfigActivity.class);
                            break;
                    }
                    startActivityForResult(intent, REQUEST_CODE_CONFIG_WIFI);
                }
                break;
        }

    }

    /**
     * Switches the host's pager to the charge page. The host must be a ColdStorageDetailActivity
     * whose layout contains the viewpager id.
     */
    private void gotoRecharge() {
        Toast.makeText(mContext, "请先充值开通服务！", Toast.LENGTH_SHORT).show();
        NoScrollViewPager viewPager = getActivity().findViewById(R.id.viewpager);
        viewPager.setCurrentItem(((ColdStorageDetailActivity) getActivity()).getChargePosition());
    }

    /**
     * Loads the energy record into ecoData and renders the pay type row and the switch icon. Pay
     * type 0 hides the row. Pay type 1 shows fixed payment and, only when package info exists, a
     * clickable change-package entry. Any other value shows the pay-after-saving label without
     * that entry. Failures leave the previous ecoData in place.
     */
    private void getDeviceEnergyInfo() {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.getDeviceEnergyInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    if (srl_detail.isRefreshing()) {
                        srl_detail.setRefreshing(false);
                    }
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String data) {
                BaseResponse baseResponse = JsonUtils.fromJson(data, BaseResponse.class);
                int resultCode = baseResponse.getCode();
                if (resultCode != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    EcoInfoResponse ecoInfoResponse = JsonUtils.fromJson(data, EcoInfoResponse.class);
                    EcoInfoResponse.DataBean newEcoData = ecoInfoResponse.getData();
                    if (newEcoData == null) {
                        return;
                    }
                    ecoData = newEcoData;
                    if (ecoData.getEcoPayType() == 0) {
                        ll_change_type.setVisibility(View.GONE);
                    } else if (ecoData.getEcoPayType() == 1) {
                        ll_change_type.setVisibility(View.VISIBLE);
                        tv_eco_pay_type.setText("支付方式：固定支付");
                        String ecoPackageInfo = ecoData.getEcoPackageInfo();
                        if (TextUtils.isEmpty(ecoPackageInfo)) {
                            iv_change_type.setVisibility(View.INVISIBLE);
                            tv_change_type.setVisibility(View.GONE);
                            ll_change_type.setClickable(false);
                        } else {
                            tv_change_type.setVisibility(View.VISIBLE);
                            tv_change_type.setText(ecoPackageInfo);
                            iv_change_type.setVisibility(View.VISIBLE);
                            ll_change_type.setClickable(true);
                        }
                    } else {
                        ll_change_type.setVisibility(View.VISIBLE);
                        tv_eco_pay_type.setText("支付方式：先节能后支付");
                        iv_change_type.setVisibility(View.INVISIBLE);
                        tv_change_type.setVisibility(View.GONE);
                        ll_change_type.setClickable(false);
                    }

                    // The switch icon shows on only for ecoStatus 1.
                    if (ecoData.getEcoStatus() == 1) {
                        iv_eco.setImageResource(R.mipmap.ic_switch_on);
                    } else {
                        iv_eco.setImageResource(R.mipmap.ic_switch_off);
                    }
                }
            }
        });
    }

    /**
     * Sends the same request as getDeviceEnergyInfo, but instead of rendering it refreshes ecoData
     * and opens the first advanced setup screen with useDefault and the current goStart. A null
     * data field shows a retry toast.
     */
    private void getDeviceEnergyInfoForSetting(final boolean useDefault) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.getDeviceEnergyInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    if (srl_detail.isRefreshing()) {
                        srl_detail.setRefreshing(false);
                    }
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String data) {
                BaseResponse baseResponse = JsonUtils.fromJson(data, BaseResponse.class);
                int resultCode = baseResponse.getCode();
                if (resultCode != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    EcoInfoResponse ecoInfoResponse = JsonUtils.fromJson(data, EcoInfoResponse.class);
                    if (ecoInfoResponse.getData() != null) {
                        ecoData = ecoInfoResponse.getData();
                        Map<String, Object> objMap = new HashMap<>();
                        objMap.put("ecoData", ecoData);
                        objMap.put("useDefault", useDefault);
                        objMap.put("goStart", goStart);
                        IntentUtil.startActivity(mContext, EcoAdvanceSetStep1Activity.class, objMap);
                    } else {
                        Toast.makeText(mContext, "未获取到节能信息，请刷新重试！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Loads the tariff periods for the province and city stored in ecoData and shows them for
     * confirmation; an empty list shows nothing.
     */
    private void selectElectricityByDevice() {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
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
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String data) {
                BaseResponse baseResponse = JsonUtils.fromJson(data, BaseResponse.class);
                int resultCode = baseResponse.getCode();
                if (resultCode != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    TimeListResponse timeListResponse = JsonUtils.fromJson(data, TimeListResponse.class);
                    List<TimeListResponse.DataBean> timeList = timeListResponse.getData();
                    if (timeList != null && timeList.size() > 0) {
                        showCurrentSettingDialog(timeList);
                    }
                }
            }
        });
    }

    /**
     * Serializes ecoData with ecoStatus 1 and no expiry date as the request body, then sets
     * ecoStatus back to 0 so the local state stays off until the server confirms. Code 0 sets the
     * ecoChange preference, marks saving on, shows the success dialog and reloads. Codes 2711,
     * 2701 and 2702 go to the recharge page, and any other code shows the message.
     */
    private void enableEnergy() {
        ecoData.setEcoStatus(1);
        ecoData.setExpiredDate(null);
        String ecoDataStr = JSON.toJSONString(ecoData);
        // Only the status is restored here; the expiry date stays null locally.
        ecoData.setEcoStatus(0);
        APIAction.enableEnergy(mContext, mOkHttpHelper, ecoDataStr, new BaseCallback<String>() {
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
            public void onSuccess(Response response, String data) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(data, BaseResponse.class);
                int resultCode = baseResponse.getCode();
                if (resultCode == 0) {
                    PreferenceUtils.setPrefBoolean(mContext, "ecoChange", true);
                    ecoData.setEcoStatus(1);
                    openEcoDialog();
                    getDeviceEnergyInfo();
                } else if (resultCode == 2711 || resultCode == 2701 || resultCode == 2702) {
                    gotoRecharge();
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Turns energy saving off for the device. On code 0 both records reload, the ecoChange
     * preference is set, and showBill chooses between the bill summary and the plain success
     * dialog.
     */
    private void disableEnergy(boolean showBill) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.disableEnergy(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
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
            public void onSuccess(Response response, String data) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(data, BaseResponse.class);
                int resultCode = baseResponse.getCode();
                if (resultCode == 0) {
                    getDeviceEnergyInfo();
                    getColdStorageInfo(false);
                    PreferenceUtils.setPrefBoolean(mContext, "ecoChange", true);
                    if (showBill) {
                        showBillDialog();
                    } else {
                        showCloseEcoSuccessDialog();
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads the default values of CUSTOM_MAIN_SENSOR_UPPER and CUSTOM_MAIN_SENSOR_LOWER and shows
     * the same lower~upper range on both labels. A missing code leaves 0, and doubles print with
     * one decimal, so lower -18 and upper -15 show as -18.0~-15.0℃.
     */
    private void queryOnOffParam(final TextView tv_valley, final TextView tv_peak) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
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
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String data) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(data, BaseResponse.class);
                int resultCode = baseResponse.getCode();
                if (resultCode != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceOnOffParamResponse deviceOnOffParamResponse = JsonUtils.fromJson(data, DeviceOnOffParamResponse.class);
                    List<DeviceOnOffParamResponse.DataBean> dataList = deviceOnOffParamResponse.getData();
                    if (dataList != null && dataList.size() > 0) {
                        double upper = 0, lower = 0;
                        for (DeviceOnOffParamResponse.DataBean dataBean : dataList) {
                            if (dataBean.getVocationalWorkCode().equals("CUSTOM_MAIN_SENSOR_UPPER")) {
                                upper = Double.parseDouble(dataBean.getParamDefault());
                            }

                            if (dataBean.getVocationalWorkCode().equals("CUSTOM_MAIN_SENSOR_LOWER")) {
                                lower = Double.parseDouble(dataBean.getParamDefault());
                            }
                        }
                        tv_valley.setText("谷段：" + lower + "~" + upper + "℃");
                        tv_peak.setText("峰平段：" + lower + "~" + upper + "℃");
                    }
                }
            }
        });
    }

    /**
     * Builds the tariff confirmation dialog from a temperature summary taken from ecoData, the
     * region name loaded in the background, and the period list split by price type. It is not
     * cancelable, so the user leaves through close, through ok, which enables energy saving, or
     * through reset, which opens the setup choice.
     */
    public void showCurrentSettingDialog(List<TimeListResponse.DataBean> timeList) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_current_setting, null);
        ImageView iv_close = inflate.findViewById(R.id.iv_close);

        TextView tv_ok = inflate.findViewById(R.id.tv_ok);
        TextView tv_reset = inflate.findViewById(R.id.tv_reset);

        TextView tv_valley = inflate.findViewById(R.id.tv_valley);
        TextView tv_peak = inflate.findViewById(R.id.tv_peak);
        LinearLayout ll_time = inflate.findViewById(R.id.ll_time);
        TextView tv_time_mode = inflate.findViewById(R.id.tv_time_mode);
        // A null or 1 peakValleyStatus means peak/valley mode. A value of 3 means one all-day
        // range, with the time list and valley label hidden. Any other value means business and
        // non-business hours. Each range is written stop temperature first, then start
        // temperature.
        if (ecoData.getPeakValleyStatus() == null || ecoData.getPeakValleyStatus() == 1) {
            tv_time_mode.setText("峰谷时段");
            if (ecoData.getValleyStartTemp() != null && ecoData.getValleyStopTemp() != null) {
                tv_valley.setText("谷段：" + ecoData.getValleyStopTemp() + "~" + ecoData.getValleyStartTemp() + "℃");
            }
            if (ecoData.getPeakStartTemp() != null && ecoData.getPeakStopTemp() != null) {
                tv_peak.setText("峰平段：" + ecoData.getPeakStopTemp() + "~" + ecoData.getPeakStartTemp() + "℃");
            }
        } else {
            tv_time_mode.setText("自定义营业");

            if (ecoData.getPeakValleyStatus() == 3) {
                ll_time.setVisibility(View.GONE);
                tv_valley.setVisibility(View.GONE);
                if (ecoData.getPeakStartTemp() != null && ecoData.getPeakStopTemp() != null) {
                    tv_peak.setText("全时段：" + ecoData.getPeakStopTemp() + "~" + ecoData.getPeakStartTemp() + "℃");
                }
            } else {
                if (ecoData.getValleyStartTemp() != null && ecoData.getValleyStopTemp() != null) {
                    tv_valley.setText("营业：" + ecoData.getValleyStopTemp() + "~" + ecoData.getValleyStartTemp() + "℃");
                }
                if (ecoData.getPeakStartTemp() != null && ecoData.getPeakStopTemp() != null) {
                    tv_peak.setText("非营业：" + ecoData.getPeakStopTemp() + "~" + ecoData.getPeakStartTemp() + "℃");
                }
            }
        }

        TextView tv_city = inflate.findViewById(R.id.tv_city);
        getAllProvinceList(tv_city);

        RecyclerView rv_time_peak = inflate.findViewById(R.id.rv_time_high);
        RecyclerView rv_time_other = inflate.findViewById(R.id.rv_time_other);
        RecyclerView rv_time_valley = inflate.findViewById(R.id.rv_time_low);
        List<TimeListResponse.DataBean> peakList = new ArrayList<>();
        List<TimeListResponse.DataBean> mediumList = new ArrayList<>();
        List<TimeListResponse.DataBean> valleyList = new ArrayList<>();

        // Price types 1, 2 and 3 fill the peak, flat and valley lists; other types are not shown.
        for (TimeListResponse.DataBean dataBean : timeList) {
            if (dataBean.getPriceType() == 1) {
                peakList.add(dataBean);
            } else if (dataBean.getPriceType() == 2) {
                mediumList.add(dataBean);
            } else if (dataBean.getPriceType() == 3) {
                valleyList.add(dataBean);
            }
        }

        // Start times are compared as strings, which gives time order only for fixed-width values,
        // for example 08:00 before 22:00.
        Collections.sort(peakList, new Comparator<TimeListResponse.DataBean>() {
            @Override
            public int compare(TimeListResponse.DataBean o1, TimeListResponse.DataBean o2) {
                return o1.getStartTime().compareTo(o2.getStartTime());
            }
        });

        Collections.sort(mediumList, new Comparator<TimeListResponse.DataBean>() {
            @Override
            public int compare(TimeListResponse.DataBean o1, TimeListResponse.DataBean o2) {
                return o1.getStartTime().compareTo(o2.getStartTime());
            }
        });

        Collections.sort(valleyList, new Comparator<TimeListResponse.DataBean>() {
            @Override
            public int compare(TimeListResponse.DataBean o1, TimeListResponse.DataBean o2) {
                return o1.getStartTime().compareTo(o2.getStartTime());
            }
        });

        CommonRecycleAdapter<TimeListResponse.DataBean> adapter = new CommonRecycleAdapter<TimeListResponse.DataBean>(mContext, R.layout.item_eco_time_dialog, peakList) {
            @Override
            public void convert(ViewHolderRecycle holder, TimeListResponse.DataBean dataBean) {
                holder.setText(R.id.tv_time, dataBean.getStartTime() + " - " + dataBean.getEndTime());
                // Prices are stored in hundredths and shown with two decimals, rounding half up:
                // 65 shows 0.65 and 123 shows 1.23.
                BigDecimal value = BigDecimal.valueOf(dataBean.getPrice() / 100.0);
                value = value.setScale(2, BigDecimal.ROUND_HALF_UP);
                holder.setText(R.id.tv_price, "电价：" + value.toString() + " 元/千瓦时");
            }
        };
        rv_time_peak.addItemDecoration(new SimpleDividerItemDecoration(mContext, getResources().getDrawable(R.drawable.transparent), 20));
        rv_time_peak.setAdapter(adapter);

        CommonRecycleAdapter<TimeListResponse.DataBean> adapter2 = new CommonRecycleAdapter<TimeListResponse.DataBean>(mContext, R.layout.item_eco_time_dialog, mediumList) {
            @Override
            public void convert(ViewHolderRecycle holder, TimeListResponse.DataBean dataBean) {
                holder.setText(R.id.tv_time, dataBean.getStartTime() + " - " + dataBean.getEndTime());
                BigDecimal value = BigDecimal.valueOf(dataBean.getPrice() / 100.0);
                value = value.setScale(2, BigDecimal.ROUND_HALF_UP);
                holder.setText(R.id.tv_price, "电价：" + value.toString() + " 元/千瓦时");
            }
        };
        rv_time_other.addItemDecoration(new SimpleDividerItemDecoration(mContext, getResources().getDrawable(R.drawable.transparent), 20));
        rv_time_other.setAdapter(adapter2);

        CommonRecycleAdapter<TimeListResponse.DataBean> adapter3 = new CommonRecycleAdapter<TimeListResponse.DataBean>(mContext, R.layout.item_eco_time_dialog, valleyList) {
            @Override
            public void convert(ViewHolderRecycle holder, TimeListResponse.DataBean dataBean) {
                holder.setText(R.id.tv_time, dataBean.getStartTime() + " - " + dataBean.getEndTime());
                BigDecimal value = BigDecimal.valueOf(dataBean.getPrice() / 100.0);
                value = value.setScale(2, BigDecimal.ROUND_HALF_UP);
                holder.setText(R.id.tv_price, "电价：" + value.toString() + " 元/千瓦时");
            }
        };
        rv_time_valley.addItemDecoration(new SimpleDividerItemDecoration(mContext, getResources().getDrawable(R.drawable.transparent), 20));

        rv_time_valley.setAdapter(adapter3);

        TextView tv_peak_title = inflate.findViewById(R.id.tv_peak_title);
        TextView tv_other_title = inflate.findViewById(R.id.tv_other_title);
        TextView tv_valley_title = inflate.findViewById(R.id.tv_valley_title);

        // Each section title is hidden when its list is empty.
        if (peakList.size() > 0) {
            tv_peak_title.setVisibility(View.VISIBLE);
        } else {
            tv_peak_title.setVisibility(View.GONE);
        }
        if (mediumList.size() > 0) {
            tv_other_title.setVisibility(View.VISIBLE);
        } else {
            tv_other_title.setVisibility(View.GONE);
        }
        if (valleyList.size() > 0) {
            tv_valley_title.setVisibility(View.VISIBLE);
        } else {
            tv_valley_title.setVisibility(View.GONE);
        }

        // The custom view is wrapped in a MaterialDialog, then made non-cancelable and sized to 80
        // percent of the display width.
        currentSettingDialog = new MaterialDialog.Builder(mContext).customView(inflate, true).show();
        currentSettingDialog.setCancelable(false);
        currentSettingDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = currentSettingDialog.getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        currentSettingDialog.getWindow().setAttributes(params);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentSettingDialog.dismiss();
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentSettingDialog.dismiss();
                enableEnergy();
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

    /**
     * Setup choice: using defaults refreshes the energy record and opens the advanced setup with
     * useDefault true, while selecting goods opens the goods screen with the current goStart.
     */
    public void showGoSettingDialog() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_go_setting, null);
        ImageView iv_close = inflate.findViewById(R.id.iv_close);

        LinearLayout ll_use_default = inflate.findViewById(R.id.ll_use_default);
        TextView tv_select_goods = inflate.findViewById(R.id.tv_select_goods);

        MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(inflate, false).show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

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
                getDeviceEnergyInfoForSetting(true);
            }
        });

        tv_select_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Map<String, Object> objMap = new HashMap<>();
                objMap.put("deviceId", deviceId);
                objMap.put("goStart", goStart);
                IntentUtil.startActivity(mContext, ColdStorageSetGoodsActivity.class, objMap);
            }
        });
    }

    /**
     * Confirmation before turning energy saving off. str is the message, and showBill both reveals
     * the report button and makes the later success show the bill summary.
     */
    public void closeEcoDialog(String str, boolean showBill) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_action_close, null);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        TextView tv_content = inflate.findViewById(R.id.tv_content);
        tv_content.setText(str);
        ImageView iv_close = inflate.findViewById(R.id.iv_close);
        TextView tv_cancel = inflate.findViewById(R.id.tv_cancel);
        TextView tv_ok = inflate.findViewById(R.id.tv_ok);

        TextView tv_view_report = inflate.findViewById(R.id.tv_view_report);
        if (!showBill) {
            tv_view_report.setVisibility(View.GONE);
        }

        MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(inflate, false).show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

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
                disableEnergy(showBill);
            }
        });

        tv_view_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Map<String, Object> objMap = new HashMap<>();
                objMap.put("billId", ecoData.getBillId());
                objMap.put("ecoData", ecoData);
                IntentUtil.startActivity(mContext, EcoBillReportActivity.class, objMap);
            }
        });
    }

    /**
     * Looks up the current bill. A billType 1 bill with billStatus 0 leads to the recharge dialog;
     * anything else, null data included, leads to the dialog where the user can view the bill or
     * continue enabling.
     */
    private void queryBillEcoInfo() {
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
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String data) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(data, BaseResponse.class);
                int resultCode = baseResponse.getCode();
                if (resultCode != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    EcoBillDetailResponse ecoBillDetailResponse = JsonUtils.fromJson(data, EcoBillDetailResponse.class);
                    EcoBillDetailDTO billDTO = ecoBillDetailResponse.getData();
                    if (billDTO != null && billDTO.getBillType() == 1 && billDTO.getBillStatus() == 0) {
                        showRechargeDialog();
                    } else {
                        openBillDialog();
                    }
                }
            }
        });
    }

    /**
     * Offers only a way to open the details of the current bill; energy saving is not enabled from
     * here.
     */
    public void showRechargeDialog() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_action_recharge, null);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        TextView tv_content = inflate.findViewById(R.id.tv_content);

        ImageView iv_close = inflate.findViewById(R.id.iv_close);
        TextView tv_ok = inflate.findViewById(R.id.tv_ok);

        MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(inflate, false).show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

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
                Map<String, Object> objMap = new HashMap<>();
                objMap.put("billId", ecoData.getBillId());
                objMap.put("ecoData", ecoData);
                IntentUtil.startActivity(mContext, EcoBillDetailActivity.class, objMap);
            }
        });

    }

    /**
     * Besides closing, there are two ways out: cancel goes on to enableEnergy, and ok opens the
     * bill details instead.
     */
    public void openBillDialog() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_action_open_bill, null);
        ImageView iv_close = inflate.findViewById(R.id.iv_close);
        TextView tv_cancel = inflate.findViewById(R.id.tv_cancel);
        TextView tv_ok = inflate.findViewById(R.id.tv_ok);

        MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(inflate, false).show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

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
                enableEnergy();
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Map<String, Object> objMap = new HashMap<>();
                objMap.put("billId", ecoData.getBillId());
                objMap.put("ecoData", ecoData);
                IntentUtil.startActivity(mContext, EcoBillDetailActivity.class, objMap);
            }
        });
    }

    /**
     * Summary after closing with a bill. ecoCount is cast to int before formatting, which drops
     * any fraction, so 5.9 becomes 5. The view-bill button opens the bill details with closeEco
     * set.
     */
    public void showBillDialog() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_action_show_bill, null);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        TextView tv_content = inflate.findViewById(R.id.tv_content);
        double ecoCount = ecoData.getEcoCount();

        String contentData1 = "ECO²节能关闭成功，";
        String contentData2 = "本次节能运行" + DateUtils.getTimeDifferenceHour((int) ecoCount) + "，节约电费" + ecoData.getCurrentSaveMoney() + "元，账单" + ecoData.getBillMoney() + "元。";

        RxTextToolUtil.getBuilder("").append(contentData1).append(contentData2).setForegroundColor(getResources().getColor(R.color.red)).into(tv_content);


        ImageView iv_close = inflate.findViewById(R.id.iv_close);
        TextView tv_view_bill = inflate.findViewById(R.id.tv_view_bill);

        MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(inflate, false).show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_view_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Map<String, Object> objMap = new HashMap<>();
                objMap.put("billId", ecoData.getBillId());
                objMap.put("ecoData", ecoData);
                objMap.put("closeEco", true);
                IntentUtil.startActivity(mContext, EcoBillDetailActivity.class, objMap);
            }
        });
    }

    /**
     * Reuses the bill summary layout with a fixed success text and the action button relabelled to
     * close, which only dismisses.
     */
    public void showCloseEcoSuccessDialog() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_action_show_bill, null);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        TextView tv_content = inflate.findViewById(R.id.tv_content);
        tv_content.setText("节能关闭成功");

        ImageView iv_close = inflate.findViewById(R.id.iv_close);
        TextView tv_view_bill = inflate.findViewById(R.id.tv_view_bill);

        tv_view_bill.setText("关闭");
        MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(inflate, false).show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_view_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirmation for ending the trial; ok turns energy saving off without the bill summary.
     */
    public void showCloseExperienceDialog() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_action_close_experience, null);
        ImageView iv_close = inflate.findViewById(R.id.iv_close);
        TextView tv_cancel = inflate.findViewById(R.id.tv_cancel);
        TextView tv_ok = inflate.findViewById(R.id.tv_ok);

        MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(inflate, false).show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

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
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                disableEnergy(false);
            }
        });
    }

    /**
     * Shows the package detail text; confirming cancels the package through cancelPackInfo.
     */
    public void showChangeTypeDialog() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_action_change_type, null);
        TextView tv_cancel = inflate.findViewById(R.id.tv_cancel);
        TextView tv_content = inflate.findViewById(R.id.tv_content);
        tv_content.setText(ecoData.getEcoPackageDetailInfo());

        ImageView iv_close = inflate.findViewById(R.id.iv_close);
        TextView tv_ok = inflate.findViewById(R.id.tv_ok);

        MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(inflate, false).show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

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
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                cancelPackInfo();
            }
        });
    }

    /**
     * Shown after a successful enable and not cancelable; either close control asks for contact
     * details when the energy record has no contact name yet.
     */
    public void openEcoDialog() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_action_open_success, null);
        ImageView iv_close = inflate.findViewById(R.id.iv_close);
        TextView tv_close = inflate.findViewById(R.id.tv_close);

        MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(inflate, false).show();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (TextUtils.isEmpty(ecoData.getContact())) {
                    setContactDialog();
                }
            }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (TextUtils.isEmpty(ecoData.getContact())) {
                    setContactDialog();
                }
            }
        });
    }

    /**
     * Contact form filled in from ecoData. On confirm, the name must be 1 to 50 characters after
     * trimming and the phone must pass FormatCheckUtil.isMobileNO; the email is sent unchecked,
     * even when empty. Invalid input returns before the explicit dismiss, and valid values are
     * saved by updateDeviceEnergyContact.
     */
    public void setContactDialog() {
        View view = getLayoutInflater().inflate(R.layout.layout_eco_contact_dialog, null, false);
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

        new MaterialDialog.Builder(mContext)
                .customView(view, false)
                .positiveText(R.string.label_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        final String name = et_name.getText().toString().trim();
                        if (TextUtils.isEmpty(name) || name.length() > 50) {
                            Toast.makeText(mContext, "请输入50个字以内的联系人名称！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        final String phone = et_phone.getText().toString().trim();
                        if (TextUtils.isEmpty(phone) || !FormatCheckUtil.isMobileNO(phone)) {
                            Toast.makeText(mContext, getString(R.string.user_phone_error), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        final String email = et_email.getText().toString().trim();

                        dialog.dismiss();
                        updateDeviceEnergyContact(name, phone, email);
                    }
                })
                .canceledOnTouchOutside(false)
                .cancelable(false).show();
    }

    /**
     * Cancels the device's energy package; on code 0 the energy record reloads so the pay type row
     * reflects the change.
     */
    private void cancelPackInfo() {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.cancelPackInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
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
            public void onSuccess(Response response, String data) {
                BaseResponse baseResponse = JsonUtils.fromJson(data, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    getDeviceEnergyInfo();
                }
            }
        });
    }

    /**
     * Saves the contact for the energy record identified by ecoData's id and the device id. The
     * local copy changes only after code 0, so openEcoDialog keeps prompting until a save
     * succeeds.
     */
    private void updateDeviceEnergyContact(String name, String phone, String email) {
        paramsObjectMap.clear();
        paramsObjectMap.put("contact", name);
        paramsObjectMap.put("phone", phone);
        paramsObjectMap.put("email", email);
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
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String data) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(data, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    ecoData.setContact(name);
                    ecoData.setPhone(phone);
                    ecoData.setEmail(email);
                }
            }
        });
    }

    /**
     * First step of the region name lookup: loads the province list and, for the province whose
     * number equals ecoData's, requests that province's cities. The loading indicator opened here
     * is closed by the second request's callbacks, or here on a non-zero code or no match.
     */
    private void getAllProvinceList(TextView tv_city) {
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
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String data) {
                BaseResponse baseResponse = JsonUtils.fromJson(data, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    AreaListResponse areaListResponse = JsonUtils.fromJson(data, AreaListResponse.class);
                    for (AreaListResponse.DataBean dataBean : areaListResponse.getData()) {
                        if (dataBean.getProvinceNo().equals(ecoData.getProvinceNo())) {
                            getAreaList(tv_city, dataBean.getProvinceName());
                            return;
                        }
                    }
                    removeLoad();
                } else {
                    removeLoad();
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Second step: finds the city whose number equals ecoData's and shows the province and city
     * joined, unless they share a name, in which case the name appears once. Province P with city
     * C shows PC, and province P with city P shows P.
     */
    private void getAreaList(TextView tv_city, String provinceName) {
        paramsMap.clear();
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
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String data) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(data, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    AreaListResponse areaListResponse = JsonUtils.fromJson(data, AreaListResponse.class);
                    for (AreaListResponse.DataBean dataBean : areaListResponse.getData()) {
                        if (dataBean.getCityNo().equals(ecoData.getCityNo())) {
                            String cityName = dataBean.getCityName();
                            if (!provinceName.equals(cityName)) {
                                cityName = provinceName + cityName;
                            }
                            tv_city.setText(cityName);
                            return;
                        }
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
