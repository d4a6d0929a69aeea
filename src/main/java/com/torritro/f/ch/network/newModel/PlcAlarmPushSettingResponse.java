/*
 * Holds a list of alarm rules. Each is a Serializable DataDTO naming the watched parameter, a
 * comparator and a value, an optional reference parameter and group, register and address fields,
 * the alarm text, and extra comparator-value conditions with an int telling how they combine.
 * Setters exist only for the fields from deviceId to groupName. id, regName, subAddress, address,
 * alarmContent, combineWay and combineList stay as they came.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * The alarm rules of a PLC device (getPlcAlarmPushSettingList); a rule is sent back whole as JSON when it is saved.
 */
public class PlcAlarmPushSettingResponse {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO implements Serializable {
        /**
         * Boxed like the other ids, so it can be null; with no setter it is only ever filled from
         * outside.
         */
        private Long id;
        private Long deviceId;
        private String ruleName;
        private Long paramId;
        private String paramCode;
        private String paramName;
        /**
         * A string, not a number, so parse it before using it as a bit position, and expect null
         * when it is absent.
         */
        private String paramBitIndex;
        /**
         * Boxed, so an unset comparator is null and unboxing it into an int throws
         * NullPointerException; its codes are not defined in this class.
         */
        private Integer comparator;
        /**
         * The compared value is a string, so a numeric comparison needs parsing first.
         */
        private String value;
        private Integer type;
        private Long refParamId;
        private String refParamName;
        private Long groupId;
        private String groupName;
        private String regName;
        private String subAddress;
        private String address;
        private String alarmContent;
        /**
         * Primitive, unlike the other numbers here, so an absent combineWay reads 0 instead of
         * null.
         */
        private int combineWay;
        /**
         * Each entry carries only a comparator and a value, with no parameter of its own. The list
         * is null when no extra conditions are sent, so check before iterating.
         */
        private List<CombineListDTO> combineList;

        public Long getId() {
            return id;
        }

        public Long getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(Long deviceId) {
            this.deviceId = deviceId;
        }

        public String getRuleName() {
            return ruleName;
        }

        public void setRuleName(String ruleName) {
            this.ruleName = ruleName;
        }

        public Long getParamId() {
            return paramId;
        }

        public void setParamId(Long paramId) {
            this.paramId = paramId;
        }

        public String getParamCode() {
            return paramCode;
        }

        public void setParamCode(String paramCode) {
            this.paramCode = paramCode;
        }

        public String getParamName() {
            return paramName;
        }

        public void setParamName(String paramName) {
            this.paramName = paramName;
        }

        public String getParamBitIndex() {
            return paramBitIndex;
        }

        public void setParamBitIndex(String paramBitIndex) {
            this.paramBitIndex = paramBitIndex;
        }

        public Integer getComparator() {
            return comparator;
        }

        public void setComparator(Integer comparator) {
            this.comparator = comparator;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public Long getRefParamId() {
            return refParamId;
        }

        public void setRefParamId(Long refParamId) {
            this.refParamId = refParamId;
        }

        public String getRefParamName() {
            return refParamName;
        }

        public void setRefParamName(String refParamName) {
            this.refParamName = refParamName;
        }

        public Long getGroupId() {
            return groupId;
        }

        public void setGroupId(Long groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getRegName() {
            return regName;
        }

        public String getSubAddress() {
            return subAddress;
        }

        public String getAddress() {
            return address;
        }

        public String getAlarmContent() {
            return alarmContent;
        }

        public int getCombineWay() {
            return combineWay;
        }

        public List<CombineListDTO> getCombineList() {
            return combineList;
        }

        /**
         * Must stay Serializable: Java serialization of a DataDTO with a non-null combineList
         * fails unless every entry is serializable too.
         */
        public static class CombineListDTO implements Serializable {
            private Integer comparator;
            private String value;

            public Integer getComparator() {
                return comparator;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
