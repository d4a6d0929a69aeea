/*
 * Confirm button of the prompt built by AddDeviceMiniProgramDialogCallback. It opens the
 * configuration screen for the owner's wifiType, using the same mapping as addDeviceSuccess in
 * AddDeviceActivity. Every target gets newPlatform and addDevice set to true.
 */
package com.torritro.f.ch.main;

import android.content.DialogInterface;

import com.torritro.f.ch.configWifi.BleConfigNetJsonActivity;
import com.torritro.f.ch.configWifi.EasyLinkConfigActivity;
import com.torritro.f.ch.configWifi.EspBluFiAndTouchConfigActivity;
import com.torritro.f.ch.configWifi.EsptouchConfigActivity;
import com.torritro.f.ch.configWifi.SmartLinkConfigActivity;
import com.torritro.f.ch.configWifi.SmartLinkConfigActivityNew;
import com.torritro.f.ch.configWifi.WiFiConfigActivity;
import com.torritro.f.ch.util.IntentUtil;

import java.util.HashMap;
import java.util.Map;

class AddDeviceMiniProgramConfirmListener implements DialogInterface.OnClickListener {
    /**
     * Supplies wifiType, plus the activity whose context and GUID are used.
     */
    public final AddDeviceMiniProgramDialogCallback owner;

    public AddDeviceMiniProgramConfirmListener(AddDeviceMiniProgramDialogCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Map<String, Object> map = new HashMap<>();
        map.put("newPlatform", true);
        map.put("addDevice", true);
        // wifiType 4 and 7 also pass the activity's GUID. 6 starts its screen without finishing
        // the current one. Unmatched values, including 5, open WiFiConfigActivity.
        switch (owner.wifiType) {
            case 1:
                IntentUtil.startActivityAndFinish(owner.activity.mContext, SmartLinkConfigActivity.class, map);
                break;
            case 2:
                IntentUtil.startActivityAndFinish(owner.activity.mContext, EasyLinkConfigActivity.class, map);
                break;
            case 3:
                IntentUtil.startActivityAndFinish(owner.activity.mContext, EsptouchConfigActivity.class, map);
                break;
            case 4:
                map.put("guid", owner.activity.guid);
                IntentUtil.startActivityAndFinish(owner.activity.mContext, SmartLinkConfigActivityNew.class, map);
                break;
            case 6:
                IntentUtil.startActivity(owner.activity.mContext, EspBluFiAndTouchConfigActivity.class, map);
                break;
            case 7:
                map.put("guid", owner.activity.guid);
                IntentUtil.startActivityAndFinish(owner.activity.mContext, BleConfigNetJsonActivity.class, map);
                break;
            default:
                IntentUtil.startActivityAndFinish(owner.activity.mContext, WiFiConfigActivity.class, map);
        }
    }
}
