/*
 * Wraps one order page in a DataBean with the rows and the isLastPage flag. Each ListBean row
 * gives an order's id, number, amount, creation time, and its pay and invoice states as plain
 * ints.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * One page of the user's service orders: amounts in cents, payState 1 when paid, invoiceState 0
 * with no invoice asked for, 1 asked for, 2 issued.
 */
public class MyOrderListResponse {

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

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public static class ListBean {

            private long id;
            private String orderNo;
            /**
             * An int count of cents, so 1999 means 19.99. Divide by 100.0; integer division by 100
             * would show 19.
             */
            private int totalFee;
            private String createTime;
            /**
             * Primitive, so an absent state reads as 0, which by the class's rule counts as not
             * paid.
             */
            private int payState;
            private int invoiceState;

            public long getId() {
                return id;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public int getTotalFee() {
                return totalFee;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getPayState() {
                return payState;
            }

            public int getInvoiceState() {
                return invoiceState;
            }
        }
    }
}
