package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * The parameter groups of a PLC device (selectPlcParamGroupList): one real-data or parameter tab each.
 */
public class PlcParamGroupListResponse {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private Long id;
        private String groupName;

        public Long getId() {
            return id;
        }

        public String getGroupName() {
            return groupName;
        }
    }
}
