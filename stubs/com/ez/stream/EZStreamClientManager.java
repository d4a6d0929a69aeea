// Stand-in for the EZ video SDK's EZStreamClientManager (library not served): keeps the stream
// tokens that players would use; there are none until a stream is opened.
package com.ez.stream;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EZStreamClientManager {

    private static EZStreamClientManager instance;

    private final List<String> tokens = new ArrayList<>();

    private EZStreamClientManager() {
    }

    public static synchronized EZStreamClientManager create(Context context) {
        if (instance == null) {
            instance = new EZStreamClientManager();
        }
        return instance;
    }

    public void clearTokens() {
        tokens.clear();
    }
}
