/*
 * Carries probe readings as a three-level tree of serializable beans. The response holds a list of
 * devices, each device holds a list of named probes with a unit code, and each probe holds a list
 * of value and monitor-time pairs. All members only store and return what they are given, so the
 * tree's shape and order come entirely from whoever fills it. Lists are returned by reference and
 * are null until set.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * The probe readings of an asset's devices over a time range.
 */
public class AssetsProbeDataResponse implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private int deviceId;
        private String deviceName;
        /**
         * Each probe keeps its own reading list. To walk all of a device's readings, iterate this
         * list and then each probe's probeDataList.
         */
        private List<ProbeDataBean> probeData;

        public int getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public List<ProbeDataBean> getProbeData() {
            return probeData;
        }

        public void setProbeData(List<ProbeDataBean> probeData) {
            this.probeData = probeData;
        }

        public static class ProbeDataBean implements Serializable {
            private String probeName;
            private String unitCode;
            private List<AssetsProbeDataResponse.DataBean.ProbeDataBean.ProbeDataListBean> probeDataList;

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

            public List<AssetsProbeDataResponse.DataBean.ProbeDataBean.ProbeDataListBean> getProbeDataList() {
                return probeDataList;
            }

            public void setProbeDataList(List<AssetsProbeDataResponse.DataBean.ProbeDataBean.ProbeDataListBean> probeDataList) {
                this.probeDataList = probeDataList;
            }

            public static class ProbeDataListBean implements Serializable {
                /**
                 * Both the reading and its timestamp are strings. Numeric use needs parsing
                 * elsewhere, and a value that is not a number is stored without complaint.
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
}
