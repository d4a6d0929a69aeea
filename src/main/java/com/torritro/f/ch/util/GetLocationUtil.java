/*
 * Gives the app one shared locator. initLocation must run before start, because start uses the
 * client that initLocation creates. The listener set through setGetLocationResultListener receives
 * every answer, and the once flag from start decides whether the client stops after its first
 * answer.
 */
package com.torritro.f.ch.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Finds where the phone is for the add-device forms, through the map's location client in the
 * bd09ll coordinates the map screens use.
 */
public class GetLocationUtil {

    public interface GetLocationResultListener {
        void onSuccess(BDLocation location);

        void onFaile();
    }

    private static GetLocationUtil instance;

    private LocationClient client;
    private GetLocationResultListener listener;
    private boolean once;

    /**
     * The method is synchronized, so two threads asking at the same time still get the same single
     * instance.
     */
    public static synchronized GetLocationUtil getInstance() {
        if (instance == null) {
            instance = new GetLocationUtil();
        }
        return instance;
    }

    /** Prepares the client, with GPS when openGps. */
    public void initLocation(Context context, boolean openGps) throws Exception {
        // A second initLocation stops the old client before replacing it, so the old client stops
        // reporting to the shared listener.
        if (client != null) {
            client.stop();
        }
        LocationClient.setAgreePrivacy(true);
        client = new LocationClient(context.getApplicationContext());
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // With once, the first answer stops the client. Without it, answers keep coming at
                // the scan span until the client is stopped.
                if (once) {
                    client.stop();
                }
                // An answer that arrives before a listener is set is dropped, not kept.
                if (listener == null) {
                    return;
                }
                if (location == null) {
                    listener.onFaile();
                } else {
                    listener.onSuccess(location);
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(openGps);
        option.setCoorType("bd09ll");
        // A scan span of 1000 ms asks for a new fix about every second while the client runs.
        option.setScanSpan(1000);
        client.setLocOption(option);
    }

    public void setGetLocationResultListener(GetLocationResultListener listener) {
        this.listener = listener;
    }

    /** Starts locating; with once, the client stops after the first answer. */
    public void start(boolean once) {
        // once is read on every answer, so calling start again with a different flag changes when
        // the client stops.
        this.once = once;
        client.start();
    }
}
