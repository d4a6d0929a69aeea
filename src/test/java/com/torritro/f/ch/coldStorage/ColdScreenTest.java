package com.torritro.f.ch.coldStorage;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.torritro.f.ch.R;

import org.junit.Rule;
import org.robolectric.Robolectric;

import standin.ApiRule;
import standin.api.ApiServer;

/** The cold rooms' screen tests: the API stand-in serving src/test/resources/api/cold, the app pointed at it. */
public abstract class ColdScreenTest {

    @Rule
    public ApiRule api = new ApiRule("cold");

    /** Adds a tab to a plain activity, as a detail screen's pager does. */
    protected static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** The requests the stand-in got for a path, as text. */
    protected long requestsTo(String path) {
        return api.server.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    protected ApiServer.Logged lastRequestTo(String path) {
        ApiServer.Logged last = null;
        for (ApiServer.Logged r : api.server.requests()) {
            if (r.path.equals(path)) {
                last = r;
            }
        }
        return last;
    }
}
