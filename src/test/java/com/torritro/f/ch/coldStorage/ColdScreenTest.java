package com.torritro.f.ch.coldStorage;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.torritro.f.ch.R;
import com.torritro.f.ch.network.okhttp.OkHttpHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.api.ApiServer;

/** The cold rooms' screen tests: the API stand-in serving src/test/resources/api/cold, the app pointed at it. */
public abstract class ColdScreenTest {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(new File("src/test/resources/api/cold")).start();
        System.setProperty("api.server", server.url());
        Field instance = OkHttpHelper.class.getDeclaredField("mOkHttpHelperInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        System.clearProperty("api.server");
        server.stop();
    }

    /** Adds a tab to a plain activity, as a detail screen's pager does. */
    protected static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** Lets the stand-in answer: runs the main looper until the condition holds, 5 s at most. */
    protected static boolean waitFor(BooleanSupplier condition) {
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

    /** The requests the stand-in got for a path, as text. */
    protected long requestsTo(String path) {
        return server.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    protected ApiServer.Logged lastRequestTo(String path) {
        ApiServer.Logged last = null;
        for (ApiServer.Logged r : server.requests()) {
            if (r.path.equals(path)) {
                last = r;
            }
        }
        return last;
    }
}
