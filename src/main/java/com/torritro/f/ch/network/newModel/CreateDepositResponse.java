/*
 * Returns a created order in DataBean: its code and id, plus payment data for two channels, an
 * Alipay result string and a WechatResultBean of WeChat Pay request fields. Gson maps the JSON
 * keys onto these fields by name, and one key is renamed through SerializedName. Everything is
 * read-only, with getters only.
 */
package com.torritro.f.ch.network.newModel;

import com.google.gson.annotations.SerializedName;

/**
 * An order created for a payment, with the data that WeChat or Alipay need to pay it.
 */
public class CreateDepositResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * One opaque string; this class does not parse it.
         */
        private String aliResult;
        private String orderCode;
        private String orderId;
        /**
         * Null when absent; check it before reading its fields.
         */
        private WechatResultBean wechatResult;

        public String getAliResult() {
            return aliResult;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public String getOrderId() {
            return orderId;
        }

        public WechatResultBean getWechatResult() {
            return wechatResult;
        }

        public static class WechatResultBean {

            /**
             * These field names must match the JSON keys exactly, including their lower case,
             * because Gson binds them by name; renaming one without a SerializedName would leave
             * it null.
             */
            private String appid;
            private String noncestr;
            /**
             * The JSON key is package, a Java keyword.
             */
            @SerializedName("package")
            private String packageX;
            private String partnerid;
            private String paySign;
            private String prepayid;
            /**
             * Kept as a string, as are all the fields here, so none of them is parsed in this
             * class.
             */
            private String timestamp;

            public String getAppid() {
                return appid;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public String getPackageX() {
                return packageX;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public String getPaySign() {
                return paySign;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public String getTimestamp() {
                return timestamp;
            }
        }
    }
}
