package com.torritro.f.ch.camera.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torritro.f.ch.network.okhttp.OkHttpHelper;

import org.junit.After;
import org.junit.Before;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.api.ApiServer;

/**
 * The camera screens' tests run against the API stand-in serving src/test/resources/api/camera:
 * the platform, the Hikvision cloud and the Dahua cloud.
 */
abstract class CameraStandInTest {

    ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(new File("src/test/resources/api/camera")).start();
        System.setProperty("api.server", server.url());
        System.setProperty("hikvision.cloud.url", server.url());
        Field instance = OkHttpHelper.class.getDeclaredField("mOkHttpHelperInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        System.clearProperty("api.server");
        System.clearProperty("hikvision.cloud.url");
        server.stop();
    }

    /** The last request to the path, with the given value among its parameters if one is given. */
    ApiServer.Logged sent(String path, String... value) {
        ApiServer.Logged found = null;
        for (ApiServer.Logged logged : new ArrayList<>(server.requests())) {
            if (logged.path.equals(path) && (value.length == 0 || logged.params.containsValue(value[0]))) {
                found = logged;
            }
        }
        return found;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the stand-ins answer: runs the main looper until the condition holds, 5 s at most. */
    static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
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
