/*
 * Lists asset types as label and integer value pairs in a serializable wrapper. Entries are kept
 * in the order given, and the list is returned by reference.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * The asset types offered when an asset is added or filtered.
 */
public class AssetsTypeResponse implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String label;
        /**
         * An int, so an entry whose value was never set reads as 0.
         */
        private int dataValue;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getDataValue() {
            return dataValue;
        }

        public void setDataValue(int dataValue) {
            this.dataValue = dataValue;
        }
    }
}
