package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * A freezer's statistics for a day, week or month (selectStatisticsByDevice v2): a cold storage's totals and one chart series per probe.
 */
public class FridgeStatisticsV2Response {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO extends ColdStorageStatisticsResponse.DataBeanX {
        private List<ColdDataModelListDTO> coldDataModelList;

        public List<ColdDataModelListDTO> getColdDataModelList() {
            return coldDataModelList;
        }

        public static class ColdDataModelListDTO extends ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean {
            private String vocationalCode;
            private String paramName;

            public String getVocationalCode() {
                return vocationalCode;
            }

            public String getParamName() {
                return paramName;
            }
        }
    }
}
