/*
 * Wraps one device's service record: level, package, expiry date, simIccid, remaining SMS and
 * voice counts and two status flags.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;

/**
 * The service level and remaining messages of one device.
 */
public class DeviceServiceInfoResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Serializable while the wrapper is not, so this record can be serialized alone; being static
     * nested, it keeps no link to the wrapper.
     */
    public static class DataBean implements Serializable {

        private boolean agreementStatus;
        private long deviceId;
        private boolean jcIccidStatus;
        private int levelId;
        private String levelName;
        private int packageId;
        /**
         * Kept as text; no parsing or checking is done here.
         */
        private String serviceExpiredDate;
        private String simIccid;
        /**
         * Primitive ints, like voiceCount, so they read 0 both when none are left and when the
         * body omits them.
         */
        private int smsCount;
        private int voiceCount;

        public long getDeviceId() {
            return deviceId;
        }

        public int getLevelId() {
            return levelId;
        }

        public String getLevelName() {
            return levelName;
        }

        public int getPackageId() {
            return packageId;
        }

        public String getServiceExpiredDate() {
            return serviceExpiredDate;
        }

        public String getSimIccid() {
            return simIccid;
        }

        public int getSmsCount() {
            return smsCount;
        }

        public int getVoiceCount() {
            return voiceCount;
        }

        public boolean isAgreementStatus() {
            return agreementStatus;
        }

        public boolean isJcIccidStatus() {
            return jcIccidStatus;
        }
    }
}
