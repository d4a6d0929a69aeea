/*
 * Wraps one WayBillDTO as the data object of a response.
 */
package com.torritro.f.ch.network.newModel;

public class WayBillDetailResponse {
    private WayBillDTO data;

    public WayBillDTO getData() {
        return data;
    }
}
