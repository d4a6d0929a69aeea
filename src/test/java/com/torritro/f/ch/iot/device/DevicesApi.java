package com.torritro.f.ch.iot.device;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torritro.f.ch.network.okhttp.OkHttpHelper;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.api.ApiServer;

/** The API stand-in serving src/test/resources/api/devices, with the app pointed at it for one test. */
public class DevicesApi extends ExternalResource {

    public ApiServer server;

    @Override
    protected void before() throws Exception {
        server = new ApiServer(new File("src/test/resources/api/devices")).start();
        System.setProperty("api.server", server.url());
        Field instance = OkHttpHelper.class.getDeclaredField("mOkHttpHelperInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Override
    protected void after() {
        System.clearProperty("api.server");
        server.stop();
    }

    /** The last request to a path ending so, or null. */
    public ApiServer.Logged last(String pathEnd) {
        ApiServer.Logged found = null;
        for (ApiServer.Logged r : server.requests()) {
            if (r.path.endsWith(pathEnd)) found = r;
        }
        return found;
    }

    /** Lets the stand-in answer: runs the main looper until the condition holds, 5 s at most. */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}
