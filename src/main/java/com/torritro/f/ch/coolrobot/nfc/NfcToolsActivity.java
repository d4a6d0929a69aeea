/*
 * Reads device parameters from an NFC tag and passes them to a follow-up screen. A bottom-sheet
 * prompt opens on resume. When an EventBus "KEY_TAG_NFC" event arrives while that prompt is open,
 * a background thread builds a five-byte request frame and readFifo sends it to the tag. Later
 * EventBus messages containing "send" carry the tag traffic: progress messages advance the ring,
 * error texts reopen the prompt, and a full reply is parsed into a device type code and a
 * code-to-value map. getNfcParamList then fetches the parameter list for that device type and
 * opens the setting, template or fault screen chosen by the "type" intent extra.
 */
package com.torritro.f.ch.coolrobot.nfc;

import android.app.Dialog;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.utils.ActivityUtil;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceTypeParamListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.ScanQRActivity;
import com.torritro.f.ch.view.activity.base.BaseNFCActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import unnamed.MessageEvent;
import unnamed.NfcHelper;
import unnamed.ByteUtils;
import unnamed.ReceivedData;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ToastUtils;

/*
 * nfc工具
 * */
public class NfcToolsActivity extends BaseNFCActivity {
    /**
     * These fields are filled by ButterKnife.bind in onCreate through
     * NfcToolsActivity_ViewBinding, and they are null before that call.
     */
    @BindView(R.id.nav_bar)
    public NavigationBar mNav;
    @BindView(R.id.iv_nfc_scan)
    public ImageView iv_nfc_scan;
    @BindView(R.id.circleProgressBar)
    public QMUIProgressBar circleProgressBar;
    @BindView(R.id.ll_nfc_touch)
    public LinearLayout ll_nfc_touch;
    @BindView(R.id.tv_tip)
    public TextView tv_tip;

    /**
     * Holds the current NFC prompt. showNfcDialog dismisses any old one before creating a new one,
     * so at most one is open at a time.
     */
    private Dialog nfcDialog;
    /**
     * The request frame is built on the worker thread and read by readFifo, which sends whatever
     * this holds when it runs.
     */
    private byte[] sendData;
    /**
     * Taken from the intent extra. "set" and "template" pick their screens, "alarmFault" also
     * filters the parsed codes, and any other value leads to fault diagnosis.
     */
    private String type;
    private SimpleDateFormat dff;//日期格式化 HH:mm:ss:SSS

    /**
     * Parsed from reply bytes 4–5 and sent by getNfcParamList as "typeCode", so parsing must come
     * before the request. It starts at 0.
     */
    private int deviceTypeCode = 0;
    public StringBuilder sb = new StringBuilder();

    /**
     * Does nothing when no dialog was created or it is already hidden.
     */
    public void disNFCDialog() {
        //nfc检测设备而调用的dialog
        if (nfcDialog != null) {
            if (nfcDialog.isShowing()) {
                nfcDialog.dismiss();
            }
        }
    }

    /**
     * @description 根据设备类型编号获取参数列表
     */
    public void getNfcParamList(final TreeMap<Integer, String> paramValueMap,final String type) {
        // paramsMap is an inherited request map. Clearing it drops keys left by any earlier
        // request, so only typeCode is sent.
        paramsMap.clear();
        paramsMap.put("typeCode", String.valueOf(deviceTypeCode));
        APIAction.getParamListByTypeCode(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // The loading indicator is skipped once the activity is finishing.
                if (!isFinishing())
                    addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // On a network failure the screen goes back to the idle scan icon so the user can
                // touch the tag again.
                removeLoad();
                iv_nfc_scan.setVisibility(View.VISIBLE);
                circleProgressBar.setVisibility(View.GONE);
                ToastUtils.showToast(mContext, getString( R.string.读取失败请重试));
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A nonzero code counts as failure and its message is shown. Only on code 0 is the
                // same JSON parsed a second time into the typed list response.
                if (baseResponse.getCode() != 0) { //获取参数失败
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else { //获取参数成功
                    DeviceTypeParamListResponse paramListResponse = JsonUtils.fromJson(result, DeviceTypeParamListResponse.class);
                    List<DeviceTypeParamListResponse.DataDTO> list = paramListResponse.getData();
                    if(list != null && list.size() > 0) {
                        iv_nfc_scan.setVisibility(View.VISIBLE);
                        circleProgressBar.setVisibility(View.GONE);
                        // This local map shadows the inherited paramsMap field and carries the
                        // extras for the next screen.
                        Map<String,Object> paramsMap = new HashMap<>();
                        paramsMap.put("deviceTypeCode",deviceTypeCode);
                        paramsMap.put("paramValueMap",paramValueMap);
                        // "set" and "template" pass only the settable parameters, while every
                        // other type passes all parameters to the fault diagnosis screen.
                        if(type.equals("set")){
                            paramsMap.put("paramList",NfcParamParse.getParamListCanSetByMap(list,paramValueMap));
                            IntentUtil.startActivity(mContext,NfcParamSettingActivity.class, paramsMap);
                        }else if(type.equals("template")){
                            paramsMap.put("paramList",NfcParamParse.getParamListCanSetByMap(list,paramValueMap));
                            IntentUtil.startActivity(mContext,NfcTemplateListActivity.class, paramsMap);
                        }else{//告警及故障
                            paramsMap.put("paramList",NfcParamParse.getParamListAllByMap(list,paramValueMap));
                            IntentUtil.startActivity(mContext,NfcFaultDiagnosisActivity.class, paramsMap);
                        }
                    } else {
                        Toast.makeText(mContext, "未获取到参数！", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                // Only HTTP 401 triggers a re-login. Other error codes just clear the loading
                // indicator.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_add_device);
        // Binding must happen before any @BindView field below is touched.
        ButterKnife.bind(this);
        //注册eventBus
        EventBus.getDefault().register(this);

        // Read once here, then compared by both the reply parsing and the routing in
        // getNfcParamList.
        type = getIntent().getStringExtra("type");

        // Used to put a time prefix on each received message text before that text is searched for
        // markers.
        dff = new SimpleDateFormat("HH:mm:ss:SSS");
        mNav.setTitleString(getString(R.string.touch_it));
        tv_tip.setVisibility(View.GONE);
        ll_nfc_touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNfcDialog();
            }
        });

        // The ring shows the same "reading" text whatever its current value.
        circleProgressBar.setQMUIProgressBarTextGenerator(new QMUIProgressBar.QMUIProgressBarTextGenerator() {
            @Override
            public String generateText(QMUIProgressBar progressBar, int value, int maxValue) {
                return getString(R.string.reading);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here stops the prompt from outliving the activity. The unregister below pairs
        // with the register in onCreate.
        disNFCDialog();
        //解除注册eventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * @description 处理eventBus事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageEvent event) {
        // A tag is handled only when this activity is in the foreground and the prompt is open, so
        // a tag touched without the prompt is ignored.
        if (event.message.equals("KEY_TAG_NFC")) {//NFC识别标签
            if (ActivityUtil.isForeground(mActivity)) {
                if (nfcDialog != null && nfcDialog.isShowing()) {
                    disNFCDialog();
                    iv_nfc_scan.setVisibility(View.GONE);
                    circleProgressBar.setVisibility(View.VISIBLE);
                    sb.setLength(0);
                    // Building the frame and sending it to the tag run off the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Frame layout: bytes 0–1 are a fixed header, byte 2 is the frame
                            // length 5, byte 3 is the feature code 0x30 that the reply must echo,
                            // and byte 4 is a checksum.
                            sendData = new byte[5];
                            sendData[0] = ByteUtils.intToByte(0x55);
                            sendData[1] = ByteUtils.intToByte(0x5a);
                            sendData[2] = 5;
                            sendData[3] = (byte) 0x30;
                            // The loop adds all five bytes while byte 4 is still 0 from array
                            // creation, then keeps the low 8 bits. For example, it stores (byte0 +
                            // byte1 + 5 + 48) cast to byte, with Java's signed byte values.
                            int sum = 0;
                            for (int i = 0; i < sendData.length; i++) {
                                sum = sum + sendData[i];
                            }
                            sendData[sendData.length - 1] = (byte) sum;
                            readFifo();
                        }
                    }).start();
                }
            }
        } else if (event.message.contains("send")) {//发送数据
            if (ActivityUtil.isForeground(mActivity)) {
                // A "send" message is JSON that decodes to ReceivedData, and its data text is what
                // gets inspected below.
                ReceivedData data = JsonUtils.fromJson(event.message, ReceivedData.class);

                disNFCDialog();
                String mStringBuilder = data.getData();
                // For replies, only the text after "==>" is parsed, so the time prefix has no
                // effect on the bytes.
                String addTime = dff.format(new Date()) + " " + mStringBuilder;
                if (addTime.contains("==>")) {
                    String[] splitStr = addTime.split("==>");
                    // The first two characters after "==>" are dropped. The rest must start with
                    // the hex header "555A" and be longer than 16 hex characters (more than 8
                    // bytes) to count as a full reply.
                    String timeStr = splitStr[1].substring(2);
                    if (timeStr.startsWith("555A")) {
                        if (timeStr.length() > 16) {
                            // Progress jumps to 100 on any such reply, even before the feature
                            // code is checked.
                            circleProgressBar.setProgress(100, false);
                            byte[] bytes = ByteUtils.hexStringToBytes(timeStr);
                            byte featureCode = bytes[3];//特征码字节
                            // 0x30 matches the feature code in the request frame. Replies with
                            // other codes, or too short to reach the parameter records, are ignored.
                            if (featureCode == (byte) 0x30 && bytes.length >= 18) {

                                // Bytes 4–5 give the device type code, which is stored in the
                                // field that getNfcParamList reads.
                                byte[] deviceTypeCodeByte = new byte[]{bytes[4], bytes[5]};
                                deviceTypeCode  = ByteUtils.bytesToShort(deviceTypeCodeByte);

                                // Bytes 6–15 form the GUID: ten bytes, since copyOfRange's end
                                // index is exclusive.
                                byte[] guidByte = Arrays.copyOfRange(bytes, 6, 16);
                                String guid = ByteUtils.bytesToGuidString(guidByte);

                                // Records run from byte 17 up to but not including the last byte,
                                // and byte 16 is skipped. An 18-byte reply gives an empty record
                                // area, so an empty map is sent.
                                byte[] paramByte = Arrays.copyOfRange(bytes, 17, bytes.length - 1);
                                TreeMap<Integer,String> paramValueMap = new TreeMap<>();
                                int i = 0;
                                // Each record is a 2-byte code, a 1-byte value length, then that
                                // many value bytes. For example, a length of 2 makes the record 5
                                // bytes and moves i from 0 to 5.
                                while (i < paramByte.length) {
                                    byte[] paramCodeByte = new byte[]{paramByte[i], paramByte[i + 1]};
                                    int paramCode = ByteUtils.bytesToShort(paramCodeByte);
                                    i = i + 2;
                                    int paramType = paramByte[i];
                                    i = i + 1;
                                    byte[] valueByte = Arrays.copyOfRange(paramByte, i, i + paramType);
                                    int value = 0;
                                    // Two-byte values are read as signed, and other lengths go
                                    // through bytesToIntWithLength.
                                    if(paramType == 2){
                                        value =  ByteUtils.bytesToSignedInt(valueByte);
                                    }else{
                                        value = ByteUtils.bytesToIntWithLength(valueByte,paramType);
                                    }

                                    i = i + paramType;

                                    // For fault lookup, only codes 0x0300–0x03FF are kept, each
                                    // read with bytesToIntWithLength even when two bytes long. A
                                    // repeated code replaces its earlier entry, and the TreeMap
                                    // keeps codes in ascending order.
                                    if(type.equals("alarmFault")){ //告警及故障编码
                                        int alarmFault = ByteUtils.bytesToIntWithLength(valueByte, paramType);
                                        if(paramCode >= 0x0300 && paramCode <= 0x03ff){
                                            paramValueMap.put(paramCode, String.valueOf(alarmFault));
                                        }
                                    }else{
                                        paramValueMap.put(paramCode,String.valueOf(value));
                                    }
                                }

                                // Runs on the main thread because the subscriber uses
                                // ThreadMode.MAIN, and deviceTypeCode is already set from this
                                // reply.
                                getNfcParamList(paramValueMap,type);
                            }
                        }
                    }
                } else if (addTime.contains("错误") || addTime.contains("失败") || addTime.contains("重试")) {
                    // Any message with error, failure or retry wording resets the ring to 0 and
                    // reopens the prompt for another touch.
                    if (!isFinishing()) {
                        circleProgressBar.setTag("");
                        circleProgressBar.setProgress(0, false);
                        showNfcDialog();
                    }
                    ToastUtils.showToast(mContext, getString( R.string.读取失败请重试));
                } else {
                    // 逐步推进进度，读取完成前最多到90
                    int progress = circleProgressBar.getProgress();
                    // Intermediate messages advance the ring. Below 90 it adds 7 (0 → 7 → 14),
                    // from 90 to 99 it is set to 90, and 100 stays 100.
                    if (progress < 100) {
                        if (progress >= 90) {
                            progress = 90;
                        } else {
                            progress += 7;
                        }
                    } else {
                        progress = 100;
                    }
                    circleProgressBar.setProgress(progress, false);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The prompt reopens on every resume, including the first one after onCreate.
        showNfcDialog();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Sends sendData to mTag through NfcHelper, so sendData must be built first, as the tag-read
     * thread does.
     */
    public void readFifo() {

        // Called from the worker thread in onGetMessage. sendData goes over as a hex string, and
        // the length and address are passed as strings rather than ints.
        Bundle bundle = new Bundle();
        bundle.putInt("type", 6);
        bundle.putString("sendData", ByteUtils.bytesToHexString(sendData));
        bundle.putString("length", 4 + "");
        bundle.putString("address", "0000");
        NfcHelper.sendCommand(mTag, bundle);
    }

    public void showNfcDialog() {
        // Resets to the idle scan icon before the NFC checks, so the ring is hidden even when no
        // prompt can be shown.
        iv_nfc_scan.setVisibility(View.VISIBLE);
        circleProgressBar.setVisibility(View.GONE);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(mContext);
        // No adapter means the device has no NFC. If the adapter exists but is off,
        // ScanQRActivity's NFC confirmation is shown instead of the prompt.
        if (adapter != null) {
            if (adapter.isEnabled()) {
                // Closes any earlier prompt so repeated calls from resume, a tap or an error leave
                // only one dialog.
                disNFCDialog();
                nfcDialog = new Dialog(this, R.style.BottomDialog);
                View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_nfc_scan_tip, null);
                nfcDialog.setContentView(contentView);
                ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                // The width is set to the screen width in pixels so the bottom sheet spans the
                // whole display.
                layoutParams.width = getResources().getDisplayMetrics().widthPixels;
                contentView.setLayoutParams(layoutParams);
                nfcDialog.getWindow().setGravity(Gravity.BOTTOM);
                nfcDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
                nfcDialog.show();
            } else {
                ScanQRActivity.toNFCConfirm(mActivity);
            }
        } else {
            Toast.makeText(mContext, R.string.nfc_notsupport, Toast.LENGTH_LONG).show();
        }
    }
}
