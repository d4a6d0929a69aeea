package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * The time series of a PLC device's parameter group for the chart: one record a time, its values in the group's order.
 */
public class PlcDataChartResponse {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private String monitorTime;
        private List<PlcTimeSeriesDataModelListDTO> plcTimeSeriesDataModelList;

        public String getMonitorTime() {
            return monitorTime;
        }

        public List<PlcTimeSeriesDataModelListDTO> getPlcTimeSeriesDataModelList() {
            return plcTimeSeriesDataModelList;
        }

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
