package com.torritro.f.ch.camera.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;

import java.util.ArrayList;

import standin.ApiRule;
import standin.api.ApiServer;

/**
 * The camera screens' tests run against the API stand-in serving src/test/resources/api/camera:
 * the platform, the Hikvision cloud and the Dahua cloud.
 */
abstract class CameraStandInTest {

    @Rule
    public ApiRule api = new ApiRule("camera");

    @Before
    public void pointTheHikvisionCloudAtTheStandIn() {
        System.setProperty("hikvision.cloud.url", api.server.url());
    }

    @After
    public void clearTheHikvisionCloud() {
        System.clearProperty("hikvision.cloud.url");
    }

    /** The last request to the path, with the given value among its parameters if one is given. */
    ApiServer.Logged sent(String path, String... value) {
        ApiServer.Logged found = null;
        for (ApiServer.Logged logged : new ArrayList<>(api.server.requests())) {
            if (logged.path.equals(path) && (value.length == 0 || logged.params.containsValue(value[0]))) {
                found = logged;
            }
        }
        return found;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
