/*
 * Wraps a list of service items, each with code, id, label, name and supplement text plus right
 * flag and value fields.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * The items of the device service; rightFlag and rightValue are set by the list from the chosen level.
 */
public class DeviceServiceItemListResponse {

    /**
     * getData() returns this list itself, not a copy, so setting rightFlag or rightValue on its
     * entries changes the beans seen by every holder of this response.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String itemCode;
        private int itemId;
        private String itemLabel;
        private String itemName;
        private String itemSupplement;
        private boolean rightFlag;
        /**
         * Unlike the other text fields it has a setter, so it may differ from what was received;
         * it is null if neither the body nor setRightValue filled it.
         */
        private String rightValue;

        public String getItemCode() {
            return itemCode;
        }

        public int getItemId() {
            return itemId;
        }

        public String getItemLabel() {
            return itemLabel;
        }

        public String getItemName() {
            return itemName;
        }

        public String getItemSupplement() {
            return itemSupplement;
        }

        public String getRightValue() {
            return rightValue;
        }

        public void setRightFlag(boolean rightFlag) {
            this.rightFlag = rightFlag;
        }

        public void setRightValue(String rightValue) {
            this.rightValue = rightValue;
        }
    }
}
