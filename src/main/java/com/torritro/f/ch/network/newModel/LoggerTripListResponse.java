/*
 * The server's page of logger trips: each trip's device, its start and stop times, time zone and state.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * Carries the server's code and message beside the page. Success can be checked first, because
 * data stays null when absent.
 */
public class LoggerTripListResponse {
    private int code;
    private String message;
    private DataDTO data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private int total;
        /**
         * Primitive, so an omitted flag reads false, the same as "more pages follow".
         */
        private boolean isLastPage;
        private List<ListDTO> list;

        public int getTotal() {
            return total;
        }

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public List<ListDTO> getList() {
            return list;
        }

        /**
         * Only this row class is Serializable, so a single trip can be passed on whole while the
         * page wrappers cannot.
         */
        public static class ListDTO implements Serializable {
            private long id;
            private long deviceId;
            private long deviceTypeId;
            private String deviceName;
            private String deviceSN;
            private String deviceTypeName;
            /**
             * startAt and stopAt are kept as strings, with timeZone beside them. Nothing here
             * converts them, so any time arithmetic must apply the zone itself.
             */
            private String startAt;
            private String stopAt;
            private String timeZone;
            /**
             * Primitive int, so an absent state reads as 0; its values are not defined in this
             * class.
             */
            private int tripState;

            public long getId() {
                return id;
            }

            public long getDeviceId() {
                return deviceId;
            }

            public long getDeviceTypeId() {
                return deviceTypeId;
            }

            public String getDeviceName() {
                return deviceName;
            }

            public String getDeviceSN() {
                return deviceSN;
            }

            public String getDeviceTypeName() {
                return deviceTypeName;
            }

            public String getStartAt() {
                return startAt;
            }

            public String getStopAt() {
                return stopAt;
            }

            public String getTimeZone() {
                return timeZone;
            }

            public int getTripState() {
                return tripState;
            }
        }
    }
}
