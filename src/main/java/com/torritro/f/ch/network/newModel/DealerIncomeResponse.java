/*
 * Reports a dealer's statistics in one DataDTO: device counts by state, today's and total income,
 * a salesman name, and a two-level area breakdown. AreaDTO holds the fields shared by both levels;
 * AreaDeviceListDTO adds its list of sub-areas, and AreaListDTO reuses the same fields with no
 * list, so the nesting stops after two levels.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * A dealer's statistics: device counts, incomes in cents and the same per area and sub-area.
 */
public class DealerIncomeResponse {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        /**
         * Every count is a boxed Integer and may be null; unboxing one into an int without a check
         * throws NullPointerException.
         */
        private Integer deviceCount;
        private Integer newDeviceCount;
        private Integer onlineDeviceNum;
        private Integer offlineDeviceNum;
        private Integer expiredDeviceNum;
        private Integer unExpiredDeviceNum;
        /**
         * Long, so a total of 3000000000 still fits, although it is past the int limit of
         * 2147483647.
         */
        private Long todayIncomeAmount;
        private Long totalIncomeAmount;
        private String salesMan;
        /**
         * Null when absent; each element carries its own sub-area list.
         */
        private List<AreaDeviceListDTO> areaDeviceList;

        public Integer getDeviceCount() {
            return deviceCount;
        }

        public Integer getNewDeviceCount() {
            return newDeviceCount;
        }

        public Integer getOnlineDeviceNum() {
            return onlineDeviceNum;
        }

        public Integer getOfflineDeviceNum() {
            return offlineDeviceNum;
        }

        public Integer getExpiredDeviceNum() {
            return expiredDeviceNum;
        }

        public Integer getUnExpiredDeviceNum() {
            return unExpiredDeviceNum;
        }

        public Long getTodayIncomeAmount() {
            return todayIncomeAmount;
        }

        public Long getTotalIncomeAmount() {
            return totalIncomeAmount;
        }

        public String getSalesMan() {
            return salesMan;
        }

        public List<AreaDeviceListDTO> getAreaDeviceList() {
            return areaDeviceList;
        }

        /** One area's device counts and its income in cents. */
        public static class AreaDTO {
            private String areaName;
            private Integer expiredDeviceNum;
            private Integer unExpiredDeviceNum;
            private Long totalIncomeAmount;

            public String getAreaName() {
                return areaName;
            }

            public Integer getExpiredDeviceNum() {
                return expiredDeviceNum;
            }

            public Integer getUnExpiredDeviceNum() {
                return unExpiredDeviceNum;
            }

            public Long getTotalIncomeAmount() {
                return totalIncomeAmount;
            }
        }

        /**
         * An area with its own figures, inherited from AreaDTO, plus the list of its sub-areas.
         */
        public static class AreaDeviceListDTO extends AreaDTO {
            private List<AreaListDTO> areaList;

            public List<AreaListDTO> getAreaList() {
                return areaList;
            }

            /**
             * Adds nothing to AreaDTO; it exists as a separate type only for the inner level.
             */
            public static class AreaListDTO extends AreaDTO {
            }
        }
    }
}
