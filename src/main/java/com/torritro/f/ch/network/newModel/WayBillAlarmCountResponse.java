/*
 * Wraps a single WayBillAlarmCountDTO as the response's data object.
 */
package com.torritro.f.ch.network.newModel;

public class WayBillAlarmCountResponse {
    private WayBillAlarmCountDTO data;

    public WayBillAlarmCountDTO getData() {
        return data;
    }
}
