// Stand-in for the Hikvision cloud SDK's HttpManager (library not served): the HTTP client, a
// background executor for requests and the main-thread executor for their answers.
package com.hikvision.cloud.sdk.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

public class HttpManager {

    private static final HttpManager INSTANCE = new HttpManager();

    private final OkHttpClient httpClient = new OkHttpClient();
    private final ExecutorService workExecutor = Executors.newSingleThreadExecutor();
    private final Executor mainExecutor = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public ExecutorService getWorkExecutor() {
        return workExecutor;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }
}
