/*
 * Holds one page of WayBillDTO entries with an isLastPage flag that, as a primitive boolean, reads
 * false when the response omits it.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

public class WayBillListResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean isLastPage;
        private List<WayBillDTO> list;

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public List<WayBillDTO> getList() {
            return list;
        }
    }
}
