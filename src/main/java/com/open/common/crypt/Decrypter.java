/*
 * Manages one native decrypter through a handle. initialize creates it for a type, decryptPlayInfo
 * runs data through it, and release destroys it; finalize also calls release. Without a handle,
 * decryptPlayInfo returns noHandleCode (99) and makes no native call.
 */
package com.open.common.crypt;

public class Decrypter
{
    public static int noHandleCode = 99;
    public static int successCode = 0;
    public long handle = 0;
    @Override
    public void finalize()
    {
        release();
    }
    public int initialize(int type)
    {
        handle = createDecrypter(type);
        // Returns -1 when native creation yields no handle, and 0 otherwise.
        if( 0 == handle)
        {
            return -1;
        }

        return 0;
    }

    public void release()
    {
        if( 0 != handle)
        {
            destroyDecrypter(handle);
            // Zeroing the handle makes release idempotent, so a finalize after an explicit release
            // does not destroy the native object twice.
            handle = 0;
        }
    }


    public int decryptPlayInfo(String appId, String deviceID, String strDeviceVerifyCode, final  byte[] beforeData, int[] len)
    {
        if(0 == handle)
        {
            return noHandleCode;
        }

        // The native result is returned unchanged: successCode (0) means success, and any other
        // value is a native error code.
        int ret = decryptIOTPlayInfo(handle, appId, deviceID, strDeviceVerifyCode, beforeData, len);
        if(successCode != ret)
        {
            StringBuilder sb = new StringBuilder();
            sb.append( "decryptIOTPlayInfo fail， ret = ");
            sb.append(ret);
        }

        return ret;
    }



    public static native long createDecrypter(int type);
    public static native int destroyDecrypter(long lHandle);
    public static native int decryptIOTPlayInfo(long lHandle, String appId, String deviceId, String deviceVerifyCode, final  byte[] beforeData, int[] len);
}
