/*
 * Wraps one page of a single parameter's history: data holds the row keys, the hasNext flag and a
 * flat list in which each DataDTOX is one reading with its own time, name, value and unit.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * One page of a PLC parameter's recorded values (getPlcRealDataList), with the row keys of the next page.
 */
public class PlcParamDataListResponse {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private String startRowKey;
        private String endRowKey;
        /**
         * A primitive boolean, so a missing flag reads as false, not null.
         */
        private boolean hasNext;
        private List<DataDTOX> data;

        public String getStartRowKey() {
            return startRowKey;
        }

        public String getEndRowKey() {
            return endRowKey;
        }

        public boolean getHasNext() {
            return hasNext;
        }

        public List<DataDTOX> getData() {
            return data;
        }

        /**
         * Unlike the group pages, each row holds one reading, so the parameter name and unit
         * repeat on every row.
         */
        public static class DataDTOX {
            private String monitorTime;
            private String paramName;
            private String value;
            private String paramUnitCode;

            public String getMonitorTime() {
                return monitorTime;
            }

            public String getParamName() {
                return paramName;
            }

            public String getValue() {
                return value;
            }

            public String getParamUnitCode() {
                return paramUnitCode;
            }
        }
    }
}
