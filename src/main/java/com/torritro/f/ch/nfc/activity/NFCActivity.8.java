package com.torritro.f.ch.nfc.activity;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.widget.LoggerDetailBarViewNew;
import com.torritro.f.ch.nfc.model.NfcDataDetail;
import com.torritro.f.ch.nfc.util.TagDiscovery;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import unnamed.ByteUtils;
import unnamed.LimitLine;
import unnamed.NfcException;
import unnamed.NfcTag;
import unnamed.QmuiDialog;
import unnamed.TagDiscoveryResult;
import unnamed.Type2Tag;
import unnamed.Type4Tag;
import unnamed.Type5Tag;
import unnamed.YAxis;

/**
 * Show main information about the discovered tag.
 * @see Type2Tag
 * @see Type4Tag
 * @see Type5Tag
 */
public class NFCActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {
    private LinearLayout ll_config, ll_data, ll_graph, ll_device,ll_data_action;
    private LineChart chart;
    private CommonAdapter<NfcDataDetail> commonAdapter;
    private List<NfcDataDetail> dataList = new ArrayList<>();
    private File file;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    private LoggerStopData loggerStopData;
    private LoggerDetailBarViewNew tab_bar_view;
    private NavigationBar mNav;
    private QmuiDialog mQmuiDialog;
    private RelativeLayout rl_scan;

    private static int REQUESTCODE = 1;
    private static NfcIntentHook mNfcIntentHook;
    // Nfc
    /**
     * This is set after discovering a Tag. It is the Tag that has been discovered.
     */
    private static NfcTag mTag;
    private ProgressDialog syncDialog;
    private int mStartAddress = 0;
    /**
     * Default read size, used with mStartAddress 0 for Type 2 and Type 5 tags.
     */
    private int mNumberOfBytes = 352;
    private int mAreaId = 1;
    private ContentViewAsync mContentView;

    /**
     * Hook that receives the NFC intents instead of the tag discovery.
     */
    public interface NfcIntentHook {
        void newNfcIntent(Intent intent);
    }

    private double upLimitMin = 400;
    private double lowLimitMax = -400;
    private Boolean isExit = false;

    /**
     * 显示读取结果数据
     *
     * @param bytes 读取的数据
     */
    private void showData(byte[] bytes) {
        double max = Double.MIN_VALUE;
        double min = Double.MIN_VALUE;
        double matr0 = 0;
        double matr1 = 0;
        double matr2 = 0;
        double temperatureData = 0;
        double humidityData = 0;
        double probeData = 0;
        // The old list and its stored copy are both cleared first. If parsing fails, the stale
        // data is not left saved.
        dataList.clear();
        PreferenceUtils.removePreference(mContext, "dataList");
        BigDecimal b;
        getLowAndLimit();//设置上下限的默认值
        try {
            String timezone = loggerStopData.getTimeZone();
            String unit = loggerStopData.getUnit();
            long stopTime = DateUtils.stringToLong(loggerStopData.getStartTime(), "yyyy-MM-dd HH:mm:ss", timezone);
            if (loggerStopData.getStorageType() == 0) {
                // Each 4-byte group packs three 10-bit readings. A length that is not a multiple
                // of 4 makes bytes[i + 3] go out of range on the last group, and that exception is
                // not caught here.
                for (int i = 0; i < bytes.length; i += 4) {
                    // Sample n is stamped n intervals after the logger start time, whatever the
                    // variable name says. The group at i = 8 gets start + 2 * interval.
                    String time = DateUtils.formatDate(stopTime + (i / 4) * loggerStopData.getLoggerIntervalInt(), "yyyy-MM-dd HH:mm:ss", timezone);
                    byte[] firstData = new byte[2];
                    firstData[1] = bytes[i + 1];
                    firstData[0] = bytes[i];
                    //第一个数据
                    String t = ByteUtils.byteToBinary(firstData[1]);
                    t = t.substring(6, 8);
                    String h = ByteUtils.byteToBinary(firstData[0]);
                    h = h.substring(0, 8);
                    String binary = t + h;
                    int ia = ByteUtils.binaryToInt(binary, 2);
                    matr0 = (ia - 350) / 10.0;
                    //第二个数据
                    byte[] secondData = new byte[2];
                    secondData[1] = bytes[i + 2];
                    secondData[0] = bytes[i+1];
                    // Reading two reuses byte i+1: its first six characters become the low digits,
                    // under the last four of byte i+2.
                    String t2 = ByteUtils.byteToBinary(secondData[1]);
                    t2 = t2.substring(4, 8);
                    String h2 = ByteUtils.byteToBinary(secondData[0]);
                    h2 = h2.substring(0, 6);
                    String binary2 = t2 + h2;
                    int ia2 = ByteUtils.binaryToInt(binary2, 2);
                    matr1 = (ia2 - 350) / 10.0;
                    //第三个数据
                    byte[] thirdData = new byte[2];
                    thirdData[1] = bytes[i + 3];
                    thirdData[0] = bytes[i+2];
                    // Reading three is the first four characters of byte i+2 under the last six of
                    // byte i+3. The first two characters of byte i+3 are never read.
                    String t3 = ByteUtils.byteToBinary(thirdData[1]);
                    t3 = t3.substring(2, 8);
                    String h3 = ByteUtils.byteToBinary(thirdData[0]);
                    h3 = h3.substring(0, 4);
                    String binary3 = t3 + h3;
                    int ia3 = ByteUtils.binaryToInt(binary3, 2);
                    matr2 = (ia3 - 350) / 10.0;
                    // The first reading is stored as max, the second as min and the third as the
                    // temperature.
                    max = matr0;
                    min = matr1;
                    temperatureData = matr2;
                    // Celsius values already have one decimal. Only the Fahrenheit results are
                    // rounded, half up. Example: 25.0 becomes 77.0, and -0.1 becomes 31.82, which
                    // rounds to 31.8.
                    if (unit.equals("℉")) {
                        matr0 = matr0 * 1.8 + 32;
                        max = matr0;
                        b = new BigDecimal(max);
                        max = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

                        matr1 = matr1 * 1.8 + 32;
                        min = matr1;
                        b = new BigDecimal(min);
                        min = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();


                        matr2 = matr2 * 1.8 + 32;
                        temperatureData = matr2;
                        b = new BigDecimal(temperatureData);
                        temperatureData = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                    }
                    // The converted values are compared, so the limits are taken in the unit
                    // shown. p = 1 marks a row beyond either limit.
                    int p = (max > upLimitMin || min < lowLimitMax) ? 1 : 0;
                    NfcDataDetail nfcDataDetail = new NfcDataDetail(time, max, min, temperatureData, p);
                    dataList.add(nfcDataDetail);
                }
            }else {
                if (loggerStopData.getStorageType() == 2) {
                    // Each record is 20 bytes and bytes 18 and 19 are not read. A length that is
                    // not a multiple of 20 runs past the end on the last record.
                    for (int i = 0; i < bytes.length; i += 20) {
                        // The first two ints are offsets added to the logger start time, giving
                        // each record its own start and end.
                        int starttemp = ByteUtils.bytesToInt(new byte[]{bytes[i + 0], bytes[i + 1], bytes[i + 2], bytes[i + 3]});
                        int endtemp = ByteUtils.bytesToInt(new byte[]{bytes[i + 4], bytes[i + 5], bytes[i + 6], bytes[i + 7]});
                        String startTime = DateUtils.formatDate(stopTime + starttemp, "yyyy-MM-dd HH:mm:ss", timezone);
                        String endTime = DateUtils.formatDate(stopTime + endtemp, "yyyy-MM-dd HH:mm:ss", timezone);
                        //第一个数据 上限温度
                        max = ByteUtils.bytesToShort(new byte[]{bytes[i + 8], bytes[i + 9]}) / 10.0;
                        //第二个数据 下限温度
                        min = ByteUtils.bytesToShort(new byte[]{bytes[i + 10], bytes[i + 11]}) / 10.0;
                        //第三个数据  当前记录平均温度
                        temperatureData = ByteUtils.bytesToShort(new byte[]{bytes[i + 12], bytes[i + 13]}) / 10.0;
                        //第四个数据  当前记录周期平均温度
                        humidityData = ByteUtils.bytesToShort(new byte[]{bytes[i + 14], bytes[i + 15]}) / 10.0;
                        //第五个数据  当前记录周期最大平均温度
                        probeData = ByteUtils.bytesToShort(new byte[]{bytes[i + 16], bytes[i + 17]}) / 10.0;
                        NfcDataDetail nfcDataDetail = new NfcDataDetail(startTime, endTime, max, min, temperatureData, humidityData, probeData);
                        dataList.add(nfcDataDetail);
                    }
                } else {
                    // Any other storage type holds one 2-byte sample per interval. A trailing odd
                    // byte runs out of range.
                    for (int i = 0; i < bytes.length; i += 2) {
                        String time = DateUtils.formatDate(stopTime + (i / 2) * loggerStopData.getLoggerIntervalInt(), "yyyy-MM-dd HH:mm:ss", timezone);
                        double temp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{bytes[i], bytes[i + 1]});
                        if (unit.equals("℉")) {
                            temp = temp * 1.8 + 32;
                            b = new BigDecimal(temp);
                            temp = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                        }
                        int p = (temp > upLimitMin || temp < lowLimitMax) ? 1 : 0;
                        NfcDataDetail nfcDataDetail = new NfcDataDetail(time, temp, p);
                        dataList.add(nfcDataDetail);
                    }
                }

            }
            // The whole list is saved as JSON under "dataList" so other screens can read it back.
            String log_data_show = new Gson().toJson(dataList);
            PreferenceUtils.setPrefString(this, "dataList", log_data_show);
            commonAdapter.notifyDataSetChanged();
            tab_bar_view.setVisibility(View.VISIBLE);
            // Storage type 2 opens on the list tab. Every other type opens on the graph tab and
            // builds the chart.
            if (loggerStopData.getStorageType() == 2) {
                tab_bar_view.setCheckedItem(1);
                ll_graph.setVisibility(View.GONE);
                ll_data.setVisibility(View.VISIBLE);
                ll_config.setVisibility(View.GONE);
            } else {
                tab_bar_view.setCheckedItem(0);
                ll_graph.setVisibility(View.VISIBLE);
                ll_data.setVisibility(View.GONE);
                ll_config.setVisibility(View.GONE);
                initChartView();
            }
            ll_data_action.setVisibility(View.VISIBLE);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void startSmartTagRead() {
        // Only Type 5, 2 and 4 tags are read. Any other tag class starts nothing, so the progress
        // dialog shown by the caller stays open.
        if (mTag instanceof Type5Tag) {
            startType5ReadingAndDisplaying(mStartAddress, mNumberOfBytes);
        } else if (mTag instanceof Type2Tag) {
            startType2ReadingAndDisplaying(mStartAddress, mNumberOfBytes);
        } else if (mTag instanceof Type4Tag) {
            startType4ReadingAndDisplaying(mAreaId);
        }
    }

    /**
     * Start reading given tag using given addresses.
     * Then launch Async task to read given tag.
     */
    private void startType2ReadingAndDisplaying(int startAddress, int blocksToRead) {
        mStartAddress = startAddress;
        mNumberOfBytes = blocksToRead;
        // Start the async task
        mContentView = new ContentViewAsync(mTag, -1);
        mContentView.execute();
    }

    /**
     * Start reading given tag using given area.
     * Then launch Async task to read given tag.
     */
    private void startType4ReadingAndDisplaying(int areaId) {
        // Start the async task
        mContentView = new ContentViewAsync(mTag, areaId);
        mContentView.execute();
    }

    private void startType5ReadingAndDisplaying(int startAddress, int blocksToRead) {
        mStartAddress = startAddress;
        mNumberOfBytes = blocksToRead;
        // Start the async task
        mContentView = new ContentViewAsync(mTag, -1);
        mContentView.execute();
    }

    /**
     * Area id for a Type 2 tag; always the first area.
     */
    private int getAreaIdFromAddressInBytesForType2Tag(int address) {
        int areaId = 1;
        return areaId;
    }

    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    private ProgressDialog waitDialog;

    private void toNFC() {
        Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
        startActivityForResult(intent, REQUESTCODE);
    }

    private void toNFCConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_tip)
                .setMessage(R.string.nfc_start_tips)
                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toNFC();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public void disNFCDialog(){
        // This only dismisses the dialog; the instance is kept, and nfcDialog replaces it.
        if (null != mQmuiDialog) {
            mQmuiDialog.dismiss();
        }
    }
    public void nfcDialog() {
        // Any earlier dialog is dismissed first, so only one hint dialog is ever open.
        if (null != mQmuiDialog) {
            mQmuiDialog.dismiss();
            mQmuiDialog = null;
        }
        mQmuiDialog = new QmuiDialog.Builder(mContext)
                .setContentView(R.layout.dialog_nfc_hint)
                .addAction(R.string.label_cancel, new com.qmuiteam.qmui.widget.dialog.a.b() {
                    @Override
                    public void onClick(QmuiDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).create();
        mQmuiDialog.show();
        mQmuiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The error toast shows whenever this check fails, whatever the request code.
        if (REQUESTCODE == requestCode && mNfcAdapter != null && mNfcAdapter.isEnabled()) {
            Toast.makeText(mContext, R.string.nfc_start_success, Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(mContext,R.string.nfc_start_error,Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onBackPressed() {

        // When the device panel is open, back returns to the scan view and shows the NFC hint
        // again instead of leaving.
        if (ll_device.getVisibility() == View.VISIBLE) {
            ll_device.setVisibility(View.GONE);
            rl_scan.setVisibility(View.VISIBLE);
            mNav.setBtnLeft(R.mipmap.ic_menu);
            mNav.setBtnRight(-1);
            nfcDialog();
        } else {
            // The first press only arms isExit and posts -1 to myHandler 2 seconds later. A press
            // while isExit is still true finishes the activity.
            if (!isExit) {
                isExit = true;
                Toast.makeText(this, getString(R.string.label_tips_double_click_to_exit), Toast.LENGTH_SHORT).show();
                myHandler.sendEmptyMessageDelayed(-1, 2000L);
            } else {
                ApplicationEx.getInstance().setCurrentIndex(0);
                finish();
            }
        }
    }

    /**
     * Init and field.
     * Check NFC capability.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc);
        sp = this.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        edit = sp.edit();
        syncDialog = new ProgressDialog(this);
        waitDialog = new ProgressDialog(mContext);
        initView();
        initList();
        // NFC
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From Android 12 a PendingIntent must state its mutability. It is mutable so the
            // system can add the tag extras. SINGLE_TOP sends tag intents to this instance through
            // onNewIntent instead of starting a new one.
            mPendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
        } else{
            mPendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        }
        nfcDialog();
    }
    /**
     * Keep the new intent so that onResume() passes it to processIntent().
     */
    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            try {
                // Foreground dispatch has to be turned off before the activity leaves the
                // foreground. The exceptions are ignored so onPause always completes.
                mNfcAdapter.disableForegroundDispatch(this);
            } catch (IllegalStateException | UnsupportedOperationException ignored) {
                // Foreground dispatch could not be disabled
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // NFC
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter != null) {
            // With null filters and tech lists, every tag goes to this activity while it is in the
            // foreground.
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
            if (!mNfcAdapter.isEnabled()) {
                toNFCConfirm();
            }
        } else {
            Toast.makeText(getApplication(), R.string.nfc_notsupport, Toast.LENGTH_LONG).show();
        }
        // The intent is processed on every resume, including the one that follows onNewIntent.
        final Intent intent = getIntent();
        processIntent(intent);
    }

    /**
     * Called when Tag discovery is completed.
     * ST25DV tags are read at once; generic and unlisted tags show their tag information.
     */
    @Override
    public void onTagDiscoveryCompleted(NfcTag tag, TagDiscoveryResult.ProductType type, NfcException e) {
        // On a discovery error the previous mTag is kept and nothing is shown.
        if (null != e) {
            e.toString();
            return;
        }
        mTag = tag;
        // The hint dialog is closed before any read so the progress dialog is not covered.
        disNFCDialog();
        switch (type) {
            // These ST25 product are of Type 5
            case PRODUCT_ST_ST25DV04K_I:
            case PRODUCT_ST_ST25DV04K_J:
            case PRODUCT_ST_ST25DV16K_I:
            case PRODUCT_ST_ST25DV16K_J:
            case PRODUCT_ST_ST25DV64K_I:
            case PRODUCT_ST_ST25DV64K_J:
            case PRODUCT_ST_ST25DV04KC_I:
            case PRODUCT_ST_ST25DV04KC_J:
            case PRODUCT_ST_ST25DV16KC_I:
            case PRODUCT_ST_ST25DV16KC_J:
            case PRODUCT_ST_ST25DV64KC_I:
            case PRODUCT_ST_ST25DV64KC_J:
                // Mailbox activation is checked before the read starts.
                checkMailboxActivation();
                syncDialog.setMessage(getString(R.string.pd_nfc_read_data));
                syncDialog.show();
                startSmartTagRead();
                break;
            // These products are recognised but not read, and the screen is left as it is.
            case PRODUCT_ST_ST25TV16K:
            case PRODUCT_ST_ST25TV64K:
            case PRODUCT_ST_ST25TV02K:
            case PRODUCT_ST_ST25TV512:
            case PRODUCT_ST_ST25TV04K_P:
            case PRODUCT_ST_ST25TA02K:
            case PRODUCT_ST_ST25TA02K_P:
            case PRODUCT_ST_ST25TA02K_D:
            case PRODUCT_ST_ST25TA02KB:
            case PRODUCT_ST_ST25DV02K_W1:
            case PRODUCT_ST_ST25DV02K_W2:
            case PRODUCT_ST_ST25TA16K:
            case PRODUCT_ST_ST25TA64K:
            case PRODUCT_ST_ST25TA512:
            case PRODUCT_ST_ST25TA512B:
            case PRODUCT_ST_ST25TA512_K:
            case PRODUCT_ST_ST25TA02KB_P:
            case PRODUCT_ST_ST25TA02KB_D:
            case PRODUCT_ST_LRiS2K:
            case PRODUCT_ST_LRiS64K:
            case PRODUCT_ST_LRi512:
            case PRODUCT_ST_LRi1K:
            case PRODUCT_ST_LRi2K:
            case PRODUCT_ST_M24SR64_Y:
            case PRODUCT_ST_M24SR16_Y:
            case PRODUCT_ST_M24SR04_Y:
            case PRODUCT_ST_M24SR04_G:
            case PRODUCT_ST_M24SR02_Y:
            case PRODUCT_ST_M24LR64_R:
            case PRODUCT_ST_M24LR64E_R:
            case PRODUCT_ST_M24LR16E_R:
            case PRODUCT_ST_M24LR04E_R:
            case PRODUCT_GENERIC_TYPE5://type 5 generic
                break;
            case PRODUCT_GENERIC_TYPE5_AND_ISO15693:
                break;
            case PRODUCT_GENERIC_TYPE4:
            case PRODUCT_GENERIC_TYPE4A:
            case PRODUCT_GENERIC_TYPE2:
                break;
            case PRODUCT_GENERIC_TYPE4B:
            case PRODUCT_GENERIC_ISO14443B:
            default:
                displayInformationUsingTagInformation(mTag);
                break;
        }
    }
    /**
     * Process the new Intent: forward it to the hook when one is set,
     * else start the tag discovery on the tag it carries.
     */
    public void processIntent(Intent intent) {
        if (intent == null) return;
        if (mNfcIntentHook != null) {
            mNfcIntentHook.newNfcIntent(intent);
        } else {
            Tag androidTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (androidTag != null) {
                // If a tag was present
                // Start listening for a Nfc tag discovery
                new TagDiscovery(this).execute(androidTag);
                // The intent is cleared so the same tag is not discovered again on the next
                // resume. When a hook is set, the intent is not cleared and reaches the hook on
                // each resume.
                setIntent(null);
            }
        }
    }

    /**
     * Return the last discovered tag.
     */
    public static NfcTag getTag() {
        return mTag;
    }

    /**
     * Set a new listener to be called when a new tag is discovered.
     * NfcIntent will not be processed but forwarded to the listener.
     *
     * @param nfcIntentHook hook to notify of the discovered tag
     */
    public static void setNfcIntentHook(NfcIntentHook nfcIntentHook) {
        // While a hook is set, tag intents go only to the hook and tag discovery does not run.
        mNfcIntentHook = nfcIntentHook;
    }
    public boolean saveToPath(String filename, String filePath) {

        Bitmap bitmap = chart.getChartBitmap();
        File file = getExternalFilesDir(null);
        if (file != null) {
            // filePath is appended to the path string as is, so it needs a leading "/". With
            // "/charts" and "a", the file is <external files dir>/charts/a.png.
            File filepath = new File(file.getPath() + filePath);
            if (filepath.exists() == false) {
                filepath.mkdirs();
            }
            try {
                FileOutputStream fos = new FileOutputStream(filepath.getAbsolutePath() + "/" + filename + ".png");

                // PNG is lossless, so the quality value 40 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 40, fos);
                fos.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        // false also means the app's external files directory was unavailable.
        return false;
    }


    /**
     * 低设置限
     */
    public void setLowLimit(float Low, String name, LineChart lineChart) {

        YAxis leftAxis = lineChart.getAxisLeft();
        LimitLine ll1 = new LimitLine(Low, name);
        ll1.setLineWidth(2f);
        ll1.setLabelOffset(20f, 15f, 0);
        // The low limit label sits below its line and the high limit label above its own, so the
        // two labels stay apart when the limits are close.
        ll1.setLabelPosition(LimitLine.LabelPosition.RIGHT_BOTTOM);

        ll1.setLineColor(getResources().getColor(R.color.mediumblue));
        ll1.setTextSize(6f);
        leftAxis.addLimitLine(ll1);

    }


    /**
     * 上限设置
     */
    public void setUpLimit(float High, String name, LineChart lineChart) {

        YAxis leftAxis = lineChart.getAxisLeft();
        LimitLine ll1 = new LimitLine(High, name);
        ll1.setLineWidth(2f);
        ll1.setLabelOffset(20f, 15f, 0);
        ll1.setLabelPosition(LimitLine.LabelPosition.RIGHT_TOP);

        ll1.setLineColor(getResources().getColor(R.color.red));
        ll1.setTextSize(6f);
        leftAxis.addLimitLine(ll1);

    }
}
