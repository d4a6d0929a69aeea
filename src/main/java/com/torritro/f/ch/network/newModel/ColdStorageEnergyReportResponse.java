/*
 * Models an energy report response: an envelope with an int code, a loosely typed error, a message
 * and a time, wrapping a data record. The record holds counts, durations, energy and charge
 * figures, plus four lists of chart points. It mixes primitive, boxed and String fields, so unset
 * values read as 0, null or null respectively, and callers must parse any figures held as strings.
 * Each chart point has an x label string, a float y value and a y description string. All three
 * classes are mutable beans whose setters store arguments as given and whose getters return the
 * stored values.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so any change to the members of this class or its nested
 * classes alters the derived id that Java serialization uses.
 */
public class ColdStorageEnergyReportResponse implements Serializable {

    /**
     * Primitive int, so a response with no code set reads 0, unlike the nullable Integer code in
     * the business model response.
     */
    private int code;
    /**
     * Null until set; callers reach every report figure through it.
     */
    private DataBean data;
    /**
     * Typed as Object, so it can hold any value; callers must check its runtime type before
     * casting.
     */
    private Object error;
    private String message;
    private String time;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public Object getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setError(Object error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Must stay Serializable, because the outer class holds it in a non-transient field and
     * serializing the outer object would otherwise throw NotSerializableException.
     */
    public static class DataBean implements Serializable {

        /**
         * Current and plain eco status are primitive and default to 0, while yesterday's status is
         * an Integer and can be null.
         */
        private int currentEcoStatus;
        /**
         * Counts and time lengths are boxed Integer and Double, so a missing value reads null, and
         * unboxing it without a check throws NullPointerException.
         */
        private Integer defrostCount;
        private Double defrostTimeLength;
        private int deviceId;
        private Integer doorOpenCount;
        private Double doorOpenTimeLength;
        /**
         * The two running durations are primitive floats, so they default to 0.0 and keep only
         * about seven significant digits.
         */
        private float ecoRunningDuration;
        private int ecoStatus;
        private int ecoType;
        /**
         * The reduction and total figures below are strings, except reduceElectricity, which is a
         * Double. The string figures carry no unit or format rule here and must be parsed by
         * callers.
         */
        private String reduceCER;
        private String reduceCharge;
        private Double reduceElectricity;
        private String reducePercentage;
        private Double refrigerationTimeLength;
        private float runningDuration;
        private String totalCER;
        private String totalElectricity;
        private String totalElectricityCharge;
        private Integer yesterdayEcoStatus;
        /**
         * The yesterday figures are all strings, whereas today's reduced electricity is numeric.
         */
        private String yesterdayElectricity;
        private String yesterdayElectricityCharge;
        private String yesterdayReduceCharge;
        private String yesterdayReduceElectricity;
        private String yesterdayReducePercentage;
        /**
         * The four chart lists share one point type and are null until set; callers must handle an
         * empty list and a null list as distinct states.
         */
        private List<DeviceEcoWeekReportChart> defrostList;
        private List<DeviceEcoWeekReportChart> doorOpenList;
        private List<DeviceEcoWeekReportChart> energyList;
        private List<DeviceEcoWeekReportChart> refrigerationList;

        public int getCurrentEcoStatus() {
            return currentEcoStatus;
        }

        public Integer getDefrostCount() {
            return defrostCount;
        }

        public Double getDefrostTimeLength() {
            return defrostTimeLength;
        }

        public int getDeviceId() {
            return deviceId;
        }

        public Integer getDoorOpenCount() {
            return doorOpenCount;
        }

        public Double getDoorOpenTimeLength() {
            return doorOpenTimeLength;
        }

        public float getEcoRunningDuration() {
            return ecoRunningDuration;
        }

        public int getEcoStatus() {
            return ecoStatus;
        }

        public int getEcoType() {
            return ecoType;
        }

        public String getReduceCER() {
            return reduceCER;
        }

        public String getReduceCharge() {
            return reduceCharge;
        }

        public Double getReduceElectricity() {
            return reduceElectricity;
        }

        public String getReducePercentage() {
            return reducePercentage;
        }

        public Double getRefrigerationTimeLength() {
            return refrigerationTimeLength;
        }

        public float getRunningDuration() {
            return runningDuration;
        }

        public String getTotalCER() {
            return totalCER;
        }

        public String getTotalElectricity() {
            return totalElectricity;
        }

        public String getTotalElectricityCharge() {
            return totalElectricityCharge;
        }

        public Integer getYesterdayEcoStatus() {
            return yesterdayEcoStatus;
        }

        public String getYesterdayElectricity() {
            return yesterdayElectricity;
        }

        public String getYesterdayElectricityCharge() {
            return yesterdayElectricityCharge;
        }

        public String getYesterdayReduceCharge() {
            return yesterdayReduceCharge;
        }

        public String getYesterdayReduceElectricity() {
            return yesterdayReduceElectricity;
        }

        public String getYesterdayReducePercentage() {
            return yesterdayReducePercentage;
        }

        /**
         * Returns the stored list itself, not a copy, so a caller that changes it changes this
         * bean's data.
         */
        public List<DeviceEcoWeekReportChart> getDefrostList() {
            return defrostList;
        }

        public List<DeviceEcoWeekReportChart> getDoorOpenList() {
            return doorOpenList;
        }

        public List<DeviceEcoWeekReportChart> getEnergyList() {
            return energyList;
        }

        public List<DeviceEcoWeekReportChart> getRefrigerationList() {
            return refrigerationList;
        }

        public void setCurrentEcoStatus(int currentEcoStatus) {
            this.currentEcoStatus = currentEcoStatus;
        }

        public void setDefrostCount(Integer defrostCount) {
            this.defrostCount = defrostCount;
        }

        public void setDefrostTimeLength(Double defrostTimeLength) {
            this.defrostTimeLength = defrostTimeLength;
        }

        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
        }

        public void setDoorOpenCount(Integer doorOpenCount) {
            this.doorOpenCount = doorOpenCount;
        }

        public void setDoorOpenTimeLength(Double doorOpenTimeLength) {
            this.doorOpenTimeLength = doorOpenTimeLength;
        }

        public void setEcoRunningDuration(float ecoRunningDuration) {
            this.ecoRunningDuration = ecoRunningDuration;
        }

        public void setEcoStatus(int ecoStatus) {
            this.ecoStatus = ecoStatus;
        }

        public void setEcoType(int ecoType) {
            this.ecoType = ecoType;
        }

        public void setReduceCER(String reduceCER) {
            this.reduceCER = reduceCER;
        }

        public void setReduceCharge(String reduceCharge) {
            this.reduceCharge = reduceCharge;
        }

        public void setReduceElectricity(Double reduceElectricity) {
            this.reduceElectricity = reduceElectricity;
        }

        public void setReducePercentage(String reducePercentage) {
            this.reducePercentage = reducePercentage;
        }

        public void setRefrigerationTimeLength(Double refrigerationTimeLength) {
            this.refrigerationTimeLength = refrigerationTimeLength;
        }

        public void setRunningDuration(float runningDuration) {
            this.runningDuration = runningDuration;
        }

        public void setTotalCER(String totalCER) {
            this.totalCER = totalCER;
        }

        public void setTotalElectricity(String totalElectricity) {
            this.totalElectricity = totalElectricity;
        }

        public void setTotalElectricityCharge(String totalElectricityCharge) {
            this.totalElectricityCharge = totalElectricityCharge;
        }

        public void setYesterdayEcoStatus(Integer yesterdayEcoStatus) {
            this.yesterdayEcoStatus = yesterdayEcoStatus;
        }

        public void setYesterdayElectricity(String yesterdayElectricity) {
            this.yesterdayElectricity = yesterdayElectricity;
        }

        public void setYesterdayElectricityCharge(String yesterdayElectricityCharge) {
            this.yesterdayElectricityCharge = yesterdayElectricityCharge;
        }

        public void setYesterdayReduceCharge(String yesterdayReduceCharge) {
            this.yesterdayReduceCharge = yesterdayReduceCharge;
        }

        public void setYesterdayReduceElectricity(String yesterdayReduceElectricity) {
            this.yesterdayReduceElectricity = yesterdayReduceElectricity;
        }

        public void setYesterdayReducePercentage(String yesterdayReducePercentage) {
            this.yesterdayReducePercentage = yesterdayReducePercentage;
        }

        /**
         * Stores the caller's list reference as is, so later changes to that list show through the
         * getter.
         */
        public void setDefrostList(List<DeviceEcoWeekReportChart> defrostList) {
            this.defrostList = defrostList;
        }

        public void setDoorOpenList(List<DeviceEcoWeekReportChart> doorOpenList) {
            this.doorOpenList = doorOpenList;
        }

        public void setEnergyList(List<DeviceEcoWeekReportChart> energyList) {
            this.energyList = energyList;
        }

        public void setRefrigerationList(List<DeviceEcoWeekReportChart> refrigerationList) {
            this.refrigerationList = refrigerationList;
        }

        /**
         * One chart point: an x label string, a y description string and a float y value. This
         * class imposes no order among points.
         */
        public static class DeviceEcoWeekReportChart implements Serializable {
            private String xvalue;
            private String ydesc;
            /**
             * Primitive float, so an unset point reads 0.0 rather than null and cannot be told
             * apart from a real zero.
             */
            private float yvalue;

            /**
             * The accessor names are lowercase after get or set, so the derived bean property
             * names are xvalue, ydesc and yvalue.
             */
            public String getXvalue() {
                return xvalue;
            }

            public String getYdesc() {
                return ydesc;
            }

            public float getYvalue() {
                return yvalue;
            }

            public void setXvalue(String xvalue) {
                this.xvalue = xvalue;
            }

            public void setYdesc(String ydesc) {
                this.ydesc = ydesc;
            }

            public void setYvalue(float yvalue) {
                this.yvalue = yvalue;
            }
        }
    }
}
