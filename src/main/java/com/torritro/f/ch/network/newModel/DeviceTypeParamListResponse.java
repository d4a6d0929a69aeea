/*
 * Holds the parameter list for a device type, each DataDTO describing one parameter by key, name,
 * types, default, limits, units and precision. Limits and the default are strings returned
 * unparsed, and dataType and readWriteType are nullable Integers. Both levels implement
 * Serializable, so the list can be serialized whole. paramKey and paramDefault are the only fields
 * with setters.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/** The parameters of a device type. */
public class DeviceTypeParamListResponse implements Serializable {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    /** One parameter: its register key, type, range and value; bitLabel names the bits of a status word. */
    public static class DataDTO implements Serializable {
        private int id;
        private int paramKey;
        private String paramName;
        /**
         * Integer, not int: null when absent, and unboxing it without a check throws
         * NullPointerException; the same holds for readWriteType.
         */
        private Integer dataType;
        private Integer readWriteType;
        private String paramDefault;
        private String valueRange;
        private String paramUnitName;
        /**
         * precisionUnit and viewPrecisionUnit are separate ints; nothing here converts a value
         * from one precision to the other.
         */
        private int precisionUnit;
        private int viewPrecisionUnit;
        /**
         * The lower limit is text, with its type, a second text form and an equality flag beside
         * it; the class does no parsing or range checking, and the same goes for the upper limit
         * below.
         */
        private String paramMin;
        private int paramMinType;
        private String paramMinF;
        private boolean paramMinEqual;
        private String paramMax;
        private int paramMaxType;
        private String paramMaxF;
        private boolean paramMaxEqual;
        private boolean autoConvert;
        private String bitLabel;

        public int getId() {
            return id;
        }

        public int getParamKey() {
            return paramKey;
        }

        public void setParamKey(int paramKey) {
            this.paramKey = paramKey;
        }

        public String getParamName() {
            return paramName;
        }

        public Integer getDataType() {
            return dataType;
        }

        public Integer getReadWriteType() {
            return readWriteType;
        }

        public String getParamDefault() {
            return paramDefault;
        }

        /**
         * Replaces the default text only; the limits are not consulted, so an out-of-range value
         * is stored as given.
         */
        public void setParamDefault(String paramDefault) {
            this.paramDefault = paramDefault;
        }

        public String getValueRange() {
            return valueRange;
        }

        public String getParamUnitName() {
            return paramUnitName;
        }

        public int getPrecisionUnit() {
            return precisionUnit;
        }

        public int getViewPrecisionUnit() {
            return viewPrecisionUnit;
        }

        public String getParamMin() {
            return paramMin;
        }

        public int getParamMinType() {
            return paramMinType;
        }

        public String getParamMinF() {
            return paramMinF;
        }

        public boolean isParamMinEqual() {
            return paramMinEqual;
        }

        public String getParamMax() {
            return paramMax;
        }

        public int getParamMaxType() {
            return paramMaxType;
        }

        public String getParamMaxF() {
            return paramMaxF;
        }

        public boolean isParamMaxEqual() {
            return paramMaxEqual;
        }

        public boolean isAutoConvert() {
            return autoConvert;
        }

        public String getBitLabel() {
            return bitLabel;
        }
    }
}
