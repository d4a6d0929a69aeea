/*
 * Handles a String reply of the old platform by parsing it as BaseResponseModelOld. A reply with
 * success set goes, as raw text, to the subclass through done. A refused reply runs the relogin
 * callback when its result is the text "login", and otherwise shows a toast.
 */
package com.torritro.f.ch.network.okhttp;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.squareup.okhttp.Response;
import com.torritro.f.ch.R;
import com.torritro.f.ch.main.ServerReply;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.util.JsonUtils;

/** A reply of the old API: done runs on a successful reply; a refused one shows its message, or signs in again on "login". */
public abstract class OldReply extends ServerReply {

    private final Context context;
    private final Runnable relogin;

    public OldReply(Context context, Runnable relogin) {
        super(context, relogin);
        this.context = context;
        this.relogin = relogin;
    }

    @Override
    public void onSuccess(Response response, String result) {
        BaseResponseModelOld reply = JsonUtils.fromJson(result, BaseResponseModelOld.class);
        if (reply.isSuccess()) {
            done(result);
            return;
        }
        Object message = reply.getResult();
        if ("login".equals(message)) {
            relogin.run();
        } else {
            // A result that is not a String, or is an empty one, falls back to the generic
            // server-error text.
            Toast.makeText(context, message instanceof String && !TextUtils.isEmpty((String) message)
                    ? (String) message : context.getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
        }
    }
}
