/*
 * Lists scene types as DataBean entries, and the same type also holds the app's own entries made
 * through its constructor.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

public class ScenesTypeResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * dataCode, dataValue and id have getters only, and nothing in the class sets them.
         */
        private String dataCode;
        private int dataValue;
        private int id;
        private int imgId;
        private String label;
        private String localType;

        /**
         * An entry the app adds to the server's list itself: it has no id, and localType names the
         * screen it opens.
         */
        public DataBean(int imgId, String label, String localType) {
            this.imgId = imgId;
            this.label = label;
            this.localType = localType;
        }

        public String getDataCode() {
            return dataCode;
        }

        public int getDataValue() {
            return dataValue;
        }

        public int getId() {
            return id;
        }

        public int getImgId() {
            return imgId;
        }

        public String getLabel() {
            return label;
        }

        public String getLocalType() {
            return localType;
        }
    }
}
