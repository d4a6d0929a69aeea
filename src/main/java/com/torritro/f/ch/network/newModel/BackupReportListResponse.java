/*
 * Holds one page of generated backup reports as serializable data. The wrapper's DataBean has the
 * ListBean entries and an isLastPage flag. Each entry records a covered time span, a send time,
 * the receivers and a report link. Fields are only stored and returned, with no parsing of the
 * time or link text.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the reports a backup setting produced.
 */
public class BackupReportListResponse implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private List<ListBean> list;
        private boolean isLastPage;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public void setIsLastPage(boolean isLastPage) {
            this.isLastPage = isLastPage;
        }

        public static class ListBean implements Serializable {
            /**
             * The start, end and send times are plain strings, so an end before the start is
             * stored without any check.
             */
            private String startTime;
            private String endTime;
            private String sendTime;
            /**
             * All receivers of a report sit in one string rather than a list, so any splitting
             * happens outside this class.
             */
            private String receivers;
            private String reportUrl;

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public String getSendTime() {
                return sendTime;
            }

            public void setSendTime(String sendTime) {
                this.sendTime = sendTime;
            }

            public String getReceivers() {
                return receivers;
            }

            public void setReceivers(String receivers) {
                this.receivers = receivers;
            }

            public String getReportUrl() {
                return reportUrl;
            }

            public void setReportUrl(String reportUrl) {
                this.reportUrl = reportUrl;
            }
        }
    }
}
