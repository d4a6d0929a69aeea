/*
 * Lists permission names of one model, each with a view and a set status.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * The permissions of one permission model: per permission, whether it may be viewed and set (1 yes, 0 no).
 */
public class DevicePermissionByModelResponse {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {

        /**
         * Null when absent; check before iterating.
         */
        private List<DetailListDTO> detailList;

        public List<DetailListDTO> getDetailList() {
            return detailList;
        }

        public static class DetailListDTO {

            private String permissionName;
            /**
             * Primitive ints default to 0, so a status absent from the body reads as 0, that is,
             * no.
             */
            private int viewStatus;
            private int setStatus;

            public String getPermissionName() {
                return permissionName;
            }

            public int getViewStatus() {
                return viewStatus;
            }

            public int getSetStatus() {
                return setStatus;
            }
        }
    }
}
