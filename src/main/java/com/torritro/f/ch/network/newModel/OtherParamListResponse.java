package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/** The other parameters of a device, in groups. */
public class OtherParamListResponse implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** One group. */
    public static class DataBean implements Serializable {
        private String groupName;
        private List<ParamListBean> paramList;

        public String getGroupName() {
            return groupName;
        }

        public List<ParamListBean> getParamList() {
            return paramList;
        }

        /** One parameter of the group. */
        public static class ParamListBean extends DeviceTypeParamListResponse.DataDTO {
        }
    }
}
