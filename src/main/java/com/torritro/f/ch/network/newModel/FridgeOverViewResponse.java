/*
 * Wraps one freezer's overview in a single DataBean. The device model type is borrowed from
 * FridgeInfoResponse. The probe and state-bit row types subclass the cold storage overview
 * classes, so any field added to those parents appears here too.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * A freezer's current overview (getFridgeOverView): probes, state bits, weather, fence and business-model support; its probes and state bits have a cold storage's shape.
 */
public class FridgeOverViewResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private FridgeInfoResponse.DataBean.DeviceTypeModelBean deviceTypeModel;
        private String weatherTemperature;
        private String weatherHumidity;
        /**
         * Boxed Integer, like supportFreezeBusinessModel below, so it is null when absent.
         * Unboxing a null into an int throws NullPointerException, so check for null before
         * comparing it.
         */
        private Integer isInFencePoint;
        private Integer supportFreezeBusinessModel;
        private List<CustomSensorListBean> customSensorList;
        private List<BitStateModelListBean> bitStateModelList;

        public FridgeInfoResponse.DataBean.DeviceTypeModelBean getDeviceTypeModel() {
            return deviceTypeModel;
        }

        public String getWeatherTemperature() {
            return weatherTemperature;
        }

        public String getWeatherHumidity() {
            return weatherHumidity;
        }

        public Integer getIsInFencePoint() {
            return isInFencePoint;
        }

        public Integer getSupportFreezeBusinessModel() {
            return supportFreezeBusinessModel;
        }

        public List<CustomSensorListBean> getCustomSensorList() {
            return customSensorList;
        }

        public List<BitStateModelListBean> getBitStateModelList() {
            return bitStateModelList;
        }

        /**
         * Adds no members, so it holds exactly the inherited cold storage bit-state fields.
         */
        public static class BitStateModelListBean extends ColdStorageOverViewResponse.DataBean.BitStateModelListBean {
        }

        /**
         * Carries the inherited probe fields plus two strings of its own, a unit picture and an
         * alarm picture, both null when absent.
         */
        public static class CustomSensorListBean extends ColdStorageOverViewResponse.DataBean.CustomSensorListBean {
            private String unitPic;
            private String alarmPic;

            public String getUnitPic() {
                return unitPic;
            }

            public String getAlarmPic() {
                return alarmPic;
            }
        }
    }
}
