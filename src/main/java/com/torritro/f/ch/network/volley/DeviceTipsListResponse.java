/*
 * Wraps one page of devices in result: count gives the total across pages while list holds this
 * page's entries. Each entry names a device by id, name, guid and type name, and gives its SMS and
 * call push usage against limits plus two expiry times as strings.
 */
package com.torritro.f.ch.network.volley;

import java.util.List;

/**
 * The old platform's page of devices running short: SMS and voice pushes used against their
 * limits, service and SIM expiry, with the total row count for paging.
 */
public class DeviceTipsListResponse {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        /**
         * The total row count over all pages, not the size of list.
         */
        private int count;
        private List<ListBean> list;

        public int getCount() {
            return count;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private int id;
            private String name;
            private String guid;
            private String deviceTypeName;
            /**
             * Each limit pairs with the count after it; limit minus count gives the SMS pushes
             * left, e.g. limit 100 and count 80 leave 20.
             */
            private int smspushlimit;
            private int smspushcount;
            /**
             * Call pushes are paired the same way: callpushlimit minus callpushcount gives the
             * calls left.
             */
            private int callpushlimit;
            private int callpushcount;
            /**
             * Both expiry times stay strings here; any parsing into dates is left to the caller.
             */
            private String serviceExpiredTime;
            private String iccidExpiredTime;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getGuid() {
                return guid;
            }

            public String getDeviceTypeName() {
                return deviceTypeName;
            }

            public int getSmspushlimit() {
                return smspushlimit;
            }

            public int getSmspushcount() {
                return smspushcount;
            }

            public int getCallpushlimit() {
                return callpushlimit;
            }

            public int getCallpushcount() {
                return callpushcount;
            }

            public String getServiceExpiredTime() {
                return serviceExpiredTime;
            }

            public String getIccidExpiredTime() {
                return iccidExpiredTime;
            }
        }
    }
}
