package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * One page of the wallet's withdrawal requests (amounts in cents): the review state, whether the
 * money was paid out, and the reviewer's note; isLastPage ends the paging.
 */
public class WalletWithdrawListResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private boolean isLastPage;
        private List<ListBean> list;

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private int auditingStatus;
            private Integer payStatus;
            private String withdrawInfo;
            private long withdrawAmount;
            private String applyTime;

            public int getAuditingStatus() {
                return auditingStatus;
            }

            public Integer getPayStatus() {
                return payStatus;
            }

            public String getWithdrawInfo() {
                return withdrawInfo;
            }

            public long getWithdrawAmount() {
                return withdrawAmount;
            }

            public String getApplyTime() {
                return applyTime;
            }
        }
    }
}
