/*
 * Wraps one DataBean holding two notice strings, billNotice and wasteNotice; both levels are
 * Serializable and have setters, so the pair can be built or changed in code as well as read.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;

/**
 * Whether an eco bill or a waste notice is due for a cold storage.
 */
public class EcoNoticeBillAndWasteResponse implements Serializable {
    private EcoNoticeBillAndWasteResponse.DataBean data;

    public EcoNoticeBillAndWasteResponse.DataBean getData() {
        return data;
    }

    public void setData(EcoNoticeBillAndWasteResponse.DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * Strings, not booleans: any text or null is returned as is, and the class decides nothing
         * from them.
         */
        private String billNotice;
        private String wasteNotice;

        public String getBillNotice() {
            return billNotice;
        }

        public void setBillNotice(String billNotice) {
            this.billNotice = billNotice;
        }

        public String getWasteNotice() {
            return wasteNotice;
        }

        public void setWasteNotice(String wasteNotice) {
            this.wasteNotice = wasteNotice;
        }
    }
}
