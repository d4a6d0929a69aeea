package com.torritro.f.ch.main;

import android.content.Context;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;

/**
 * A reply of the platform's API as the home and account screens take it: done runs on the
 * server's code 0; another code shows the server's message, a failure the server-error toast, and
 * a 401 signs in again.
 */
public abstract class ServerReply extends BaseCallback<String> {

    private final Context context;
    private final Runnable relogin;

    public ServerReply(Context context, Runnable relogin) {
        this.context = context;
        this.relogin = relogin;
        mType = String.class;
    }

    public abstract void done(String result);

    @Override
    public void onRequestBefore() {
    }

    @Override
    public void onFailure(Request request, Exception e) {
        Toast.makeText(context, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Response response, String result) {
        BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
        if (baseResponse.getCode() == 0) {
            done(result);
        } else {
            Toast.makeText(context, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Response response, int code, Exception e) {
        if (response.code() == 401) {
            relogin.run();
        }
    }
}
