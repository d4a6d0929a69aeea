package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * The permission models that a device can be shared with.
 */
public class PermissionModelListResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String modelName;

        public int getId() {
            return id;
        }

        public String getModelName() {
            return modelName;
        }
    }
}
