/*
 * Runs a step-by-step hardware check of a BLE thermostat. Each press of the check button writes a
 * check frame to the write characteristic. Each notification is compared with the last frame sent
 * (setData) to turn one check row green or red, move a 13-step progress bar and queue the next
 * frame on the handler about a second later. Connection setup goes from onResume's connect through
 * onServicesDiscovered (MTU request) and onMtuChanged (enable notify) to a delayed
 * DEVICE_SERVICES_DISCOVERED that removes the loading indicator. The fields setData, firstTime,
 * checkClick, clickFlag and sendClickCount decide how each reply is read, so the check button
 * resets all of them before a run. The clock step compares two time reads taken two seconds apart,
 * and the key step polls about once a second until a press is reported or ten reads have gone out.
 */
package com.torritro.f.ch.bleThermostat;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.StorageNavigationBar;
import com.torritro.f.ch.bleController.base.BaseBTControllerActivity;
import com.torritro.f.ch.bleController.model.BleControllerDevice;
import com.torritro.f.ch.bleController.util.BleThermostatParse;
import com.torritro.f.ch.bleLogger.utils.ActivityUtil;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.util.PreferenceUtils;

import java.util.List;

import unnamed.BleCharacteristicCallback;
import unnamed.BleConnectionCallback;
import unnamed.BleController;
import unnamed.BleDataCallback;
import unnamed.BleGattCallback;
import unnamed.BleScanCallback;
import unnamed.BleUuids;
import unnamed.ByteUtils;
import unnamed.LocationUtil;

/**
 * Implements the BleController callback interfaces itself. The scan callbacks and
 * retrieveConnectedDevices are empty because the target device comes from the intent extra.
 */
public class BleThermostatCheckActivity extends BaseBTControllerActivity implements BleDataCallback, BleGattCallback,
        BleConnectionCallback, BleScanCallback, BleCharacteristicCallback {
    /**
     * Codes for messages posted to mHandler and handled in handleCallBack. Connection events are
     * posted 1000 ms after the callback that reports them.
     */
    private static final int DEVICE_CONNECTED = 201;
    private static final int DEVICE_DISCONNECTED = 202;
    private static final int DEVICE_SERVICES_DISCOVERED = 203;
    /**
     * Delay in ms of the DEVICE_SET_RESEND message that sendData posts after each successful
     * write.
     */
    private static final int DEVICE_SETTING_DELAY = 1000;
    private static final int DEVICE_SET_SUCCESS = 210;
    private static final int DEVICE_SET_RESEND = 211;
    private static final int DEVICE_SET_FAILED = -1;
    /**
     * Posted 2000 ms after the first clock read, and every 1000 ms during key polling.
     * handleCallBack checks checkClick to tell the two uses apart.
     */
    private static final int SECOND_GET_TIME = 301;
    /**
     * Carries a payload in msg.obj, which handleCallBack wraps with
     * BleThermostatParse.getCheckRead before sending. Each step's next frame therefore goes out
     * 1000 ms after the reply that ended the step.
     */
    private static final int SEND_DATA_DELAY = 302;
    /**
     * Bundle key under which sendData stores the written frame in its delayed message.
     */
    private static final String MSG_EXTRA_RECEIVE_DATA = "receiveData";
    @BindView(R.id.nav)
    public StorageNavigationBar mNav;

    @BindView(R.id.sc_temper_unit)
    public SwitchCompat sc_temper_unit;

    @BindView(R.id.tv_check_title)
    public TextView tv_check_title;
    @BindView(R.id.tv_log)
    public TextView tv_log;

    @BindView(R.id.pb)
    public ProgressBar pb;

    @BindView(R.id.btn_check)
    public Button btn_check;

    @BindView(R.id.tv_check_start)
    public TextView tv_check_start;
    @BindView(R.id.tv_check_start_status)
    public TextView tv_check_start_status;
    @BindView(R.id.tv_write_unit)
    public TextView tv_write_unit;
    @BindView(R.id.tv_write_unit_status)
    public TextView tv_write_unit_status;
    @BindView(R.id.tv_relay_1)
    public TextView tv_relay_1;
    @BindView(R.id.tv_relay_1_status)
    public TextView tv_relay_1_status;
    @BindView(R.id.tv_relay_2)
    public TextView tv_relay_2;
    @BindView(R.id.tv_relay_2_status)
    public TextView tv_relay_2_status;
    @BindView(R.id.tv_relay_3)
    public TextView tv_relay_3;
    @BindView(R.id.tv_relay_3_status)
    public TextView tv_relay_3_status;
    @BindView(R.id.tv_led_1)
    public TextView tv_led_1;
    @BindView(R.id.tv_led_1_status)
    public TextView tv_led_1_status;
    @BindView(R.id.tv_led_2)
    public TextView tv_led_2;
    @BindView(R.id.tv_led_2_status)
    public TextView tv_led_2_status;
    @BindView(R.id.tv_buzzer)
    public TextView tv_buzzer;
    @BindView(R.id.tv_buzzer_status)
    public TextView tv_buzzer_status;
    @BindView(R.id.tv_peripheral)
    public TextView tv_peripheral;
    @BindView(R.id.tv_peripheral_status)
    public TextView tv_peripheral_status;
    @BindView(R.id.tv_clock)
    public TextView tv_clock;
    @BindView(R.id.tv_clock_status)
    public TextView tv_clock_status;
    @BindView(R.id.tv_storage)
    public TextView tv_storage;
    @BindView(R.id.tv_storage_status)
    public TextView tv_storage_status;
    @BindView(R.id.tv_button)
    public TextView tv_button;
    @BindView(R.id.tv_button_status)
    public TextView tv_button_status;
    @BindView(R.id.tv_check_exit)
    public TextView tv_check_exit;
    @BindView(R.id.tv_check_exit_status)
    public TextView tv_check_exit_status;

    @BindView(R.id.tv_temperature)
    public TextView tv_temperature;
    @BindView(R.id.tv_humidity)
    public TextView tv_humidity;

    /**
     * Target thermostat, passed as the "device" intent extra. Its MAC addresses every connect,
     * write and disconnect.
     */
    private BleControllerDevice device;
    /**
     * Last frame written. Replies must match it byte for byte to pass, and its bytes at indexes 1,
     * 2, 3 and 7 to 12 decide which check row a reply belongs to.
     */
    private byte[] setData;
    /**
     * Time string from the first 0x56 reply of a run; the check button clears it. A later reply
     * with an equal string marks the clock as not running.
     */
    private String firstTime;

    /**
     * Set once a reply reports a key press. While it is true, SECOND_GET_TIME ticks send nothing.
     */
    private boolean clickFlag = false;
    /**
     * Key-status reads sent in the key step. It starts at 1, and the tick that finds it at 10
     * fails the key row.
     */
    private int sendClickCount = 0;

    /**
     * False during the clock step and true from the storage reply on. It switches both 0x56
     * replies and SECOND_GET_TIME from clock checking to key polling.
     */
    private boolean checkClick = false;

    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_thermostat_ble_check);
        // Must follow setContentView, because ButterKnife looks the bound views up in the inflated
        // layout.
        ButterKnife.bind(this);
        device = (BleControllerDevice) getIntent().getSerializableExtra("device");
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.dialog_is_setting));

        initView();
        // The listener is attached before the saved value is restored, so setChecked writes the
        // same value back. The stored choice picks the unit byte sent in the write-unit step.
        sc_temper_unit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtils.setPrefBoolean(mContext, "ble_check_last_temper_unit", isChecked);
            }
        });
        boolean isChecked = PreferenceUtils.getPrefBoolean(mContext, "ble_check_last_temper_unit", false);
        sc_temper_unit.setChecked(isChecked);

        // One unit per step: 1 start, 2 unit, 3 to 5 relays, 6 and 7 LEDs, 8 buzzer, 9 peripheral,
        // 10 clock, 11 storage, 12 key, 13 exit. setProgress sets an absolute value, so the bar
        // shows the last step passed, not how many steps passed.
        pb.setMax(13);
        pb.setProgress(0);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog left showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Drops the link to this device whenever the check screen goes away.
        BleController.disconnect(device.getMac());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the display awake while the timed check steps run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        boolean alreadyConnected = false;
        // If the device is already in the connected list, this skips both the reconnect and the
        // loading indicator.
        List<String> connectedAddress = BleController.getConnectedDevices();
        if (connectedAddress != null && connectedAddress.contains(device.getMac())) {
            alreadyConnected = true;
        }

        if (!alreadyConnected) {
            // Connects only when LocationUtil reports location as enabled. Otherwise the activity
            // shows a toast and closes.
            if (LocationUtil.isEnabled(mContext)) {
                // The loading indicator stays up until DEVICE_SERVICES_DISCOVERED, posted from
                // onMtuChanged, calls removeLoad.
                addLoad(getString(R.string.pd_logger_message));
                BleController.connect(device.getMac());
            } else {
                Toast.makeText(BleThermostatCheckActivity.this, R.string.toast_connect_fail, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    private void initView() {

        mNav.setBtnRight(-1);

        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pb.setProgress(0);
                firstTime = "";
                clickFlag = false;
                sendClickCount = 0;
                checkClick = false;
                clearView();
                tv_log.setText("");
                // setData is assigned before writing so the reply to this frame is compared with
                // it.
                setData = BleThermostatParse.getCheckRead(new byte[]{});
                sendData(device.getMac(), setData);
            }
        });
    }

    /**
     * Returns every check row to black and empties the readings. Status texts are only ever set to
     * empty, so colour alone shows pass or fail.
     */
    private void clearView() {
        tv_check_start.setTextColor(getResources().getColor(R.color.black));
        tv_check_start_status.setTextColor(getResources().getColor(R.color.black));
        tv_write_unit.setTextColor(getResources().getColor(R.color.black));
        tv_write_unit_status.setTextColor(getResources().getColor(R.color.black));
        tv_relay_1.setTextColor(getResources().getColor(R.color.black));
        tv_relay_1_status.setTextColor(getResources().getColor(R.color.black));
        tv_relay_2.setTextColor(getResources().getColor(R.color.black));
        tv_relay_2_status.setTextColor(getResources().getColor(R.color.black));
        tv_relay_3.setTextColor(getResources().getColor(R.color.black));
        tv_relay_3_status.setTextColor(getResources().getColor(R.color.black));
        tv_led_1.setTextColor(getResources().getColor(R.color.black));
        tv_led_1_status.setTextColor(getResources().getColor(R.color.black));
        tv_led_2.setTextColor(getResources().getColor(R.color.black));
        tv_led_2_status.setTextColor(getResources().getColor(R.color.black));
        tv_buzzer.setTextColor(getResources().getColor(R.color.black));
        tv_buzzer_status.setTextColor(getResources().getColor(R.color.black));
        tv_peripheral.setTextColor(getResources().getColor(R.color.black));
        tv_peripheral_status.setTextColor(getResources().getColor(R.color.black));
        tv_clock.setTextColor(getResources().getColor(R.color.black));
        tv_clock_status.setTextColor(getResources().getColor(R.color.black));
        tv_storage.setTextColor(getResources().getColor(R.color.black));
        tv_storage_status.setTextColor(getResources().getColor(R.color.black));
        tv_button.setTextColor(getResources().getColor(R.color.black));
        tv_button_status.setTextColor(getResources().getColor(R.color.black));
        tv_check_exit.setTextColor(getResources().getColor(R.color.black));
        tv_check_exit_status.setTextColor(getResources().getColor(R.color.black));
        tv_temperature.setText("");
        tv_humidity.setText("");
    }

    /**
     * Logs the frame in hex with a timestamp to tv_log, writes it to the write characteristic and
     * returns the result of BleController.write. Only on success does it post a DEVICE_SET_RESEND
     * message, 1000 ms later, with the MAC in obj and the frame in the bundle.
     */
    private boolean sendData(String macAddress, byte[] data) {
        StringBuilder sb = new StringBuilder();
        sb.append("send data -> ").append(ByteUtils.toHexString(data));
        tv_log.append(DateUtils.getTodayDate("") + " send: " + ByteUtils.toHexString(data) + "\n");
        boolean result = BleController.write(macAddress, BleUuids.SERVICE_UUID.getUuid().toString(),
                BleUuids.WRITE_UUID.getUuid().toString(), data);

        if (result) {
            Message resendMsg = new Message();
            resendMsg.what = DEVICE_SET_RESEND;
            resendMsg.obj = macAddress;
            Bundle bundle = new Bundle();
            bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, data);
            resendMsg.setData(bundle);
            mHandler.sendMessageDelayed(resendMsg, DEVICE_SETTING_DELAY);
        }
        return result;
    }

    /**
     * True only when data has setData's length and every byte matches, meaning the device echoed
     * the last frame. A length mismatch returns false without comparing. Example: with setData 01
     * 58 00 01, the reply 01 58 00 01 gives true, and the reply 01 58 00 02 returns false at index
     * 3.
     */
    private boolean checkCurrentStatus(byte[] data) {
        boolean result = false;
        if (data.length == setData.length) {
            for (int i = 0; i < data.length; i++) {
                if (data[i] != setData[i]) {
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    @Override
    public void handleCallBack(Message msg) {

        // Runs the delayed steps that the BLE callbacks and onCharacteristicChanged queue on
        // mHandler.
        switch (msg.what) {

            // Closes the screen only when the dropped link belongs to this activity's device.
            case DEVICE_DISCONNECTED:
            BluetoothDevice stateChangeDevice = (BluetoothDevice) msg.obj;
            if (device.getMac().equals(stateChangeDevice.getAddress())) {
                Toast.makeText(BleThermostatCheckActivity.this, getString(R.string.conn_closed), Toast.LENGTH_SHORT).show();
                finish();
            }
            break;
            // Arrives one second after notifications were enabled. It marks the link ready for
            // check frames by removing the loading indicator.
            case DEVICE_SERVICES_DISCOVERED:
            BluetoothDevice bleDevice = (BluetoothDevice) msg.obj;
            if (device.getMac().equals(bleDevice.getAddress())) {
                removeLoad();
            }
            break;
            case SECOND_GET_TIME:
                // Key polling: each tick without a press sends another read and schedules the next
                // tick 1000 ms later. Once a press sets clickFlag, ticks do nothing.
                if (checkClick) {
                    if (!clickFlag) {
                        // sendClickCount begins at 1 from the storage step. Ticks one to nine
                        // raise it to 10, each sending a read, and the tenth tick takes the else
                        // branch. That makes 11 reads over about ten seconds.
                        if (sendClickCount < 10) {
                            sendClickCount += 1;
                            setData = BleThermostatParse.getCheckRead(new byte[]{});
                            sendData(device.getMac(), setData);
                            mHandler.sendEmptyMessageDelayed(SECOND_GET_TIME, 1000);
                        } else {
                            // Runs when no press was seen: the key row turns red, one more read is
                            // sent, and no further tick is scheduled.
                            tv_button_status.setText("");
                            tv_button_status.setTextColor(getResources().getColor(R.color.red));
                            tv_button.setTextColor(getResources().getColor(R.color.red));
                            setData = BleThermostatParse.getCheckRead(new byte[]{});
                            sendData(device.getMac(), setData);
                        }
                    }
                } else {
                    // Clock step: this is the second time read, sent 2000 ms after the first
                    // reply.
                    setData = BleThermostatParse.getCheckRead(new byte[]{});
                    sendData(device.getMac(), setData);
                }
                break;
            case SEND_DATA_DELAY:
                // msg.obj holds the payload for the next step; an empty array asks getCheckRead
                // for its default check frame.
                setData = BleThermostatParse.getCheckRead((byte[]) msg.obj);
                sendData(device.getMac(), setData);
                break;
            default:
                break;

        }
    }

    @Override
    public void onServicesDiscovered(final BluetoothDevice device, int status) {

        // Acts only while this activity is in the foreground.
        if (ActivityUtil.isForeground(this)) {
            if (BleUuids.SERVICE_UUID.getUuid() != null && BleUuids.NOTIFY_UUID.getUuid() != null) {
                // Here device is the callback parameter, which hides the field of the same name.
                // An MTU of 100 is requested first; notifications are enabled only once
                // onMtuChanged reports back.
                boolean result = BleController.service.requestMtu(device.getAddress(), 100);

                StringBuilder sb = new StringBuilder();
                sb.append("onServicesDiscovered called,and setMtu").append(String.valueOf(result));
            }

        }
    }

    @Override
    public void onMtuChanged(BluetoothDevice device, int mtu, int status) {
        if (ActivityUtil.isForeground(this)) {

            if (BleUuids.SERVICE_UUID.getUuid() != null && BleUuids.NOTIFY_UUID.getUuid() != null) {
                // Subscribes to the notify characteristic, whose data arrives in
                // onCharacteristicChanged.
                BleController.enableNotify(device.getAddress(),
                        BleUuids.SERVICE_UUID.getUuid().toString(), BleUuids.NOTIFY_UUID.getUuid().toString());

                Message msg = Message.obtain();
                msg.what = DEVICE_SERVICES_DISCOVERED;
                msg.obj = device;
                // The one-second delay gives enableNotify time before DEVICE_SERVICES_DISCOVERED
                // removes the loading indicator.
                mHandler.sendMessageDelayed(msg, 1000);
            }
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int connectState) {
        // Connection events are forwarded only while the activity is in the foreground, each
        // posted 1000 ms later to the handler.
        if (ActivityUtil.isForeground(this)) {

            switch (connectState) {
                case BluetoothProfile.STATE_DISCONNECTED:
                    Message msg1 = Message.obtain();
                    msg1.what = DEVICE_DISCONNECTED;
                    msg1.obj = device;
                    mHandler.sendMessageDelayed(msg1, 1000);
                    break;
                case BluetoothProfile.STATE_CONNECTED:
                    Message msg = Message.obtain();
                    msg.what = DEVICE_CONNECTED;
                    msg.obj = device;
                    mHandler.sendMessageDelayed(msg, 1000);
                // STATE_CONNECTED has no break of its own and falls into this case, whose break
                // ends the switch with no further effect.
                case BluetoothProfile.STATE_CONNECTING:
                    break;
                case BluetoothProfile.STATE_DISCONNECTING:
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

    }

    @Override
    public void onLeScanStarted() {

    }

    @Override
    public void onLeScanStoped() {

    }

    @Override
    public void retrieveConnectedDevices() {

    }

    @Override
    public void onCharacteristicChanged(String macAddress, byte[] receiveData) {
        if (ActivityUtil.isForeground(this)) {
            StringBuilder sb = new StringBuilder();
            sb.append("receive data -> ").append(ByteUtils.toHexString(receiveData));
            tv_log.append(DateUtils.getTodayDate("") + " receive: " + ByteUtils.toHexString(receiveData) + "\n");


            // A reply with 0x58 at index 1 closes either the start step (setData[3] is 0x01) or
            // the exit step (0x00). It passes only as an exact echo.
            if (receiveData[1] == 0x58) {
                if (setData[1] == 0x58) {
                    if (setData[3] == 0x01) {
                        if (checkCurrentStatus(receiveData)) {
                            tv_check_start_status.setText("");
                            tv_check_start_status.setTextColor(getResources().getColor(R.color.green));
                            tv_check_start.setTextColor(getResources().getColor(R.color.green));
                            pb.setProgress(1);

                            // The next frame carries 01 57 01 plus a unit byte: 0x02 when the
                            // switch is on, 0x01 when it is off. It is wrapped by getCheckRead one
                            // second later.
                            byte[] sendData = new byte[]{0x01, 0x57, 0x01,
                                    (byte) (sc_temper_unit.isChecked() ? 0x02 : 0x01)};

                            Message sendMsg = new Message();
                            sendMsg.obj = sendData;
                            sendMsg.what = SEND_DATA_DELAY;
                            mHandler.sendMessageDelayed(sendMsg, 1000);

                        } else {
                            // A failed start sends nothing more, so the run stops at this row.
                            tv_check_start_status.setText("");
                            tv_check_start_status.setTextColor(getResources().getColor(R.color.red));
                            tv_check_start.setTextColor(getResources().getColor(R.color.red));
                        }
                    } else if (setData[3] == 0x00) {
                        if (checkCurrentStatus(receiveData)) {
                            tv_check_exit_status.setText("");
                            tv_check_exit_status.setTextColor(getResources().getColor(R.color.green));
                            tv_check_exit.setTextColor(getResources().getColor(R.color.green));
                            // A passing exit fills the bar to its maximum of 13, and no further
                            // frame is sent.
                            pb.setProgress(13);
                        } else {
                            tv_check_exit_status.setText("");
                            tv_check_exit_status.setTextColor(getResources().getColor(R.color.red));
                            tv_check_exit.setTextColor(getResources().getColor(R.color.red));
                        }

                    }
                }

            } else if (receiveData[1] == 0x57) {
                // A 0x57 reply is handled only when the last frame was also 0x57. setData[2] then
                // picks the write-unit step (0x01), a component step (0x00) or the storage and key
                // step (0xff).
                if (setData[1] == 0x57) {

                    if (setData[2] == 0x01) {
                        if (checkCurrentStatus(receiveData)) {
                            tv_write_unit_status.setText("");
                            tv_write_unit_status.setTextColor(getResources().getColor(R.color.green));
                            tv_write_unit.setTextColor(getResources().getColor(R.color.green));
                            pb.setProgress(2);
                        } else {
                            tv_write_unit_status.setText("");
                            tv_write_unit_status.setTextColor(getResources().getColor(R.color.red));
                            tv_write_unit.setTextColor(getResources().getColor(R.color.red));
                        }

                        // Unlike the start step, the run continues to the next frame whether this
                        // step passed or failed.
                        Message sendMsg = new Message();
                        sendMsg.obj = new byte[]{};
                        sendMsg.what = SEND_DATA_DELAY;
                        mHandler.sendMessageDelayed(sendMsg, 1000);
                    } else if (setData[2] == 0x00) {
                        // The first of setData bytes 7 to 12 that is zero picks the component
                        // under test. With bytes 7 to 11 non-zero and byte 12 equal to 1, it is
                        // the buzzer. Example: bytes 7 to 12 of 01 01 00 01 01 01 select relay 2
                        // and set progress to 4. Frames that reach here must be at least 13 bytes
                        // long. If no condition holds, nothing is sent and the run halts.
                        if (setData[7] == 0x00) {
                            if (checkCurrentStatus(receiveData)) {
                                tv_peripheral_status.setText("");
                                tv_peripheral_status.setTextColor(getResources().getColor(R.color.green));
                                tv_peripheral.setTextColor(getResources().getColor(R.color.green));
                                pb.setProgress(9);
                            } else {
                                tv_peripheral_status.setText("");
                                tv_peripheral_status.setTextColor(getResources().getColor(R.color.red));
                                tv_peripheral.setTextColor(getResources().getColor(R.color.red));
                            }

                            Message sendMsg = new Message();
                            sendMsg.obj = new byte[]{};
                            sendMsg.what = SEND_DATA_DELAY;
                            mHandler.sendMessageDelayed(sendMsg, 1000);
                        } else if (setData[8] == 0x00) {
                            if (checkCurrentStatus(receiveData)) {
                                tv_relay_1_status.setText("");
                                tv_relay_1_status.setTextColor(getResources().getColor(R.color.green));
                                tv_relay_1.setTextColor(getResources().getColor(R.color.green));
                                pb.setProgress(3);
                            } else {
                                tv_relay_1_status.setText("");
                                tv_relay_1_status.setTextColor(getResources().getColor(R.color.red));
                                tv_relay_1.setTextColor(getResources().getColor(R.color.red));
                            }

                            Message sendMsg = new Message();
                            sendMsg.obj = new byte[]{};
                            sendMsg.what = SEND_DATA_DELAY;
                            mHandler.sendMessageDelayed(sendMsg, 1000);
                        } else if (setData[9] == 0x00) {
                            if (checkCurrentStatus(receiveData)) {
                                tv_relay_2_status.setText("");
                                tv_relay_2_status.setTextColor(getResources().getColor(R.color.green));
                                tv_relay_2.setTextColor(getResources().getColor(R.color.green));
                                pb.setProgress(4);
                            } else {
                                tv_relay_2_status.setText("");
                                tv_relay_2_status.setTextColor(getResources().getColor(R.color.red));
                                tv_relay_2.setTextColor(getResources().getColor(R.color.red));
                            }
                            Message sendMsg = new Message();
                            sendMsg.obj = new byte[]{};
                            sendMsg.what = SEND_DATA_DELAY;
                            mHandler.sendMessageDelayed(sendMsg, 1000);
                        } else if (setData[10] == 0x00) {
                            if (checkCurrentStatus(receiveData)) {
                                tv_relay_3_status.setText("");
                                tv_relay_3_status.setTextColor(getResources().getColor(R.color.green));
                                tv_relay_3.setTextColor(getResources().getColor(R.color.green));
                                pb.setProgress(5);
                            } else {
                                tv_relay_3_status.setText("");
                                tv_relay_3_status.setTextColor(getResources().getColor(R.color.red));
                                tv_relay_3.setTextColor(getResources().getColor(R.color.red));
                            }

                            Message sendMsg = new Message();
                            sendMsg.obj = new byte[]{};
                            sendMsg.what = SEND_DATA_DELAY;
                            mHandler.sendMessageDelayed(sendMsg, 1000);
                        } else if (setData[11] == 0x00) {
                            if (checkCurrentStatus(receiveData)) {
                                tv_led_1_status.setText("");
                                tv_led_1_status.setTextColor(getResources().getColor(R.color.green));
                                tv_led_1.setTextColor(getResources().getColor(R.color.green));
                                pb.setProgress(6);
                            } else {
                                tv_led_1_status.setText("");
                                tv_led_1_status.setTextColor(getResources().getColor(R.color.red));
                                tv_led_1.setTextColor(getResources().getColor(R.color.red));
                            }

                            Message sendMsg = new Message();
                            sendMsg.obj = new byte[]{};
                            sendMsg.what = SEND_DATA_DELAY;
                            mHandler.sendMessageDelayed(sendMsg, 1000);
                        } else if (setData[12] == 0x00) {
                            if (checkCurrentStatus(receiveData)) {
                                tv_led_2_status.setText("");
                                tv_led_2_status.setTextColor(getResources().getColor(R.color.green));
                                tv_led_2.setTextColor(getResources().getColor(R.color.green));
                                pb.setProgress(7);
                            } else {
                                tv_led_2_status.setText("");
                                tv_led_2_status.setTextColor(getResources().getColor(R.color.red));
                                tv_led_2.setTextColor(getResources().getColor(R.color.red));
                            }

                            Message sendMsg = new Message();
                            sendMsg.obj = new byte[]{};
                            sendMsg.what = SEND_DATA_DELAY;
                            mHandler.sendMessageDelayed(sendMsg, 1000);
                        } else if (setData[12] == 0x01) {
                            if (checkCurrentStatus(receiveData)) {
                                tv_buzzer_status.setText("");
                                tv_buzzer_status.setTextColor(getResources().getColor(R.color.green));
                                tv_buzzer.setTextColor(getResources().getColor(R.color.green));
                                pb.setProgress(8);
                            } else {
                                tv_buzzer_status.setText("");
                                tv_buzzer_status.setTextColor(getResources().getColor(R.color.red));
                                tv_buzzer.setTextColor(getResources().getColor(R.color.red));
                            }

                            Message sendMsg = new Message();
                            sendMsg.obj = new byte[]{};
                            sendMsg.what = SEND_DATA_DELAY;
                            mHandler.sendMessageDelayed(sendMsg, 1000);
                        }

                    } else if (setData[2] == (byte) 0xff) {
                        // Shows a long toast with the key-test prompt before storage is judged and
                        // key polling starts.
                        Toast toast = Toast.makeText(mContext, "正在测试按键，请操作按键！", Toast.LENGTH_LONG);
                        toast.show();

                        // Storage passes when reply byte 6 is 0x01. Unlike the other steps, this
                        // is not an echo comparison.
                        if (receiveData[6] == 0x01) {
                            tv_storage_status.setText("");
                            tv_storage_status.setTextColor(getResources().getColor(R.color.green));
                            tv_storage.setTextColor(getResources().getColor(R.color.green));
                            pb.setProgress(11);
                        } else {
                            tv_storage_status.setText("");
                            tv_storage_status.setTextColor(getResources().getColor(R.color.red));
                            tv_storage.setTextColor(getResources().getColor(R.color.red));
                        }

                        // Switches to key polling: this read counts as the first, and
                        // SECOND_GET_TIME is scheduled after 1000 ms.
                        checkClick = true;
                        sendClickCount = 1;
                        setData = BleThermostatParse.getCheckRead(new byte[]{});
                        sendData(device.getMac(), setData);
                        mHandler.sendEmptyMessageDelayed(SECOND_GET_TIME, 1000);
                    }

                }
            } else if (receiveData[1] == 0x56) {
                // In the clock step, a 0x56 reply carries the time in bytes 3 to 8 and readings in
                // bytes 9 to 12, so it must be at least 13 bytes long. Once checkClick is set, the
                // same reply type is read for the key state in byte 14.
                if (!checkClick) {
                    // Each byte is appended as its decimal value, so bytes 1, 2, 3, 0, 5, 9 give
                    // "12:30:59". A byte above 9 adds extra digits.
                    String time = "" + receiveData[3] + receiveData[4] + ":" + receiveData[5] +
                            receiveData[6] + ":" + receiveData[7] +
                            receiveData[8];
                    sb = new StringBuilder();
                    sb.append("time -> ").append(time);

                    // Takes ByteUtils.toInt of each two-byte pair and divides by 10, so a value of
                    // 235 shows as 23.5.
                    float temperature = ByteUtils.toInt(new byte[]{receiveData[9], receiveData[10]}) / 10f;
                    float humidity = ByteUtils.toInt(new byte[]{receiveData[11], receiveData[12]}) / 10f;


                    tv_temperature.setText(temperature + "");
                    tv_humidity.setText(humidity + "");

                    // The first time read of a run sets the baseline and schedules the second read
                    // 2000 ms later. The second read passes only if the time string changed.
                    if (TextUtils.isEmpty(firstTime)) {
                        firstTime = time;
                        mHandler.sendEmptyMessageDelayed(SECOND_GET_TIME, 2000);
                    } else {
                        if (time.equals(firstTime)) {
                            tv_clock_status.setText("");
                            tv_clock_status.setTextColor(getResources().getColor(R.color.red));
                            tv_clock.setTextColor(getResources().getColor(R.color.red));
                        } else {
                            tv_clock_status.setText("");
                            tv_clock_status.setTextColor(getResources().getColor(R.color.green));
                            tv_clock.setTextColor(getResources().getColor(R.color.green));
                            pb.setProgress(10);
                        }
                        // Sending here moves the run past the clock step whether it passed or
                        // failed.
                        setData = BleThermostatParse.getCheckRead(new byte[]{});
                        sendData(device.getMac(), setData);
                    }
                } else {
                    // A reply longer than 14 bytes with byte 14 equal to 0x01 means a press:
                    // pending ticks are removed, and clickFlag makes any later tick do nothing. A
                    // long reply with any other byte 14 changes nothing, and the next tick asks
                    // again.
                    if (receiveData.length > 14) {
                        if (receiveData[14] == 0x01) {
                            mHandler.removeMessages(SECOND_GET_TIME);
                            clickFlag = true;
                            tv_button_status.setText("");
                            tv_button_status.setTextColor(getResources().getColor(R.color.green));
                            tv_button.setTextColor(getResources().getColor(R.color.green));
                            pb.setProgress(12);
                            setData = BleThermostatParse.getCheckRead(new byte[]{});
                            sendData(device.getMac(), setData);
                        }
                    } else {
                        // A reply of 14 bytes or fewer fails the key row at once and sends the
                        // next frame.
                        tv_button_status.setText("");
                        tv_button_status.setTextColor(getResources().getColor(R.color.red));
                        tv_button.setTextColor(getResources().getColor(R.color.red));
                        setData = BleThermostatParse.getCheckRead(new byte[]{});
                        sendData(device.getMac(), setData);
                    }
                }
            }
        }
    }
}
