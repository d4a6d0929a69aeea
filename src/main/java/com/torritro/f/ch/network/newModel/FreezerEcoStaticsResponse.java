package com.torritro.f.ch.network.newModel;

/**
 * A freezer's energy figures for today, yesterday and last month.
 */
public class FreezerEcoStaticsResponse {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private EcoStatics today;
        private EcoStatics yesterday;
        private EcoStatics lastMonth;

        public EcoStatics getToday() {
            return today;
        }

        public EcoStatics getYesterday() {
            return yesterday;
        }

        public EcoStatics getLastMonth() {
            return lastMonth;
        }

        public static class EcoStatics {
        }
    }
}
