/*
 * Creates a native business object on construction and keeps its handle, and addBusiness registers
 * a module name on it. A handle of 0 marks failed creation; after that, addBusiness logs an error
 * and makes no native call.
 */
package com.open.common.business;

import com.open.common.log.Logger;

public class BusinessManager
{
    public long handle;
    public final String tag = "LCOpenSDK BusinessManager";

    public BusinessManager()
    {
        handle = 0;

        Logger.d(tag, "BusinessManager()");
        // Logging happens through Logger's native methods, so constructing this class also
        // triggers Logger's static library load.
        handle = createObject();
        if(0 == handle)
        {
            Logger.e(tag, "createObject failed");
        }
    }
    public long getHandle()
    {
        return handle;
    }
    public void addBusiness(String module)
    {

        Logger.d(tag, "createBusiness()");
        // Guards the native call so a failed createObject never passes a zero handle to
        // createBusiness.
        if(0 == handle)
        {
            Logger.e(tag, "handle is null");
            return;
        }

        createBusiness(module, handle);

    }


    private static native long createObject();
    private static native void createBusiness(String moudle, long handle);
}
