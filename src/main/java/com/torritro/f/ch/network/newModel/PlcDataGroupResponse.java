/*
 * Lists chart groups as DataDTO entries, each with a Long id, a name and paramList entries that
 * carry only a parameter id.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * The chart groups of a PLC device, each with its parameters.
 */
public class PlcDataGroupResponse {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private Long id;
        private String groupName;
        private List<ParamListDTO> paramList;

        public Long getId() {
            return id;
        }

        public String getGroupName() {
            return groupName;
        }

        public List<ParamListDTO> getParamList() {
            return paramList;
        }

        /**
         * Holds only the id, with no name or unit for the parameter.
         */
        public static class ParamListDTO {
            private Long id;

            public Long getId() {
                return id;
            }
        }
    }
}
