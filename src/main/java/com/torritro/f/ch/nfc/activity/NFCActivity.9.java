package com.torritro.f.ch.nfc.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.bleLogger.utils.ConfigDateUtil;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.ExportExcelUtil;
import com.torritro.f.ch.bleLogger.utils.ExportPDFUtil;
import com.torritro.f.ch.nfc.model.NfcDataDetail;
import com.torritro.f.ch.nfc.util.TagDiscovery;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ByteUtils;
import unnamed.ExtendedTag;
import unnamed.HexUtils;
import unnamed.NfcException;
import unnamed.NfcTag;
import unnamed.PasswordTag;
import unnamed.Type5Tag;

/**
 * Screen for NFC loggers. Each nested runnable or thread does its tag I/O or file export off the
 * UI thread and reports back to myHandler by message code.
 */
public class NFCActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {
    private boolean haveAlarm = false;

    private ProgressDialog waitDialog;
    private List<NfcDataDetail> dataList = new ArrayList<>();
    private SharedPreferences sp;
    private LoggerStopData loggerStopData;
    private File file;
    private String deviceType;
    private int protocolVersionInt;
    private NFCAlarmLimit nfcAlarmLimit;
    private byte[] statisticsData;
    private byte[] configData;
    private TextView tv_logger_config_timezone;
    /**
     * mTag is static, so every instance of this activity and all background runnables share the
     * last tag set.
     */
    private static NfcTag mTag;

    public enum AsyncTaskStatus {
        COMMAND_FAILED,
        PRESENT_PWD_FAILED,
        TAG_NOT_IN_THE_FIELD,
        COMMAND_SUCCESSFUL
    }

    //后台验证标签密码
    public class MyAsyncTask extends AsyncTask<Void, Void, AsyncTaskStatus> {

        private AsyncTaskStatus presentCurrentPassword()   //验证密码
        {
            try {
                byte[] password = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};//标签密码占位
                new StringBuilder().append("password: ").append(HexUtils.bytesToHex(password));
                ((PasswordTag) mTag).presentPassword(1, password);
                return AsyncTaskStatus.COMMAND_SUCCESSFUL;

            } catch (NfcException e) {
                e.printStackTrace();

                switch (e.getError()) {
                    case TAG_NOT_IN_THE_FIELD:
                        //标签不在场
                        return AsyncTaskStatus.TAG_NOT_IN_THE_FIELD;
                    case IMPLEMENTED_IN_NDA_VERSION:
                        //命令失败
                        return AsyncTaskStatus.COMMAND_FAILED;
                    default: {
                        //命令失败
                        e.printStackTrace();
                        return AsyncTaskStatus.COMMAND_FAILED;
                    }
                }
            }
        }

        @Override
        public AsyncTaskStatus doInBackground(Void... arrays) {
            return presentCurrentPassword();
        }

        @Override
        public void onPostExecute(AsyncTaskStatus result) {
            // Each failure case dismisses the wait dialog here. On success the dialog stays open,
            // and the flow continues in the handler through 202.
            switch (result) {
                case COMMAND_FAILED:
                    //命令失败
                    showToast(R.string.Command_failed);
                    if (null != waitDialog && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    break;
                case PRESENT_PWD_FAILED:
                    //提示：密码错误，验证密码失败
                    showToast(getString(R.string.toast_nfc_pwd_error));
                    if (null != waitDialog && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    break;
                case TAG_NOT_IN_THE_FIELD:
                    //标签不在场
                    showToast(R.string.tag_not_in_the_field);
                    if (null != waitDialog && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    break;
                case COMMAND_SUCCESSFUL:
                    myHandler.sendEmptyMessage(202);
                    break;
            }
        }
    }

    public class SaveGraphImageThread extends Thread {
        @Override
        public void run() {
            // This thread only posts 104 to the handler after 1000 ms.
            myHandler.sendEmptyMessageDelayed(104, 1000);//保存图片
        }
    }

    /**
     * 读数据
     */
    public class ReadData implements Runnable {
        @Override
        public void run() {
            // Samples start at byte 512. Bytes per record depend on storage type: 0 gives 4, 2
            // gives 20 (4*5), and any other type gives 2. For example, 100 records of type 2 read
            // 2000 bytes. A count of 0 requests 0 bytes.
            int loggerCount = loggerStopData.getLoggerCount();
            //数据是从 512 开始存
            try {
                if (loggerStopData.getStorageType() == 0) {
                    byte[] bs = mTag.readMemory(512, 4 * loggerCount);
                    // A short read is reported as what=0 with the actual length in the text. Only
                    // a full-length read is passed on as what=2 with the raw bytes in obj.
                    if (bs.length != 4 * loggerCount) {
                        String msg = getResources().getString(R.string.error_during_read_operation, bs.length);
                        Message returnMessage = new Message();
                        returnMessage.what = 0;
                        returnMessage.obj = msg;
                        myHandler.sendMessage(returnMessage);
                    } else {
                        new StringBuilder().append("readData -> ").append(ByteUtils.toHexString(bs, 16));
                        Message returnMessage = new Message();
                        returnMessage.obj = bs;
                        returnMessage.what = 2;//读数据返回
                        myHandler.sendMessage(returnMessage);
                    }

                } else if (loggerStopData.getStorageType() == 2) {
                    byte[] bs = mTag.readMemory(512, 4 * 5 * loggerCount);
                    if (bs.length != 4 * 5 * loggerCount) {
                        String msg = getResources().getString(R.string.error_during_read_operation, bs.length);
                        Message returnMessage = new Message();
                        returnMessage.what = 0;
                        returnMessage.obj = msg;
                        myHandler.sendMessage(returnMessage);
                    } else {
                        new StringBuilder().append("readData -> ").append(ByteUtils.toHexString(bs, 16));
                        Message returnMessage = new Message();
                        returnMessage.obj = bs;
                        returnMessage.what = 2;//读数据返回
                        myHandler.sendMessage(returnMessage);
                    }

                } else {
                    byte[] bs = mTag.readMemory(512, 2 * loggerCount);
                    if (bs.length != 2 * loggerCount) {
                        String msg = getResources().getString(R.string.error_during_read_operation, bs.length);
                        Message returnMessage = new Message();
                        returnMessage.what = 0;
                        returnMessage.obj = msg;
                        myHandler.sendMessage(returnMessage);
                    } else {
                        new StringBuilder().append("readData -> ").append(ByteUtils.toHexString(bs, 16));
                        Message returnMessage = new Message();
                        returnMessage.obj = bs;
                        returnMessage.what = 2;//读数据返回
                        myHandler.sendMessage(returnMessage);
                    }

                }
            } catch (NfcException e) {

                if (null != e.getMessage()) {
                    e.getMessage();
                }
                Message returnMessage = new Message();
                returnMessage.what = 0;
                returnMessage.obj = getString(R.string.Command_failed);//命令失败
                myHandler.sendMessage(returnMessage);

            }
        }
    }


    /**
     * NFC时间
     */
    public class SyncTimeThread implements Runnable {
        @Override
        public void run() {
            byte[] preConfigData = new byte[12];//读数据 9块 2块是12个字节
            try {
                // The cast assumes the current tag is an ExtendedTag. Any NfcException in the
                // sequence ends in message 0, and writes already made stay on the tag.
                ExtendedTag extendedTag = (ExtendedTag) mTag;
                //1.先读配置信息
                byte[] configSectorBuff = extendedTag.readBlocks(9, 2);
                // Byte 0 of the read is a flag byte, so data starts at index 1. preConfigData
                // holds 12 bytes, which are later written back as blocks 9, 10 and 11 at 4 bytes
                // each. A read of more than 13 bytes would not fit this array.
                for (int i = 1; i < configSectorBuff.length; i++) {
                    preConfigData[i - 1] = configSectorBuff[i];//configSectorBuff[0] 为标志字节
                }

                new StringBuilder().append("readBytes -> ").append(ByteUtils.toHexString(preConfigData, 16));
                boolean changeFlag = false;
                // When byte 0 of block 9 is 5 or 4, block 22 is zeroed first. WorkStatusThread
                // reads that same block (0x16) and treats all zeros as its own case.
                if (preConfigData[0] == (byte) 5 || preConfigData[0] == (byte) 4) {
                    extendedTag.writeBlock(22, new byte[]{0, 0, 0, 0});
                }

                //3.配置时间时区表
                byte[] configSetting = ConfigDateUtil.setNfcTime(tv_logger_config_timezone.getText().toString());

                //3.1.判断是否需要重写第9块
                if (preConfigData[3] != configSetting[0]) {
                    changeFlag = true;//需要写数据
                }
                // configSetting[2] is never copied, and preConfigData[5] and [11] keep their read
                // values. preConfigData[10] is forced to 0. The read-back check compares against
                // these merged bytes.
                preConfigData[3] = configSetting[0];
                preConfigData[4] = configSetting[1];
                preConfigData[6] = configSetting[3];
                preConfigData[7] = configSetting[4];
                preConfigData[8] = configSetting[5];
                preConfigData[9] = configSetting[6];
                preConfigData[10] = 0;

                if (changeFlag) {
                    byte[] txb3 = new byte[4];
                    for (int i = 0; i < 4; i++) {
                        txb3[i] = preConfigData[i];

                    }
                    new StringBuilder().append("writeSingleBlock -> ").append(ByteUtils.toHexString(txb3, 16));
                    extendedTag.writeBlock(9, txb3);
                }


                byte[] txb3 = new byte[4];
                for (int i = 4; i < 8; i++) {
                    txb3[i - 4] = preConfigData[i];
                }
                new StringBuilder().append("writeSingleBlock -> ").append(ByteUtils.toHexString(txb3, 16));
                extendedTag.writeBlock(10, txb3);

                byte[] txb4 = new byte[4];

                for (int i = 8; i < 12; i++) {
                    txb4[i - 8] = preConfigData[i];
                }

                new StringBuilder().append("writeSingleBlock -> ").append(ByteUtils.toHexString(txb4, 16));

                extendedTag.writeBlock(11, txb4);


                // 4.重新读取寄存器信息判断是否写入成功
                byte[] configData = extendedTag.readBlocks(9, 2);
                // The 13 bytes expected here are one flag byte plus the 12 bytes of preConfigData.
                // All 12 must read back equal before the sync counts as done.
                if (configData.length == 13) {

                    new StringBuilder().append("configData -> ").append(ByteUtils.toHexString(configData, 16));
                    boolean areTheyEqual = true;
                    for (int i = 1; i < configData.length; i++) {
                        if (preConfigData[i - 1] != configData[i]) {
                            areTheyEqual = false;
                            break;
                        }
                    }
                    if (areTheyEqual) {

                        if (!deviceType.equals("0x1011") && !deviceType.equals("0x0014")) {
                            try {
                                // Only device types other than 0x1011 and 0x0014 get this extra
                                // config write to register 6. The read-back must be 5 bytes, one
                                // flag byte plus the 4 written, and must match byte for byte;
                                // otherwise 0 is sent with no obj.
                                byte[] mConfigSetting = new byte[]{0x1E, 0x00, (byte) 0xC0, 6};

                                new StringBuilder().append("mSetByte -> ").append(ByteUtils.toHexString(mConfigSetting, 16));
                                extendedTag.writeConfig(06, mConfigSetting);
                                byte[] getByteBuff = extendedTag.readBlock(06);
                                new StringBuilder().append("mSetByteBuff -> ").append(ByteUtils.toHexString(getByteBuff, 16));

                                if (getByteBuff.length == 5) {
                                    boolean mAreTheyEqual = true;
                                    for (int i = 1; i < getByteBuff.length; i++) {
                                        if (mConfigSetting[i - 1] != getByteBuff[i]) {
                                            mAreTheyEqual = false;
                                            break;
                                        }
                                    }
                                    if (mAreTheyEqual) {
                                        // 写入成功，并在界面显示提示
                                        Message returnMessage = new Message();
                                        returnMessage.what = 1;
                                        returnMessage.obj = "时间同步成功，请等待2秒再次读取数据。";
                                        // The success text is posted 1000 ms late, with what=1 and
                                        // the text in obj.
                                        myHandler.sendMessageDelayed(returnMessage, 1000);
                                    } else {
                                        //提示：写入失败
                                        myHandler.sendEmptyMessage(0);
                                    }
                                } else {
                                    //提示：写入失败
                                    myHandler.sendEmptyMessage(0);
                                }

                            } catch (NfcException e) {
                                e.printStackTrace();
                                //提示：写入失败
                                myHandler.sendEmptyMessage(0);
                            }

                        } else {

                            // 写入成功，并在界面显示提示
                            Message returnMessage = new Message();
                            returnMessage.what = 1;
                            returnMessage.obj = "时间同步成功！";
                            myHandler.sendMessageDelayed(returnMessage, 1000);
                        }

                    } else {//写不成功重设值

                        // On a mismatch only block 9 is restored from preConfigData[0..3]. Blocks
                        // 10 and 11 keep what was written. The handler then gets 203.
                        byte[] txb = new byte[4];
                        for (int i = 0; i < 4; i++) {
                            txb[i] = preConfigData[i];

                        }
                        new StringBuilder().append("writeSingleBlock -> ").append(ByteUtils.toHexString(txb, 16));
                        extendedTag.writeBlock(9, txb);


                        myHandler.sendEmptyMessage(203);

                    }
                } else {
                    //读取长度不对，显示提示
                    showToast(R.string.error_during_read_operation, configData.length);
                    // Some what=0 messages carry no obj, so the handler has to accept a null obj
                    // for code 0.
                    myHandler.sendEmptyMessage(0);

                }


            } catch (NfcException e) {
                if (null != e.getMessage()) {
                    e.getMessage();
                }
                //命令失败
                showToast(R.string.Command_failed);
                myHandler.sendEmptyMessage(0);

            }

        }
    }


    /**
     * 开始记录时设备状态检测
     */
    public class WorkStatusThread implements Runnable {
        @Override
        public void run() {

            try {
                // Block 0x16 is block 22, the block that SyncTimeThread zeroes when block 9 starts
                // with 4 or 5.
                Type5Tag extendedTag = (ExtendedTag) mTag;

                byte[] configSetting = ConfigDateUtil.setNfcTime(tv_logger_config_timezone.getText().toString());


                byte[] txb = extendedTag.readBlock(0x16);
                // Index 0 is the flag byte, so [1..4] are the four data bytes of block 22. Byte 0
                // of block 9 becomes 5 when they are all zero, or when the cutoff test below
                // passes. Otherwise it becomes 7.
                if (0 == txb[1] && 0 == txb[2] && 0 == txb[3] && 0 == txb[4]) {//全为0
                    extendedTag.writeBlock(9, new byte[]{05, 00, 00, configSetting[1]});
                    myHandler.sendEmptyMessage(204);
                } else {


                    // The start time is taken from the first 7 bytes of statisticsData. The test
                    // below also reads configData[46], so both fields must already be loaded, with
                    // at least 7 and 47 bytes.
                    String start = ConfigDateUtil.getStartTimeStr(Arrays.copyOfRange(statisticsData, 0, 7));

                    // This branch needs configData[46] to be 0, a non-empty start that is not the
                    // all-zero time string, and a positive daysBetween(start, fixed cutoff).
                    // Unlike the other two branches, it sends no 204 here.
                    if (configData[46] == 0 && !TextUtils.isEmpty(start) && !start.equals("2000-00-00 00:00:00")
                            && DateUtils.daysBetween(start, "2021-05-01 00:00:00", "yyyy-MM-dd HH:mm:ss") > 0) {
                        extendedTag.writeBlock(9, new byte[]{05, 00, 00, configSetting[1]});

                        //清除数据
                        clearAllStatics();
                    } else {
                        extendedTag.writeBlock(9, new byte[]{07, 00, 00, configSetting[1]});
                        myHandler.sendEmptyMessage(204);
                    }
                }

            } catch (NfcException | ParseException e) {
                if (null != e.getMessage()) {
                    e.getMessage();
                }
                //命令失败
                showToast(R.string.Command_failed);
                myHandler.sendEmptyMessage(0);
            }

        }

    }


    /**
     * 导出PDF
     */
    public class ExportPDFThread extends Thread {
        @Override
        public void run() {
            // Device type picks the PDF layout. 0xC221 is checked first and also takes dataList
            // and the optional chart image.
            if (deviceType.equals("0xC221")) {
                File file1 = null;
                // The chart image goes into the PDF only when storage type is not 2. An empty
                // chart_path leaves file1 null. The Excel export attaches the chart whatever the
                // storage type.
                if (loggerStopData.getStorageType() != 2) {
                    String chart_path = sp.getString("chart_path", "");
                    if (!TextUtils.isEmpty(chart_path)) {
                        file1 = new File(chart_path);
                    }
                }
                ExportPDFUtil exportPDFUtil = new ExportPDFUtil(mContext, file, loggerStopData, nfcAlarmLimit, haveAlarm, dataList, file1);
                boolean createPDF = exportPDFUtil.createNfcPDF3();
                // Every export branch reports 100 when the file is created and 103 when it is not.
                if (createPDF) {
                    //创建文件成功
                    myHandler.sendEmptyMessage(100);
                } else {
                    //创建文件失败
                    myHandler.sendEmptyMessage(103);
                }

            } else if (deviceType.equals("0x1011") && configData[33] <= 30) {
                //创建pdf
                ExportPDFUtil exportPDFUtil = new ExportPDFUtil(mContext, file, loggerStopData);
                boolean createPDF = exportPDFUtil.createNfcPDFRC17N();
                if (createPDF) {
                    //创建文件成功
                    myHandler.sendEmptyMessage(100);
                } else {
                    //创建文件失败
                    myHandler.sendEmptyMessage(103);
                }

            } else if (deviceType.equals("0x0014") || deviceType.equals("0x1011")) {
                //创建pdf
                ExportPDFUtil exportPDFUtil = new ExportPDFUtil(mContext, file, loggerStopData);
                boolean createPDF = exportPDFUtil.createNfcPDFRC19N();
                if (createPDF) {
                    //创建文件成功
                    myHandler.sendEmptyMessage(100);
                } else {
                    //创建文件失败
                    myHandler.sendEmptyMessage(103);
                }


            } else {

                // Protocol versions from 0x20 up use the v2 export, which also takes alarm limits.
                // Lower versions use the basic export.
                if (protocolVersionInt >= 0x20) {
                    //创建pdf
                    ExportPDFUtil exportPDFUtil = new ExportPDFUtil(mContext, file, loggerStopData, nfcAlarmLimit, haveAlarm);
                    boolean createPDF = exportPDFUtil.createNfcPDF2();
                    if (createPDF) {
                        //创建文件成功
                        myHandler.sendEmptyMessage(100);
                    } else {
                        //创建文件失败
                        myHandler.sendEmptyMessage(103);
                    }

                } else {
                    //创建pdf
                    ExportPDFUtil exportPDFUtil = new ExportPDFUtil(mContext, file, loggerStopData);
                    boolean createPDF = exportPDFUtil.createNfcPDF();
                    if (createPDF) {
                        //创建文件成功
                        myHandler.sendEmptyMessage(100);
                    } else {
                        //创建文件失败
                        myHandler.sendEmptyMessage(103);
                    }
                }

            }


        }
    }

    /**
     * 导出EXcel
     */
    public class ExportExcelThread extends Thread {
        @Override
        public void run() {
            if (deviceType.equals("0xC221")) {
                File file2 = null;
                String chart_path = sp.getString("chart_path", "");
                if (!TextUtils.isEmpty(chart_path)) {
                    file2 = new File(chart_path);
                }
                ExportExcelUtil exportExcelUtil = new ExportExcelUtil(mContext, file, loggerStopData, nfcAlarmLimit, dataList, file2);
                boolean createPDF = exportExcelUtil.createNfcExcel3();

                if (createPDF) {
                    //创建文件成功
                    myHandler.sendEmptyMessage(100);
                } else {
                    //创建文件失败
                    myHandler.sendEmptyMessage(103);
                }

            } else if (deviceType.equals("0x1011") && configData[33] <= 30) {
                ExportExcelUtil exportExcelUtil = new ExportExcelUtil(mContext, file, loggerStopData);
                boolean createPDF = exportExcelUtil.createNfcExcelRC17N();
                if (createPDF) {
                    //创建文件成功
                    myHandler.sendEmptyMessage(100);
                } else {
                    //创建文件失败
                    myHandler.sendEmptyMessage(103);
                }
            } else if (deviceType.equals("0x0014") || deviceType.equals("0x1011")) {
                ExportExcelUtil exportExcelUtil = new ExportExcelUtil(mContext, file, loggerStopData);
                boolean createPDF = exportExcelUtil.createNfcExcelRC19N();
                if (createPDF) {
                    //创建文件成功
                    myHandler.sendEmptyMessage(100);
                } else {
                    //创建文件失败
                    myHandler.sendEmptyMessage(103);
                }


            } else {
                if (protocolVersionInt >= 0x20) {

                    ExportExcelUtil exportExcelUtil = new ExportExcelUtil(mContext, file, loggerStopData, nfcAlarmLimit);
                    boolean createPDF = exportExcelUtil.createNfcExcel2();
                    if (createPDF) {
                        //创建文件成功
                        myHandler.sendEmptyMessage(100);
                    } else {
                        //创建文件失败
                        myHandler.sendEmptyMessage(103);
                    }

                } else {
                    ExportExcelUtil exportExcelUtil = new ExportExcelUtil(mContext, file, loggerStopData);
                    boolean createPDF = exportExcelUtil.createNfcExcel();
                    if (createPDF) {
                        //创建文件成功
                        myHandler.sendEmptyMessage(100);
                    } else {
                        //创建文件失败
                        myHandler.sendEmptyMessage(103);
                    }
                }

            }

        }
    }
}
