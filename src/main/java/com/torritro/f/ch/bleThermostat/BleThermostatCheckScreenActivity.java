/*
 * Runs a step-by-step self-check of a BLE thermostat and colours each step's label green for pass
 * or red for fail. Pressing the check button writes a frame. Each notification reply is routed by
 * its command byte and judged against the last frame sent, held in setData; then the next frame is
 * written and the next step's timeout is armed. Handler messages drive the repeated communication
 * test and the timeouts, and a timeout marks its step red and moves on just as a reply would.
 * Connection setup runs from onResume through service discovery, the MTU request and enabling
 * notifications, and only then is the loading overlay removed.
 */
package com.torritro.f.ch.bleThermostat;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.StorageNavigationBar;
import com.torritro.f.ch.bleController.base.BaseBTControllerActivity;
import com.torritro.f.ch.bleController.model.BleControllerDevice;
import com.torritro.f.ch.bleController.util.BleThermostatParse;
import com.torritro.f.ch.bleLogger.utils.ActivityUtil;
import com.torritro.f.ch.bleLogger.utils.DateUtils;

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
 * Implements the controller's callback interfaces. Connection, service, MTU and notification
 * events are handled below; the scan callbacks are left empty.
 */
public class BleThermostatCheckScreenActivity extends BaseBTControllerActivity implements BleDataCallback,
        BleGattCallback, BleConnectionCallback, BleScanCallback, BleCharacteristicCallback {

    private static final int DEVICE_SET_SUCCESS = 210;
    private static final int DEVICE_SET_FAILED = -1;
    private static final int DEVICE_SET_RESEND = 211;

    /**
     * Codes for handler messages built by the connection and MTU callbacks, each posted one second
     * after its event with the BluetoothDevice as obj.
     */
    private static final int DEVICE_DISCONNECTED = 202;
    private static final int DEVICE_CONNECTED = 201;
    /**
     * Delay in milliseconds before the DEVICE_SET_RESEND message follows a successful write.
     */
    private static final int DEVICE_SETTING_DELAY = 1000;
    /**
     * Bundle key under which sendData stores the bytes it just wrote.
     */
    private static final String MSG_EXTRA_RECEIVE_DATA = "receiveData";
    private static final int DEVICE_SERVICES_DISCOVERED = 203;
    /**
     * Code for each 400 ms tick of the communication test, which sends numbered frames and then
     * judges how many came back matching.
     */
    private static final int SECOND_GET_TIME = 301;




    /**
     * One timeout code per check step, in run order screen, power, set, up, down, CF, mode, boost,
     * IO. Each is armed when the previous step finishes or times out, and removed with
     * removeMessages when its own reply arrives. Screen waits 30 s; the others wait 10 s.
     */
    private static final int CHECK_TIME_OUT_POWER = 302;
    private static final int CHECK_TIME_OUT_SET = 303;
    private static final int CHECK_TIME_OUT_UP = 304;
    private static final int CHECK_TIME_OUT_DOWN = 305;
    private static final int CHECK_TIME_OUT_CF = 306;
    private static final int CHECK_TIME_OUT_MODE = 307;
    private static final int CHECK_TIME_OUT_BOOST = 308;
    private static final int CHECK_TIME_OUT_IO = 309;
    private static final int CHECK_TIME_OUT_SCREEN = 310;


    /**
     * Has 12 positions. A passing step sets a fixed position: 1 start, 2 communication, 3 screen,
     * 4 power, 5 set, 6 up, 7 down, 8 CF, 9 mode, 10 boost, 11 IO, 12 exit. Failure branches never
     * touch it, so the bar shows the last step that passed, not how many passed.
     */
    @BindView(R.id.progressBar)
    public ProgressBar pb;
    @BindView(R.id.mNav)
    public StorageNavigationBar mNav;
    @BindView(R.id.btn_check)
    public Button btn_check;
    /**
     * Each check step has a label view and a status view. Results are shown only by text colour,
     * and the status text is cleared to an empty string.
     */
    @BindView(R.id.tv_check_start)
    public TextView tv_check_start;
    @BindView(R.id.tv_check_start_status)
    public TextView tv_check_start_status;
    @BindView(R.id.tv_communication)
    public TextView tv_communication;
    @BindView(R.id.tv_communication_status)
    public TextView tv_communication_status;
    @BindView(R.id.tv_power)
    public TextView tv_power;
    @BindView(R.id.tv_power_status)
    public TextView tv_power_status;
    @BindView(R.id.tv_set)
    public TextView tv_set;
    @BindView(R.id.tv_set_status)
    public TextView tv_set_status;
    @BindView(R.id.tv_up)
    public TextView tv_up;
    @BindView(R.id.tv_up_status)
    public TextView tv_up_status;
    @BindView(R.id.tv_down)
    public TextView tv_down;
    @BindView(R.id.tv_down_status)
    public TextView tv_down_status;
    @BindView(R.id.tv_cf)
    public TextView tv_cf;
    @BindView(R.id.tv_cf_status)
    public TextView tv_cf_status;
    @BindView(R.id.tv_mode)
    public TextView tv_mode;
    @BindView(R.id.tv_mode_status)
    public TextView tv_mode_status;
    @BindView(R.id.tv_boost)
    public TextView tv_boost;
    @BindView(R.id.tv_boost_status)
    public TextView tv_boost_status;
    @BindView(R.id.tv_io)
    public TextView tv_io;
    @BindView(R.id.tv_io_status)
    public TextView tv_io_status;
    @BindView(R.id.tv_screen)
    public TextView tv_screen;
    @BindView(R.id.tv_screen_status)
    public TextView tv_screen_status;
    @BindView(R.id.tv_check_exit)
    public TextView tv_check_exit;
    @BindView(R.id.tv_check_exit_status)
    public TextView tv_check_exit_status;
    /**
     * Timestamped hex trace of every frame sent and received; emptied when a new check starts.
     */
    @BindView(R.id.tv_log)
    public TextView tv_log;
    @BindView(R.id.tv_check_title)
    public TextView tv_check_title;



    /**
     * Taken from the intent extra "device". Its MAC addresses every write, connect and disconnect
     * on this screen, so the extra must be present.
     */
    private BleControllerDevice device;
    private ProgressDialog mProgressDialog;
    /**
     * The last frame written. Reply handling reads setData[1] and setData[2] to tell which step a
     * reply answers, and checkCurrentStatus compares echoes against it, so it is replaced before
     * every send.
     */
    private byte[] setData;
    /**
     * Sequence number placed in the communication-test frames, running 1 to 19. It is reset to 0
     * on each button press and again when the start reply passes.
     */
    private int sendCount = 0;
    /**
     * Number of 0x62 replies that matched the frame then in setData byte for byte; judged when the
     * communication test ends.
     */
    private int receiveSuccessCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thermostat_ble_check_screen);
        ButterKnife.bind(this);


        // The cast needs the extra to hold a BleControllerDevice; later calls to device.getMac()
        // dereference it without a null check.
        device = (BleControllerDevice) this.getIntent().getSerializableExtra("device");
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.dialog_is_setting));
        initView();
        // Twelve positions, one per check step, from start up to exit.
        pb.setMax(12);
        pb.setProgress(0);
    }

    /**
     * Returns true only when bytes has the same length as setData and equal bytes at every index.
     * For example, a 5-byte reply against a 6-byte frame is false before any contents are
     * compared. setData must be non-null. During the communication test setData is overwritten
     * every 400 ms, so an echo that arrives after the next frame has gone out no longer matches
     * and is not counted.
     */
    private boolean checkCurrentStatus(byte[] bytes){
        if(bytes.length == setData.length){
            for(int i= 0 ;i < bytes.length ; i++){
                if(!(bytes[i] == setData[i])){
                    return false;
                }
            }
        }else {
            return false;
        }
        return true;
    }


    /**
     * Turns the step labels and their status views back to black before a run; the caller resets
     * the progress bar, counters and log.
     */
    private void clearView(){
        tv_check_start.setTextColor(getResources().getColor(R.color.black));
        tv_check_start_status.setTextColor(getResources().getColor(R.color.black));
        tv_communication.setTextColor(getResources().getColor(R.color.black));
        tv_communication_status.setTextColor(getResources().getColor(R.color.black));
        tv_power.setTextColor(getResources().getColor(R.color.black));
        tv_power_status.setTextColor(getResources().getColor(R.color.black));
        tv_set.setTextColor(getResources().getColor(R.color.black));
        tv_set_status.setTextColor(getResources().getColor(R.color.black));

        tv_up.setTextColor(getResources().getColor(R.color.black));
        tv_up_status.setTextColor(getResources().getColor(R.color.black));
        tv_down.setTextColor(getResources().getColor(R.color.black));
        tv_down_status.setTextColor(getResources().getColor(R.color.black));
        tv_cf.setTextColor(getResources().getColor(R.color.black));
        tv_cf_status.setTextColor(getResources().getColor(R.color.black));
        tv_mode.setTextColor(getResources().getColor(R.color.black));
        tv_mode_status.setTextColor(getResources().getColor(R.color.black));
        tv_boost.setTextColor(getResources().getColor(R.color.black));
        tv_boost_status.setTextColor(getResources().getColor(R.color.black));

        tv_io.setTextColor(getResources().getColor(R.color.black));
        tv_io_status.setTextColor(getResources().getColor(R.color.black));
        tv_check_exit.setTextColor(getResources().getColor(R.color.black));
        tv_check_exit_status.setTextColor(getResources().getColor(R.color.black));

    }

    private void initView() {
        mNav.setBtnRight(-1);
        // Each press restarts the whole check from the first frame.
        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears all run state first, so counts, colours and progress from an earlier run
                // do not carry into this one.
                pb.setProgress(0);
                sendCount = 0;
                receiveSuccessCount = 0;
                clearView();
                tv_log.setText("");
                // Stored in setData before the write so the reply can be judged against the frame
                // that was sent.
                setData = BleThermostatParse.getCheckRead(new byte[]{});
                sendData(device.getMac(), setData);
            }
        });
    }

    /**
     * Logs the frame in hex with a timestamp, then writes it to the write characteristic of the
     * service. It returns whether that write call succeeded. Only on success does it post
     * DEVICE_SET_RESEND one second later, with the MAC as obj and the written bytes in the bundle
     * under MSG_EXTRA_RECEIVE_DATA.
     */
    private boolean sendData(String mac, byte[] data) {
        StringBuilder info = new StringBuilder();
        info.append("send data -> ").append(ByteUtils.toHexString(data));
        tv_log.append(DateUtils.getTodayDate("") + " send: " + ByteUtils.toHexString(data) + "\n");
        boolean result = BleController.writeCharacteristic(mac,
                BleUuids.serviceUuid.getUuid().toString(),
                BleUuids.writeUuid.getUuid().toString(),
                data);
        if (result) {
            Message m = new Message();
            m.what = DEVICE_SET_RESEND;
            m.obj = mac;
            Bundle extras = new Bundle();
            extras.putByteArray(MSG_EXTRA_RECEIVE_DATA, data);
            m.setData(extras);
            mHandler.sendMessageDelayed(m, DEVICE_SETTING_DELAY);
        }
        return result;
    }

    /**
     * Switches on msg.what over the codes this activity posts to mHandler. Connection codes act
     * only when the message's device matches this screen's MAC. Each timeout code paints its step
     * red, writes the next frame and arms the following step's timeout, so the check keeps
     * advancing even when the device stays silent.
     */
    @Override
    public void handleCallBack(Message msg) {
        switch (msg.what) {
            case DEVICE_CONNECTED: {
                break;
            }
            case DEVICE_DISCONNECTED: {
                BluetoothDevice connDevice = (BluetoothDevice) msg.obj;
                // A different device dropping does not close the screen; only a matching address
                // shows the toast and finishes.
                if (device.getMac().equals(connDevice.getAddress())) {
                    Toast.makeText(BleThermostatCheckScreenActivity.this, getString(R.string.conn_closed), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            }
            case DEVICE_SERVICES_DISCOVERED: {
                BluetoothDevice connDevice = (BluetoothDevice) msg.obj;
                // Compared by address, because this message is also built by onMtuChanged for
                // whichever device reported.
                if (device.getMac().equals(connDevice.getAddress())) {
                    // Removes the loading overlay added in onResume, after notifications have been
                    // enabled for this device.
                    removeLoad();

                }
                break;
            }


            // No power reply within 10 s. The step is marked failed and the set step starts with
            // its own 10 s timeout.
            case CHECK_TIME_OUT_POWER:
                tv_power_status.setText("");
                tv_power_status.setTextColor(getResources().getColor(R.color.red));
                tv_power.setTextColor(getResources().getColor(R.color.red));
                setData = BleThermostatParse.getCheckRead(new byte[]{});
                sendData(device.getMac(), setData);
                mHandler.sendEmptyMessageDelayed(CHECK_TIME_OUT_SET, 10 * 1000);
                break;
            case CHECK_TIME_OUT_SET:
                tv_set_status.setText("");
                tv_set_status.setTextColor(getResources().getColor(R.color.red));
                tv_set.setTextColor(getResources().getColor(R.color.red));
                setData = BleThermostatParse.getCheckRead(new byte[]{});
                sendData(device.getMac(), setData);
                mHandler.sendEmptyMessageDelayed(CHECK_TIME_OUT_UP, 10 * 1000);
                break;
            case CHECK_TIME_OUT_UP:
                tv_up_status.setText("");
                tv_up_status.setTextColor(getResources().getColor(R.color.red));
                tv_up.setTextColor(getResources().getColor(R.color.red));
                setData = BleThermostatParse.getCheckRead(new byte[]{});
                sendData(device.getMac(), setData);
                mHandler.sendEmptyMessageDelayed(CHECK_TIME_OUT_DOWN, 10 * 1000);
                break;
            case CHECK_TIME_OUT_DOWN:
                tv_down_status.setText("");
                tv_down_status.setTextColor(getResources().getColor(R.color.red));
                tv_down.setTextColor(getResources().getColor(R.color.red));
                setData = BleThermostatParse.getCheckRead(new byte[]{});
                sendData(device.getMac(), setData);
                mHandler.sendEmptyMessageDelayed(CHECK_TIME_OUT_CF, 10 * 1000);
                break;
            case CHECK_TIME_OUT_CF:
                tv_cf_status.setText("");
                tv_cf_status.setTextColor(getResources().getColor(R.color.red));
                tv_cf.setTextColor(getResources().getColor(R.color.red));
                setData = BleThermostatParse.getCheckRead(new byte[]{});
                sendData(device.getMac(), setData);
                mHandler.sendEmptyMessageDelayed(CHECK_TIME_OUT_MODE, 10 * 1000);
                break;
            case CHECK_TIME_OUT_MODE:
                tv_mode_status.setText("");
                tv_mode_status.setTextColor(getResources().getColor(R.color.red));
                tv_mode.setTextColor(getResources().getColor(R.color.red));
                setData = BleThermostatParse.getCheckRead(new byte[]{});
                sendData(device.getMac(), setData);
                mHandler.sendEmptyMessageDelayed(CHECK_TIME_OUT_BOOST, 10 * 1000);
                break;
            case CHECK_TIME_OUT_BOOST:
                tv_boost_status.setText("");
                tv_boost_status.setTextColor(getResources().getColor(R.color.red));
                tv_boost.setTextColor(getResources().getColor(R.color.red));
                setData = BleThermostatParse.getCheckRead(new byte[]{});
                sendData(device.getMac(), setData);
                mHandler.sendEmptyMessageDelayed(CHECK_TIME_OUT_IO, 10 * 1000);
                break;
            // Last timeout in the chain. After IO times out, the frame is still written but no
            // further timeout is armed.
            case CHECK_TIME_OUT_IO:
                tv_io_status.setText("");
                tv_io_status.setTextColor(getResources().getColor(R.color.red));
                tv_io.setTextColor(getResources().getColor(R.color.red));
                setData = BleThermostatParse.getCheckRead(new byte[]{});
                sendData(device.getMac(), setData);
                break;
            // The screen step had 30 s to reply. After it is painted red, the chain continues with
            // the power step.
            case CHECK_TIME_OUT_SCREEN:
                tv_screen_status.setText("");
                tv_screen_status.setTextColor(getResources().getColor(R.color.red));
                tv_screen.setTextColor(getResources().getColor(R.color.red));
                setData = BleThermostatParse.getCheckRead(new byte[]{});
                sendData(device.getMac(), setData);
                mHandler.sendEmptyMessageDelayed(CHECK_TIME_OUT_POWER, 10 * 1000);
                break;

            // Each tick writes a frame whose parameter bytes are 0x01, 0x62 and the incremented
            // sendCount, then re-arms itself 400 ms later. Starting from 0, the ticks send counts
            // 1 through 19, and the tick that finds sendCount at 19 judges the result instead.
            case SECOND_GET_TIME:
                if(sendCount < 19){
                    sendCount ++;
                    setData = BleThermostatParse.getCheckRead(new byte[]{(byte)0x01,(byte)0x62,(byte)sendCount});
                    sendData(device.getMac(), setData);
                    mHandler.sendEmptyMessageDelayed(SECOND_GET_TIME, 400);
                }else {
                    // Integer percentage over a fixed divisor of 20. For example, 19 matches gives
                    // 1900 / 20 = 95 and passes, while 18 gives 1800 / 20 = 90 and fails.
                    if(receiveSuccessCount * 100/ 20 < 95){
                        tv_communication_status.setText("");
                        tv_communication_status.setTextColor(getResources().getColor(R.color.red));
                        tv_communication.setTextColor(getResources().getColor(R.color.red));
                    }else {
                        tv_communication_status.setText("");
                        tv_communication_status.setTextColor(getResources().getColor(R.color.green));
                        tv_communication.setTextColor(getResources().getColor(R.color.green));
                        pb.setProgress(2);

                    }
                    // Pass or fail, the check moves on to the screen step with a 30 s timeout.
                    setData = BleThermostatParse.getCheckRead(new byte[]{});
                    sendData(device.getMac(), setData);
                    mHandler.sendEmptyMessageDelayed(CHECK_TIME_OUT_SCREEN, 30 * 1000);
                }
            default:
                break;
        }
    }

    /**
     * Handles incoming notification frames, and drops them while the activity is not in the
     * foreground; any step left waiting is then failed by its timeout. The command byte data[1]
     * picks the step. Where one command serves several steps, setData[2] of the last frame sent
     * says which step the reply answers. Replies 0x63 to 0x67, when handled, cancel their step's
     * timeout before judging and then write the next frame.
     */
    @Override
    public void onCharacteristicChanged(String mac, byte[] data) {
        if (!ActivityUtil.isForeground(this)) {
            return;
        }
        StringBuilder infoData = new StringBuilder();
        infoData.append("receive data -> ").append(ByteUtils.toHexString(data));
        tv_log.append(DateUtils.getTodayDate("") + " receive: " + ByteUtils.toHexString(data) + "\n");
        // Reading data[1] needs at least two bytes; the 0x61 to 0x67 branches also read data[2],
        // and the 0x63 and 0x64 branches read data[3].
        switch (data[1]) {
            case 0x61:
                // Handled only when the last frame sent was itself a 0x61 command; any other 0x61
                // reply is logged and otherwise ignored.
                if (setData[1] == 0x61) {
                    // A sent value of 0x01 at index 2 marks the start-of-check exchange. A reply
                    // of 0x00 passes it and starts the communication test; any other value fails
                    // it, and nothing further is sent.
                    if (setData[2] == 0x01) {
                        if (data[2] == 0x00) {
                            tv_check_start_status.setText("");
                            tv_check_start_status.setTextColor(getResources().getColor(R.color.green));
                            tv_check_start.setTextColor(getResources().getColor(R.color.green));
                            pb.setProgress(1);
                            // Restarts the frame numbering so the first tick sends count 1.
                            sendCount = 0;
                            setData = BleThermostatParse.getCheckRead(new byte[]{});
                            sendData(device.getMac(), setData);
                            // The first communication tick runs 400 ms after this frame is
                            // written.
                            mHandler.sendEmptyMessageDelayed(SECOND_GET_TIME, 400);

                        } else {
                            tv_check_start_status.setText("");
                            tv_check_start_status.setTextColor(getResources().getColor(R.color.red));
                            tv_check_start.setTextColor(getResources().getColor(R.color.red));
                        }
                    } else if (setData[2] == 0x00) {

                        // A sent value of 0x00 at index 2 marks the exit exchange; passing moves
                        // the bar to its final position, 12.
                        if (data[2] == 0x00) {
                            tv_check_exit_status.setText("");
                            tv_check_exit_status.setTextColor(getResources().getColor(R.color.green));
                            tv_check_exit.setTextColor(getResources().getColor(R.color.green));
                            pb.setProgress(12);
                        } else {
                            tv_check_exit_status.setText("");
                            tv_check_exit_status.setTextColor(getResources().getColor(R.color.red));
                            tv_check_exit.setTextColor(getResources().getColor(R.color.red));

                        }

                    }


                }

                break;
            case 0x62:
                // Counted only when the reply equals the frame currently in setData; nothing is
                // written in reply, because the SECOND_GET_TIME ticks pace this test.
                if(checkCurrentStatus(data)){
                   receiveSuccessCount++;
                }
                break;
            case 0x63:
                // 0x63 serves four steps, chosen by setData[2]: 0 power, 1 set, 2 up, 3 down. Each
                // passes only when data[2] repeats that same index and data[3] is 0x00; for
                // example, a reply of index 1 with data[3] of 0x00 passes set when 1 was sent.
                if (setData[2] == 0x00) {
                    // Removed before judging, so the pending timeout cannot later repaint this
                    // step red and send a duplicate frame.
                    mHandler.removeMessages(CHECK_TIME_OUT_POWER);
                    if (data[2] == 0x00 && data[3] == 0x00) {
                        tv_power_status.setText("");
                        tv_power_status.setTextColor(getResources().getColor(R.color.green));
                        tv_power.setTextColor(getResources().getColor(R.color.green));
                        pb.setProgress(4);

                    } else {
                        tv_power_status.setText("");
                        tv_power_status.setTextColor(getResources().getColor(R.color.red));
                        tv_power.setTextColor(getResources().getColor(R.color.red));
                    }
                    setData = BleThermostatParse.getCheckRead(new byte[]{});
                    sendData(device.getMac(), setData);
                    // Arms the set step exactly as the power timeout would, so the chain is the
                    // same whether power replied or not.
                    mHandler.sendEmptyMessageDelayed(CHECK_TIME_OUT_SET, 10 * 1000);
                } else if (setData[2] == 0x01) {
                    mHandler.removeMessages(CHECK_TIME_OUT_SET);
                    if (data[2] == 0x01 && data[3] == 0x00) {
                        tv_set_status.setText("");
                        tv_set_status.setTextColor(getResources().getColor(R.color.green));
                        tv_set.setTextColor(getResources().getColor(R.color.green));
                        pb.setProgress(5);
                    } else {
                        tv_set_status.setText("");
                        tv_set_status.setTextColor(getResources().getColor(R.color.red));
                        tv_set.setTextColor(getResources().getColor(R.color.red));
                    }
                    setData = BleThermostatParse.getCheckRead(new byte[]{});
                    sendData(device.getMac(), setData);
                    mHandler.sendEmptyMessageDelayed(CHECK_TIME_OUT_UP, 10 * 1000);
                } else if (setData[2] == 0x02) {
                    mHandler.removeMessages(CHECK_TIME_OUT_UP);
                    if (data[2] == 0x02 && data[3] == 0x00) {
                        tv_up_status.setText("");
                        tv_up_status.setTextColor(getResources().getColor(R.color.green));
                        tv_up.setTextColor(getResources().getColor(R.color.green));
                        pb.setProgress(6);
                    } else {
                        tv_up_status.setText("");
                        tv_up_status.setTextColor(getResources().getColor(R.color.red));
                        tv_up.setTextColor(getResources().getColor(R.color.red));
                    }
                    setData = BleThermostatParse.getCheckRead(new byte[]{});
                    sendData(device.getMac(), setData);
                    mHandler.sendEmptyMessageDelayed(CHECK_TIME_OUT_DOWN, 10 * 1000);
                } else if (setData[2] == 0x03) {
                    mHandler.removeMessages(CHECK_TIME_OUT_DOWN);
                    if (data[2] == 0x03 && data[3] == 0x00) {
                        tv_down_status.setText("");
                        tv_down_status.setTextColor(getResources().getColor(R.color.green));
                        tv_down.setTextColor(getResources().getColor(R.color.green));
                        pb.setProgress(7);
                    } else {
                        tv_down_status.setText("");
                        tv_down_status.setTextColor(getResources().getColor(R.color.red));
                        tv_down.setTextColor(getResources().getColor(R.color.red));
                    }
                    setData = BleThermostatParse.getCheckRead(new byte[]{});
                    sendData(device.getMac(), setData);
                    mHandler.sendEmptyMessageDelayed(CHECK_TIME_OUT_CF, 10 * 1000);
                }

                break;
            case 0x64:
                // With setData[2] equal to 0 this is the CF step, which passes when data[2] and
                // data[3] are both 0x00.
                if (setData[2] == 0x00) {
                    mHandler.removeMessages(CHECK_TIME_OUT_CF);
                    if (data[2] == 0x00 && data[3] == 0x00) {
                        tv_cf_status.setText("");
                        tv_cf_status.setTextColor(getResources().getColor(R.color.green));
                        tv_cf.setTextColor(getResources().getColor(R.color.green));
                        pb.setProgress(8);
                    } else {
                        tv_cf_status.setText("");
                        tv_cf_status.setTextColor(getResources().getColor(R.color.red));
                        tv_cf.setTextColor(getResources().getColor(R.color.red));
                    }
                    setData = BleThermostatParse.getCheckRead(new byte[]{});
                    // Arming the timeout before the write changes nothing, because both only queue
                    // work for later.
                    mHandler.sendEmptyMessageDelayed(CHECK_TIME_OUT_MODE, 10 * 1000);
                    sendData(device.getMac(), setData);
                } else {
                    // The mode step is handled only when both the reply and the sent frame carry
                    // 0x01 at index 2. Any other 0x64 reply is ignored, and the mode timeout stays
                    // armed and fails the step later.
                    if ((data[2] == 0x01) && (setData[2] == 0x01)) {
                        mHandler.removeMessages(CHECK_TIME_OUT_MODE);
                        if (data[3] == 0x00) {
                            tv_mode_status.setText("");
                            tv_mode_status.setTextColor(getResources().getColor(R.color.green));
                            tv_mode.setTextColor(getResources().getColor(R.color.green));
                            pb.setProgress(9);
                        } else {
                            tv_mode_status.setText("");
                            tv_mode_status.setTextColor(getResources().getColor(R.color.red));
                            tv_mode.setTextColor(getResources().getColor(R.color.red));
                        }
                        setData = BleThermostatParse.getCheckRead(new byte[]{});
                        sendData(device.getMac(), setData);
                        mHandler.sendEmptyMessageDelayed(CHECK_TIME_OUT_BOOST, 10 * 1000);
                    }
                }
                break;
            case 0x65:
                // Boost passes on data[2] being 0x00 alone; setData is not consulted for this
                // command.
                mHandler.removeMessages(CHECK_TIME_OUT_BOOST);
                if (data[2] == 0x00) {
                    tv_boost_status.setText("");
                    tv_boost_status.setTextColor(getResources().getColor(R.color.green));
                    tv_boost.setTextColor(getResources().getColor(R.color.green));
                    pb.setProgress(10);
                } else {
                    tv_boost_status.setText("");
                    tv_boost_status.setTextColor(getResources().getColor(R.color.red));
                    tv_boost.setTextColor(getResources().getColor(R.color.red));
                }
                setData = BleThermostatParse.getCheckRead(new byte[]{});
                sendData(device.getMac(), setData);
                mHandler.sendEmptyMessageDelayed(CHECK_TIME_OUT_IO, 10 * 1000);
                break;
            case 0x66:
                // IO is the last step guarded by a timeout. The frame written here is not followed
                // by one, so any later result comes only from a reply such as the 0x61 exit
                // answer.
                mHandler.removeMessages(CHECK_TIME_OUT_IO);
                if (data[2] == 0x00) {
                    tv_io_status.setText("");
                    tv_io_status.setTextColor(getResources().getColor(R.color.green));
                    tv_io.setTextColor(getResources().getColor(R.color.green));
                    pb.setProgress(11);
                } else {
                    tv_io_status.setText("");
                    tv_io_status.setTextColor(getResources().getColor(R.color.red));
                    tv_io.setTextColor(getResources().getColor(R.color.red));
                }
                setData = BleThermostatParse.getCheckRead(new byte[]{});
                sendData(device.getMac(), setData);

                break;
            case 0x67:
                // Although handled under 0x67, the screen step comes straight after the
                // communication test. Passing sets position 3, and the power step follows with its
                // 10 s timeout.
                mHandler.removeMessages(CHECK_TIME_OUT_SCREEN);
                if (data[2] == 0x00) {
                    tv_screen_status.setText("");
                    tv_screen_status.setTextColor(getResources().getColor(R.color.green));
                    tv_screen.setTextColor(getResources().getColor(R.color.green));
                    pb.setProgress(3);
                } else {
                    tv_screen_status.setText("");
                    tv_screen_status.setTextColor(getResources().getColor(R.color.red));
                    tv_screen.setTextColor(getResources().getColor(R.color.red));
                }
                setData = BleThermostatParse.getCheckRead(new byte[]{});
                sendData(device.getMac(), setData);
                mHandler.sendEmptyMessageDelayed(CHECK_TIME_OUT_POWER, 10 * 1000);
                break;
            default:
                break;
        }
    }

    /**
     * The parameter device hides the field of the same name, so here it is the reporting
     * BluetoothDevice. Only the connected and disconnected states are forwarded, each to mHandler
     * one second later. Connecting and disconnecting are ignored, as is any event while not in the
     * foreground.
     */
    @Override
    public void onConnectionStateChange(BluetoothDevice device, int state) { //这里发送的消息交给UI主线程才处理
        if (!ActivityUtil.isForeground(this)) {
            return;
        }
        switch (state) {
            case BluetoothProfile.STATE_CONNECTED: {
                Message m = new Message();
                m.what = DEVICE_CONNECTED;//状态为已连接设置m的what为DEVICE_CONNECTED
                m.obj = device;
                mHandler.sendMessageDelayed(m, 1 * 1000);//使用mHandler发送m
                break;
            }
            case BluetoothProfile.STATE_CONNECTING: {

                break;
            }
            case BluetoothProfile.STATE_DISCONNECTED: {
                Message m = new Message();
                m.what = DEVICE_DISCONNECTED;
                m.obj = device;
                mHandler.sendMessageDelayed(m, 1 * 1000);
                break;
            }
            case BluetoothProfile.STATE_DISCONNECTING: {

                break;
            }
            default:
                break;
        }

    }


    /**
     * Dismisses the dialog if it is showing and disconnects from this MAC, so the link is dropped
     * when the screen is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        BleController.disconnect(device.getMac());
    }

    /**
     * Keeps the display on while the check runs. Connects only when the controller's connected
     * list is null or lacks this MAC, so returning to the screen with the link up does not
     * reconnect.
     */
    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        List<String> connectList = BleController.getConnectedDevices();
        if ((connectList == null) || !connectList.contains(device.getMac())) {
            // With location services off, the screen shows a toast and closes instead of trying to
            // connect.
            if (LocationUtil.isLocationEnabled(mContext)) {
                // The loading overlay stays up until DEVICE_SERVICES_DISCOVERED arrives, after the
                // MTU and notification setup.
                addLoad(getString(R.string.pd_logger_message));
                StringBuilder info = new StringBuilder();
                info.append("").append(device.getMac());
                BleController.connect(device.getMac());
            } else {
                Toast.makeText(this, R.string.toast_connect_fail, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Once the MTU exchange reports back, notifications are enabled on the notify characteristic
     * so the device's replies can arrive as notifications. One second later
     * DEVICE_SERVICES_DISCOVERED lifts the loading overlay. Nothing happens if either UUID is
     * null.
     */
    @Override
    public void onMtuChanged(BluetoothDevice device, int mtu, int status) {
        if (!ActivityUtil.isForeground(this)) {
            return;
        }
        if ((BleUuids.serviceUuid.getUuid() != null) && (BleUuids.notifyUuid.getUuid() != null)) {

            BleController.enableNotification(device.getAddress(), BleUuids.serviceUuid.getUuid().toString(), BleUuids.notifyUuid.getUuid().toString());
            Message msg = new Message();
            msg.what = DEVICE_SERVICES_DISCOVERED;
            msg.obj = device;
            mHandler.sendMessageDelayed(msg, 1 * 1000);
        }
    }

    /**
     * After service discovery this only requests a 100-byte MTU, and setup continues in
     * onMtuChanged. The int argument named mtu is not read, and nothing happens if either UUID is
     * null.
     */
    @Override
    public void onServicesDiscovered(BluetoothDevice device, int mtu) {
        if (!ActivityUtil.isForeground(this)) {
            return;
        }
        if ((BleUuids.serviceUuid.getUuid() != null) && (BleUuids.notifyUuid.getUuid() != null)) {
            StringBuilder info = new StringBuilder();
            String mac = device.getAddress();
            boolean result = BleController.service.requestMtu(mac, 100);
            info.append("onServicesDiscovered called,and setMtu").append(String.valueOf(result));
        }
    }

    /**
     * This screen connects to a known MAC and does not act on scan results.
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

    }

    @Override
    public void onLeScanStarted() {

    }

    @Override
    public void onLeScanStoped() {

    }

    /**
     * Left empty; the connected list is read directly in onResume instead.
     */
    @Override
    public void retrieveConnectedDevices() {

    }
}
