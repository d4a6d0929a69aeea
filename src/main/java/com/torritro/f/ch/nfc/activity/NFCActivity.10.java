package com.torritro.f.ch.nfc.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.AppConstant;
import com.torritro.f.ch.nfc.util.TagDiscovery;
import com.torritro.f.ch.nfc.util.UIHelper;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import java.util.Arrays;
import unnamed.ByteUtils;
import unnamed.NfcException;
import unnamed.NfcTag;
import unnamed.SecureDocument;
import unnamed.Type4Tag;
import unnamed.Type5Tag;

public class NFCActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener
{
    /**
     * The tag currently handled
     */
    private static NfcTag mTag = null;

    /**
     * read password if needed
     */
    private byte[] mReadPassword = null;

    /**
     * The task reading the memory of the tag
     */
    private ContentViewAsync mContentView = null;
    /**
     * Filled by onPostExecute from the first 80 bytes of a successful read.
     */
    private byte[] configData;
    /**
     * Filled by onPostExecute from bytes 80..351 of a successful read, always 272 bytes long.
     */
    private byte[] statisticsData;

    private ProgressDialog syncDialog; // 同步对话框
    /**
     * Var allowing to access a location in the memory of the tag. Its default value is 0.
     */
    private int mStartAddress = 0;
    /**
     * Var indicating the number of bytes that must be send/received by the application. Its
     * default value is 352.
     */
    private int mNumberOfBytes = 352;

    /**
     * Var allowing to know in which memory area of the tag the value will be read. Its default
     * value is 1.
     */
    private int mAreaId = 1;
    /**
     * Copied from config byte 36. Only 1..9 lead to parseData.
     */
    private int workStatus;

    public interface NfcIntentHook
    {
        void newNfcIntent(Intent intent);
    }

    public enum AsyncTaskStatus
    {
        COMMAND_FAILED,
        PRESENT_PWD_FAILED,
        TAG_NOT_IN_THE_FIELD,
        COMMAND_SUCCESSFUL
    }

    /**
     * Class to dynamically read a memory area located anywhere in the buffer of the tag.
     */
    public class ContentViewAsync extends AsyncTask<Void, Integer, Boolean>
    {

        /**
         * The buffer by which your application will interact with the tag
         */
        public byte[] mBuffer = null;
        /**
         * a tag you want to communicate with
         */
        public NfcTag mTag = null;
        /**
         * The id of the memory area to read, -1 if it must be computed from the start address.
         */
        public int mArea = 1;

        /**
         * A constructor to build a ContentViewAsync.
         */
        public ContentViewAsync(final NfcTag tag, final int area)
        {
            mBuffer = null;
            mTag = tag;
            mArea = area;
        }

        /**
         * A constructor to build a ContentViewAsync with a byte array.
         */
        public ContentViewAsync(byte[] buffer)
        {
            // mTag stays null here. Because mBuffer is set, doInBackground skips the tag read and
            // returns true, so onPostExecute parses this buffer directly.
            mArea = 1;
            mBuffer = buffer;
        }

        /**
         * Constructor used when restarting a ContentViewAsync with its tag, area and buffer.
         */
        private ContentViewAsync(final NfcTag tag, final int area, final byte[] buffer)
        {
            mTag = tag;
            mArea = area;
            mBuffer = buffer;
        }

        /**
         * The contentView, its tag and its buffer will be kept during the rotation
         */
        public void selfRestart()
        {
            // A task instance can run only once, so a restart builds a new one. The area comes
            // from the activity's mAreaId, not this task's mArea. The non-null buffer means the
            // restarted task does not read the tag again.
            mContentView = new ContentViewAsync(mTag, mAreaId, mBuffer);
            mContentView.execute();
        }

        /**
         * The work you want to do in background without blocking the main thread.
         */
        @Override
        public Boolean doInBackground(Void... params)
        {
            int bytesRead = 0;
            if(mBuffer==null)
                try
                {
                    if(UIHelper.isAType4Tag(mTag))
                    {
                        // Handle no address and no number of byte case to read of the entire memory area
                        mNumberOfBytes = getMemoryAreaSizeInBytes((Type4Tag) mTag, mArea);
                        mStartAddress = 0;

                        int fileId = UIHelper.getType4FileIdFromArea(mArea);
                        snackBarUiThread();
                        if(mReadPassword != null && mTag instanceof SecureDocument)
                        {
                            mBuffer = ((SecureDocument) mTag).readBlock(fileId, 0, mNumberOfBytes,
                                    mReadPassword);
                        } else
                        {
                            mBuffer = ((Type4Tag) mTag).readFileBytes(fileId, 0, mNumberOfBytes);
                        }
                        // The password is used for one read only. It is also cleared on failure,
                        // so every later protected read needs a new password.
                        mReadPassword = null;
                        if(mBuffer != null)
                            bytesRead = mBuffer.length;
                        // A short read only shows a toast and still returns true. The length check
                        // in onPostExecute keeps the short buffer from being parsed.
                        if(bytesRead != mNumberOfBytes)
                            showToast(R.string.error_during_read_operation, bytesRead);
                    } else if(UIHelper.isAType5Tag(mTag))
                    {
                        // With an explicit area, mAreaId keeps its current value and is not taken
                        // from mArea.
                        if(mArea == -1)
                        {
                            mAreaId = getAreaIdFromAddressInBytesForType5Tag(mTag, mStartAddress);
                        }

                        // -1 means the start address lies in no memory area, so nothing is read.
                        if(mAreaId != -1)
                        {
                            // Type 5 and Type 2 read from the current mStartAddress, which is not
                            // reset to 0 as in the Type 4 branch.
                            mBuffer = mTag.readBytes(mStartAddress, mNumberOfBytes);
                            if(mBuffer != null)
                                bytesRead = mBuffer.length;
                            if(bytesRead != mNumberOfBytes)
                                showToast(R.string.error_during_read_operation, bytesRead);
                        } else
                        {
                            showToast(R.string.invalid_value);
                            return false;
                        }
                    } else if(UIHelper.isAType2Tag(mTag))
                    {
                        if(mArea == -1)
                        {
                            mAreaId = getAreaIdFromAddressInBytesForType2Tag(mStartAddress);
                        }

                        if(mAreaId != -1)
                        {
                            mBuffer = mTag.readBytes(mStartAddress, mNumberOfBytes);
                            if(mBuffer != null)
                                bytesRead = mBuffer.length;
                            if(bytesRead != mNumberOfBytes)
                                showToast(R.string.error_during_read_operation, bytesRead);
                        } else
                        {
                            showToast(R.string.invalid_value);
                            return false;
                        }
                    } else
                    {
                        // Tag types other than 4, 5 and 2 are not supported.
                        showToast(R.string.invalid_value);
                        return false;
                    }
                } catch(NfcException e)
                {
                    mReadPassword = null;
                    switch (e.getErrorCode())
                    {
                        case TAG_NOT_IN_THE_FIELD:
                            showToast(R.string.tag_not_in_the_field);
                            break;
                        case PASSWORD_NEEDED:
                        case ISO15693_BLOCK_IS_LOCKED:
                        case ISO15693_BLOCK_PROTECTED:
                        case WRONG_SECURITY_STATUS:
                            showToast(R.string.area_protected_in_read);
                            if(mTag instanceof Type5Tag)
                            {
                                // A protected Type 5 read that spans more than one area reports
                                // that case and returns here. A read inside a single area falls
                                // through to the general failure below.
                                if(!isTargetedBytesInOneArea(mTag, mStartAddress, mNumberOfBytes))
                                {
                                    String message = getString(R.string.read_of_several_area_report);
                                    snackBarUiThreadWithMessage(message);
                                    return false;
                                }
                            }
                            break;
                        default:
                            showToast(R.string.Command_failed);
                            break;
                    }
                    e.getMessage();
                    return false;
                }
            return true;
        }

        private void snackBarUiThreadWithMessage(final String message) {
            runOnUiThread(new Thread(new Runnable() {
                @Override
                public void run() {
                }
            }));
        }

        private void snackBarUiThread() {
            runOnUiThread(new Thread(new Runnable() {
                @Override
                public void run() {
                }
            }));
        }

        /**
         * Function which will run at the end of the work you asked in background. It is usually to
         * update your display with the data you fetched from the phone.
         */
        @Override
        public void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            // The dialog is closed whatever the result. Failures were already reported from
            // doInBackground.
            if(syncDialog!=null && syncDialog.isShowing())
                syncDialog.dismiss();
            if(mBuffer != null && result)
            {
                // The buffer is split as 352 bytes: 0..79 are config and 80..351 are statistics
                // (80 + 272). copyOfRange fills bytes past the buffer's end with zeros.
                if(mBuffer.length >= mNumberOfBytes)//读成功
                {
                    configData = Arrays.copyOfRange(mBuffer, 0, 80);
                    statisticsData = Arrays.copyOfRange(mBuffer, 80, 352);
                    // Byte 22 is compared unsigned. When it equals 0x55, the account's NFC
                    // permission is checked before parsing.
                    if (ByteUtils.toUnsignedInt(configData[22]) == 0x55) {
                        String userType = PreferenceUtils.getPrefString(mContext, "user_name_platform_new", "");
                        int mNfcPermission = ApplicationEx.getInstance().getNfcPermission();
                        // Reading is blocked only when the permission is <= 0 and the user type is
                        // not in CustomUserList. The return skips all parsing.
                        if ((mNfcPermission <= 0 && !AppConstant.CustomUserList.contains(userType))) {//管理/超级员
                            Toast.makeText(mContext,"此账号功能权限已被限制、请联系管理组织”",Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // The Java byte is signed, so values 0x80 to 0xFF become negative and fall
                    // outside 1..9. For example, 0x05 parses, while 0x00 or 0x85 goes to
                    // isWriteProtection.
                    workStatus = configData[36];
                    if (workStatus >= 1 && workStatus <= 9)//能正常解析数据
                    {
                        parseData();
                    }else
                    {
                        isWriteProtection();
                    }
                }else
                {
                    Toast.makeText(mContext,R.string.read_data_failed,Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
