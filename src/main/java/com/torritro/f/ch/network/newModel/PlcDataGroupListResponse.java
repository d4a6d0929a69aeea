/*
 * Holds one page of rows for a parameter group: data wraps a DataDTO whose list holds one DataDTOX
 * per monitorTime, and each DataDTOX carries a list of name, value and unit entries. These nested
 * types are separate classes from PlcDataChartResponse's same-shaped ones, so a row of one cannot
 * be passed where the other is expected.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * One page of a PLC parameter group's recorded rows, with the row keys of the next page.
 */
public class PlcDataGroupListResponse {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private String startRowKey;
        private String endRowKey;
        /**
         * A primitive boolean, so a missing flag reads as false and is never null.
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

        public static class DataDTOX {
            private String monitorTime;
            private List<PlcTimeSeriesDataModelListDTO> plcTimeSeriesDataModelList;

            public String getMonitorTime() {
                return monitorTime;
            }

            public List<PlcTimeSeriesDataModelListDTO> getPlcTimeSeriesDataModelList() {
                return plcTimeSeriesDataModelList;
            }

            /**
             * Value and unit stay strings as received, and nothing here parses them to numbers.
             */
            public static class PlcTimeSeriesDataModelListDTO {
                private String paramName;
                private String value;
                private String paramUnitCode;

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
}
