package com.torritro.f.ch.bleLogger;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torritro.f.ch.network.okhttp.OkHttpHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.api.ApiServer;

/** What the loggers' screen tests share: the API stand-in on api/loggers, waiting, the text a screen shows. */
public final class LoggerTests {

    private LoggerTests() {
    }

    /** Starts the stand-in on the part's data and points the app at it. */
    public static ApiServer startServer() throws Exception {
        ApiServer server = new ApiServer(new File("src/test/resources/api/loggers")).start();
        System.setProperty("api.server", server.url());
        Field instance = OkHttpHelper.class.getDeclaredField("mOkHttpHelperInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        return server;
    }

    public static void stopServer(ApiServer server) {
        System.clearProperty("api.server");
        server.stop();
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

    /** The texts of the shown text views under the view, one a line. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /** The texts of a list's rows as its adapter makes them. */
    public static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), out);
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
