/*
 * Adds a device by reading its identity from an NFC tag. A bottom dialog asks the user to tap the
 * tag. An EventBus "KEY_TAG_NFC" event then builds a 5-byte command on a worker thread and sends
 * it through NfcHelper as a FIFO read. Later EventBus messages containing "send" carry the tag's
 * replies as JSON. A reply with a "555A" frame whose command byte is 0x30 yields a guid, which is
 * passed to BleConfigNetDTUScanActivity as this screen finishes. Error replies re-open the prompt,
 * and any other reply moves the progress ring forward. The EventBus registration in onCreate is
 * paired with unregistration in onDestroy.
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.utils.ActivityUtil;
import com.torritro.f.ch.configWifi.BleConfigNetDTUScanActivity;
import com.torritro.f.ch.main.InputGuidActivity;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.ScanQRActivity;
import com.torritro.f.ch.view.activity.base.BaseNFCActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ByteUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.MessageEvent;
import unnamed.NfcHelper;
import unnamed.ReceivedData;
import unnamed.ToastUtils;

public class NfcAddDeviceActivity extends BaseNFCActivity {
    @BindView(R.id.nav_bar)
    public NavigationBar mNav;
    @BindView(R.id.iv_nfc_scan)
    public ImageView iv_nfc_scan;
    @BindView(R.id.circleProgressBar)
    public QMUIProgressBar circleProgressBar;
    @BindView(R.id.ll_nfc_touch)
    public LinearLayout ll_nfc_touch;

    /**
     * Bottom prompt asking for a tag tap. A new one is built on every showNfcDialog call after
     * dismissing the previous one. Whether it is showing decides if a tag event starts a read.
     */
    private Dialog nfcDialog;
    /**
     * Used only to prefix each received message with a time down to milliseconds before it is
     * searched for markers.
     */
    private SimpleDateFormat dff;
    /**
     * Command frame written on the worker thread and then hex-encoded by readFifo on that same
     * thread.
     */
    private byte[] sendData;
    /**
     * Filled from bytes 4 and 5 of a successful reply frame.
     */
    private int deviceTypeCode = 0;
    private StringBuilder sb = new StringBuilder();

    private void initView() {
        // Tapping the touch area re-runs the NFC checks and shows the prompt again.
        ll_nfc_touch.setOnClickListener(v -> showNfcDialog());

        mNav.setRightText(getString(R.string.manual_input));
        // Manual entry opens InputGuidActivity with "from"="new" and "fromHome"=true and closes
        // this screen.
        mNav.setRightText1ClickListener(v -> {
            Intent intent = new Intent(mContext, InputGuidActivity.class);
            intent.putExtra("from", "new");
            intent.putExtra("fromHome", true);
            startActivity(intent);
            finish();
        });
    }

    /**
     * 销毁NFC 弹出框
     */
    public void disNFCDialog() {
        // Does nothing when no dialog has been created yet or it is already hidden.
        if (nfcDialog != null && nfcDialog.isShowing()) {
            nfcDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_add_device);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        dff = new SimpleDateFormat("HH:mm:ss:SSS");
        mNav.setTitleString(getString(R.string.touch_it));
        initView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        disNFCDialog();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageEvent messageEvent) {
        // A tag only starts a read when this activity is in the foreground and the prompt is
        // showing. The prompt is dismissed right away, so repeated tag events during one read are
        // ignored.
        if (messageEvent.message.equals("KEY_TAG_NFC")) {
            if (ActivityUtil.isForeground(mActivity)) {
                new StringBuilder().append("识别到NFC设备 ->").append(mTag.getId());
                if (nfcDialog != null && nfcDialog.isShowing()) {
                    disNFCDialog();
                    iv_nfc_scan.setVisibility(View.GONE);
                    circleProgressBar.setVisibility(View.VISIBLE);
                    sb.setLength(0);
                    // The frame is built and sent off the main thread. readFifo, and with it
                    // NfcHelper.sendCommand, run on this worker thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Frame: fixed bytes 0x55 0x5A, length 5, command 0x30, then a
                            // checksum byte.
                            sendData = new byte[5];
                            sendData[2] = 5;
                            sendData[0] = ByteUtils.toByte(0x55);
                            sendData[1] = ByteUtils.toByte(0x5A);
                            sendData[3] = 0x30;
                            // last byte is the checksum of all bytes
                            char sum = 0;
                            // The loop also adds the last byte, which is still 0, so only bytes 0
                            // to 3 count. The sum is 0x55+0x5A+0x05+0x30 = 85+90+5+48 = 228 =
                            // 0xE4, which is stored as the byte 0xE4.
                            for (int i = 0; i < sendData.length; i++) {
                                sum += sendData[i];
                            }
                            sendData[sendData.length - 1] = (byte) sum;
                            readFifo();
                        }
                    }).start();
                }
            }
        } else if (messageEvent.message.contains("send")) {
            if (ActivityUtil.isForeground(mActivity)) {
                // The whole message text is the JSON form of ReceivedData. Its data string is what
                // gets inspected.
                ReceivedData receivedData = JsonUtils.fromJson(messageEvent.message, ReceivedData.class);
                disNFCDialog();
                String receiveData = receivedData.getData();
                String date = dff.format(new Date());
                String data = date + " " + receiveData;
                // A frame is expected after "==>". The two characters that follow the marker are
                // dropped before the hex check.
                if (data.contains("==>")) {
                    String fifoStr = data.split("==>")[1];
                    fifoStr = fifoStr.substring(2);
                    // The frame must start with "555A" and be longer than 16 hex characters.
                    // Arrays.copyOfRange below fills with zeros wherever the decoded reply is
                    // shorter than 16 bytes.
                    if (fifoStr.startsWith("555A") && fifoStr.length() > 16) {
                        circleProgressBar.setProgress(100, false);
                        byte[] fifoData = ByteUtils.hexToBytes(fifoStr);
                        // Only a reply to command 0x30 is accepted. A well-formed frame with
                        // another command byte changes nothing beyond setting the ring to 100.
                        if (fifoData[3] == 0x30) {
                            deviceTypeCode = ByteUtils.bytesToInt(new byte[]{fifoData[4], fifoData[5]});
                            // The guid comes from the ten bytes at indices 6 to 15, formatted with
                            // the "%02d" pattern.
                            byte[] guidBytes = Arrays.copyOfRange(fifoData, 6, 16);
                            String guid = ByteUtils.format(guidBytes, "%02d");
                            Map<String, Object> params = new HashMap<>();
                            params.put("addDevice", true);
                            params.put("guid", guid);
                            params.put("receiveData", receiveData);
                            // The raw received text is forwarded with the guid, and this activity
                            // finishes.
                            IntentUtil.startActivityAndFinish(mContext, BleConfigNetDTUScanActivity.class, params);
                        }
                    }
                } else if (data.contains("错误") || data.contains("失败") || data.contains("重试")) {
                    // The prompt is re-shown so the user can tap again, but not while the activity
                    // is finishing. The failure toast appears either way.
                    if (!isFinishing()) {
                        circleProgressBar.setProgress(0, false);
                        showNfcDialog();
                    }
                    ToastUtils.show(mContext, getString(R.string.读取失败请重试));
                } else {
                    // Each other message moves the ring forward. For example 0, 7, …, 84 becomes
                    // 91, which is then clamped back to 90. Only a complete frame sets 100.
                    int progress = circleProgressBar.getProgress();
                    if (progress < 100) {
                        if (progress >= 90) {
                            circleProgressBar.setProgress(90, false);
                        } else {
                            circleProgressBar.setProgress(progress + 7, false);
                        }
                    } else {
                        circleProgressBar.setProgress(100, false);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the system NFC settings re-checks the adapter
        // and prompts again.
        showNfcDialog();
    }

    public void readFifo() {
        Bundle bundle = new Bundle();
        // The command frame goes out as hex together with these fixed fields. mTag is the tag held
        // by the base activity.
        bundle.putInt("type", 6);//读fifo
        bundle.putString("sendData", ByteUtils.bytesToHex(sendData));
        bundle.putString("length", "4");
        bundle.putString("address", "0000");//两个字节的地址
        NfcHelper.sendCommand(mTag, bundle);
    }

    /**
     * 显示弹出框
     */
    public void showNfcDialog() {
        // The ring is swapped back to the scan icon before the adapter checks, so even the
        // unsupported and disabled paths show the icon.
        iv_nfc_scan.setVisibility(View.VISIBLE);
        circleProgressBar.setVisibility(View.GONE);
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(mContext);
        // With no NFC hardware, a toast is shown and no dialog appears. When NFC is switched off,
        // ScanQRActivity.toNFCConfirm is called and no dialog appears either.
        if (nfcAdapter == null) {
            Toast.makeText(mContext, R.string.nfc_notsupport, Toast.LENGTH_LONG).show();
            return;
        } else if (!nfcAdapter.isEnabled()) {
            ScanQRActivity.toNFCConfirm(mActivity);
            return;
        }
        disNFCDialog();
        nfcDialog = new Dialog(NfcAddDeviceActivity.this, R.style.BottomDialog);
        View nfcTipContent = LayoutInflater.from(NfcAddDeviceActivity.this).inflate(R.layout.dialog_nfc_scan_tip, null);
        nfcDialog.setContentView(nfcTipContent);
        ViewGroup.LayoutParams layoutParams = nfcTipContent.getLayoutParams();
        // Stretches the content to the full screen width so the bottom dialog spans the display.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        nfcTipContent.setLayoutParams(layoutParams);
        nfcDialog.getWindow().setGravity(Gravity.BOTTOM);
        nfcDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        nfcDialog.show();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
