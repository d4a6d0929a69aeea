package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/** The parameter classifications of a device; probe marks the classification of its probes' parameters. */
public class ParamClassifyResponse implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** One classification. */
    public static class DataBean implements Serializable {
        private int id;
        private String classifyName;
        private boolean probe;

        public int getId() {
            return id;
        }

        public String getClassifyName() {
            return classifyName;
        }

        public boolean isProbe() {
            return probe;
        }
    }
}
