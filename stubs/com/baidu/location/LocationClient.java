// Stand-in for the Baidu location SDK's LocationClient (library not served; a device service): hands the
// fixes of Android's location service (GPS when the option opens it, and the network provider) to the
// registered listeners on the main thread, as the device reports them, until stopped. Nothing starts until
// the privacy consent is given.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static boolean agreePrivacy;

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private LocationListener systemListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (systemListener != null || !agreePrivacy) return;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return;
        systemListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location fix) {
                deliver(fix);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        List<String> providers = new ArrayList<>();
        if (option.isOpenGps()) providers.add(LocationManager.GPS_PROVIDER);
        providers.add(LocationManager.NETWORK_PROVIDER);
        try {
            for (String provider : providers) {
                if (!manager.isProviderEnabled(provider)) continue;
                // The interval passes straight through, and 0 asks Android for continuous updates,
                // whereas the Baidu SDK reads a scan span under 1000 as a single fix. Fixes also
                // keep Android's WGS-84 coordinates, because the option's coordinate type is never
                // applied, unlike the Baidu SDK, which converts them.
                manager.requestLocationUpdates(provider, Math.max(0, option.getScanSpan()), 0f, systemListener, Looper.getMainLooper());
                final Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    handler.post(() -> {
                        if (systemListener != null) deliver(last);
                    });
                }
            }
        } catch (SecurityException e) {
            // without the location permission no fixes come
        }
    }

    public void stop() {
        if (systemListener == null) return;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) manager.removeUpdates(systemListener);
        systemListener = null;
    }

    private void deliver(Location fix) {
        BDLocation location = new BDLocation(fix);
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
