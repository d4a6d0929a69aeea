/*
 * Opens a WeChat customer-service link through an ACTION_VIEW intent started from the given
 * MoreFragment when WeChat is installed and supported, and otherwise shows a long toast asking for
 * it. It reads the fragment's mContext, so it must run after onAttach.
 */
package com.torritro.f.ch.iot.more;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.torritro.f.ch.iot.device.activity.RechargeServiceActivity;

class WechatCustomerServiceListener implements View.OnClickListener{
    public final MoreFragment fragment;

    WechatCustomerServiceListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (RechargeServiceActivity.isWXAppInstalledAndSupported(fragment.mContext)) {
            Intent intent= new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse("https://work.weixin.qq.com/kfid/YOUR_KFID");
            intent.setData(uri);
            fragment.startActivity(intent);
        } else {
            Toast.makeText(fragment.mContext, "请先安装微信客户端！", Toast.LENGTH_LONG).show();
        }

    }
}
