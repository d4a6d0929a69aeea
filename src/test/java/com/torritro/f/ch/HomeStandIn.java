package com.torritro.f.ch;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torritro.f.ch.network.okhttp.OkHttpHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.api.ApiServer;

/** The API stand-in on src/test/resources/api/home for the home and account tests, and the wait for its answers. */
public final class HomeStandIn {

    public final ApiServer server;

    public HomeStandIn() throws Exception {
        server = new ApiServer(new File("src/test/resources/api/home")).start();
        System.setProperty("api.server", server.url());
        Field instance = OkHttpHelper.class.getDeclaredField("mOkHttpHelperInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public void stop() {
        System.clearProperty("api.server");
        server.stop();
    }

    /** The paths asked for so far, each with its "method" parameter where it has one. */
    public List<String> asked() {
        List<String> paths = new ArrayList<>();
        for (ApiServer.Logged logged : server.requests()) {
            String method = logged.params.get("method");
            paths.add(method == null ? logged.path : logged.path + "?" + method);
        }
        return paths;
    }

    /** Runs the main looper until the condition holds, 5 s at most. */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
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
