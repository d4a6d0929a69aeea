package com.torritro.f.ch.configWifi;

import link.LinkTask;
import link.SmartLinker;

/**
 * Wi-Fi set-up of a device by SmartLink: the form and flow of WiFiConfigActivity, the SSID and
 * password handed on through the SmartLink SDK.
 */
public class SmartLinkConfigActivity extends WiFiConfigActivity {

    @Override
    protected LinkTask newLinkTask(String ssid, String password) {
        return new SmartLinker(ssid, password);
    }
}
