/*
 * Holds the history reply for an asset's device. There is one DataBean per probe, with its name,
 * its unit code and its list of readings. Each reading is a value with the time it was measured.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * The readings of an asset device's probes over a time range.
 */
public class AssetsDeviceDataResponse implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Serializable at each level, so the whole reply can be written out as one object graph.
     */
    public static class DataBean implements Serializable {
        private String probeName;
        private String unitCode;
        /**
         * The fully qualified type names the nested ProbeDataListBean declared below.
         */
        private List<AssetsDeviceDataResponse.DataBean.ProbeDataListBean> probeDataList;

        public String getProbeName() {
            return probeName;
        }

        public void setProbeName(String probeName) {
            this.probeName = probeName;
        }

        public String getUnitCode() {
            return unitCode;
        }

        public void setUnitCode(String unitCode) {
            this.unitCode = unitCode;
        }

        public List<AssetsDeviceDataResponse.DataBean.ProbeDataListBean> getProbeDataList() {
            return probeDataList;
        }

        public void setProbeDataList(List<AssetsDeviceDataResponse.DataBean.ProbeDataListBean> probeDataList) {
            this.probeDataList = probeDataList;
        }

        public static class ProbeDataListBean implements Serializable {
            /**
             * value is text, not a number, so a reader must parse it before plotting or comparing;
             * monitorTime is likewise a string as the server sends it.
             */
            private String value;
            private String monitorTime;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getMonitorTime() {
                return monitorTime;
            }

            public void setMonitorTime(String monitorTime) {
                this.monitorTime = monitorTime;
            }
        }
    }
}
