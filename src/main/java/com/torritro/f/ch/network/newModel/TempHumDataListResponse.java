/*
 * Wraps two series: data holds a DataBean with a humList of HumListBean points and a tmpList of
 * TmpListBean points. Each point has a monitorTime, the reading, its lower and upper limits, a
 * max, a min and a unit name. The two lists are separate, so nothing here ties a humidity point to
 * the temperature point of the same time or makes the lists equal in length.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

public class TempHumDataListResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<HumListBean> humList;
        private List<TmpListBean> tmpList;

        public List<HumListBean> getHumList() {
            return humList;
        }

        public List<TmpListBean> getTmpList() {
            return tmpList;
        }

        /**
         * Every field is a string, the limits included, so values arrive unparsed and may be null.
         */
        public static class HumListBean {
            private String hum;
            private String humLowerLimit;
            private String humMax;
            private String humMin;
            private String humUpperLimit;
            private String monitorTime;
            private String unitName;

            public String getHum() {
                return hum;
            }

            public String getHumLowerLimit() {
                return humLowerLimit;
            }

            public String getHumMax() {
                return humMax;
            }

            public String getHumMin() {
                return humMin;
            }

            public String getHumUpperLimit() {
                return humUpperLimit;
            }

            public String getMonitorTime() {
                return monitorTime;
            }

            public String getUnitName() {
                return unitName;
            }
        }

        /**
         * Same shape as HumListBean with tmp names, but the two types are unrelated, so shared
         * code needs a case for each.
         */
        public static class TmpListBean {
            private String monitorTime;
            private String tmp;
            private String tmpLowerLimit;
            /**
             * max and min are separate fields from the lower and upper limits, and nothing here
             * relates them.
             */
            private String tmpMax;
            private String tmpMin;
            private String tmpUpperLimit;
            private String unitName;

            public String getMonitorTime() {
                return monitorTime;
            }

            public String getTmp() {
                return tmp;
            }

            public String getTmpLowerLimit() {
                return tmpLowerLimit;
            }

            public String getTmpMax() {
                return tmpMax;
            }

            public String getTmpMin() {
                return tmpMin;
            }

            public String getTmpUpperLimit() {
                return tmpUpperLimit;
            }

            public String getUnitName() {
                return unitName;
            }
        }
    }
}
