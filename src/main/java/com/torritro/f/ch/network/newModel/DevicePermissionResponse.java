/*
 * Wraps a list of permission entries, each a code with set and view status ints.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * The current user's permissions on one device, one DataBean per permission code.
 */
public class DevicePermissionResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable while the wrapper is not, so single entries can be serialized and handed on
     * without the response; being static nested, they keep no link to it.
     */
    public static class DataBean implements Serializable {

        private String permissionCode;
        private int setStatus;
        private int viewStatus;

        public String getPermissionCode() {
            return permissionCode;
        }

        public int getSetStatus() {
            return setStatus;
        }

        public int getViewStatus() {
            return viewStatus;
        }
    }
}
