/*
 * Holds a list of platform entries, each pairing a boxed Integer id, null when absent, with its
 * platform address string.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * The video platform accounts of one platform type.
 */
public class VideoPlatformListResponse {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private Integer id;
        private String platformAddress;

        public Integer getId() {
            return id;
        }

        public String getPlatformAddress() {
            return platformAddress;
        }
    }
}
