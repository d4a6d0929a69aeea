package com.torritro.f.ch.nfc.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.data.Entry;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bleLogger.data.activity.ExportFileListActivity;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.bleLogger.utils.ChartUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.nfc.model.NfcDataDetail;
import com.torritro.f.ch.nfc.util.TagDiscovery;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.LoginActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import unnamed.AddressableTag;
import unnamed.AxisSide;
import unnamed.BarLineDataSet;
import unnamed.ByteUtils;
import unnamed.ChartData;
import unnamed.DialogGravity;
import unnamed.EntryLineDataSet;
import unnamed.MailboxTag;
import unnamed.NfcException;
import unnamed.NfcTag;
import unnamed.Request2;
import unnamed.Response2;
import unnamed.Type5Tag;

public class NFCActivity extends BaseActivity
        implements TagDiscovery.onTagDiscoveryCompletedListener {


    /**
     * Because the field is static, the current tag is shared by every instance of this activity
     * and outlives any single one of them.
     */
    private static NfcTag mTag;
    private ProgressDialog syncDialog;
    private LoggerStopData loggerStopData;
    private File file;
    private NFCAlarmLimit nfcAlarmLimit;
    /**
     * The starting values mean no limit has been found yet. getLowAndLimit lowers this toward the
     * smallest upper limit and raises lowLimitMax toward the largest lower limit. For example,
     * limits up 8, up 5 and low 2 give 5 and 2.
     */
    private double upLimitMin = 400;
    private double lowLimitMax = -400;
    private ProgressDialog waitDialog;
    private String mPath;
    private String fileName;

    private List<NfcDataDetail> dataList = new ArrayList<>();


    /**
     * The stored credentials are used to log in again before the upload. If the login is rejected,
     * the user is sent to LoginActivity and this activity finishes. Every outcome of both requests
     * dismisses syncDialog.
     */
    private void addRecorderData() {
        syncDialog.setMessage(getString(R.string.pd_logger_sync_device));
        syncDialog.show();
        String username = ApplicationEx.getInstance().getUserName();
        String password = ApplicationEx.getInstance().getPassword();
        // paramsMap is an inherited field that other requests also use, so it is cleared before
        // this login's parameters are added.
        paramsMap.clear();
        paramsMap.put("username", username);
        paramsMap.put("password", password);
        APIActionOld.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onError(Response2 response, int errorCode, Exception e) {
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
                Toast.makeText(mContext,
                        getString(R.string.toast_server_error),
                        Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onFailure(Request2 request, Exception e) {
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }

            }

            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onSuccess(Response2 response, String result) {
                BaseResponseModelOld mo = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (!mo.isSuccess()) {
                    if (syncDialog != null && syncDialog.isShowing()) {
                        syncDialog.dismiss();
                    }
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("indexCnt", 0);
                    startActivity(intent);
                    finish();
                } else {
                    // 默认以 r 开头
                    String loggerSerial = "r" + loggerStopData.getLoggerSerial();
                    // This uploads whatever the field `file` points to. Only exportFile sets that
                    // field, so an export has to have run first.
                    APIActionOld.addRecordData(mContext, mOkHttpHelper, loggerSerial, file, new BaseCallback<String>() {

                        @Override
                        public void onError(Response2 response, int errorCode, Exception e) {
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Request2 request, Exception e) {
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                        }

                        @Override
                        public void onRequestBefore() {

                        }

                        @Override
                        public void onSuccess(Response2 response, String result) {
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                            BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                            if (baseResponseModel.isSuccess()) {
                                Toast.makeText(mContext, R.string.toast_logger_file_sync_success, Toast.LENGTH_SHORT).show();
                                IntentUtil.startActivity(mContext, ExportFileListActivity.class);
                            } else {
                                // A failure toast is shown only when the result is a String. An
                                // unrecognised string falls back to the generic add-device failure
                                // text.
                                if (baseResponseModel.getResult() instanceof String) {
                                    String errorStr = (String) baseResponseModel.getResult();
                                    String result2 = getString(R.string.toast_add_device_fail);
                                    if (TextUtils.isEmpty(errorStr)) {
                                        result2 = getString(R.string.toast_add_device_fail);
                                    } else if ("nodevice".equals(errorStr)) {
                                        result2 = getString(R.string.toast_add_device_noexist);
                                    } else if ("norecords ".equals(errorStr)) { // 注意 norecords 后面有个空格
                                        result2 = getString(R.string.toast_logger_upload_file_empty);
                                    } else if ("error".equals(errorStr)) {
                                        result2 = getString(R.string.toast_logger_upload_fail);
                                    }
                                    Toast.makeText(mContext, result2, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * The tag is queried on a background thread and the toast is posted back to the UI thread.
     * mTag has to be a MailboxTag here, or the cast throws on that thread.
     */
    private void checkMailboxActivation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MailboxTag tt = (MailboxTag) mTag;
                try {
                    if (tt.isMailboxEnabled(true)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, R.string.mailbox_enabled_eeprom_cannot_be_written, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (NfcException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * This writes 432 zero bytes starting at address 80 and reads the same range back to confirm
     * them. The handler gets message 3 only when every byte read back matches. A short read, a
     * mismatch or an NfcException sends 0 instead.
     */
    private void clearAllStatics() {
        byte[] data = new byte[432];
        for (int i = 0; i < data.length; i++) {
            data[i] = 0x0;
        }

        String msg = "writeBytes -> " + ByteUtils.toHexString(data, 16);
        try {
            mTag.writeBytes(80, data);
            // verify that all data is now "0x00"
            byte[] allData = mTag.readBytes(80, 432);
            if (allData.length == data.length) {
                // all statics are read
                msg = "allData -> " + ByteUtils.toHexString(allData, 16);
                boolean same = true;
                for (int i = 0; i < allData.length; i++) {
                    if (data[i] != allData[i]) {
                        same = false;
                        break;
                    }
                }
                if (same) {
                    myHandler.sendEmptyMessage(3);
                } else {
                    myHandler.sendEmptyMessage(0);
                }
            } else {
                myHandler.sendEmptyMessage(0);
            }
        } catch (NfcException e) {
            if (e.getMessage() != null) {
                e.getMessage();
            }
            showToast(R.string.Command_failed);
            myHandler.sendEmptyMessage(0);
        }
    }


    /**
     * The UID is read off the UI thread. If the tag is null or the read throws, the unknown_tag
     * message is shown instead of the name and UID.
     */
    private void displayInformationUsingTagInformation(final NfcTag tag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String uid = null;
                try {
                    if (tag != null) {
                        uid = tag.getUid();
                    }
                } catch (NfcException e) {
                    e.printStackTrace();
                }
                if (uid != null) {
                    final String finalUid = uid;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplication(), getResources().getString(R.string.product_not_handled_yet, tag.name + "[" + finalUid + "]"), Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplication(), getResources().getString(R.string.unknown_tag), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    private void exportFile() {
        new MaterialDialog.Builder(mContext)
                .L(R.string.dialog_export_type)
                .P(DialogGravity.CENTER)
                .q(R.array.select_export_type)
                .z(DialogGravity.CENTER)
                .x(R.color.colorPrimary)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // The whole export is skipped when there is no external files directory,
                        // and no message is shown.
                        File filesDir = getApplicationContext().getExternalFilesDir(null);
                        if (filesDir != null) {
                            mPath = filesDir.getPath() + "/" + "Export" + "/" + loggerStopData.getLoggerSerial();
                            File file = new File(mPath);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            // The time is passed in seconds. The result is a name like
                            // <serial>_yyyy-MM-dd-HH-mm-ss, so two exports within the same second
                            // get the same name.
                            String data = DateUtils.formatDate(System.currentTimeMillis() / 1000, "yyyy-MM-dd-HH-mm-ss");
                            fileName = loggerStopData.getLoggerSerial() + "_" + data;
                            // Position 0 exports .xls and position 1 exports .pdf. Any other
                            // position creates the directory and does nothing else.
                            switch (position) {
                                case 0:
                                    waitDialog.setMessage(getString(R.string.pd_logger_content_export));
                                    waitDialog.show();
                                    // The outer field has to be qualified because the local `file`
                                    // here is the export directory. The upload in addRecorderData
                                    // sends whatever is assigned here.
                                    NFCActivity.this.file = new File(file, fileName + ".xls");
                                    new ExportExcelThread().start();
                                    break;
                                case 1:
                                    waitDialog.setMessage(getString(R.string.pd_logger_content_export));
                                    waitDialog.show();
                                    NFCActivity.this.file = new File(file, fileName + ".pdf");
                                    new ExportPDFThread().start();
                                    break;
                            }
                        }
                    }
                })
                .K();
    }

    /**
     * 所有的数据的折线图
     */
    private ChartData generateAllDataLine() {
        //所有的数据
        ArrayList<BarLineDataSet> lineDataSets = new ArrayList<>();
        if (dataList != null && dataList.size() > 0) {
            // Storage type 0 plots the average temperature under the logger's own data type label.
            // Every other type plots the plain temperature under the prob_para_tem label.
            if (loggerStopData.getStorageType() == 0) {
                EntryLineDataSet lineDataSet;
                ArrayList<Entry> yValue1 = new ArrayList();
                for (int i = 0; i < dataList.size(); i++) {
                    float avgTemper = (float) dataList.get(i).getAvgTemperature();
                    // A value of -100 or lower counts as an invalid reading. It is stored as NaN
                    // instead of the raw number, but it keeps its index.
                    if (avgTemper <= -100) {
                        yValue1.add(new Entry(i, Float.NaN));
                    } else {
                        yValue1.add(new Entry(i, avgTemper));
                    }
                }
                String dataType = loggerStopData.getDataType() + " " + loggerStopData.getUnit();
                lineDataSet = new EntryLineDataSet(yValue1, dataType);
                lineDataSet.setAxisDependency(AxisSide.Side.LEFT);
                ChartUtil.setUpLineDataSet(lineDataSet, getResources().getColor(R.color.linechart_legend1));
                lineDataSets.add(lineDataSet);
            } else {
                EntryLineDataSet lineDataSet;
                ArrayList<Entry> yValue = new ArrayList();
                for (int i = 0; i < dataList.size(); i++) {
                    float temper = (float) dataList.get(i).getTemperature();
                    if (temper <= -100) {
                        yValue.add(new Entry(i, Float.NaN));
                    } else {
                        yValue.add(new Entry(i, temper));
                    }
                }
                String dataType = getString(R.string.prob_para_tem) + " " + loggerStopData.getUnit();
                lineDataSet = new EntryLineDataSet(yValue, dataType);
                lineDataSet.setAxisDependency(AxisSide.Side.LEFT);
                ChartUtil.setUpLineDataSet(lineDataSet, getResources().getColor(R.color.linechart_legend1));
                lineDataSets.add(lineDataSet);
            }
        }
        return new ChartData(lineDataSets);
    }

    /**
     * 所有的数据的折线图 NEW
     * <p>
     * 按无效值把数据分成多段
     */
    private ChartData generateAllDataLineNew() {
        //所有的数据
        ArrayList<BarLineDataSet> lineDataSets = new ArrayList<>();
        if (dataList != null && dataList.size() > 0) {
            Map<Integer, List<Entry>> dataMapList = new HashMap<>();
            List<Entry> yValue1 = new ArrayList();
            int typeIndex = 0;
            if (loggerStopData.getStorageType() == 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    float avgTemper = (float) dataList.get(i).getAvgTemperature();
                    if (avgTemper <= -100) {
                        if (yValue1.size() > 0 && !Float.isNaN(yValue1.get(yValue1.size() - 1).c())) {
                            dataMapList.put(typeIndex++, yValue1);
                            yValue1 = new ArrayList();
                        }
                        yValue1.add(new Entry(i, Float.NaN));
                    } else {
                        if (yValue1.size() > 0 && Float.isNaN(yValue1.get(yValue1.size() - 1).c())) {
                            dataMapList.put(typeIndex++, yValue1);
                            yValue1 = new ArrayList();
                        }
                        yValue1.add(new Entry(i, avgTemper));
                    }
                    // The list still being built is only stored on the last iteration. The size
                    // check above ensures this line is reached when there is data.
                    if (i == dataList.size() - 1) {
                        dataMapList.put(typeIndex++, yValue1);
                    }
                }
                for (Integer typeInt : dataMapList.keySet()) {
                    String dataType = null;
                    // Only the set for key 0 gets a legend label. The later segments get a null
                    // label, so the series appears only once in the legend.
                    if (typeInt == 0)
                        dataType = loggerStopData.getDataType() + " " + loggerStopData.getUnit();
                    EntryLineDataSet lineDataSet = new EntryLineDataSet(dataMapList.get(typeInt), dataType);
                    lineDataSet.setAxisDependency(AxisSide.Side.LEFT);
                    ChartUtil.setUpLineDataSet(lineDataSet, getResources().getColor(R.color.linechart_legend1));
                    lineDataSets.add(lineDataSet);
                }
            } else {
                for (int i = 0; i < dataList.size(); i++) {
                    float temper = (float) dataList.get(i).getTemperature();
                    if (temper <= -100) {
                        if (yValue1.size() > 0 && !Float.isNaN(yValue1.get(yValue1.size() - 1).c())) {
                            dataMapList.put(typeIndex++, yValue1);
                            yValue1 = new ArrayList();
                        }
                        yValue1.add(new Entry(i, Float.NaN));
                    } else {
                        if (yValue1.size() > 0 && Float.isNaN(yValue1.get(yValue1.size() - 1).c())) {
                            dataMapList.put(typeIndex++, yValue1);
                            yValue1 = new ArrayList();
                        }
                        yValue1.add(new Entry(i, temper));
                    }
                    if (i == dataList.size() - 1) {
                        dataMapList.put(typeIndex++, yValue1);
                    }
                }
                for (Integer typeInt : dataMapList.keySet()) {
                    String dataType = null;
                    if (typeInt == 0)
                        dataType = loggerStopData.getDataType() + " " + loggerStopData.getUnit();
                    EntryLineDataSet lineDataSet = new EntryLineDataSet(dataMapList.get(typeInt), dataType);
                    lineDataSet.setAxisDependency(AxisSide.Side.LEFT);
                    ChartUtil.setUpLineDataSet(lineDataSet, getResources().getColor(R.color.linechart_legend1));
                    lineDataSets.add(lineDataSet);
                }
            }
        }
        return new ChartData(lineDataSets);
    }

    /**
     * Tags that are not both an AddressableTag and a Type5Tag always get area 1. For those that
     * are, a failed lookup gives -1.
     */
    private int getAreaIdFromAddressInBytesForType5Tag(NfcTag tag, int address) {
        int areaId;
        if (tag instanceof AddressableTag && tag instanceof Type5Tag) {
            AddressableTag addressableTag = (AddressableTag) tag;
            areaId = -1;
            try {
                areaId = addressableTag.getAreaIdFromAddress(address);
            } catch (NfcException e) {
                // 读取失败时返回 -1
            }
        } else {
            areaId = 1;
        }
        return areaId;
    }

    /**
     * 获取数据，上下限时，用最大值和最小值
     */
    private void getLowAndLimit() {
        // Both bounds are reset on every call so that limits from an earlier reading do not carry
        // over. If no limit applies, 400 and -400 stay as they are.
        upLimitMin = 400;
        lowLimitMax = -400;
        if (nfcAlarmLimit.getLimitNum() > 0) {
            double dataTemp;
            // The cases fall through on purpose, so a count of N checks limits T(N-1) down to T0.
            // For example, 3 checks T2, T1 and T0. A count above 6 matches no case and leaves both
            // bounds at their reset values.
            switch (nfcAlarmLimit.getLimitNum()) {
                case 6:
                    dataTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT5TempLimit(), loggerStopData.getUnit());
                    // A limit counts as an upper limit only when its name equals the localized
                    // nfc_limit_up text. Any other name, including one in another language, is
                    // treated as a lower limit.
                    if (nfcAlarmLimit.getT5TempLimitName().equals(mContext.getString(R.string.nfc_limit_up))) {
                        if (dataTemp < upLimitMin) {
                            upLimitMin = dataTemp;
                        }
                    } else {
                        if (dataTemp > lowLimitMax) {
                            lowLimitMax = dataTemp;
                        }
                    }
                case 5:
                    dataTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT4TempLimit(), loggerStopData.getUnit());
                    if (nfcAlarmLimit.getT4TempLimitName().equals(mContext.getString(R.string.nfc_limit_up))) {
                        if (dataTemp < upLimitMin) {
                            upLimitMin = dataTemp;
                        }
                    } else {
                        if (dataTemp > lowLimitMax) {
                            lowLimitMax = dataTemp;
                        }
                    }
                case 4:
                    dataTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT3TempLimit(), loggerStopData.getUnit());
                    if (nfcAlarmLimit.getT3TempLimitName().equals(mContext.getString(R.string.nfc_limit_up))) {
                        if (dataTemp < upLimitMin) {
                            upLimitMin = dataTemp;
                        }
                    } else {
                        if (dataTemp > lowLimitMax) {
                            lowLimitMax = dataTemp;
                        }
                    }
                case 3:
                    dataTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT2TempLimit(), loggerStopData.getUnit());
                    if (nfcAlarmLimit.getT2TempLimitName().equals(mContext.getString(R.string.nfc_limit_up))) {
                        if (dataTemp < upLimitMin) {
                            upLimitMin = dataTemp;
                        }
                    } else {
                        if (dataTemp > lowLimitMax) {
                            lowLimitMax = dataTemp;
                        }
                    }
                case 2:
                    dataTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT1TempLimit(), loggerStopData.getUnit());
                    if (nfcAlarmLimit.getT1TempLimitName().equals(mContext.getString(R.string.nfc_limit_up))) {
                        if (dataTemp < upLimitMin) {
                            upLimitMin = dataTemp;
                        }
                    } else {
                        if (dataTemp > lowLimitMax) {
                            lowLimitMax = dataTemp;
                        }
                    }
                case 1:
                    dataTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT0TempLimit(), loggerStopData.getUnit());
                    if (nfcAlarmLimit.getT0TempLimitName().equals(mContext.getString(R.string.nfc_limit_up))) {
                        if (dataTemp < upLimitMin) {
                            upLimitMin = dataTemp;
                        }
                    } else {
                        if (dataTemp > lowLimitMax) {
                            lowLimitMax = dataTemp;
                        }
                    }
                    break;
            }
        }
    }

}
