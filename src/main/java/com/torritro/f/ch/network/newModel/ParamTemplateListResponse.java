package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/** The saved parameter templates of a device type. */
public class ParamTemplateListResponse implements Serializable {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    /** One template: its name and the parameters with their values. */
    public static class DataDTO implements Serializable {
        private int id;
        private String templateName;
        private List<DeviceTypeParamListResponse.DataDTO> deviceParamList;

        public int getId() {
            return id;
        }

        public String getTemplateName() {
            return templateName;
        }

        public List<DeviceTypeParamListResponse.DataDTO> getDeviceParamList() {
            return deviceParamList;
        }
    }
}
