/*
 * Holds chart data as a list of DataBean, each a probe with its name, unit, current value and a
 * series of ProbeDataListBean points, each a monitor time and a value, both strings. Only
 * probeName, unitCode and the point fields have setters, so those can be overwritten after
 * loading, while currentValue and the list stay as received.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * Chart data of a device, one DataBean per probe.
 */
public class DeviceDataChartResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Text, so it must be parsed before any numeric use.
         */
        private String currentValue;
        /**
         * Null when absent, and returned by reference, so adding points through it changes this
         * probe.
         */
        private List<ProbeDataListBean> probeDataList;
        private String probeName;
        private String unitCode;

        public String getCurrentValue() {
            return currentValue;
        }

        public List<ProbeDataListBean> getProbeDataList() {
            return probeDataList;
        }

        public String getProbeName() {
            return probeName;
        }

        public String getUnitCode() {
            return unitCode;
        }

        public void setProbeName(String probeName) {
            this.probeName = probeName;
        }

        public void setUnitCode(String unitCode) {
            this.unitCode = unitCode;
        }

        public static class ProbeDataListBean {

            private String monitorTime;
            /**
             * Text, so a point such as "12.5" must be parsed before it can be plotted.
             */
            private String value;

            public String getMonitorTime() {
                return monitorTime;
            }

            public String getValue() {
                return value;
            }

            public void setMonitorTime(String monitorTime) {
                this.monitorTime = monitorTime;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
