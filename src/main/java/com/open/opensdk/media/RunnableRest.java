/*
 * Base class for tasks handed to native code through addTask. Class initialization creates a
 * shared BusinessManager, registers on the context from ContextHolder a connectivity receiver that
 * only logs connects and disconnects, and then adds a business with an empty module name. All of
 * this is static, so ContextHolder must already hold a context when the class is first used.
 */
package com.open.opensdk.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.open.common.business.BusinessManager;
import com.open.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContextHolder;

public abstract class RunnableRest {
    public static String SUCCESS = "success";
    public static String FAIL = "fail";
    public String taskId = "0";
    /**
     * Created during class initialization, before the static block below, because static
     * initializers run in textual order.
     */
    public static BusinessManager businessManager = new BusinessManager();
    public static String lastMessage;
    public static int okCode = 200;
    public static int timeout = 10000;
    public static List<Object> tasks = new ArrayList<>();

    static {
        BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Reads the "networkInfo" extra of the connectivity broadcast; broadcasts without
                // it are ignored.
                NetworkInfo mTNetworkInfo = intent.getParcelableExtra("networkInfo");

                if (mTNetworkInfo == null) {
                    return;
                }

                if (mTNetworkInfo.isConnected()) {
                    Logger.d("LCOpenSDK RunnableRest", "Network Connected" + intent.getAction());
                } else {
                    Logger.d("LCOpenSDK RunnableRest", "Network disConnected" + intent.getAction());
                }
            }
        };
        // The receiver is never unregistered here, so it stays registered on that context for as
        // long as the context lives.
        ContextHolder.getContext().registerReceiver(mNetworkReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
        businessManager.addBusiness("");
        lastMessage = "";
    }

    public static native void addTask(RunnableRest runnable, String action, int code, int timeout);
}
