/*
 * Holds one page of WayBillDeviceDTO entries; isIsLastPage reports whether the page is the last,
 * and the list may be null when absent.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

public class WayBillDeviceListResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean isLastPage;
        private List<WayBillDeviceDTO> list;

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public List<WayBillDeviceDTO> getList() {
            return list;
        }
    }
}
