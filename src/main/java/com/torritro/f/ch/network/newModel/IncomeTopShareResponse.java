/*
 * Wraps the share card in one DataDTO that gives each of two periods three values: a label string,
 * an amount and a place. The year and month fields follow the same pattern, and all of them are
 * read-only here.
 */
package com.torritro.f.ch.network.newModel;

/**
 * The contractor's ranking card to share: photo and name, and the income and place over the year
 * and over the last 30 days.
 */
public class IncomeTopShareResponse {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {

        private String accountPhoto;
        private String contractorName;
        /**
         * yearDate and monthDate are plain strings shown as given; nothing in this class parses
         * them.
         */
        private String yearDate;
        private double yearAmount;
        /**
         * Places are primitive ints, like monthSortNo below, so an absent place reads as 0 rather
         * than null.
         */
        private int yearSortNo;
        private String monthDate;
        private double monthAmount;
        private int monthSortNo;

        public String getAccountPhoto() {
            return accountPhoto;
        }

        public String getContractorName() {
            return contractorName;
        }

        public String getYearDate() {
            return yearDate;
        }

        public double getYearAmount() {
            return yearAmount;
        }

        public int getYearSortNo() {
            return yearSortNo;
        }

        public String getMonthDate() {
            return monthDate;
        }

        public double getMonthAmount() {
            return monthAmount;
        }

        public int getMonthSortNo() {
            return monthSortNo;
        }
    }
}
