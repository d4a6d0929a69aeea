package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * What a video device plays from: the platform's access token, the device number, its channels
 * and, for Dahua devices, the play info.
 */
public class VideoTokenResponse {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private String appAccessToken;
        private String deviceNumber;
        private String playInfo;
        private List<ChannelListDTO> channelList;

        public String getAppAccessToken() {
            return appAccessToken;
        }

        public String getDeviceNumber() {
            return deviceNumber;
        }

        public String getPlayInfo() {
            return playInfo;
        }

        public List<ChannelListDTO> getChannelList() {
            return channelList;
        }

        public static class ChannelListDTO {
            private int channelNo;

            public int getChannelNo() {
                return channelNo;
            }
        }
    }
}
