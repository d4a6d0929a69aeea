/*
 * Lists commands as DataDTO entries, each with a Long paramId, a paramKey, the status value as a
 * string and a description.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * The remote control commands a freezer offers: each writes its status value to its parameter.
 */
public class RemoteControlParamResponse {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private Long paramId;
        private String paramKey;
        /**
         * Held as a string, so it passes on as received with no numeric conversion here.
         */
        private String paramStatusValue;
        private String vocationalCodeDesc;

        public Long getParamId() {
            return paramId;
        }

        public String getParamKey() {
            return paramKey;
        }

        public String getParamStatusValue() {
            return paramStatusValue;
        }

        public String getVocationalCodeDesc() {
            return vocationalCodeDesc;
        }
    }
}
