/*
 * Wraps two package lists, SMS and voice, whose entries share one set of fields.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * The SMS and voice-call packages a device can be recharged with (fees in cents).
 */
public class DeviceSMSDepositResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<SmsListBean> smsList;
        private List<VoiceListBean> voiceList;

        public List<SmsListBean> getSmsList() {
            return smsList;
        }

        public List<VoiceListBean> getVoiceList() {
            return voiceList;
        }

        /**
         * selected is the only field with a setter, so it is the one state a caller can toggle on
         * a package; it starts false on each new instance.
         */
        public static class SmsListBean {

            private int packageId;
            private int packageFee;
            private int discount;
            private int smsCount;
            private boolean selected;

            public int getPackageId() {
                return packageId;
            }

            public int getPackageFee() {
                return packageFee;
            }

            public int getDiscount() {
                return discount;
            }

            public int getSmsCount() {
                return smsCount;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }

        /**
         * Adds nothing to SmsListBean, so a voice package is read through the same getters,
         * getSmsCount() included, and can be passed wherever an SmsListBean is expected.
         */
        public static class VoiceListBean extends SmsListBean {
        }
    }
}
