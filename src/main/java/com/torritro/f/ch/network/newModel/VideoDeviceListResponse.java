/*
 * Models one page of video devices. The data object pairs the device list with an isLastPage flag,
 * which tells a pager whether to ask for another page. Each device entry is Serializable, so it
 * can be passed whole between components. An entry carries the device identity and validate code,
 * an online flag, its project and group, stream settings and platform binding.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the user's video devices.
 */
public class VideoDeviceListResponse {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private List<ListDTO> list;
        /**
         * A primitive boolean, so a page whose response omits the flag reads as not last.
         */
        private boolean isLastPage;

        public List<ListDTO> getList() {
            return list;
        }

        /**
         * Named getIsLastPage here, while the wallet and waybill pages use isIsLastPage for the
         * same flag.
         */
        public boolean getIsLastPage() {
            return isLastPage;
        }

        public static class ListDTO implements Serializable {
            private int id;
            private String deviceName;
            private String deviceNumber;
            private String validateCode;
            private int onlineFlag;
            private int projectId;
            private String projectName;
            /**
             * groupId, streamGetWay and platformId are Integer and read null when unset. The int
             * fields such as projectId, onlineFlag and platformType default to 0 instead, so for
             * them zero can't be told apart from absent.
             */
            private Integer groupId;
            private String groupName;
            private int streamIndex;
            private Integer streamGetWay;
            /**
             * The stream address is kept as a plain String, with no parsing or format check here.
             */
            private String streamAddress;
            private Integer platformId;
            private int platformType;

            public int getId() {
                return id;
            }

            public String getDeviceName() {
                return deviceName;
            }

            public String getDeviceNumber() {
                return deviceNumber;
            }

            public String getValidateCode() {
                return validateCode;
            }

            public int getOnlineFlag() {
                return onlineFlag;
            }

            public int getProjectId() {
                return projectId;
            }

            public String getProjectName() {
                return projectName;
            }

            public Integer getGroupId() {
                return groupId;
            }

            public String getGroupName() {
                return groupName;
            }

            public int getStreamIndex() {
                return streamIndex;
            }

            public Integer getStreamGetWay() {
                return streamGetWay;
            }

            public String getStreamAddress() {
                return streamAddress;
            }

            public Integer getPlatformId() {
                return platformId;
            }

            public int getPlatformType() {
                return platformType;
            }
        }
    }
}
