/*
 * Wraps a list of scenes, each a data code, an int value and a label.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * The scenes a device can be used in.
 */
public class DeviceScenesResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<CasesBean> cases;

        public List<CasesBean> getCases() {
            return cases;
        }

        public static class CasesBean {

            private String dataCode;
            /**
             * Primitive int, 0 when absent, so a scene sent without a value can't be told from one
             * whose value is 0.
             */
            private int dataValue;
            private String label;

            public String getDataCode() {
                return dataCode;
            }

            public int getDataValue() {
                return dataValue;
            }

            public String getLabel() {
                return label;
            }
        }
    }
}
