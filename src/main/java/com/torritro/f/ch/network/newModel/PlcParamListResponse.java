/*
 * Lists parameters by group: each DataBean names a group and holds ParamListBean entries with id,
 * code, default value, unit, value range, data type and read/write type. Only ParamListBean
 * implements Serializable, so a single parameter can go through Java serialization alone, while
 * the group and outer types cannot.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * The parameters of a PLC device by group (selectPlcParamList).
 */
public class PlcParamListResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String groupName;
        private List<ParamListBean> paramList;

        public String getGroupName() {
            return groupName;
        }

        public List<ParamListBean> getParamList() {
            return paramList;
        }

        public static class ParamListBean implements Serializable {
            private Long id;
            private String paramName;
            private String paramCode;
            /**
             * This is the one field with a setter, so a caller can change it in place, and the
             * change shows wherever this same object is held.
             */
            private String paramDefault;
            private String paramUnitCode;
            private String valueRange;
            /**
             * dataType and readWriteType are primitives and read 0 when absent.
             */
            private int dataType;
            private int readWriteType;

            public Long getId() {
                return id;
            }

            public String getParamName() {
                return paramName;
            }

            public String getParamCode() {
                return paramCode;
            }

            public String getParamDefault() {
                return paramDefault;
            }

            public void setParamDefault(String paramDefault) {
                this.paramDefault = paramDefault;
            }

            public String getParamUnitCode() {
                return paramUnitCode;
            }

            public String getValueRange() {
                return valueRange;
            }

            public int getDataType() {
                return dataType;
            }

            public int getReadWriteType() {
                return readWriteType;
            }
        }
    }
}
