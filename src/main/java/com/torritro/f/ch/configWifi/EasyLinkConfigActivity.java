package com.torritro.f.ch.configWifi;

import link.EasyLink;
import link.LinkTask;

/**
 * Wi-Fi set-up of a device by EasyLink: the form and flow of WiFiConfigActivity, the SSID and
 * password handed on through the EasyLink SDK.
 */
public class EasyLinkConfigActivity extends WiFiConfigActivity {

    @Override
    protected LinkTask newLinkTask(String ssid, String password) {
        return new EasyLink(ssid, password);
    }
}
