/*
 * Holds a list of group nodes; each node's childList holds nodes of the same type, so the groups
 * form a tree of any depth.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * The video group list: each group with its children nested in childList.
 */
public class VideoGroupListResponse {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private int id;
        private int parentId;
        private String groupName;
        /**
         * A leaf may carry null or an empty list here, so a recursive walk must handle both before
         * descending.
         */
        private List<DataDTO> childList;

        public int getId() {
            return id;
        }

        public int getParentId() {
            return parentId;
        }

        public String getGroupName() {
            return groupName;
        }

        public List<DataDTO> getChildList() {
            return childList;
        }
    }
}
