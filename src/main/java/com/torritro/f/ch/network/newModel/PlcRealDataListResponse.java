/*
 * Wraps one group's values: data holds a DataDTO whose list has one ListDTO per parameter, each
 * with code, name, paramDefault, unit, description and its own monitorTime.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * The current values of one parameter group of a PLC device (selectPlcRealData).
 */
public class PlcRealDataListResponse {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private List<ListDTO> list;

        public List<ListDTO> getList() {
            return list;
        }

        public static class ListDTO {
            /**
             * All six fields are strings, values included, so numbers arrive unparsed and may be
             * null.
             */
            private String paramCode;
            private String paramName;
            private String paramDefault;
            private String paramUnitCode;
            private String paramDescription;
            /**
             * The time is held per entry, not per response, so each parameter carries its own
             * time.
             */
            private String monitorTime;

            public String getParamCode() {
                return paramCode;
            }

            public String getParamName() {
                return paramName;
            }

            public String getParamDefault() {
                return paramDefault;
            }

            public String getParamUnitCode() {
                return paramUnitCode;
            }

            public String getParamDescription() {
                return paramDescription;
            }

            public String getMonitorTime() {
                return monitorTime;
            }
        }
    }
}
