/*
 * Describes one asset's alarm push configuration as serializable data. The outer object wraps a
 * single DataBean holding switches, delay and interval minutes, a time window and hourly values,
 * plus an ItemsBean list with one entry per receiver. The accessors only store and return fields,
 * and no switch gates the other values here, so with pushEnable false every minute count stays
 * readable. Unset ints read as 0, unset booleans as false, and unset strings and lists as null.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * An asset's alarm push settings and their receivers.
 */
public class AssetsPushSettingResponse implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * The identifier is a string, as is each receiver's pushSettingId, but nothing in this
         * class checks that the two match.
         */
        private String id;
        private boolean pushEnable;
        /**
         * A plain delay in minutes, held next to the three per-level delays below. This class does
         * not decide which delay applies, and 0 is both the unset value and a possible setting.
         */
        private int pushDelayMinute;
        private List<AssetsPushSettingResponse.DataBean.ItemsBean> items;
        private int pushLevel1DelayMinute;
        private int pushLevel2DelayMinute;
        private int pushLevel3DelayMinute;
        /**
         * Stored independently of pushLevel1DelayMinute to pushLevel3DelayMinute, so turning it
         * off does not clear those values.
         */
        private boolean gradePushEnable;
        private String pushMode;
        /**
         * Held as text, unlike the int minute counts around it, so reading it as a number needs
         * parsing that this class does not do.
         */
        private String pushCount;
        private int pushIntervalMinute;
        /**
         * The start and end of the push window are free-form strings. No format is enforced, and
         * an end earlier than the start is accepted as given.
         */
        private String pushTimeStart;
        private String pushTimeEnd;
        /**
         * The three hourly values are independent ints, with hourPushEnable as their separate
         * switch, and each reads 0 when absent.
         */
        private int hourPush1;
        private int hourPush2;
        private int hourPush3;
        private boolean hourPushEnable;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isPushEnable() {
            return pushEnable;
        }

        public void setPushEnable(boolean pushEnable) {
            this.pushEnable = pushEnable;
        }

        public int getPushDelayMinute() {
            return pushDelayMinute;
        }

        public void setPushDelayMinute(int pushDelayMinute) {
            this.pushDelayMinute = pushDelayMinute;
        }

        public List<AssetsPushSettingResponse.DataBean.ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<AssetsPushSettingResponse.DataBean.ItemsBean> items) {
            this.items = items;
        }

        public int getPushLevel1DelayMinute() {
            return pushLevel1DelayMinute;
        }

        public void setPushLevel1DelayMinute(int pushLevel1DelayMinute) {
            this.pushLevel1DelayMinute = pushLevel1DelayMinute;
        }

        public int getPushLevel2DelayMinute() {
            return pushLevel2DelayMinute;
        }

        public void setPushLevel2DelayMinute(int pushLevel2DelayMinute) {
            this.pushLevel2DelayMinute = pushLevel2DelayMinute;
        }

        public int getPushLevel3DelayMinute() {
            return pushLevel3DelayMinute;
        }

        public void setPushLevel3DelayMinute(int pushLevel3DelayMinute) {
            this.pushLevel3DelayMinute = pushLevel3DelayMinute;
        }

        public boolean isGradePushEnable() {
            return gradePushEnable;
        }

        public void setGradePushEnable(boolean gradePushEnable) {
            this.gradePushEnable = gradePushEnable;
        }

        public String getPushMode() {
            return pushMode;
        }

        public void setPushMode(String pushMode) {
            this.pushMode = pushMode;
        }

        public String getPushCount() {
            return pushCount;
        }

        public void setPushCount(String pushCount) {
            this.pushCount = pushCount;
        }

        public int getPushIntervalMinute() {
            return pushIntervalMinute;
        }

        public void setPushIntervalMinute(int pushIntervalMinute) {
            this.pushIntervalMinute = pushIntervalMinute;
        }

        public String getPushTimeStart() {
            return pushTimeStart;
        }

        public void setPushTimeStart(String pushTimeStart) {
            this.pushTimeStart = pushTimeStart;
        }

        public String getPushTimeEnd() {
            return pushTimeEnd;
        }

        public void setPushTimeEnd(String pushTimeEnd) {
            this.pushTimeEnd = pushTimeEnd;
        }

        public int getHourPush1() {
            return hourPush1;
        }

        public void setHourPush1(int hourPush1) {
            this.hourPush1 = hourPush1;
        }

        public int getHourPush2() {
            return hourPush2;
        }

        public void setHourPush2(int hourPush2) {
            this.hourPush2 = hourPush2;
        }

        public int getHourPush3() {
            return hourPush3;
        }

        public void setHourPush3(int hourPush3) {
            this.hourPush3 = hourPush3;
        }

        public boolean isHourPushEnable() {
            return hourPushEnable;
        }

        public void setHourPushEnable(boolean hourPushEnable) {
            this.hourPushEnable = hourPushEnable;
        }

        public static class ItemsBean implements Serializable {
            /**
             * Per-receiver switch, false by default, kept apart from the setting-wide pushEnable.
             */
            private boolean pushStatus;
            private String name;
            private String phone;
            /**
             * An int, so a receiver with no country code reads as 0 rather than null, unlike
             * pushLevel below.
             */
            private int countryCode;
            private String email;
            /**
             * Boxed, so it can be null when the level is absent. Assigning getPushLevel() to an
             * int then throws NullPointerException, so check for null first.
             */
            private Integer pushLevel;
            private String pushSettingId;

            public boolean isPushStatus() {
                return pushStatus;
            }

            public void setPushStatus(boolean pushStatus) {
                this.pushStatus = pushStatus;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public int getCountryCode() {
                return countryCode;
            }

            public void setCountryCode(int countryCode) {
                this.countryCode = countryCode;
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public Integer getPushLevel() {
                return pushLevel;
            }

            public void setPushLevel(Integer pushLevel) {
                this.pushLevel = pushLevel;
            }

            public String getPushSettingId() {
                return pushSettingId;
            }

            public void setPushSettingId(String pushSettingId) {
                this.pushSettingId = pushSettingId;
            }
        }
    }
}
