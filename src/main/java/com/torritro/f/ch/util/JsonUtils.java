package com.torritro.f.ch.util;

import com.google.gson.Gson;

/**
 * Parses the server's JSON replies with Gson (untyped numbers come back as Double).
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }
}
