package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * The download center's file types: each label shown in the type picker with the value sent as
 * its filter.
 */
public class FileDownTypeListResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String label;
        private int dataValue;

        public String getLabel() {
            return label;
        }

        public int getDataValue() {
            return dataValue;
        }
    }
}
