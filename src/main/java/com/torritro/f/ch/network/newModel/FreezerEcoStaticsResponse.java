/*
 * Wraps one DataDTO with three EcoStatics blocks of the same shape, for today, yesterday and last
 * month, so the same code can read any period. Each block keeps energy, duration, bill, saved
 * bill, its ratio and saved carbon as unparsed strings. A period absent from the data is null, so
 * check each block before reading its fields.
 */
package com.torritro.f.ch.network.newModel;

/**
 * A freezer's energy figures for today, yesterday and last month (getFreezerStatics).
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
            private String energy;
            private String duration;
            private String saveBill;
            /**
             * A ratio kept as text; whether it is a fraction or a percentage is not fixed here, so
             * show it as received.
             */
            private String saveBillRatio;
            private String saveCarbon;
            private String bill;

            public String getEnergy() {
                return energy;
            }

            public String getDuration() {
                return duration;
            }

            public String getSaveBill() {
                return saveBill;
            }

            public String getSaveBillRatio() {
                return saveBillRatio;
            }

            public String getSaveCarbon() {
                return saveCarbon;
            }

            public String getBill() {
                return bill;
            }
        }
    }
}
