/*
 * Wraps a device GUID, a type name and an optional model record with name, logo, volume,
 * temperature range and two power values.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;

/**
 * The device type behind a hardware id: the device's GUID, its type name and, for a fridge, the
 * machine model.
 */
public class DeviceTypeGUIDResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String deviceGuid;
        private String typeName;
        /**
         * Null when the body carries no model; check before calling its getters.
         */
        private DeviceTypeModelBean deviceTypeModel;

        public String getDeviceGuid() {
            return deviceGuid;
        }

        public String getTypeName() {
            return typeName;
        }

        public DeviceTypeModelBean getDeviceTypeModel() {
            return deviceTypeModel;
        }

        /**
         * Serializable while its holder is not, so the model can be serialized and passed on
         * alone; being static nested, it keeps no link to DataBean.
         */
        public static class DeviceTypeModelBean implements Serializable {

            private String modelName;
            private String modelLogo;
            private Integer modelVolume;
            /**
             * Every number in the model is a boxed Integer and can be null; unboxing one, as in
             * lower < upper, throws NullPointerException.
             */
            private Integer temperatureRangeLower;
            private Integer temperatureRangeUpper;
            private Integer modelRefrigerationPower;
            private Integer modelDefrostPower;

            public String getModelName() {
                return modelName;
            }

            public String getModelLogo() {
                return modelLogo;
            }

            public Integer getModelVolume() {
                return modelVolume;
            }

            public Integer getTemperatureRangeLower() {
                return temperatureRangeLower;
            }

            public Integer getTemperatureRangeUpper() {
                return temperatureRangeUpper;
            }

            public Integer getModelRefrigerationPower() {
                return modelRefrigerationPower;
            }

            public Integer getModelDefrostPower() {
                return modelDefrostPower;
            }
        }
    }
}
