package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * A freezer's per-probe statistics over a day, week or month.
 */
public class FridgeStatisticsV2Response {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private List<ColdDataModelListDTO> coldDataModelList;

        public List<ColdDataModelListDTO> getColdDataModelList() {
            return coldDataModelList;
        }

        public static class ColdDataModelListDTO {
        }
    }
}
