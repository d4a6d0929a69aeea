package com.torritro.f.ch;

import java.util.ArrayList;
import java.util.List;

import standin.ApiRule;
import standin.api.ApiServer;

/** What the home and account tests ask of the API stand-in: the paths it was asked for. */
public final class HomeStandIn {

    private HomeStandIn() {
    }

    /** The paths asked for so far, each with its "method" parameter where it has one. */
    public static List<String> asked(ApiRule api) {
        List<String> paths = new ArrayList<>();
        for (ApiServer.Logged logged : new ArrayList<>(api.server.requests())) {
            String method = logged.params.get("method");
            paths.add(method == null ? logged.path : logged.path + "?" + method);
        }
        return paths;
    }
}
