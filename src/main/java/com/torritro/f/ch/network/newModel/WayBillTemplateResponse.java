/*
 * Carries one page of waybill templates with an isIsLastPage flag for paging. Each template has a
 * long id and a modelName. It also holds the receiver and delivery companies and the alarm
 * contact, phone and email, which WayBillDTO holds as well.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

public class WayBillTemplateResponse {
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

        /**
         * Serializable, so a chosen template can be passed whole. Its five text fields match
         * WayBillDTO setters by name: setReceiverCompany, setDeliveryCompany, setAlarmContact,
         * setAlarmPhone and setAlarmEmail. A caller can therefore copy them over one by one.
         */
        public static class ListBean implements Serializable {
            private String receiverCompany;
            private String deliveryCompany;
            private String alarmContact;
            private String alarmPhone;
            private String alarmEmail;
            /**
             * A primitive long, so an absent id reads 0 and cannot be told apart from a real zero.
             */
            private long id;
            private String modelName;

            public String getReceiverCompany() {
                return receiverCompany;
            }

            public String getDeliveryCompany() {
                return deliveryCompany;
            }

            public String getAlarmContact() {
                return alarmContact;
            }

            public String getAlarmPhone() {
                return alarmPhone;
            }

            public String getAlarmEmail() {
                return alarmEmail;
            }

            public long getId() {
                return id;
            }

            public String getModelName() {
                return modelName;
            }
        }
    }
}
