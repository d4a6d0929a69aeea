/*
 * Wraps the ranking in one DataDTO, where the user's own amount and sortNo sit beside topList.
 * topList holds the leading contractors, each a TopListDTO with a name and an amount.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * The contractors' income ranking: the leading contractors, and the user's own amount and place
 * (sortNo) in it.
 */
public class IncomeTopResponse {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {

        /**
         * Amounts are doubles, so sums and equality tests can carry binary rounding; round or
         * format them before showing or comparing them.
         */
        private double amount;
        private int sortNo;
        private List<TopListDTO> topList;

        public double getAmount() {
            return amount;
        }

        public int getSortNo() {
            return sortNo;
        }

        public List<TopListDTO> getTopList() {
            return topList;
        }

        public static class TopListDTO {

            private String contractorName;
            private double amount;

            public String getContractorName() {
                return contractorName;
            }

            public double getAmount() {
                return amount;
            }
        }
    }
}
