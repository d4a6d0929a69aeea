package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a list of dictionary entries, each pairing a label with an int dataValue and a dataCode,
 * plus a selected flag that callers set; only the inner bean is Serializable.
 */
public class DictListResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String dataCode;
        private int dataValue;
        private String label;
        /**
         * Neither constructor sets this, so it starts false until setSelected runs.
         */
        private boolean selected;

        public DataBean() {
        }

        /**
         * Builds an entry in code from label and value alone; dataCode stays null and selected
         * stays false.
         */
        public DataBean(String label, int dataValue) {
            this.label = label;
            this.dataValue = dataValue;
        }

        public String getDataCode() {
            return dataCode;
        }

        public int getDataValue() {
            return dataValue;
        }

        public String getLabel() {
            return label;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setDataValue(int dataValue) {
            this.dataValue = dataValue;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
