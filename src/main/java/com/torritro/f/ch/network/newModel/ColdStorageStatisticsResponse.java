/*
 * Wraps a period's statistics in DataBeanX: counts and durations for alarms, defrosts and door
 * openings plus energy, all as nullable Doubles, and a ColdDataModelBean holding the time series.
 * The series comes as two lists with the same DataBean shape, data and statusData, each a list of
 * timestamped parameter values with units. StatisticsBean summarises it with min, max, average and
 * change figures kept as strings. All classes are read-only here, with getters only.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * Statistics of a cold storage or fridge over a period: counters, the temperature series and its summary.
 */
public class ColdStorageStatisticsResponse {

    /**
     * Null until filled; check it before reading any counter.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {

        /**
         * All counters here are boxed Doubles and null when absent; unboxing a null into a double
         * throws NullPointerException, so check each one.
         */
        private Double alarmTimes;
        private ColdDataModelBean coldDataModel;
        private Double defrostLength;
        private Double defrostTimes;
        private Double doorLength;
        private Double doorTimes;
        private Double energy;

        public Double getAlarmTimes() {
            return alarmTimes;
        }

        public ColdDataModelBean getColdDataModel() {
            return coldDataModel;
        }

        public Double getDefrostLength() {
            return defrostLength;
        }

        public Double getDefrostTimes() {
            return defrostTimes;
        }

        public Double getDoorLength() {
            return doorLength;
        }

        public Double getDoorTimes() {
            return doorTimes;
        }

        public Double getEnergy() {
            return energy;
        }

        public static class ColdDataModelBean {

            private List<DataBean> data;
            private StatisticsBean statistics;
            /**
             * Has the same element type as data, so the same reading code can walk both lists.
             */
            private List<DataBean> statusData;

            public List<DataBean> getData() {
                return data;
            }

            public StatisticsBean getStatistics() {
                return statistics;
            }

            public List<DataBean> getStatusData() {
                return statusData;
            }

            public static class DataBean {

                /**
                 * Kept as text and not parsed here.
                 */
                private String monitorTime;
                private List<ParamDataModelListBean> paramDataModelList;

                public String getMonitorTime() {
                    return monitorTime;
                }

                public List<ParamDataModelListBean> getParamDataModelList() {
                    return paramDataModelList;
                }

                public static class ParamDataModelListBean {

                    /**
                     * Kept as text, so a value such as "4.5" must be parsed before any arithmetic,
                     * and Double.parseDouble throws on null or non-numeric input.
                     */
                    private String paramValue;
                    private String unitCode;

                    public String getParamValue() {
                        return paramValue;
                    }

                    public String getUnitCode() {
                        return unitCode;
                    }
                }
            }

            public static class StatisticsBean {

                /**
                 * Summary figures are strings too; parse them before comparing, since as text "10"
                 * sorts before "9".
                 */
                private String avg;
                private String increase;
                private String match;
                private String max;
                private String min;
                private String reduce;
                /**
                 * One unit code shared by all the summary figures.
                 */
                private String unitCode;

                public String getAvg() {
                    return avg;
                }

                public String getIncrease() {
                    return increase;
                }

                public String getMatch() {
                    return match;
                }

                public String getMax() {
                    return max;
                }

                public String getMin() {
                    return min;
                }

                public String getReduce() {
                    return reduce;
                }

                public String getUnitCode() {
                    return unitCode;
                }
            }
        }
    }
}
