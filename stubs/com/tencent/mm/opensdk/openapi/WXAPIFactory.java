// Stand-in for the WeChat SDK's WXAPIFactory (library not served): WeChat sign-in, sharing and
// WeChat Pay are services that are not rebuilt. The link it makes sees no WeChat installed, sends
// nothing, and answers a pay order as not paid.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new NoWeChat(appId);
    }

    private static class NoWeChat implements IWXAPI {
        private String appId;
        /** The handler last given to handleIntent: the screen that waits for WeChat's answer. */
        private IWXAPIEventHandler handler;

        NoWeChat(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            final IWXAPIEventHandler waiting = handler;
            if (req instanceof PayReq && waiting != null) {
                final PayResp resp = new PayResp();
                resp.errCode = BaseResp.ErrCode.ERR_COMM;
                resp.errStr = "WeChat Pay is not available";
                resp.prepayId = ((PayReq) req).prepayId;
                resp.transaction = req.transaction;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        waiting.onResp(resp);
                    }
                });
            }
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            this.handler = handler;
            return false;
        }
    }
}
