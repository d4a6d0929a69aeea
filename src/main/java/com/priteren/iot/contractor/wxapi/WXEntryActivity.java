/*
 * Receives WeChat SDK callbacks in a short-lived screen: onCreate registers the app and passes the
 * launching intent to handleIntent, which calls onResp. onResp shows a mini-program's returned
 * message, or, by the app-wide WeChat type, sends an auth code to the login or wallet screen,
 * shows a share result, or hands the response to a static listener, and every path finishes the
 * activity.
 */
package com.priteren.iot.contractor.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.iot.main.LoginActivityNew;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.wallet.WXResultListener;
import com.torritro.f.ch.wallet.activity.MyWalletActivityNew;

/**
 * 微信登录返回界面入口
 */

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Static, so it outlives this activity and stays in place for later responses until replaced.
     */
    public static WXResultListener resultListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }


    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Mini-program launch results are handled before the type switch, so they never reach the
        // listener.
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData =launchMiniProResp.extMsg;
            Toast.makeText(mContext, extraData, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        switch (ApplicationEx.getInstance().getWxType()) {
            case 0:
                Intent loginIntent = new Intent(WXEntryActivity.this, LoginActivityNew.class);
                loginIntent.putExtra("errCode", resp.errCode);
                // The cast assumes an auth response; any other response type here throws
                // ClassCastException.
                loginIntent.putExtra("code", ((SendAuth.Resp) resp).code);
                startActivity(loginIntent);
                finish();
                break;
            case 1:
                Intent walletIntent = new Intent(WXEntryActivity.this, MyWalletActivityNew.class);
                walletIntent.putExtra("errCode", resp.errCode);
                walletIntent.putExtra("code", ((SendAuth.Resp) resp).code);
                startActivity(walletIntent);
                finish();
                break;
            case 2:
                // WeChat reports success as errCode 0; any other code, cancellation included,
                // shows the failure message.
                if (resp.errCode == 0) {
                    Toast.makeText(mContext, "分享成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "分享失败！", Toast.LENGTH_SHORT).show();
                }
                finish();
                break;
            default:
                // Any type other than 0, 1 or 2 goes to the listener set through
                // setBindResultListener; without one the response is dropped.
                if (resultListener != null) {
                    resultListener.onResult(resp);
                }
                finish();
                break;
        }
    }

    public static void setBindResultListener(WXResultListener ltr) {
        resultListener = ltr;
    }

}
