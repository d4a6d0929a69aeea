/*
 * Models a response envelope made of a numeric code, a message, error text, a time string and a
 * nested settings record. The record's fields, going by their names, hold defog and defrost
 * parameters for business and non-business periods, along with a schedule window and a device id.
 * Both classes are plain mutable beans: each setter stores its argument as given and each getter
 * returns the stored value. Neither class validates, converts or supplies defaults beyond what
 * Java itself does. Both implement Serializable, and the nested type must too, because the outer
 * class holds it in a non-transient field.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a member therefore makes earlier serialized instances fail to deserialize.
 */
public class BusinessModelResponse implements Serializable {

    /**
     * Boxed, so it is null when no code was set; unboxing it into an int without a null check
     * throws NullPointerException.
     */
    private Integer code;
    /**
     * Null until setData is called, so callers must check it before reading any settings.
     */
    private DataDTO data;
    private String error;
    private String message;
    /**
     * Kept as text with no format enforced here, so any parsing into a date or time happens in
     * callers.
     */
    private String time;

    public Integer getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Holds one device's settings record. Primitive fields read 0 or false when never set, while
     * boxed Integer fields read null, so only the boxed ones can tell a missing value apart from
     * an explicit zero.
     */
    public static class DataDTO implements Serializable {

        private Integer autoDefoggingHumidity;
        /**
         * Unlike the Integer durations around it, this duration is a String, so callers must parse
         * it before doing arithmetic.
         */
        private String businessAdvanceDefoggingDuration;
        private Integer businessDefoggingStartRadio;
        private Integer businessDefoggingStopRadio;
        /**
         * Temperatures here and in the other Temp fields are strings, passed through without any
         * numeric checks.
         */
        private String businessDefoggingTemp;
        private Integer businessDefrostDuration;
        private String businessDefrostTemp;
        /**
         * Stored as free text; this class does not restrict it to a weekday name or number.
         */
        private String dayOfWeek;
        /**
         * A primitive long, so it defaults to 0 rather than null when unset, and that default
         * cannot be told apart from a real id of 0.
         */
        private long deviceId;
        /**
         * Paired with startTime as text; nothing here checks that the start comes before the end.
         */
        private String endTime;
        private String gmtTime;
        /**
         * The getter for this flag is isHavingHumiditySensor, following the JavaBeans boolean
         * convention, so the bean property name stays havingHumiditySensor.
         */
        private boolean havingHumiditySensor;
        private int id;
        /**
         * The non-business start and stop values mirror the business ones in type: boxed and
         * nullable.
         */
        private Integer nonBusinessDefoggingStartRadio;
        private Integer nonBusinessDefoggingStopRadio;
        private String nonBusinessDefoggingTemp;
        private Integer nonBusinessDefrostDuration;
        private String nonBusinessDefrostTemp;
        /**
         * Primitive int, so an unset status reads 0.
         */
        private int openStatus;
        private Integer setIncreValue;
        private String setParamTime;
        private String startTime;
        private String updateTime;

        public Integer getAutoDefoggingHumidity() {
            return autoDefoggingHumidity;
        }

        public String getBusinessAdvanceDefoggingDuration() {
            return businessAdvanceDefoggingDuration;
        }

        public Integer getBusinessDefoggingStartRadio() {
            return businessDefoggingStartRadio;
        }

        public Integer getBusinessDefoggingStopRadio() {
            return businessDefoggingStopRadio;
        }

        public String getBusinessDefoggingTemp() {
            return businessDefoggingTemp;
        }

        public Integer getBusinessDefrostDuration() {
            return businessDefrostDuration;
        }

        public String getBusinessDefrostTemp() {
            return businessDefrostTemp;
        }

        public String getDayOfWeek() {
            return dayOfWeek;
        }

        public long getDeviceId() {
            return deviceId;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getGmtTime() {
            return gmtTime;
        }

        public int getId() {
            return id;
        }

        public Integer getNonBusinessDefoggingStartRadio() {
            return nonBusinessDefoggingStartRadio;
        }

        public Integer getNonBusinessDefoggingStopRadio() {
            return nonBusinessDefoggingStopRadio;
        }

        public String getNonBusinessDefoggingTemp() {
            return nonBusinessDefoggingTemp;
        }

        public Integer getNonBusinessDefrostDuration() {
            return nonBusinessDefrostDuration;
        }

        public String getNonBusinessDefrostTemp() {
            return nonBusinessDefrostTemp;
        }

        public int getOpenStatus() {
            return openStatus;
        }

        public Integer getSetIncreValue() {
            return setIncreValue;
        }

        public String getSetParamTime() {
            return setParamTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public boolean isHavingHumiditySensor() {
            return havingHumiditySensor;
        }

        public void setAutoDefoggingHumidity(Integer autoDefoggingHumidity) {
            this.autoDefoggingHumidity = autoDefoggingHumidity;
        }

        public void setBusinessAdvanceDefoggingDuration(String businessAdvanceDefoggingDuration) {
            this.businessAdvanceDefoggingDuration = businessAdvanceDefoggingDuration;
        }

        public void setBusinessDefoggingStartRadio(Integer businessDefoggingStartRadio) {
            this.businessDefoggingStartRadio = businessDefoggingStartRadio;
        }

        public void setBusinessDefoggingStopRadio(Integer businessDefoggingStopRadio) {
            this.businessDefoggingStopRadio = businessDefoggingStopRadio;
        }

        public void setBusinessDefoggingTemp(String businessDefoggingTemp) {
            this.businessDefoggingTemp = businessDefoggingTemp;
        }

        public void setBusinessDefrostDuration(Integer businessDefrostDuration) {
            this.businessDefrostDuration = businessDefrostDuration;
        }

        public void setBusinessDefrostTemp(String businessDefrostTemp) {
            this.businessDefrostTemp = businessDefrostTemp;
        }

        public void setDayOfWeek(String dayOfWeek) {
            this.dayOfWeek = dayOfWeek;
        }

        /**
         * Takes a primitive long, so a caller holding a nullable Long must unbox it first, which
         * throws on null.
         */
        public void setDeviceId(long deviceId) {
            this.deviceId = deviceId;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setGmtTime(String gmtTime) {
            this.gmtTime = gmtTime;
        }

        public void setHavingHumiditySensor(boolean havingHumiditySensor) {
            this.havingHumiditySensor = havingHumiditySensor;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setNonBusinessDefoggingStartRadio(Integer nonBusinessDefoggingStartRadio) {
            this.nonBusinessDefoggingStartRadio = nonBusinessDefoggingStartRadio;
        }

        public void setNonBusinessDefoggingStopRadio(Integer nonBusinessDefoggingStopRadio) {
            this.nonBusinessDefoggingStopRadio = nonBusinessDefoggingStopRadio;
        }

        public void setNonBusinessDefoggingTemp(String nonBusinessDefoggingTemp) {
            this.nonBusinessDefoggingTemp = nonBusinessDefoggingTemp;
        }

        public void setNonBusinessDefrostDuration(Integer nonBusinessDefrostDuration) {
            this.nonBusinessDefrostDuration = nonBusinessDefrostDuration;
        }

        public void setNonBusinessDefrostTemp(String nonBusinessDefrostTemp) {
            this.nonBusinessDefrostTemp = nonBusinessDefrostTemp;
        }

        public void setOpenStatus(int openStatus) {
            this.openStatus = openStatus;
        }

        public void setSetIncreValue(Integer setIncreValue) {
            this.setIncreValue = setIncreValue;
        }

        public void setSetParamTime(String setParamTime) {
            this.setParamTime = setParamTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }
}
