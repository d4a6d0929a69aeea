package com.torritro.f.ch.fridge;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torritro.f.ch.network.okhttp.OkHttpHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.api.ApiServer;

/** The fridge and PLC tests' API stand-in on src/test/resources/api/fridge, and the waits and looks they share. */
public final class PartApi {

    private PartApi() {
    }

    public static ApiServer start() throws Exception {
        ApiServer server = new ApiServer(new File("src/test/resources/api/fridge")).start();
        System.setProperty("api.server", server.url());
        Field instance = OkHttpHelper.class.getDeclaredField("mOkHttpHelperInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        return server;
    }

    public static void stop(ApiServer server) {
        System.clearProperty("api.server");
        server.stop();
    }

    /** Lets the stand-in answer: runs the main looper until the condition holds, 5 s at most. */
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

    /** Every shown text under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The requests the stand-in got for this path (less the /api prefix). */
    public static List<ApiServer.Logged> requests(ApiServer server, String path) {
        List<ApiServer.Logged> found = new ArrayList<>();
        for (ApiServer.Logged logged : server.requests()) {
            if (logged.path.equals("/api" + path)) {
                found.add(logged);
            }
        }
        return found;
    }
}
