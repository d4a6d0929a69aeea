package com.torritro.f.ch.iot.device;

import java.util.ArrayList;

import standin.ApiRule;
import standin.api.ApiServer;

/** The devices tests' look-up of what the API stand-in (src/test/resources/api/devices) was sent. */
public final class DevicesApi {

    private DevicesApi() {
    }

    /** The last request to a path ending so, or null. */
    public static ApiServer.Logged last(ApiRule api, String pathEnd) {
        ApiServer.Logged found = null;
        for (ApiServer.Logged r : new ArrayList<>(api.server.requests())) {
            if (r.path.endsWith(pathEnd)) found = r;
        }
        return found;
    }
}
