/*
 * Runs a scanning screen for adding devices: a live camera preview (the scan kit's RemoteView) or
 * an image picked from the gallery is decoded, and the first decoded value goes to handleResult.
 * The launch extras read in onCreate (moreFlag, from, fromHome, configWifi) decide which buttons
 * show. They also decide whether the scanned text goes back to the caller unchanged or is parsed
 * and checked against the server. Parsed codes pass through checkGuid, getDeviceTypeByGuid or
 * getDeviceType, which open a Wi-Fi, Bluetooth, NFC or add-device page based on the server's
 * netType and wifiType. The preview is built only after camera permission is held, each lifecycle
 * callback forwards to it once it exists, and EasyPermissions reports permission results using the
 * request codes defined here.
 */
package com.torritro.f.ch.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hms.hmsscankit.OnLightVisibleCallBack;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.ml.scan.HmsScanFrame;
import com.huawei.hms.ml.scan.HmsScanFrameOptions;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bean.QrCodeBean;
import com.torritro.f.ch.configWifi.BleConfigNetActivity;
import com.torritro.f.ch.configWifi.BleConfigNetDTUScanActivity;
import com.torritro.f.ch.configWifi.BleConfigNetJsonMDLActivity;
import com.torritro.f.ch.configWifi.BleConfigNetMDLActivity;
import com.torritro.f.ch.configWifi.EasyLinkConfigActivity;
import com.torritro.f.ch.configWifi.EspBluFiAndTouchConfigActivity;
import com.torritro.f.ch.configWifi.EsptouchConfigActivity;
import com.torritro.f.ch.configWifi.SmartLinkConfigActivity;
import com.torritro.f.ch.configWifi.WiFiConfigActivity;
import com.torritro.f.ch.coolrobot.nfc.NfcAddDeviceActivity;
import com.torritro.f.ch.iot.device.activity.AddDeviceActivityOld;
import com.torritro.f.ch.main.AddDeviceActivity;
import com.torritro.f.ch.main.BleScanAddDeviceActivity;
import com.torritro.f.ch.main.InputGuidActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceTypeByGuidResponse;
import com.torritro.f.ch.network.newModel.DeviceTypeResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;
import unnamed.RationaleDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 二维码识别界面
 */
public class ScanQRActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Public key name; the result handling in this class reads the literal "SCAN_RESULT" and
     * returns scanned text under "result".
     */
    public static final String SCAN_RESULT = "scanResult";
    private static final String TAG = "ScanQRActivity";

    /**
     * Request code whose activity result is read as a scan parcel and shown only as a toast.
     */
    private static final int REQUEST_CODE_SCAN = 102;
    /**
     * Passed when opening the system NFC settings; onActivityResult handles it even without
     * RESULT_OK, since that screen returns cancelled.
     */
    private static final int REQUEST_CODE_NFC = 103;
    /**
     * Camera permission request code; onPermissionsGranted builds the preview when it comes back,
     * and the permanent-denial dialog reuses it.
     */
    private static final int REQUEST_CODE_CAMERA = 100; //请求相机权限

    /**
     * Shared by the storage permission request and the gallery pick, so a grant opens the picker
     * and a picked image comes back here to be decoded.
     */
    private static final int REQUEST_CODE_SCAN_GALLERY = 101;

    /**
     * Display size in pixels, filled by initRemoteView and used to centre the scan box.
     */
    public int mScreenWidth, mScreenHeight;

    private TextView tv_request;
    private TextView tv_picture;
    private TextView tv_tip;  //页面提示信息

    private TextView tv_photo;


    private TextView tv_input_id;

    private TextView tv_input_guid;

    private LinearLayout ll_tip; //未赋权限时支持点击的布局

    private TextView tv_light;

    private TextView tv_right;

    /**
     * Stays null until initRemoteView runs, so every lifecycle callback and the torch button check
     * it first.
     */
    private RemoteView remoteView;

    // 扫描框大小。单位：dp。
    public final int SCAN_FRAME_SIZE = 300;

    /**
     * Together with fromHome, a non-empty value makes handleResult parse the code itself; an empty
     * value also hides the input-GUID button.
     */
    private String from; //记录从哪里启动当前页面

    /**
     * Shows the more-actions row when true.
     */
    private boolean moreFlag = false;
    /**
     * Chooses between returning a result to the caller and opening follow-on pages directly, both
     * for manual input and for scanned codes.
     */
    private boolean fromHome = false;

    /**
     * When true the scanned text is returned unparsed, and the manual-input buttons and the
     * more-actions row are hidden.
     */
    private boolean configWifi = false;
    private LinearLayout ll_more_action;

    /**
     * Kept so that initRemoteView, which may run long after onCreate once permission is granted,
     * can still pass the saved state to remoteView.onCreate.
     */
    private Bundle savedInstanceState;

    /**
     * Reads the launch extras first, because moreFlag, from and configWifi decide view visibility
     * below, then wires every button and finally builds the preview only if camera permission is
     * already held.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        setContentView(R.layout.activity_scan_qr);

        //得到Intent
        Intent intent = getIntent();

        // Each extra is read only when its key is present, so a missing key or a null extras
        // bundle keeps the field's default of false or null.
        if (intent.getExtras() != null && intent.getExtras().containsKey("moreFlag")) {
            moreFlag = intent.getBooleanExtra("moreFlag", false);
        }

        if (intent.getExtras() != null && intent.getExtras().containsKey("from")) {
            from = intent.getStringExtra("from");
        }
        if (intent.getExtras() != null && intent.getExtras().containsKey("fromHome")) {
            fromHome = intent.getBooleanExtra("fromHome", false);
        }

        if (intent.getExtras() != null && intent.getExtras().containsKey("configWifi")) {
            configWifi = intent.getBooleanExtra("configWifi", false);
        }


        ll_tip = findViewById(R.id.ll_tip);
        tv_tip = findViewById(R.id.tv_tip);
        tv_request = findViewById(R.id.tv_request);
        tv_picture = findViewById(R.id.tv_picture);
        ll_more_action = findViewById(R.id.ll_more_action);
        if(moreFlag){
            ll_more_action.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE, so the hidden row still takes up its layout space.
            ll_more_action.setVisibility(View.INVISIBLE);
        }

        tv_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks for camera permission again and keeps the tip panel visible; when the
                // permission is already held it only hides the tip and does not build the preview
                // itself.
                if (!EasyPermissions.hasPermissions(mActivity, Manifest.permission.CAMERA)) {
                    EasyPermissions.requestPermissions(mActivity, getString(R.string.label_need_camera_tips),
                            REQUEST_CODE_CAMERA, Manifest.permission.CAMERA);

                    ll_tip.setVisibility(View.VISIBLE);
                } else {
                    ll_tip.setVisibility(View.GONE);
                }
            }
        });


        //从相册中查看
        tv_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without storage permission it asks for it and reuses the tip panel as a storage
                // notice, hiding the camera request button; the grant then arrives as
                // REQUEST_CODE_SCAN_GALLERY and opens the picker.
                if (!EasyPermissions.hasPermissions(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    EasyPermissions.requestPermissions(mActivity, "需要使用存储权限，来访问和识别相册中图片里的二维码，便于快速搜索和添加设备。",
                            REQUEST_CODE_SCAN_GALLERY, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    tv_tip.setText("存储权限使用说明\n用于访问和识别相册中图片里的二维码，便于快速搜索和添加设备");
                    tv_request.setVisibility(View.GONE);
                    ll_tip.setVisibility(View.VISIBLE);

                } else {
                    open_picture();
                }

            }
        });

        tv_photo = findViewById(R.id.tv_photo);
        tv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same behaviour as the picture button: request storage permission, or open the
                // gallery picker when it is already held.
                if (!EasyPermissions.hasPermissions(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    EasyPermissions.requestPermissions(mActivity, "需要使用存储权限，来访问和识别相册中图片里的二维码，便于快速搜索和添加设备。",
                            REQUEST_CODE_SCAN_GALLERY, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    tv_tip.setText("存储权限使用说明\n用于访问和识别相册中图片里的二维码，便于快速搜索和添加设备");
                    tv_request.setVisibility(View.GONE);
                    ll_tip.setVisibility(View.VISIBLE);

                } else {
                    open_picture();
                }
            }
        });


        tv_input_id = findViewById(R.id.tv_input_id);
        tv_input_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not opened from home, the caller receives RESULT_OK with inputGuid true and
                // decides what to do next; from home, this page is replaced by InputGuidActivity,
                // which receives the same from value.
                if (!fromHome) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("inputGuid", true);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(mContext, InputGuidActivity.class);
                    intent.putExtra("from", from);
                    startActivity(intent);
                    finish();
                }
            }
        });

        tv_input_guid = findViewById(R.id.tv_input_guid);
        // Hidden when no from value was passed; the configWifi check below can also hide it.
        if (TextUtils.isEmpty(from)) {
            tv_input_guid.setVisibility(View.GONE);
        }

        // Behaves exactly like the input-ID button above.
        tv_input_guid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fromHome) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("inputGuid", true);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(mContext, InputGuidActivity.class);
                    intent.putExtra("from", from);
                    startActivity(intent);
                    finish();
                }
            }
        });

        tv_light = findViewById(R.id.tv_light);
        tv_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once the preview exists this button toggles the torch; before that it acts as a
                // camera permission request and builds the preview at once if permission is
                // already held.
                if (remoteView != null) {
                    // A lit torch is switched off and the label changes to the turn-on prompt with
                    // the off icon; otherwise the torch is switched on and the label changes to
                    // the turn-off prompt.
                    if (remoteView.getLightStatus()) {
                        remoteView.switchLight();
                        tv_light.setText("轻触照亮");
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_light_un);
                        tv_light.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    } else {
                        remoteView.switchLight();
                        tv_light.setText("轻触关闭");
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_light);
                        tv_light.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    }
                } else {
                    if (!EasyPermissions.hasPermissions(mActivity, Manifest.permission.CAMERA)) {
                        EasyPermissions.requestPermissions(mActivity, getString(R.string.label_need_camera_tips),
                                REQUEST_CODE_CAMERA, Manifest.permission.CAMERA);

                        ll_tip.setVisibility(View.VISIBLE);
                    } else {
                        ll_tip.setVisibility(View.GONE);
                        initRemoteView();
                    }
                }
            }
        });

        tv_right = findViewById(R.id.tv_right);
        tv_right.setText(R.string.touch_it);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null adapter means the device has no NFC and only a toast appears; a disabled
                // adapter opens the settings dialog, and its return is handled under
                // REQUEST_CODE_NFC.
                NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(mContext);
                if (mNfcAdapter != null) {
                    if (!mNfcAdapter.isEnabled()) {
                        toNFCConfirm(mActivity);
                    } else {
                        IntentUtil.startActivityAndFinish(mContext, NfcAddDeviceActivity.class);
                    }
                } else {
                    Toast.makeText(mContext, R.string.nfc_notsupport, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Runs after the moreFlag and from checks above, so in the Wi-Fi configuration flow it
        // overrides the visibility they set.
        if(configWifi){
            //配置WiFi流程不需要输入GUID,手动输入
            tv_input_guid.setVisibility(View.GONE);
            tv_input_id.setVisibility(View.GONE);
            ll_more_action.setVisibility(View.GONE);
        }

        ImageView button_back = findViewById(R.id.button_back);
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //根据权限情况提示
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            // Without camera permission only the tip panel shows; the preview is built later by
            // the grant callback or the light button.
            ll_tip.setVisibility(View.VISIBLE);
        } else {
            initRemoteView();
        }
    }

    /**
     * Builds the preview with a square scan box centred on the screen, sets up its result and
     * torch callbacks, and adds it to the rim frame.
     */
    private void initRemoteView() {
        float density = getResources().getDisplayMetrics().density;
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;

        Rect rect = new Rect();
        // The box side is density times 300 dp, cast to int before halving; at density 3.0 on a
        // 1080x2340 screen the side is 900 px, giving left 90, right 990, top 720 and bottom 1620.
        // At density 2.625 the side is 787, the half is 393 and the box ends up 786 px wide.
        rect.left = mScreenWidth / 2 - (int) (density * SCAN_FRAME_SIZE) / 2;
        rect.right = mScreenWidth / 2 + (int) (density * SCAN_FRAME_SIZE) / 2;
        rect.top = mScreenHeight / 2 - (int) (density * SCAN_FRAME_SIZE) / 2;
        rect.bottom = mScreenHeight / 2 + (int) (density * SCAN_FRAME_SIZE) / 2;

        // 初始化 RemoteView
        remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(8191).build();

        // 加载 RemoteView
        remoteView.onCreate(savedInstanceState);

        // Only the first decoded code is used; an empty array, a null first entry or a blank value
        // shows the bad-code toast without leaving the page, and a usable value goes to
        // handleResult.
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                //判断条码是否为空
                if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                    HmsScanBase hmsScanBase = result[0];
                    if (hmsScanBase != null && !TextUtils.isEmpty(hmsScanBase.getOriginalValue())) {
                        handleResult(hmsScanBase.getOriginalValue());
                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_qr_code_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, getString(R.string.toast_qr_code_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The torch button is shown or hidden as the scan kit reports whether the light control
        // should be visible.
        remoteView.setOnLightVisibleCallback(new OnLightVisibleCallBack() {
            @Override
            public void onVisibleChanged(boolean visible) {
                if (visible) {
                    tv_light.setVisibility(View.VISIBLE);
                } else {
                    tv_light.setVisibility(View.GONE);
                }
            }
        });

        // 将该view添加到预览区域
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Added with MATCH_PARENT on both sides, so the preview fills the rim frame from the
        // activity layout.
        FrameLayout rim = findViewById(R.id.rim);
        rim.addView(remoteView, params);
    }

    /**
     * Opens a chooser over an image pick from external media; the choice comes back to
     * onActivityResult under REQUEST_CODE_SCAN_GALLERY.
     */
    private void open_picture() {
        Intent intentPhoto = new Intent(Intent.ACTION_PICK, null);
        intentPhoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(Intent.createChooser(intentPhoto, getString(R.string.select_QRcode_image)), REQUEST_CODE_SCAN_GALLERY);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, including a cancelled gallery pick, except
        // the return from NFC settings, which comes back cancelled.
        if (resultCode == Activity.RESULT_OK || requestCode == REQUEST_CODE_NFC) {
            switch (requestCode) {
                case REQUEST_CODE_SCAN_GALLERY:
                    // The path is only checked for null, which getRealFilePath returns when its
                    // query finds no row; the bitmap itself is read from the URI, not from the
                    // path.
                    String filePath = getRealFilePath(this, data.getData());
                    if (filePath == null) {
                        Toast.makeText(mContext, getString(R.string.path_acquisition_failed), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Bitmap bitmap;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());

                        HmsScanFrame frame = new HmsScanFrame(bitmap);
                        // Still-image decoding limited to QR and PDF417, returning a single code
                        // with its result parsed.
                        HmsScanFrameOptions options = new HmsScanFrameOptions.Creator().setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE | HmsScan.PDF417_SCAN_TYPE)
                                .setMultiMode(false)
                                .setParseResult(true)
                                .setPhotoMode(true).create();
                        HmsScan[] hms = ScanUtil.decode(mActivity, frame, options).getHmsScans();
                        // As with the live preview, only the first decoded code is passed on; no
                        // code, a null entry or a blank value shows the image-format toast.
                        if (hms != null && hms.length > 0 && hms[0] != null && !TextUtils.isEmpty(hms[0].getOriginalValue())) {
                            HmsScanBase hmsScanBase = hms[0];
                            if (hmsScanBase != null && !TextUtils.isEmpty(hmsScanBase.getOriginalValue())) {
                                handleResult(hmsScanBase.getOriginalValue());
                            } else {
                                Toast.makeText(mContext, getString(R.string.image_format_incorrect), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.image_format_incorrect), Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        Toast.makeText(mContext, getString(R.string.image_format_incorrect), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_CODE_NFC:
                    // The NFC adapter is checked again after settings return: the NFC add page
                    // replaces this one only if NFC is now on, and otherwise the page stays as it
                    // was.
                    NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(mContext);
                    if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {
                        IntentUtil.startActivityAndFinish(mContext, NfcAddDeviceActivity.class);
                    }
                    break;
                case REQUEST_CODE_SCAN:
                    // 解析获取码流
                    Object obj = data.getParcelableExtra("SCAN_RESULT");
                    if (obj instanceof HmsScan) {
                        HmsScan hmsScan = (HmsScan) obj;
                        if (!TextUtils.isEmpty(hmsScan.getOriginalValue())) {
                            Toast.makeText(mContext, hmsScan.getOriginalValue(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // The superclass receives every result, whatever its code or request.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Routes a decoded string: the Wi-Fi configuration flow and callers without both from and
     * fromHome get the raw text back; otherwise the text is parsed as a manufacturer code with @,
     * a # code or a bare guid.
     */
    private void handleResult(String result) {
        // An empty string shows the bad-code toast and closes the page.
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(mContext, getString(R.string.toast_qr_code_error), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            if (remoteView != null) {
                // The preview is paused before any routing, so the camera stops while a request
                // runs or a new page opens.
                remoteView.onPause();
            }

            if(configWifi){
                //配置wifi时，不判断结果，直接返回该码到上层页面
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
                return;
            }

            // The code is parsed here only when both a from value and fromHome are set; otherwise
            // the else branch returns the text to the caller under "result".
            if (!TextUtils.isEmpty(from) && fromHome) {
                //新厂家码
                if (result.contains("@") && result.length() > 8) {
                    // Everything after the first @ is read as four type characters followed by
                    // four machine-code characters. For example, "xx@1A2B00FF" gives type "1A2B"
                    // and machine code "00FF" and goes to getDeviceType with a null guid, while
                    // "ABC@90380001" opens the MDL page.
                    String mac = result.substring(result.indexOf("@") + 1);
                    // Fewer than eight characters after the @ leads nowhere: no toast, no request,
                    // and the page stays open.
                    if (mac.length() >= 8) {
                        String deviceTypeCode = mac.substring(0, 4);
                        if (deviceTypeCode.equals("9031") || deviceTypeCode.equals("9038")) {
                            //mdl 打开配网mdl页面
                            IntentUtil.startActivity(mContext, BleConfigNetMDLActivity.class);
                        } else {
                            //直接开始添加设备，第二个参数为设备typeCode,第三个参数为厂家码
                            getDeviceType(null, deviceTypeCode, mac.substring(4, 8));
                        }
                    }
                } else if (result.contains("#")) {
                    // A # code is parsed by QrCodeBean, and a null bean means a bad code, which
                    // closes the page.
                    QrCodeBean qrCodeBean = QrCodeBean.generateQRCode(result);
                    if (qrCodeBean == null) {
                        Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        String guid = qrCodeBean.getGuid();
                        String typeCode = qrCodeBean.getType();
                        //mdl设备
                        if (typeCode.equals("9031") || typeCode.equals("9038")) {
                            IntentUtil.startActivity(mContext, BleConfigNetMDLActivity.class);
                            return;
                        }
                        //json mdl设备
                        if (typeCode.equals("9042") || typeCode.equals("6010")) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("typeCode", typeCode);
                            IntentUtil.startActivity(mContext, BleConfigNetJsonMDLActivity.class, map);
                            return;
                        }

                        // A guid longer than 20 characters is rejected; otherwise it goes to
                        // checkGuid with the type code taken from the QR code.
                        if (guid.length() > 20) {
                            Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            checkGuid(guid, typeCode);
                        }
                    }
                } else {
                    //直接用GUID发送网络请求
                    if (result.length() > 20) {
                        // Text with neither @ nor # is treated as a bare guid under the same
                        // 20-character limit and checked with no type code.
                        Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        checkGuid(result, null);
                    }
                }
            } else {
                // The scanned text is returned unparsed under "result", with RESULT_OK.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Sends the guid through the shared paramsMap, which is cleared first so keys from an earlier
     * request are not sent. A success response opens the old add-device page; a non-success
     * response leads on to a type lookup.
     */
    private void checkGuid(final String guid, final String typeCode) {
        paramsMap.clear();
        paramsMap.put("guid", guid);

        APIActionOld.checkGuid(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The loading indicator is removed in each of the three outcomes below, so failure
                // and error also clear it.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponseModelOld baseResponse = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (!baseResponse.isSuccess()) {
                    // Without a type code (a bare guid) the type is looked up by guid; with one,
                    // getDeviceType runs with the fixed machine code "0000".
                    if (TextUtils.isEmpty(typeCode)) {
                        //根据guid获取网关的设备信息
                        getDeviceTypeByGuid(guid);
                    } else {
                        //直接开始添加设备，第二个参数为设备typeCode,第三个参数为厂家码
                        getDeviceType(guid, typeCode, "0000");
                    }
                } else {
                    // On success the old add-device page receives the guid and from, and this page
                    // closes.
                    Intent intent = new Intent(mContext, AddDeviceActivityOld.class);
                    intent.putExtra("guid", guid);
                    intent.putExtra("from", from);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // A failed or error response only removes the loading indicator and leaves the
                // page open without a message.
                removeLoad();
            }
        });
    }


    /**
     * 根据guid获取网关的设备信息
     */
    private void getDeviceTypeByGuid(final String guid) {
        // Unlike checkGuid, this lookup shows no loading indicator, and the guid goes under the
        // key deviceGuid.
        paramsMap.clear();
        paramsMap.put("deviceGuid", guid);
        APIAction.getDeviceTypeByGuid(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The body is parsed twice, first as a BaseResponse to read the code and then, for
                // code 0, as the typed response.
                if (baseResponse.getCode() == 0) {
                    DeviceTypeByGuidResponse deviceTypeResponse = JsonUtils.fromJson(result, DeviceTypeByGuidResponse.class);
                    // Only the first data entry is checked; netType 1 with wifiType 8 goes to the
                    // DTU page, and anything else, including empty or missing data, opens
                    // AddDeviceActivity.
                    if(deviceTypeResponse.getData()!=null && deviceTypeResponse.getData().size()>0) {
                        DeviceTypeByGuidResponse.DataDTO data = deviceTypeResponse.getData().get(0);
                        if (data.getNetType()==1 && data.getWifiType()==8) {
                            //蓝牙连接DTU设备，专门跳转
                            goToBleConfigNetDTU(guid);
                            return;
                        }
                    }
                    //直接开始添加设备
                    Intent intent = new Intent(mContext, AddDeviceActivity.class);
                    intent.putExtra("guid", guid);
                    intent.putExtra("from", from);
                    startActivity(intent);
                    finish();
                } else {
                    // A non-zero code shows the server's message and closes the page.
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // A 401 response triggers relogin; other errors and failures leave the page as it
                // is.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }



    /**
     * 获取设备的类型信息
     */
    private void getDeviceType(final String guid, String typeCode, final String machineCode) {
        // The type code is read as hexadecimal and sent as its decimal string, so "9031" becomes
        // 36913 and "1A2B" becomes 6699. A code with a non-hex character is reported as a bad
        // code and closes the page, before any request is sent.
        long tType;
        try {
            tType = Long.parseLong(typeCode, 16);
        } catch (NumberFormatException e) {
            Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The converted decimal string is the only parameter sent, and the shared map is cleared
        // first.
        paramsMap.clear();
        paramsMap.put("deviceTypeCode", String.valueOf(tType));
        APIAction.getDeviceNetInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    DeviceTypeResponse deviceTypeResponse = JsonUtils.fromJson(result, DeviceTypeResponse.class);
                    DeviceTypeResponse.DataBean data = deviceTypeResponse.getData();
                    // A null guid means the call came from a manufacturer code, so the machine
                    // code is passed to a network setup page; a guid means it came from checkGuid,
                    // and the add-device page takes the guid.
                    if (TextUtils.isEmpty(guid)) {
                        Map<String, Object> map;
                        //开始添加设备
                        if (data.getNetType() == 1) {
                            //直接用WiFi连接的，跳转到连接WiFi页面
                            int wifiType = data.getWifiType();
                            // Every case passes the same extras (addDevice, machineCode, typeName
                            // and newPlatform true) and differs only in the target page; any
                            // unlisted wifiType falls through to WiFiConfigActivity.
                            switch (wifiType) {
                                case 1:
                                    //SmartLink
                                    map = new HashMap<>();
                                    map.put("addDevice", true);
                                    map.put("machineCode", machineCode);
                                    map.put("typeName", data.getTypeName());
                                    map.put("newPlatform", true);
                                    IntentUtil.startActivityAndFinish(mContext, SmartLinkConfigActivity.class, map);
                                    break;
                                case 2:
                                    //EasyLink
                                    map = new HashMap<>();
                                    map.put("addDevice", true);
                                    map.put("machineCode", machineCode);
                                    map.put("typeName", data.getTypeName());
                                    map.put("newPlatform", true);
                                    IntentUtil.startActivityAndFinish(mContext, EasyLinkConfigActivity.class, map);
                                    break;
                                case 3:
                                    //Esptouch
                                    map = new HashMap<>();
                                    map.put("addDevice", true);
                                    map.put("machineCode", machineCode);
                                    map.put("typeName", data.getTypeName());
                                    map.put("newPlatform", true);
                                    IntentUtil.startActivityAndFinish(mContext, EsptouchConfigActivity.class, map);
                                    break;
                                case 6:
                                    //EspBluFi
                                    map = new HashMap<>();
                                    map.put("addDevice", true);
                                    map.put("machineCode", machineCode);
                                    map.put("typeName", data.getTypeName());
                                    map.put("newPlatform", true);
                                    IntentUtil.startActivityAndFinish(mContext, EspBluFiAndTouchConfigActivity.class, map);
                                    break;
                                // wifiType 5 opens the Bluetooth network configuration page.
                                case 5:
                                    map = new HashMap<>();
                                    map.put("addDevice", true);
                                    map.put("machineCode", machineCode);
                                    map.put("typeName", data.getTypeName());
                                    map.put("newPlatform", true);
                                    IntentUtil.startActivityAndFinish(mContext, BleConfigNetActivity.class, map);
                                    break;
                                default:
                                    map = new HashMap<>();
                                    map.put("addDevice", true);
                                    map.put("machineCode", machineCode);
                                    map.put("typeName", data.getTypeName());
                                    map.put("newPlatform", true);
                                    IntentUtil.startActivityAndFinish(mContext, WiFiConfigActivity.class, map);
                                    break;
                            }
                        } else if (data.getNetType() == 2) {
                            // netType 2 opens the Bluetooth scan page with the same four extras.
                            map = new HashMap<>();
                            map.put("addDevice", true);
                            map.put("machineCode", machineCode);
                            map.put("typeName", data.getTypeName());
                            map.put("newPlatform", true);
                            IntentUtil.startActivityAndFinish(mContext, BleScanAddDeviceActivity.class, map);
                        } else {
                            // Any other netType cannot be added by scanning, so a toast shows and
                            // the page closes.
                            Toast.makeText(mContext, R.string.toast_device_type_no_support_scan_add, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else {
                        //添加设备，然后用guid配网
                        if (data.getNetType() == 1 && data.getWifiType() == 8) {
                            //蓝牙连接DTU设备，专门跳转
                            goToBleConfigNetDTU(guid);
                            return;
                        }

                        //直接开始添加设备
                        Intent intent = new Intent(mContext, AddDeviceActivity.class);
                        // Apart from netType 1 with wifiType 8, which goes to the DTU page, a guid
                        // opens AddDeviceActivity with the guid and from, the same end point as in
                        // getDeviceTypeByGuid.
                        intent.putExtra("guid", guid);
                        intent.putExtra("from", from);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // A non-zero code shows the server's message and closes the page; errors below
                    // only handle 401 with relogin.
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // A 401 response triggers relogin; any other error code is ignored.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }


    /**
     * Shared by both type lookups for netType 1 with wifiType 8, and passes addDevice and the guid
     * to the DTU Bluetooth scan page.
     */
    public void goToBleConfigNetDTU(String guid){
        Map<String, Object> map = new HashMap<>();
        map.put("addDevice", true);
        map.put("guid", guid);
        IntentUtil.startActivityAndFinish(mContext, BleConfigNetDTUScanActivity.class, map);
    }


    /**
     * Static, so the settings result returns to the given activity's onActivityResult under
     * REQUEST_CODE_NFC; the cancel button only closes the dialog.
     */
    public static void toNFCConfirm(final Activity activity) {
        new AlertDialog.Builder(activity).setTitle(R.string.dialog_tip).setMessage(R.string.nfc_start_tips).setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent("android.settings.NFC_SETTINGS");//进入系统NFC设置界面
                activity.startActivityForResult(intent, REQUEST_CODE_NFC);
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Falls back to the URI path when the resolver returns no cursor. Otherwise the DATA column of
     * the first row is returned, or null when there is no row.
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            if (!cursor.moveToFirst()) {
                // The cursor is closed on both the empty path and the found path before returning.
                cursor.close();
                return null;
            }
            String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            cursor.close();
            return filePath;
        }
    }

    /**
     * Lifecycle steps are forwarded to remoteView only once it exists; before camera permission is
     * granted there is nothing to forward.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (remoteView != null) {
            remoteView.onStart();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (remoteView != null) {
            remoteView.onResume();
        }

        // Camera permission is checked again on every resume, so the tip reflects a change made
        // outside the app.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            ll_tip.setVisibility(View.VISIBLE);
        } else {
            ll_tip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (remoteView != null) {
            remoteView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (remoteView != null) {
            remoteView.onDestroy();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (remoteView != null) {
            remoteView.onStop();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions reads the grant results and calls onPermissionsGranted or
        // onPermissionsDenied with the same request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // For the camera code the preview is built at once, and one second later, posted on
        // tv_tip, the tip is hidden and the preview resumed; for the gallery code the picker
        // opens.
        Toast.makeText(mContext, R.string.sacn_permission_granted, Toast.LENGTH_SHORT).show();
        if (requestCode == REQUEST_CODE_CAMERA) {
            initRemoteView();

            tv_tip.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ll_tip.setVisibility(View.GONE);
                    if (remoteView != null) {
                        remoteView.onResume();
                    }
                }
            }, 1000);
        } else if (requestCode == REQUEST_CODE_SCAN_GALLERY) {
            open_picture();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial shows the dialog leading to settings, and it uses
        // REQUEST_CODE_CAMERA whichever permission was denied; a plain denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new RationaleDialog.Builder(this, getString(R.string.label_rationale_ask_again))
                    .setTitle(getString(R.string.label_title_scan))
                    .setPositiveButton(getString(R.string.label_setting))
                    .setNegativeButton(getString(R.string.label_ignore), null /* click listener */)
                    .setRequestCode(REQUEST_CODE_CAMERA)
                    .create().show();
        }
    }
}
