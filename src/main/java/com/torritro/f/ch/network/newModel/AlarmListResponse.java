/*
 * Holds one page of alarms as parsed from the server. DataBean has the rows and whether this page
 * is the last. Each ListBean has the alarm's text and time, the cold unit and device it concerns,
 * and its handling state. selected and showMore are set on the parsed rows through their setters,
 * so they last only as long as those objects.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * One page of device alarms; each ListBean also keeps the list's own selected and showMore state.
 */
public class AlarmListResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private boolean isLastPage;
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * The getter is named isIsLastPage because the boolean field itself starts with is.
         */
        public boolean isIsLastPage() {
            return isLastPage;
        }

        public static class ListBean {

            private String alarmMessage;
            private String alarmName;
            private String alarmTime;
            /**
             * coldId and deviceId are long while the alarm id is an int, so values above
             * 2147483647 fit only in the first two.
             */
            private long coldId;
            private int coldType;
            private long deviceId;
            private String handleContent;
            private int handleState;
            private int id;
            /**
             * These two flags have setters and start false; the other fields change only through
             * the parse.
             */
            private boolean selected;
            private boolean showMore;
            private String userName;

            public String getAlarmMessage() {
                return alarmMessage;
            }

            public String getAlarmName() {
                return alarmName;
            }

            public String getAlarmTime() {
                return alarmTime;
            }

            public long getColdId() {
                return coldId;
            }

            public int getColdType() {
                return coldType;
            }

            public long getDeviceId() {
                return deviceId;
            }

            public String getHandleContent() {
                return handleContent;
            }

            public int getHandleState() {
                return handleState;
            }

            public int getId() {
                return id;
            }

            public String getUserName() {
                return userName;
            }

            public boolean isSelected() {
                return selected;
            }

            public boolean isShowMore() {
                return showMore;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public void setShowMore(boolean showMore) {
                this.showMore = showMore;
            }
        }
    }
}
