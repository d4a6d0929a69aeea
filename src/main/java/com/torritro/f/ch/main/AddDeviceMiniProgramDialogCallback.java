/*
 * Button callback for a MaterialDialog that sends a WeChat mini program launch request and then
 * continues the post-add flow. It keeps the activity along with the netType and wifiType of the
 * add reply. After sending, it routes as addDeviceSuccess does: configNet reports RESULT_OK and
 * goes home, and netType 1 shows the config prompt wired to the two MiniProgram listeners.
 * Anything else goes home.
 */
package com.torritro.f.ch.main;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torritro.f.ch.R;
import com.torritro.f.ch.util.IntentUtil;

import com.afollestad.materialdialogs.DialogAction;

class AddDeviceMiniProgramDialogCallback implements MaterialDialog.SingleButtonCallback {
    public final int wifiType;
    public final int netType;
    public final AddDeviceActivity activity;

    public AddDeviceMiniProgramDialogCallback(AddDeviceActivity activity, int netType, int wifiType) {
        this.activity = activity;
        this.netType = netType;
        this.wifiType = wifiType;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        dialog.dismiss();
        // The API object is created on each click with the given app ID, and the request is sent
        // before the next screen is chosen.
        IWXAPI api = WXAPIFactory.createWXAPI(activity.mContext, "YOUR_WECHAT_APP_ID");
//调起微信小程序
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.miniprogramType = 2;// 可选打开 开发版，体验版和正式版  0：正式版 1：开发版 2：体验版
        api.sendReq(req);
        if (activity.configNet) {
            activity.setResult(Activity.RESULT_OK);
            IntentUtil.startActivityAndFinish(activity.mContext, HomeActivity.class);
        } else {
            if (netType == 1) {
                // setCancelable(false) is applied to the shown dialog, so only its two buttons
                // close it.
                new AlertDialog.Builder(activity.mContext).setTitle(R.string.label_input_add_device_success).setMessage(R.string.label_input_add_device_success_tips)
                        .setPositiveButton(R.string.label_input_add_device_sure, new AddDeviceMiniProgramConfirmListener(this)).setNegativeButton(R.string.label_input_add_device_cancel, new AddDeviceMiniProgramCancelListener(this)).show().setCancelable(false);
            } else {
                IntentUtil.startActivityAndFinish(activity.mContext, HomeActivity.class);
            }
        }
    }
}
