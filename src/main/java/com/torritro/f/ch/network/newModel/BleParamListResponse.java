package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/** The parameters of a BLE device type. */
public class BleParamListResponse implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** A device type; its parameters are TypeParamListBeans. */
    public static class DataBean implements Serializable {
        /** One parameter. */
        public static class TypeParamListBean extends DeviceTypeParamListResponse.DataDTO {
        }
    }
}
