/*
 * Shows one device's detail screen. It reads ids and a permission list from its arguments, fetches
 * the device record, renders it, and lets the user edit the name, address, location, bar code,
 * time zone and scene. getFridgeInfo stores the record in dataBean. updateView renders it, and the
 * editors, the scene query, the manual download and the network-config launch all read it
 * afterwards, so those paths need a first successful fetch. Requests share the inherited paramsMap
 * and paramsObjectMap, and each one clears and refills them just before its call. Successful edits
 * re-fetch with getFridgeInfo(false), a scene change finishes the hosting activity instead, and
 * the manual PDF is downloaded on a worker thread and handed back through handler.
 */
package com.torritro.f.ch.fridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.configWifi.BleConfigNetActivity;
import com.torritro.f.ch.configWifi.BleConfigNetDTUScanActivity;
import com.torritro.f.ch.configWifi.EasyLinkConfigActivity;
import com.torritro.f.ch.configWifi.EspBluFiAndTouchConfigActivity;
import com.torritro.f.ch.configWifi.EsptouchConfigActivity;
import com.torritro.f.ch.configWifi.SmartLinkConfigActivity;
import com.torritro.f.ch.configWifi.SmartLinkConfigActivityNew;
import com.torritro.f.ch.configWifi.WiFiConfigActivity;
import com.torritro.f.ch.iot.device.activity.SelectLocationByMapActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.newModel.DeviceScenesResponse;
import com.torritro.f.ch.network.newModel.DictListResponse;
import com.torritro.f.ch.network.newModel.FridgeInfoResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.ClearableEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/** @noinspection FieldCanBeLocal */
public class FridgeInfoFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "FridgeInfo";
    @BindView(R.id.tv_fridgeName)
    public TextView tv_fridgeName;

    @BindView(R.id.tv_device_name_title)
    public TextView tv_device_name_title;


    @BindView(R.id.tv_fridgeVolume)
    public TextView tv_fridgeVolume;


    @BindView(R.id.iv_model)
    public ImageView iv_model;

    @BindView(R.id.tv_modelName)
    public TextView tv_modelName;

    @BindView(R.id.tv_temper_range)
    public TextView tv_temper_range;

    @BindView(R.id.tv_modelVoltage)
    public TextView tv_modelVoltage;

    @BindView(R.id.tv_cooling_power)
    public TextView tv_cooling_power;

    @BindView(R.id.tv_defrost_power)
    public TextView tv_defrost_power;


    @BindView(R.id.tv_create_time)
    public TextView tv_create_time;

    @BindView(R.id.tv_create_user)
    public TextView tv_create_user;

    @BindView(R.id.tv_device_guid)
    public TextView tv_device_guid;

    @BindView(R.id.tv_device_timezone)
    public TextView tv_device_timezone;

    @BindView(R.id.tv_device_state)
    public TextView tv_device_state;

    @BindView(R.id.tv_address)
    public TextView tv_address;

    @BindView(R.id.tv_last_time)
    public TextView tv_last_time;

    @BindView(R.id.tv_control_type)
    public TextView tv_control_type;


    @BindView(R.id.iv_vip)
    public ImageView iv_vip;

    @BindView(R.id.tv_vip_expire)
    public TextView tv_vip_expire;

    @BindView(R.id.tv_barCode)
    public TextView tv_barCode;

    @BindView(R.id.ll_install_info)
    public LinearLayout ll_install_info;

    @BindView(R.id.tv_scenes)
    public TextView tv_scenes;

    @BindView(R.id.iv_modify)
    public ImageView iv_modify;

    @BindView(R.id.iv_wifi_state)
    public ImageView iv_wifi_state;

    @BindView(R.id.ll_instructions)
    public LinearLayout ll_instructions;

    @BindView(R.id.tv_instructions_view)
    public  TextView tv_instructions_view;

    /**
     * Set each time showModifyDialog builds its dialog and read by onActivityResult to show a
     * picked address, so it stays null until that dialog has been opened once.
     */
    private ClearableEditText et_address;

    /**
     * Root of the inflated layout. It is kept across onCreateView calls so inflation, binding and
     * the first fetch happen once, and updateView looks up the model rows through it.
     */
    private View view;
    /**
     * Address last known to the fragment. It comes from each fetched record, is replaced by the
     * map picker's result, and is passed back to the picker as its starting point.
     */
    private String address;

    /**
     * onActivityResult uses these codes to tell a map-picker result from a network-configuration
     * result; both activities are started from this fragment.
     */
    private static final int REQUEST_CODE_SELECT_LOCATION = 102;
    private static final int REQUEST_CODE_CONFIG_WIFI = 103;

    /**
     * Coordinates sent with every save from the edit dialog. They start at 0.0 and keep their old
     * value when a fetched record has a null latitude or longitude.
     */
    private double latitude, longitude;

    /**
     * Both ids come from the arguments and are sent with the fetch. fridgeId is also the key for
     * every edit except the scene change, which uses the record's own id.
     */
    private long deviceId;
    private long fridgeId;

    /**
     * Permission entries passed in by the caller. onCreate reads the install-message entry from
     * it, and the modify icon checks setStatus only when the list has entries.
     */
    private List<DevicePermissionResponse.DataBean> permissionList = new ArrayList<>();
    /**
     * Edit rights for this screen: any value below 1 makes the time zone, scene and (with a
     * non-empty permission list) modify editors refuse with a toast.
     */
    private int setStatus;
    /**
     * dataBeanList and timeZoneList are rebuilt together from the time zone dictionary, so label i
     * belongs to entry i. The picker returns a label, which is mapped back to a code through
     * dataBeanList.
     */
    private List<DictListResponse.DataBean> dataBeanList = new ArrayList<>();
    private List<String> timeZoneList = new ArrayList<>();

    /**
     * Copied from the DEVICE_INSTALL_MESSAGE permission entry; if either equals 1, onCreateView
     * shows the install info block.
     */
    private int installViewPermission = 0;
    private int installSetPermission = 0;

    /**
     * Last fetched record, null until the first fetch succeeds; that is why the bar code and
     * modify handlers return early while it is null.
     */
    private FridgeInfoResponse.DataBean dataBean;

    /**
     * Parallel lists filled by queryDeviceScenes with only the entries whose label is non-empty,
     * so a position picked in scenesList indexes the same case in casesList.
     */
    private List<DeviceScenesResponse.DataBean.CasesBean> casesList = new ArrayList<>();
    private List<String> scenesList = new ArrayList<>();

    /**
     * Created on each manual download, advanced from the download thread through downLoad, and
     * dismissed by handler when the result arrives.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Message codes the download thread posts to handler; the success message carries the file to
     * open in obj.
     */
    public static final int DOWNLOAD_SUCCESS_OPEN = 200;
    public static final int DOWNLOAD_ERROR = 203;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * results posted by the download thread are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message arriving after the fragment has left its activity is dropped, since
            // getString needs an attached fragment.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case DOWNLOAD_SUCCESS_OPEN:
                    File file = (File) msg.obj;
                    // The file is opened only while a showing progress dialog is being dismissed.
                    // Otherwise it stays on disk, and the cache check in onClick opens it on the
                    // next tap.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        IntentUtil.toFileActivity(mContext, file.getPath());
                    }
                    break;
                case DOWNLOAD_ERROR:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // The failure toast appears whether or not a progress dialog was still
                    // showing.
                    Toast.makeText(mContext, getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 根据fileurl获取文件到本地(不支持断点下载)
     *
     * @param fileUrl     PDF下载的路径
     * @param targetFile  目标文件路径(绝对)
     * @param pd          ProgressDialog 进度条
     * @return File       下载的文件
     */
    public static File downLoad(String fileUrl, String targetFile, ProgressDialog pd) {
        // Streams the response in 1 KB chunks into targetFile and returns that file only for HTTP
        // 200. Any other status or any exception yields null, and a partly written file is left
        // for the caller to delete. Progress is the percent of Content-Length, with total widened
        // to long so the product cannot overflow int; for example 1024 of 2048 bytes gives 50.
        // When the length is not positive, pd is never updated. The I/O blocks, so it must run off
        // the main thread.
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(fileUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Connection attempts give up after 5000 ms.
            conn.setConnectTimeout(5 * 1000);
            if (conn.getResponseCode() == 200) {
                int dataLength = conn.getContentLength();
                is = conn.getInputStream();
                File file = new File(targetFile);
                fos = new FileOutputStream(file);
                byte[] bytes = new byte[1024];
                int len;
                int total = 0;
                while ((len = is.read(bytes)) != -1) {
                    fos.write(bytes, 0, len);
                    total += len;
                    if (dataLength > 0) {
                        pd.setProgress((int) (total * 100L / dataLength));
                    }
                }
                // On success the streams are closed here; the closeQuietly calls in finally cover
                // the paths where these lines never ran.
                fos.flush();
                fos.close();
                is.close();
                return file;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            Utils.closeQuietly(fos);
            Utils.closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }


    /**
     * Fetches the record for fridgeId and deviceId and makes it the fragment's state: dataBean,
     * address and coordinates are refreshed before updateView renders them. isCreate is true only
     * from onCreateView. The scene list is then queried once, after dataBean exists, because
     * queryDeviceScenes needs its device GUID. Refreshes after edits pass false. A non-zero code
     * only shows a toast and leaves the previous state in place.
     */
    private void getFridgeInfo(boolean isCreate) {
        paramsMap.clear();
        paramsMap.put("fridgeId", String.valueOf(fridgeId));
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.getFridgeInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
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
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The body is parsed twice: first as the common envelope to read the code, then as
                // the typed response only when the code is 0.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    FridgeInfoResponse infoResponse = JsonUtils.fromJson(result, FridgeInfoResponse.class);
                    dataBean = infoResponse.getData();
                    address = dataBean.getAddress();
                    // The coordinates are boxed, so a null keeps the previous value instead of
                    // failing on unboxing.
                    if (dataBean.getLatitude() != null) {
                        latitude = dataBean.getLatitude();
                    }
                    if (dataBean.getLongitude() != null) {
                        longitude = dataBean.getLongitude();
                    }
                    updateView();
                    if (isCreate) {
                        queryDeviceScenes();
                    }
                }
            }


            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {//token过期
                    relogin();
                }
            }
        });
    }

    /**
     * Packs the ids, the permission list and setStatus into arguments that onCreate reads back.
     * The list is cast to Serializable, so it must be a serializable implementation such as
     * ArrayList, or the cast throws ClassCastException. onCreate calls size() on it, so pass an
     * empty list rather than null.
     */
    public static FridgeInfoFragment getInstance(long deviceId, long fridgeId, List<DevicePermissionResponse.DataBean> permissionList, int setStatus) {
        FridgeInfoFragment fragment = new FridgeInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putLong("fridgeId", fridgeId);
        bundle.putSerializable("permissionList", (Serializable) permissionList);
        bundle.putInt("setStatus", setStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Attaches the click handlers that exist before any data arrives. Each one depends on dataBean
     * or on lists filled by later asynchronous queries, so each either guards or does nothing on
     * empty lists. The Wi-Fi icon listener is attached later, by updateView.
     */
    private void initView() {
        tv_device_timezone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (setStatus < 1) {
                    Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Until queryTimeZoneDict has returned, the list is empty and a tap does nothing.
                if (timeZoneList.size() > 0) {
                    try {
                        PickerUtils.onPickerTimezone(getActivity(), tv_device_timezone, timeZoneList, new PickerUtils.MyPickClickListener() {
                            @Override
                            public void onPickClick(String name) {
                                paramsObjectMap.clear();
                                paramsObjectMap.put("fridgeId", fridgeId);
                                String value = "";
                                // Maps the chosen label back to its dictionary code. The loop does
                                // not break, so with repeated labels the last match wins, and with
                                // no match an empty time zone is sent.
                                for (DictListResponse.DataBean dataBean : dataBeanList) {
                                    if (dataBean.getLabel().equals(name)) {
                                        value = dataBean.getDataCode();
                                    }
                                }
                                paramsObjectMap.put("timeZone", value);
                                // There is no dialog to dismiss here. On success modifyFridge
                                // refreshes the screen, and because this map holds no fridgeName,
                                // the addDevice flag is left untouched.
                                modifyFridge(null);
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
                // setStatus is enforced only when a non-empty permission list was passed in; with
                // an empty list the edit dialog opens without that check.
                if (permissionList != null && permissionList.size() > 0) {
                    if (setStatus < 1) {
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                showModifyDialog(false);
            }
        });

        // The bar code editor has no permission check. The dataBean guard is needed because the
        // dialog pre-fills from the current record.
        tv_barCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataBean == null) {
                    return;
                }
                modifyBarCodeDialog();
            }
        });


        tv_scenes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (setStatus < 1) {
                    Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    return;
                }
                // scenesList is empty until queryDeviceScenes succeeds, and until then a tap does
                // nothing.
                if (scenesList.size() > 0) {
                    PickerUtils.onSinglePicker(getActivity(), tv_scenes, scenesList, new PickerUtils.MyPickClickListener2() {
                        @Override
                        public void onPickClick(int position, String name) {
                            // position comes from scenesList, which is kept index-aligned with
                            // casesList.
                            DeviceScenesResponse.DataBean.CasesBean casesBean = casesList.get(position);
                            tv_scenes.setText(casesBean.getLabel());
                            int typeScenes = casesBean.getDataValue();
                            // Picking the scene the record already has only updates the label. A
                            // different value is sent to the server, and on success the activity
                            // closes.
                            if (typeScenes != dataBean.getTypeScenes()) {
                                changeDeviceScenes(typeScenes);
                            }
                        }
                    });
                }
            }
        });

        // Clicks on the manual row go to onClick, which also handles the Wi-Fi icon.
        tv_instructions_view.setOnClickListener(this);
    }

    /**
     * Sends whatever paramsObjectMap holds when called, so callers must fill it first; both the
     * edit dialog and the time zone picker do this. Every response message is shown as a toast. On
     * success the given dialog, if any and still showing, is dismissed and the record is
     * re-fetched with getFridgeInfo(false), which does not reload scenes.
     */
    private void modifyFridge(final AlertDialog dialog) {
        APIAction.modifyFridge(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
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
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The shared map is read again when the response arrives. Only the edit dialog
                    // puts fridgeName, so a name save sets the addDevice preference and a time
                    // zone change does not.
                    if (paramsObjectMap.containsKey("fridgeName")) {
                        PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", true);
                    }
                    getFridgeInfo(false);
                }
            }


            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {//token过期
                    relogin();
                }
            }
        });
    }


    /**
     * Sets the bar code for fridgeId; an empty barCode clears it. Unlike the other edits, it shows
     * no loading indicator and does not re-fetch. On success only tv_barCode changes, so dataBean
     * keeps the old bar code until the next fetch.
     */
    private void modifyBarCode(final String barCode) {
        paramsMap.clear();
        paramsMap.put("fridgeId", String.valueOf(fridgeId));
        paramsMap.put("barcode", barCode);
        APIAction.modifyBarCode(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }


            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    tv_barCode.setText(barCode);
                }
            }


            @Override
            public void onError(Response response, int errorCode, Exception e) {

                if (response.code() == 401) {//token过期
                    relogin();
                }
            }
        });
    }


    /**
     * Single-field bar code editor, pre-filled and hinted with the current bar code. Because of
     * cancelable(false), back presses and outside touches do not close it; only its buttons do.
     * Besides the 1 to 50 inputRange, the callback itself shows a toast and stops for emoji, blank
     * input or more than 50 characters. A valid value closes the dialog and calls modifyBarCode.
     */
    private void modifyBarCodeDialog() {
        new MaterialDialog.Builder(mContext)
                .title("修改条形码")
                .content("请输入条形码")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .inputRange(1, 50)
                .input(dataBean.getAssociateBarcode(), dataBean.getAssociateBarcode(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String name = input.toString();
                        if (ContainsEmojiEditText.containsEmoji(name)) {
                            Toast.makeText(mContext, R.string.toast_no_support_emoji,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The trim check catches input made only of spaces, which isEmpty alone
                        // lets through.
                        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
                            Toast.makeText(mContext, R.string.toast_install_empty_name,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            if (name.length() > 50) {
                                Toast.makeText(mContext, "请输入50字符以内的条形码",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                dialog.dismiss();
                                modifyBarCode(name);
                            }
                        }
                    }
                })
                .positiveText(R.string.done)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.cancel();
                    }
                }).cancelable(false).show();
    }

    /**
     * Loads the scene choices for the device GUID in dataBean, so it must run after a fetch has
     * set dataBean. The old lists are cleared only after a successful response, so on failure the
     * previous choices remain.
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
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceScenesResponse deviceScenesResponse = JsonUtils.fromJson(result, DeviceScenesResponse.class);
                    casesList.clear();
                    scenesList.clear();
                    List<DeviceScenesResponse.DataBean.CasesBean> dataBeans
                            = deviceScenesResponse.getData().getCases();
                    if (dataBeans != null && dataBeans.size() > 0) {
                        // tv_scenes shows the label of the case whose value equals the record's
                        // current scene; if none matches, it keeps its previous text.
                        int currentScene = dataBean.getTypeScenes();
                        for (DeviceScenesResponse.DataBean.CasesBean casesBean : dataBeans) {
                            if (!TextUtils.isEmpty(casesBean.getLabel())) {
                                scenesList.add(casesBean.getLabel());
                                casesList.add(casesBean);
                            }
                            if (casesBean.getDataValue() == currentScene) {
                                tv_scenes.setText(casesBean.getLabel());
                            }
                        }
                    }
                }
            }


            @Override
            public void onError(Response response, int errorCode, Exception e) {

                if (response.code() == 401) {//token过期
                    relogin();
                }
            }
        });
    }


    /**
     * Sends the new scene for the record's id. On success it sets the addDevice preference and
     * finishes the hosting activity instead of refreshing, so nothing on this screen is updated
     * afterwards.
     */
    private void changeDeviceScenes(int typeScenes) {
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
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", true);
                    getActivity().finish();
                }
            }


            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {//token过期
                    relogin();
                }
            }
        });
    }


    /**
     * Builds the edit dialog from the current record. hasGetLocation is true only from the prompt
     * shown after network configuration; it also launches the map picker at once, with the dialog
     * still open behind it. The picked location returns through onActivityResult into et_address
     * and the coordinate fields.
     */
    private void showModifyDialog(boolean hasGetLocation) {
        if (dataBean == null) {
            return;
        }
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_custom_popup_modify_fridge_info, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setView(view)
                .show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        // The dialog width is 80 percent of the display width, so a 1080 px display gives 864 px;
        // the height wraps its content.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        TextView tv_device_name_title_dialog = view.findViewById(R.id.tv_device_name_title_dialog);
        // Scene type 9 uses device-name wording in the dialog title and in the empty-name toast,
        // matching the relabelled row in updateView.
        if (dataBean.getTypeScenes() == 9) {
            tv_device_name_title_dialog.setText(R.string.label_input_device_name);
        }
        final ClearableEditText et_fridge_name = view.findViewById(R.id.et_fridge_name);
        et_fridge_name.setText(dataBean.getFridgeName());
        // Kept in a field rather than a local so that onActivityResult can write the picked
        // address into it.
        et_address = view.findViewById(R.id.et_address);
        et_address.setText(dataBean.getAddress());

        final ClearableEditText et_barCode = view.findViewById(R.id.et_barCode);
        if (!TextUtils.isEmpty(dataBean.getAssociateBarcode())) {
            et_barCode.setText(dataBean.getAssociateBarcode());
        }
        TextView tv_select_location = view.findViewById(R.id.tv_select_location);
        tv_select_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelectLocationByMapActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.putExtra("address", address);
                startActivityForResult(intent, REQUEST_CODE_SELECT_LOCATION);
            }
        });
        Button cancel = view.findViewById(R.id.btn_cancel);
        Button sure = view.findViewById(R.id.btn_sure);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty name is refused; a name made only of spaces is still sent.
                String name = et_fridge_name.getText().toString();

                if (TextUtils.isEmpty(name)) {
                    if (dataBean.getTypeScenes() == 9) {
                        Toast.makeText(mContext, R.string.hint_please_enter_device_name, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.toast_input_freezer_name, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // The address is whatever the field holds, typed or filled from the map. The
                // coordinates are the fields last set by a fetch or by the map picker, not derived
                // from the typed text.
                String desc = et_address.getText().toString();
                paramsObjectMap.clear();
                paramsObjectMap.put("fridgeId", fridgeId);
                paramsObjectMap.put("fridgeName", name);
                paramsObjectMap.put("address", desc);
                paramsObjectMap.put("longitude", longitude);
                paramsObjectMap.put("latitude", latitude);
                // Fires before the bar code request; the two requests run independently and each
                // shows its own server message.
                modifyFridge(dialog);
                // A bar code request is sent only when the value changed. An emptied field with an
                // existing bar code sends "" to clear it. A filled field with no bar code, or one
                // that differs from the current bar code, sends the new value. For example,
                // current empty and field "A1" calls modifyBarCode("A1"), while an unchanged value
                // sends nothing.
                String barcode = et_barCode.getText().toString();
                if (TextUtils.isEmpty(barcode)) {
                    if (!TextUtils.isEmpty(dataBean.getAssociateBarcode())) {
                        modifyBarCode("");
                    }
                } else {
                    if (TextUtils.isEmpty(dataBean.getAssociateBarcode())) {
                        modifyBarCode(barcode);
                    } else {
                        if (!barcode.equals(dataBean.getAssociateBarcode())) {
                            modifyBarCode(barcode);
                        }
                    }
                }
            }
        });
        if (hasGetLocation) {
            Intent intent = new Intent(mContext, SelectLocationByMapActivity.class);
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            intent.putExtra("address", address);
            startActivityForResult(intent, REQUEST_CODE_SELECT_LOCATION);
        }
    }

    /**
     * Copies dataBean into the bound views. Most text fields are set only when the value is
     * non-empty, so an empty value leaves the previous text instead of blanking it. Whenever the
     * record has a time zone, it also starts queryTimeZoneDict, so every refresh reloads the
     * dictionary.
     */
    private void updateView() {
        tv_fridgeName.setText(dataBean.getFridgeName());
        FridgeInfoResponse.DataBean.VipInfoBean vipInfoBean = dataBean.getVipInfo();
        if (vipInfoBean != null && !TextUtils.isEmpty(vipInfoBean.getDeviceExpireDate())) {
            iv_vip.setVisibility(View.VISIBLE);
            // Takes the first ten characters as the date and the first four as the year; a year of
            // 2099 or later shows a fixed label instead of the date. A value shorter than ten
            // characters throws StringIndexOutOfBoundsException.
            String v_time = vipInfoBean.getDeviceExpireDate().substring(0, 10);
            String year = v_time.substring(0, 4);
            if (FormatCheckUtil.isNumber(year) && Integer.parseInt(year) >= 2099) {
                tv_vip_expire.setText("终身有效");
            } else {
                tv_vip_expire.setText(v_time);
            }
            // States 2 and 1 pick fixed icons and text colours; any other state keeps the default
            // colour and loads the level icon from the record's URL with Glide.
            int vipState = vipInfoBean.getState();
            if (vipState == 2) {
                iv_vip.setImageResource(R.mipmap.ic_service_expired);
                tv_vip_expire.setTextColor(getResources().getColor(R.color.txt_vip));
            } else if (vipState == 1) {
                iv_vip.setImageResource(R.mipmap.ic_service_expire);
                tv_vip_expire.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                Glide.with(mContext).load(vipInfoBean.getLevelIcon()).into(iv_vip);
            }
        } else {
            iv_vip.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(dataBean.getFridgeCreate())) {
            tv_create_time.setText(dataBean.getFridgeCreate());
        }
        if (!TextUtils.isEmpty(dataBean.getCreatorName())) {
            tv_create_user.setText(dataBean.getCreatorName());
        }
        // Online without an alarm is shown green. Online with an alarm, and every offline case, is
        // shown red, and the alarm text is appended to the offline text when both hold.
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
                String state = getString(R.string.offline) + " " + getString(R.string.device_alarm);
                tv_device_state.setText(state);
            }
            tv_device_state.setTextColor(getResources().getColor(R.color.red));
        }

        String address = dataBean.getAddress();
        if (!TextUtils.isEmpty(address)) {
            tv_address.setText(address);
        }

        if (!TextUtils.isEmpty(dataBean.getTimeZone())) {
            queryTimeZoneDict(dataBean.getTimeZone());
        }

        if (!TextUtils.isEmpty(dataBean.getGmtRealTimeData())) {
            tv_last_time.setText(dataBean.getGmtRealTimeData());
        }
        if (!TextUtils.isEmpty(dataBean.getDeviceGuid())) {
            tv_device_guid.setText(dataBean.getDeviceGuid());
        }
        if (!TextUtils.isEmpty(dataBean.getDeviceTypeName())) {
            tv_control_type.setText(dataBean.getDeviceTypeName());
        }
        // Scene type 9 relabels the name row and hides the seven model rows through the root view;
        // the model values below are still written into the hidden views.
        if (dataBean.getTypeScenes() == 9) {
            tv_device_name_title.setText(R.string.device_name);
            view.findViewById(R.id.ll_fridgeVolume).setVisibility(View.GONE);
            view.findViewById(R.id.ll_model).setVisibility(View.GONE);
            view.findViewById(R.id.ll_modelName).setVisibility(View.GONE);
            view.findViewById(R.id.ll_temper_range).setVisibility(View.GONE);
            view.findViewById(R.id.ll_modelVoltage).setVisibility(View.GONE);
            view.findViewById(R.id.ll_cooling_power).setVisibility(View.GONE);
            view.findViewById(R.id.ll_defrost_power).setVisibility(View.GONE);
        }

        FridgeInfoResponse.DataBean.DeviceTypeModelBean deviceTypeModelBean = dataBean.getDeviceTypeModel();

        if (deviceTypeModelBean != null) {
            if (!TextUtils.isEmpty(deviceTypeModelBean.getModelVolume())) {
                tv_fridgeVolume.setText(deviceTypeModelBean.getModelVolume());
            }

            if (!TextUtils.isEmpty(deviceTypeModelBean.getModelLogo())) {
                Glide.with(mContext).load(deviceTypeModelBean.getModelLogo()).into(iv_model);
            }
            if (!TextUtils.isEmpty(deviceTypeModelBean.getModelName())) {
                tv_modelName.setText(deviceTypeModelBean.getModelName());
            }
            // A missing bound shows as "--", so lower -20 and upper null give "-20℃ ~ --℃".
            String minTemp = "--";
            String maxTemp = "--";
            if (deviceTypeModelBean.getTemperatureRangeLower() != null) {
                minTemp = String.valueOf(deviceTypeModelBean.getTemperatureRangeLower());
            }
            if (deviceTypeModelBean.getTemperatureRangeUpper() != null) {
                maxTemp = String.valueOf(deviceTypeModelBean.getTemperatureRangeUpper());
            }
            tv_temper_range.setText(minTemp + "℃ ~ " + maxTemp + "℃");
            // Voltage and powers are boxed; null shows the "--" placeholder followed by the unit.
            if (deviceTypeModelBean.getModelVoltage() == null) {
                tv_modelVoltage.setText("--V");
            } else {
                tv_modelVoltage.setText(deviceTypeModelBean.getModelVoltage() + "V");
            }
            if (deviceTypeModelBean.getModelRefrigerationPower() == null) {
                tv_cooling_power.setText("--W");
            } else {
                tv_cooling_power.setText(deviceTypeModelBean.getModelRefrigerationPower() + "W");
            }
            if (deviceTypeModelBean.getModelDefrostPower() == null) {
                tv_defrost_power.setText("--W");
            } else {
                tv_defrost_power.setText(deviceTypeModelBean.getModelDefrostPower() + "W");
            }
        }

        // netType 2 uses the SIM icon set and 1 the Wi-Fi set. Strength maps to levels: 80 or more
        // is 4, 51 to 79 is 3, 21 to 50 is 2, 1 to 20 is 1, anything else is 0, for which the
        // Wi-Fi set uses its config icon. For example, 50 fails the test for more than 50 but
        // passes the test for more than 20, giving level 2. Only netType 1 attaches the listener
        // that opens network configuration.
        if (dataBean.isOnlineFlag()) {
            if (dataBean.getSignalStrength() != null) {
                Integer strength = dataBean.getSignalStrength();
                if (dataBean.getNetType() == 2) {
                    iv_wifi_state.setVisibility(View.VISIBLE);
                    if (strength >= 80) {
                        iv_wifi_state.setImageResource(R.drawable.ic_device_sim_online_4);
                    } else if (strength > 50) {
                        iv_wifi_state.setImageResource(R.drawable.ic_device_sim_online_3);
                    } else if (strength > 20) {
                        iv_wifi_state.setImageResource(R.drawable.ic_device_sim_online_2);
                    } else if (strength > 0) {
                        iv_wifi_state.setImageResource(R.drawable.ic_device_sim_online_1);
                    } else {
                        iv_wifi_state.setImageResource(R.drawable.ic_device_sim_online_0);
                    }
                } else if (dataBean.getNetType() == 1) {
                    iv_wifi_state.setOnClickListener(this);
                    iv_wifi_state.setVisibility(View.VISIBLE);
                    if (strength >= 80) {
                        iv_wifi_state.setImageResource(R.drawable.ic_device_wifi_online_4);
                    } else if (strength > 50) {
                        iv_wifi_state.setImageResource(R.drawable.ic_device_wifi_online_3);
                    } else if (strength > 20) {
                        iv_wifi_state.setImageResource(R.drawable.ic_device_wifi_online_2);
                    } else if (strength > 0) {
                        iv_wifi_state.setImageResource(R.drawable.ic_device_wifi_online_1);
                    } else {
                        iv_wifi_state.setImageResource(R.drawable.ic_device_wifi_offline_config);
                    }
                } else {
                    // With a reported strength and any net type other than 1 or 2, the icon is
                    // hidden.
                    iv_wifi_state.setVisibility(View.GONE);
                }
            } else {
                // Online with no reported strength shows the full-strength icon of the matching
                // set.
                iv_wifi_state.setVisibility(View.VISIBLE);
                if (dataBean.getNetType() == 1) {
                    iv_wifi_state.setOnClickListener(this);
                    iv_wifi_state.setImageResource(R.drawable.ic_device_wifi_online_4);
                } else {
                    iv_wifi_state.setImageResource(R.drawable.ic_device_sim_online_4);
                }
            }
        } else {
            // Offline always shows the icon. Wi-Fi devices get the config icon and a click
            // listener; others get the zero-signal SIM icon.
            iv_wifi_state.setVisibility(View.VISIBLE);
            if (dataBean.getNetType() == 1) {
                iv_wifi_state.setOnClickListener(this);
                iv_wifi_state.setImageResource(R.drawable.ic_device_wifi_offline_config);
            } else {
                iv_wifi_state.setImageResource(R.drawable.ic_device_sim_online_0);
            }
        }

        // The manual row appears only when the record has a manual URL, which onClick downloads.
        if (TextUtils.isEmpty(dataBean.getManualUrl())) {
            ll_instructions.setVisibility(View.GONE);
        } else {
            ll_instructions.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(dataBean.getAssociateBarcode())) {
            tv_barCode.setText("--");
        } else {
            tv_barCode.setText(dataBean.getAssociateBarcode());
        }
    }

    /**
     * Handles results from the two activities started here and ignores anything but RESULT_OK. A
     * map result replaces address and coordinates only if it carries an address, and writes that
     * address into et_address, which exists because the picker is launched from the edit dialog. A
     * finished network configuration asks whether to update the location and, on confirm, reopens
     * the edit dialog together with the map picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_LOCATION) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("address")) {
                        address = bundle.getString("address", "");
                        et_address.setText(address);
                        latitude = bundle.getDouble("latitude");
                        longitude = bundle.getDouble("longitude");
                    }
                }
            } else if (requestCode == REQUEST_CODE_CONFIG_WIFI) {
                new MaterialDialog.Builder(mContext)
                        .title(R.string.logger_tip)
                        .content(R.string.content_modify_fridge_location)
                        .positiveText(R.string.label_confirm)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                showModifyDialog(true);
                            }
                        })
                        .negativeText(R.string.label_cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Shared click handler for the manual row and the Wi-Fi icon; both branches read dataBean.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_instructions_view:
                // Manuals are cached per device type name in a Manual folder under the app's
                // external files directory, as the type name plus ".pdf".
                final String directory = getActivity().getExternalFilesDir(null).getPath() + "/Manual";
                File dirFile = new File(directory);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                final String fileName = dataBean.getDeviceTypeName() + ".pdf";
                final File targetFile = new File(dirFile, fileName);
                // A cached non-empty file opens without downloading. Downloads go to a separate
                // _temp.pdf name and are renamed only after completing, so the final name never
                // holds a partial file that this check would open.
                if (targetFile.exists() && targetFile.length() > 0) {
                    IntentUtil.toFileActivity(mContext, targetFile.getPath());
                } else {
                    // A modal horizontal dialog with a 0 to 100 range, matching the percent that
                    // downLoad reports.
                    mProgressDialog = new ProgressDialog(mContext);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setMessage(getString(R.string.toast_logger_file_pause));
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mProgressDialog.setIndeterminate(false);
                    mProgressDialog.setMax(100);
                    mProgressDialog.setProgress(0);
                    mProgressDialog.show();
                    new Thread() {
                        @Override
                        public void run() {
                            String tempFileName = dataBean.getDeviceTypeName() + "_temp.pdf";
                            final File tempFile = new File(directory, tempFileName);
                            File file = downLoad(dataBean.getManualUrl(), tempFile.getAbsolutePath(), mProgressDialog);
                            Message message = Message.obtain();
                            // A failed download or a failed rename deletes the temp file and posts
                            // DOWNLOAD_ERROR; only a successful rename posts the final file.
                            if (file != null) {
                                //下載成功則修改文件名
                                if (file.renameTo(targetFile)) {
                                    message.obj = targetFile;
                                    message.what = DOWNLOAD_SUCCESS_OPEN;
                                } else {
                                    if (tempFile.exists()) {
                                        tempFile.delete();
                                    }
                                    message.what = DOWNLOAD_ERROR;
                                }
                            } else {
                                if (tempFile.exists()) {
                                    tempFile.delete();
                                }
                                message.what = DOWNLOAD_ERROR;
                            }
                            // The result goes back through handler, so the dialog is dismissed and
                            // the file opened on the handler's thread rather than this worker.
                            handler.sendMessage(message);
                        }
                    }.start();
                }
                break;

            case R.id.iv_wifi_state:
                // The record's wifiType selects the configuration activity; a null value opens
                // nothing.
                Integer netType = dataBean.getWifiType();
                if (netType == null) {
                    return;
                }
                Intent intent;
                // Values 8, 6 and 4 also pass the device GUID; 5, 3, 2 and 1 start their activity
                // with no extras; any other value falls back to WiFiConfigActivity. Every branch
                // starts with REQUEST_CODE_CONFIG_WIFI, so onActivityResult can offer the location
                // update.
                switch (netType) {
                    case 8:
                        intent = new Intent(getActivity(), BleConfigNetDTUScanActivity.class);
                        intent.putExtra("guid", dataBean.getDeviceGuid());
                        break;
                    case 6:
                        intent = new Intent(getActivity(), EspBluFiAndTouchConfigActivity.class);
                        intent.putExtra("guid", dataBean.getDeviceGuid());
                        break;
                    case 5:
                        intent = new Intent(getActivity(), BleConfigNetActivity.class);
                        break;
                    case 4:
                        intent = new Intent(getActivity(), SmartLinkConfigActivityNew.class);
                        intent.putExtra("guid", dataBean.getDeviceGuid());
                        break;
                    case 3:
                        intent = new Intent(getActivity(), EsptouchConfigActivity.class);
                        break;
                    case 2:
                        intent = new Intent(getActivity(), EasyLinkConfigActivity.class);
                        break;
                    case 1:
                        intent = new Intent(getActivity(), SmartLinkConfigActivity.class);
                        break;
                    default:
                        intent = new Intent(getActivity(), WiFiConfigActivity.class);
                        break;
                }
                startActivityForResult(intent, REQUEST_CODE_CONFIG_WIFI);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the arguments written by getInstance. The loop copies the set and view statuses from
     * the first entry whose code is DEVICE_INSTALL_MESSAGE; without such an entry both stay 0 and
     * the install block is hidden. The list must be non-null and each entry checked must have a
     * non-null permission code, or the loop throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getArguments().getLong("deviceId");
        fridgeId = getArguments().getLong("fridgeId");
        permissionList = (List<DevicePermissionResponse.DataBean>) getArguments().getSerializable("permissionList");
        setStatus = getArguments().getInt("setStatus");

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

    /**
     * The view is inflated, bound and filled only on the first call; later calls return the cached
     * view, so initView, the install-block rule and getFridgeInfo(true) do not run again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_fridge_info, null);
            ButterKnife.bind(this, view);
            initView();
            if (installViewPermission == 1 || installSetPermission == 1) {
                ll_install_info.setVisibility(View.VISIBLE);
            } else {
                ll_install_info.setVisibility(View.GONE);
            }
            getFridgeInfo(true);
        }
        return view;
    }

    /**
     * Loads the time zone dictionary, rebuilds the index-aligned label and entry lists used by the
     * time zone picker, and shows the label whose code equals timeZoneId. updateView calls it only
     * with a non-empty id, so the fixed default label applies only when it is called with an empty
     * id.
     */
    public void queryTimeZoneDict(final String timeZoneId) {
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
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DictListResponse response1 = JsonUtils.fromJson(result, DictListResponse.class);
                    timeZoneList.clear();
                    dataBeanList.clear();
                    dataBeanList.addAll(response1.getData());
                    for (DictListResponse.DataBean dataBean : dataBeanList) {
                        timeZoneList.add(dataBean.getLabel());
                    }
                    if (!TextUtils.isEmpty(timeZoneId)) {
                        // falls back to the first entry when no code matches
                        int i = 0;
                        for (int index = 0; index < dataBeanList.size(); index++) {
                            if (dataBeanList.get(index).getDataCode().equals(timeZoneId)) {
                                i = index;
                                break;
                            }
                        }
                        tv_device_timezone.setText(timeZoneList.get(i));
                    } else {
                        tv_device_timezone.setText("(GMT+08:00)Shanghai");
                    }
                }
            }


            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (response.code() == 401) {//token过期
                    relogin();
                }
            }
        });
    }
}
