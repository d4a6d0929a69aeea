/*
 * Models a cold storage overview as three lists inside one DataBean: custom sensor readings with
 * their probe limits, alarm record messages, and named on/off states. Every class here has getters
 * and setters, so an instance can be built or changed locally as well as read. All nested types
 * implement Serializable too, which Java serialization needs for the whole object graph: a
 * non-serializable nested field would make writing the outer object throw
 * NotSerializableException. Values and limits are kept as strings, so any numeric check needs
 * parsing by the caller.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * A cold storage's overview: its sensors, recent alarms and on/off states.
 */
public class ColdStorageOverViewResponse implements Serializable {
    /**
     * Null until set, and getData returns it directly, so check for null first.
     */
    private ColdStorageOverViewResponse.DataBean data;

    public ColdStorageOverViewResponse.DataBean getData() {
        return data;
    }

    public void setData(ColdStorageOverViewResponse.DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * Each of these lists is null until set and is returned by reference, so changes made
         * through a returned list change this object.
         */
        private List<ColdStorageOverViewResponse.DataBean.AlarmRecordListBean> alarmRecordList;
        private List<ColdStorageOverViewResponse.DataBean.BitStateModelListBean> bitStateModelList;
        private List<ColdStorageOverViewResponse.DataBean.CustomSensorListBean> customSensorList;

        public List<ColdStorageOverViewResponse.DataBean.AlarmRecordListBean> getAlarmRecordList() {
            return alarmRecordList;
        }

        public void setAlarmRecordList(List<ColdStorageOverViewResponse.DataBean.AlarmRecordListBean> alarmRecordList) {
            this.alarmRecordList = alarmRecordList;
        }

        public List<ColdStorageOverViewResponse.DataBean.BitStateModelListBean> getBitStateModelList() {
            return bitStateModelList;
        }

        public void setBitStateModelList(List<ColdStorageOverViewResponse.DataBean.BitStateModelListBean> bitStateModelList) {
            this.bitStateModelList = bitStateModelList;
        }

        public List<ColdStorageOverViewResponse.DataBean.CustomSensorListBean> getCustomSensorList() {
            return customSensorList;
        }

        public void setCustomSensorList(List<ColdStorageOverViewResponse.DataBean.CustomSensorListBean> customSensorList) {
            this.customSensorList = customSensorList;
        }

        /**
         * One custom sensor reading together with the probe's lower and upper limits.
         */
        public static class CustomSensorListBean implements Serializable {
            private String vocationalDetailCode;
            /**
             * Kept as text, like the limits below; parse value, probeLowerLimit and
             * probeUpperLimit to numbers before comparing, since as strings "10" sorts before "9".
             */
            private String value;
            private String unitCode;
            /**
             * An int state that defaults to 0 when unset; this class gives its values no meaning.
             */
            private int state;
            private String probeUpperLimit;
            private String probeLowerLimit;

            public String getVocationalDetailCode() {
                return vocationalDetailCode;
            }

            public void setVocationalDetailCode(String vocationalDetailCode) {
                this.vocationalDetailCode = vocationalDetailCode;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getUnitCode() {
                return unitCode;
            }

            public void setUnitCode(String unitCode) {
                this.unitCode = unitCode;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public String getProbeUpperLimit() {
                return probeUpperLimit;
            }

            public void setProbeUpperLimit(String probeUpperLimit) {
                this.probeUpperLimit = probeUpperLimit;
            }

            public String getProbeLowerLimit() {
                return probeLowerLimit;
            }

            public void setProbeLowerLimit(String probeLowerLimit) {
                this.probeLowerLimit = probeLowerLimit;
            }
        }

        /**
         * One alarm, kept as its message text only.
         */
        public static class AlarmRecordListBean implements Serializable {
            private String alarmMessage;

            public String getAlarmMessage() {
                return alarmMessage;
            }

            public void setAlarmMessage(String alarmMessage) {
                this.alarmMessage = alarmMessage;
            }
        }

        /**
         * One named on/off state: vocationalCodeDesc holds its description and state whether it is
         * set.
         */
        public static class BitStateModelListBean implements Serializable {
            private String vocationalDetailCode;
            /**
             * Defaults to false when never set.
             */
            private boolean state;
            private String vocationalCodeDesc;

            public String getVocationalDetailCode() {
                return vocationalDetailCode;
            }

            public void setVocationalDetailCode(String vocationalDetailCode) {
                this.vocationalDetailCode = vocationalDetailCode;
            }

            public boolean isState() {
                return state;
            }

            public void setState(boolean state) {
                this.state = state;
            }

            public String getVocationalCodeDesc() {
                return vocationalCodeDesc;
            }

            public void setVocationalCodeDesc(String vocationalCodeDesc) {
                this.vocationalCodeDesc = vocationalCodeDesc;
            }
        }
    }
}
