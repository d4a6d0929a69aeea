/*
 * Wraps one track point's address, monitor time, online mode, alarm text and a list of probe
 * values, each with a name, value text, unit code and alarm and fault flags.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * The data a device reported at one point of its track: where, when, online mode, alarm and probe values.
 */
public class DeviceTrackProbeDataResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String address;
        /**
         * Time kept as text; nothing here parses it.
         */
        private String monitorTime;
        /**
         * Primitive int, 0 when absent.
         */
        private int onOfflineMode;
        private String alarmInfo;
        private List<ParamDataModelListBean> paramDataModelList;

        public String getAddress() {
            return address;
        }

        public String getMonitorTime() {
            return monitorTime;
        }

        public int getOnOfflineMode() {
            return onOfflineMode;
        }

        public String getAlarmInfo() {
            return alarmInfo;
        }

        public List<ParamDataModelListBean> getParamDataModelList() {
            return paramDataModelList;
        }

        public static class ParamDataModelListBean {

            private String probeName;
            /**
             * Text; parse before numeric use, which throws NumberFormatException on non-numeric
             * text.
             */
            private String paramValue;
            private String unitCode;
            /**
             * alarm and fault are separate booleans and can both be true; each is false when
             * absent.
             */
            private boolean alarm;
            private boolean fault;

            public String getProbeName() {
                return probeName;
            }

            public String getParamValue() {
                return paramValue;
            }

            public String getUnitCode() {
                return unitCode;
            }

            public boolean isAlarm() {
                return alarm;
            }

            public boolean isFault() {
                return fault;
            }
        }
    }
}
