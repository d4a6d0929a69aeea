/*
 * Runs a camera scan screen that reads a code either from the live preview or from a picked
 * gallery image, then routes the decoded text. The camera opens only once a preview surface exists
 * and the camera permission is held: onResume opens it directly when hasSurface is already true,
 * otherwise surfaceCreated does it, and onPause stops the decode handler and closes the driver.
 * Decoded text arrives from handleDecode (live camera) or from handleQrCode (the background
 * gallery task), and both pass it to handleResult. handleResult either returns the text to the
 * caller as an activity result, or, when opened from home with a "from" value, parses it and calls
 * a device-type or GUID lookup that opens a setup screen. The intent extras read in onCreate
 * decide which buttons are shown and which of these routes is taken.
 */
package com.torritro.f.ch.view.activity;

import androidx.core.content.ContextCompat;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.zxing.view.ViewfinderView;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bean.QrCodeBean;
import com.torritro.f.ch.configWifi.BleConfigNetActivity;
import com.torritro.f.ch.configWifi.BleConfigNetJsonMDLActivity;
import com.torritro.f.ch.configWifi.BleConfigNetMDLActivity;
import com.torritro.f.ch.configWifi.EasyLinkConfigActivity;
import com.torritro.f.ch.configWifi.EspBluFiAndTouchConfigActivity;
import com.torritro.f.ch.configWifi.EsptouchConfigActivity;
import com.torritro.f.ch.configWifi.SmartLinkConfigActivity;
import com.torritro.f.ch.configWifi.WiFiConfigActivity;
import com.torritro.f.ch.decoding.CaptureActivityHandler;
import com.torritro.f.ch.iot.device.activity.AddDeviceActivityOld;
import com.torritro.f.ch.main.AddDeviceActivity;
import com.torritro.f.ch.main.BleScanAddDeviceActivity;
import com.torritro.f.ch.main.InputGuidActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceTypeResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import androidx.core.app.ActivityCompat;
import unnamed.CameraManager;
import com.google.zxing.BarcodeFormat;
import unnamed.ImageDecoder;
import unnamed.InactivityTimer;
import pub.devrel.easypermissions.EasyPermissions;
import unnamed.RationaleDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.google.zxing.Result;

/**
 * Also acts as the surface callback for the preview view and as the receiver of the permission
 * results that PermissionUtil reports.
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, EasyPermissions.PermissionCallbacks {
    private static final String TAG = "MipcaActivityCapture";
    private static final float BEEP_VOLUME = 0.10f;
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_SCAN_GALLERY = 100;
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Created in initCamera only while null and set back to null in onPause, so each resume gets a
     * fresh handler; getHandler returns null while paused or before the camera has opened.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True once the preview surface exists and the camera permission is held; onResume reads it to
     * decide between opening the camera now and waiting for surfaceCreated.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    private TextView tv_picture;
    private TextView tv_input_id;
    private TextView tv_tip;
    private LinearLayout ll_more_action;
    private TextView tv_input_guid;
    private TextView tv_light;
    private Uri uri;
    /**
     * Caller-supplied tag; handleResult parses scans itself only when this is non-empty and
     * fromHome is true, and it is forwarded to the GUID and add-device screens.
     */
    private String from;
    private boolean fromHome = false;
    /**
     * When true, every non-empty scan goes straight back to the caller unparsed, and the
     * manual-entry controls are hidden.
     */
    private boolean configWifi =false;

    public ViewfinderView getViewfinderView() {
        return this.viewfinderView;
    }

    public Handler getHandler() {
        return this.handler;
    }

    public void drawViewfinder() {
        this.viewfinderView.drawViewfinder();
    }
    /**
     * Controls whether ll_more_action is shown; read once in onCreate.
     */
    private boolean moreFlag = false;
    /**
     * Tracks the flash state so the toggle knows which way to switch; it starts false and is
     * reset, together with the label, when the camera closes in onPause.
     */
    private boolean light = false;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        Intent intent = this.getIntent();
        // Each extra is read only when present, so a missing key keeps the field's default;
        // getExtras() returns null when the intent carries no extras, hence the null check first.
        if(intent.getExtras()!=null&&intent.getExtras().containsKey("moreFlag")){
            moreFlag = intent.getBooleanExtra("moreFlag",false);
        }
        if(intent.getExtras()!=null&&intent.getExtras().containsKey("from")){
            from = intent.getStringExtra("from");
        }

        if(intent.getExtras()!=null&&intent.getExtras().containsKey("fromHome")){
            fromHome = intent.getBooleanExtra("fromHome",false);
        }
        if(intent.getExtras()!=null&&intent.getExtras().containsKey("configWifi")){
            configWifi = intent.getBooleanExtra("configWifi",false);
        }

        this.tv_tip = (TextView) this.findViewById(R.id.tv_tip);
        tv_picture = (TextView) findViewById(R.id.tv_picture);
        ll_more_action = (LinearLayout) findViewById(R.id.ll_more_action);
        if(moreFlag){
            ll_more_action.setVisibility(View.VISIBLE);
        }else{
            ll_more_action.setVisibility(View.INVISIBLE);
        }
        tv_picture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Without the storage permission this only asks for it; no grant callback in this
                // class opens the picker, so the user taps again after granting.
                if (ContextCompat.checkSelfPermission(MipcaActivityCapture.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MipcaActivityCapture.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    MipcaActivityCapture.this.open_picture();
                }

            }
        });
        tv_input_id = findViewById(R.id.tv_input_id);
        tv_input_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From somewhere other than home, the caller handles manual entry: a result of -1
                // (RESULT_OK) with inputGuid=true is returned. From home, InputGuidActivity is
                // opened directly with "from" forwarded. In both cases this screen closes.
                if(!fromHome){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("inputGuid",true);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK,intent);
                    MipcaActivityCapture.this.finish();
                }else{
                    Intent intent = new Intent(mContext, InputGuidActivity.class);
                    intent.putExtra("from",from);
                    startActivity(intent);
                    MipcaActivityCapture.this.finish();
                }

            }
        });
        tv_input_guid = (TextView) findViewById(R.id.tv_input_guid);
        // Hidden when "from" is null or empty; the configWifi block below hides it as well,
        // whatever "from" holds.
        if(TextUtils.isEmpty(from)){
            tv_input_guid.setVisibility(View.GONE);
        }
        // Same two routes as the tv_input_id listener above, so a change to one should be mirrored
        // in the other.
        tv_input_guid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!fromHome){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("inputGuid",true);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK,intent);
                    MipcaActivityCapture.this.finish();
                }else{
                    Intent intent = new Intent(mContext, InputGuidActivity.class);
                    intent.putExtra("from",from);
                    startActivity(intent);
                    MipcaActivityCapture.this.finish();
                }
            }
        });
        tv_light = (TextView) findViewById(R.id.tv_light);
        tv_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flash and swaps the label and top drawable to match the new state held
                // in light.
                if(light){
                    CameraManager.getInstance().turnOffFlash();
                    light=false;
                    tv_light.setText("轻触照亮");
                    Drawable btnDrawable = getResources().getDrawable(R.drawable.ic_light_un);
                    tv_light.setCompoundDrawablesWithIntrinsicBounds( null,btnDrawable,null, null);
                }else{
                    CameraManager.getInstance().turnOnFlash();
                    light=true;
                    tv_light.setText("轻触关闭");
                    Drawable btnDrawable = getResources().getDrawable(R.drawable.ic_light);
                    tv_light.setCompoundDrawablesWithIntrinsicBounds( null,btnDrawable, null, null);
                }
            }
        });
        // Runs after the moreFlag visibility is set, so configWifi overrides it and hides the
        // extra actions as well.
        if(configWifi){
            tv_input_guid.setVisibility(View.GONE);
            tv_input_id.setVisibility(View.GONE);
            ll_more_action.setVisibility(View.GONE);
        }
        // Must run before any CameraManager.getInstance() use in onResume or initCamera; onCreate
        // always precedes onResume, which keeps that order.
        CameraManager.init(this.getApplication());
        this.viewfinderView = (ViewfinderView) this.findViewById(R.id.viewfinder_view);
        ((ImageView) MipcaActivityCapture.this.findViewById(R.id.button_back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MipcaActivityCapture.this.finish();
            }
        });
        this.hasSurface = false;
        // Its onActivity is called on each decode and shutdown is called in onDestroy.
        this.inactivityTimer = new InactivityTimer(this);
    }

    private void parsePhoto(String imgPath) {
        // Decoding runs off the main thread; the task reports back through handleQrCode, and only
        // while this activity is still reachable.
        QrCodeAsyncTask qrAsyncTask = new QrCodeAsyncTask(this, imgPath);
        qrAsyncTask.execute(imgPath);
    }

    /**
     * Only the gallery request is handled; with RESULT_OK, data is expected to carry the picked
     * image's Uri. Other request codes and cancelled results fall through to super.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SCAN_GALLERY:
                    uri = data.getData();
                    String imgPath = getRealFilePath(this, data.getData());
                    // A null path from getRealFilePath shows a toast and keeps the scanner open
                    // instead of decoding.
                    if (imgPath == null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.path_acquisition_failed), Toast.LENGTH_SHORT).show();
                    } else {
                        parsePhoto(imgPath);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the content resolver for the "_data" column of the Uri. When the query returns no
     * cursor, the Uri's own path is used instead. The result may be null, which onActivityResult
     * handles.
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        String url;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, (String) null, (String[]) null, (String) null);
        if (cursor == null) {
            url = uri.getPath();
        } else {
            int index = cursor.getColumnIndex("_data");
            url = cursor.moveToFirst() && index >= 0 ? cursor.getString(index) : null;
            cursor.close();
        }

        return url;
    }

    /**
     * After a pause that did not destroy the surface, hasSurface is still true and the camera
     * reopens right away. Otherwise the callback is registered and surfaceCreated opens it once
     * the surface is ready.
     */
    public void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) this.findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (this.hasSurface) {
            this.initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        this.decodeFormats = null;
        this.characterSet = null;
        // The beep is enabled only in RINGER_MODE_NORMAL; any other mode silences it until the
        // next resume, while vibration is always re-enabled.
        this.playBeep = true;
        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            this.playBeep = false;
        }

        this.initBeepSound();
        this.vibrate = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The handler is stopped before the driver closes so decoding does not touch a closed
        // camera. Nulling it lets initCamera build a new one on the next resume.
        if (this.handler != null) {
            this.handler.quitSynchronously();
            this.handler = null;
        }

        CameraManager.getInstance().closeDriver();
        light = false;
        tv_light.setText("轻触照亮");
        tv_light.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_light_un), null, null);
    }

    public void onDestroy() {
        this.inactivityTimer.shutdown();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * If the driver fails to open, a toast is shown and no handler is created, so no decoding
     * starts until a later resume succeeds.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.getInstance().openDriver(surfaceHolder);
        } catch (IOException ioException) {
            Toast.makeText(this, this.getString(R.string.label_tips_error), Toast.LENGTH_SHORT).show();
            return;
        }

        if (this.handler == null) {
            // Passes decodeFormats and characterSet, which are null unless set elsewhere; onResume
            // resets both to null.
            this.handler = new CaptureActivityHandler(this, this.decodeFormats, this.characterSet);
        }

    }

    private void open_picture() {
        // The chooser result comes back to onActivityResult under REQUEST_CODE_SCAN_GALLERY (100).
        Intent innerIntent = new Intent("android.intent.action.PICK", (Uri) null);
        innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        String title = this.getString(R.string.select_QRcode_image);
        this.startActivityForResult(Intent.createChooser(innerIntent, title), REQUEST_CODE_SCAN_GALLERY);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps repeated surface callbacks from opening the camera twice.
        if (!this.hasSurface) {
            this.hasSurface = true;
            if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                this.initCamera(holder);
            } else {
                // Reset so that the camera is not treated as ready. onPermissionsGranted sets the
                // flag back to true, and the resume that follows the permission dialog then opens
                // the camera through onResume.
                this.hasSurface = false;
                EasyPermissions.requestPermissions(this, getString(R.string.label_need_camera_tips), REQUEST_CODE_CAMERA, Manifest.permission.CAMERA);
                tv_tip.setVisibility(View.VISIBLE);
            }
        }

    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for surfaceCreated instead of opening the camera on a
        // dead surface.
        this.hasSurface = false;
    }

    /**
     * Marks user activity on the inactivity timer, gives beep and vibration feedback, then routes
     * the decoded text through the same path as gallery scans.
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        this.inactivityTimer.onActivity();
        this.playBeepSoundAndVibrate();
        String resultString = rawResult.getText();
        handleResult(resultString);

    }

    /**
     * Decides the route in order: an empty text closes the screen with an error; configWifi
     * returns the raw text; a non-empty "from" together with fromHome parses the text here; every
     * other case returns the raw text to the caller.
     */
    private void handleResult(String resultString){
        if (resultString.equals("")) {
            Toast.makeText(MipcaActivityCapture.this, this.getString(R.string.toast_qr_code_error), Toast.LENGTH_SHORT).show();
            MipcaActivityCapture.this.finish();
        } else if(configWifi) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("result", resultString);
            intent.putExtras(bundle);
            this.setResult(Activity.RESULT_OK, intent);
            MipcaActivityCapture.this.finish();
        }else {
            if(!TextUtils.isEmpty(from)&&fromHome){
                // For the "@" form, only the text after the first "@" is kept. Its first 4
                // characters are a hex type and the next 4 a machine code. For example,
                // "ab@00A1B2C3" gives "00A1B2C3", so the type is "00A1" and the machine code is
                // "B2C3", which go to getDeviceType. Fewer than 8 characters after "@" matches no
                // branch, so nothing further happens.
                if(resultString.contains("@")&&resultString.length()>8){
                    resultString = resultString.substring(resultString.indexOf("@")+1);
                    if(resultString.length()>=8){
                        String typeHex = resultString.substring(0,4);
                        // These two type codes skip the server lookup and open
                        // BleConfigNetMDLActivity directly.
                        if(typeHex.equals("9031")||typeHex.equals("9038")){
                            IntentUtil.startActivity(mContext, BleConfigNetMDLActivity.class);

                        }else {
                            String machineCode = resultString.substring(4,8);
                            getDeviceType(typeHex,machineCode);
                        }
                    }
                }else if(resultString.contains("#")){
                    //二维码
                    QrCodeBean qrCodeBean = QrCodeBean.generateQRCode(resultString);
                    // A null bean means the "#" text could not be parsed; an error toast is shown
                    // and the screen closes.
                    if(qrCodeBean==null){
                        Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        Toast.makeText(mContext, R.string.toast_scan_success, Toast.LENGTH_SHORT).show();
                        String guid = qrCodeBean.getGuid();
                        String typeCode = qrCodeBean.getType();
                        // Type codes 9031/9038 and 9042/6010 open fixed setup screens; the latter
                        // pair passes typeCode along. Any other type goes through the GUID check.
                        if(typeCode.equals("9031")||typeCode.equals("9038")){
                            IntentUtil.startActivity(mContext, BleConfigNetMDLActivity.class);

                        }else if(typeCode.equals("9042")||typeCode.equals("6010")){
                            Map<String,Object> map = new HashMap<>();
                            map.put("typeCode",typeCode);
                            IntentUtil.startActivity(mContext,BleConfigNetJsonMDLActivity.class,map);
                        }else{
                            checkGuid(guid);
                        }

                    }
                }else{
                    // Text with neither "@" nor "#" is treated as a bare GUID.
                    checkGuid(resultString);
                }
            }else{
                // Scans made outside the home flow are returned untouched, and the caller
                // interprets them.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("result", resultString);
                intent.putExtras(bundle);
                this.setResult(Activity.RESULT_OK, intent);
                MipcaActivityCapture.this.finish();
            }

        }
    }

    /**
     * The hex type is sent as a decimal string, for example "00A1" becomes 161 and is sent as
     * "161". Non-hex characters show an error toast and close the screen without a request.
     */
    private void getDeviceType(String typeHex,String machineCode){
        long typeCode;
        try {
            typeCode = Long.parseLong(typeHex,16);
        } catch (NumberFormatException e) {
            Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // paramsMap is shared with checkGuid, so it is cleared first to stop stale keys being
        // sent.
        paramsMap.clear();
        paramsMap.put("deviceTypeCode",String.valueOf(typeCode));
        APIAction.getDeviceNetInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse deviceTypeResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code shows the server message and keeps the scanner open. Only code 0
                // goes on to choose a setup screen and finish.
                if (deviceTypeResponse.getCode() != 0) {
                    Toast.makeText(mContext, deviceTypeResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceTypeResponse.DataBean dataBean = JsonUtils.fromJson(result,DeviceTypeResponse.class).getData();
                    // netType 1 selects a Wi-Fi setup screen by wifiType, netType 2 opens BLE scan
                    // adding, and any other value shows a not-supported toast. In all three cases
                    // the screen then closes.
                    if(dataBean.getNetType()==1){
                        int wifiType = dataBean.getWifiType();
                        Map<String, Object> param = new HashMap<>();
                        param.put("addDevice", true);
                        param.put("machineCode",machineCode);
                        param.put("typeName",dataBean.getTypeName());
                        param.put("newPlatform",true);
                        // wifiType values 1, 2, 3, 5 and 6 each map to their own screen, and every
                        // other value, 4 included, opens WiFiConfigActivity. All of them receive
                        // the same param map, including the machine code parsed from the scan.
                        switch (wifiType){
                            case 1:
                                IntentUtil.startActivity(mContext, SmartLinkConfigActivity.class, param);
                                break;
                            case 2:
                                IntentUtil.startActivity(mContext, EasyLinkConfigActivity.class, param);
                                break;
                            case 3:
                                IntentUtil.startActivity(mContext, EsptouchConfigActivity.class, param);
                                break;
                            case 5:
                                IntentUtil.startActivity(mContext, BleConfigNetActivity.class,param);
                                break;
                            case 6:
                                IntentUtil.startActivity(mContext, EspBluFiAndTouchConfigActivity.class, param);
                                break;
                            default:
                                IntentUtil.startActivity(mContext, WiFiConfigActivity.class, param);
                                break;
                        }
                    }else if(dataBean.getNetType()==2){
                        Map<String,Object> param = new HashMap<>();
                        param.put("addDevice", true);
                        param.put("machineCode",machineCode);
                        param.put("typeName",dataBean.getTypeName());
                        param.put("newPlatform",true);
                        IntentUtil.startActivity(mContext, BleScanAddDeviceActivity.class, param);
                    }else{
                        Toast.makeText(mContext, R.string.toast_device_type_no_support_scan_add, Toast.LENGTH_SHORT).show();
                    }
                    finish();
                }


            }

            @Override
            public void onError(Response response,int code, Exception e) {
                // Only a 401 response starts a re-login; other errors, like onFailure, are ignored
                // and leave the scanner open.
                if(response.code()==401) {
                    relogin();
                }

            }
        });
    }

    /**
     * A null result from the image decoder means the picked image held no readable code; an error
     * toast is shown and the screen closes.
     */
    public void handleQrCode(String quRCodeResultStr) {
        if (quRCodeResultStr == null) {
            Toast.makeText(getApplicationContext(), this.getString(R.string.image_format_incorrect), Toast.LENGTH_SHORT).show();
            MipcaActivityCapture.this.finish();
        } else {
            handleResult(quRCodeResultStr);
        }

    }

    /**
     * The loading indicator added in onRequestBefore is removed in every outcome. A response whose
     * isSuccess is false opens AddDeviceActivity, and one that succeeds opens
     * AddDeviceActivityOld. Both forward guid and from, then close this screen.
     */
    private void checkGuid(String guid){
        paramsMap.clear();
        paramsMap.put("guid",guid);
        APIActionOld.checkGuid(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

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
                BaseResponseModelOld commonResponse = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if(!commonResponse.isSuccess()) {
                    Intent intent = new Intent(mContext, AddDeviceActivity.class);
                    intent.putExtra("guid",guid);
                    intent.putExtra("from",from);
                    startActivity(intent);
                    finish();
                }else{
                    Intent intent = new Intent(mContext, AddDeviceActivityOld.class);
                    intent.putExtra("guid",guid);
                    intent.putExtra("from",from);
                    startActivity(intent);
                    finish();

                }

            }

            @Override
            public void onError(Response response,int code, Exception e) {
                removeLoad();
            }
        });
    }

    /**
     * The player is built once and reused across resumes. If setting up the data source or prepare
     * throws IOException, the player stays null and playBeepSoundAndVibrate skips the sound.
     */
    private void initBeepSound() {
        if (this.playBeep && this.mediaPlayer == null) {
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.mediaPlayer.setOnCompletionListener(this.beepListener);
            AssetFileDescriptor file = this.getResources().openRawResourceFd(R.raw.beep);

            try {
                this.mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                this.mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                this.mediaPlayer.prepare();
            } catch (IOException ioException) {
                this.mediaPlayer = null;
            }
        }

    }

    private void playBeepSoundAndVibrate() {
        // Both conditions are needed: playBeep may be off for this resume while a player built
        // earlier still exists.
        if (this.playBeep && this.mediaPlayer != null) {
            this.mediaPlayer.start();
        }

        if (this.vibrate) {
            Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }

    }

    /**
     * Rewinds after each play so the next start() replays the beep from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            mp.seekTo(0);
        }
    };
    /**
     * Passed to CaptureActivityHandler in initCamera and reset to null on every resume.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;

    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Toast.makeText(this, R.string.sacn_permission_granted, Toast.LENGTH_SHORT).show();
        // Marks the surface as usable so the next onResume opens the camera. The permission tip is
        // hidden two seconds later.
        if (perms.contains(Manifest.permission.CAMERA)) {
            this.hasSurface = true;
        }
        viewfinderView.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_tip.setVisibility(View.GONE);
            }
        },2000);

    }

    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog appears only when PermissionUtil reports a rationale should be
        // shown; otherwise a denial does nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            (new RationaleDialog.Builder(this, this.getString(R.string.label_rationale_ask_again)))
                    .setTitle(this.getString(R.string.label_title_scan))
                    .setPositiveText(this.getString(R.string.label_setting))
                    .setNegativeButton(this.getString(R.string.label_ignore), null)
                    .setDialogType(1)
                    .create()
                    .show();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to PermissionUtil, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Static and holding the activity only weakly, so a pending decode does not keep a closed
     * screen alive. It decodes the path given to the constructor and ignores the execute
     * arguments.
     */
    public static class QrCodeAsyncTask extends AsyncTask<String, Integer, String> {
        private WeakReference<Activity> mWeakReference;
        private String imgPath;

        public QrCodeAsyncTask(Activity activity, String imgPath) {
            this.mWeakReference = new WeakReference(activity);
            this.imgPath = imgPath;
        }

        public String doInBackground(String... params) {
            String qrCodeString = ImageDecoder.decodeFile(this.imgPath);
            return qrCodeString;
        }

        public void onPostExecute(String qrCodeString) {
            super.onPostExecute(qrCodeString);
            // The cast assumes the task was created with a MipcaActivityCapture. A null here means
            // the activity is gone, and the result is dropped.
            MipcaActivityCapture activity = (MipcaActivityCapture) this.mWeakReference.get();
            if (activity != null) {
                activity.handleQrCode(qrCodeString);
            }

        }
    }


    /**
     * Returns a bitmap downsampled so that its longer side is roughly within pixelW or pixelH. The
     * image is re-encoded as JPEG, its bounds are read once, and then it is decoded again with
     * inSampleSize set.
     */
    public Bitmap ratio(Bitmap image, float pixelW, float pixelH) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, os);
        if (os.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,
            // 进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            os.reset();// 重置os即清空os
            image.compress(Bitmap.CompressFormat.JPEG, 50, os);// 这里以50的质量压缩，把压缩后的数据存放到os中
        }
        ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;// 降低图片从ARGB888到RGB565
        Bitmap bitmap = BitmapFactory.decodeStream(is, null,
                newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // Only the longer side is checked, for example w=4000, h=3000, pixelW=800 gives be=5. A
        // square image matches neither branch and keeps be=1.
        if (w > h && w > pixelW) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / pixelW);
        } else if (w < h && h > pixelH) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / pixelH);
        }
        // Keeps the sample size at least 1, since a zero or negative value cannot be used as a
        // scaling factor.
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;//设置缩放比例
        // 重新读入图片，读取缩放后的bitmap，注意这次要把options.inJustDecodeBounds 设为false
        is = new ByteArrayInputStream(os.toByteArray());
        bitmap = BitmapFactory.decodeStream(is, null, newOpts);
        return bitmap;
    }

}
