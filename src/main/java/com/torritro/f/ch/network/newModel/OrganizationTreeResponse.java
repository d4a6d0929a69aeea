/*
 * Holds the tree's top nodes as a list. Each DataBean node holds its own list of children of the
 * same type, so the depth is not fixed and walking the tree takes recursion or an explicit stack.
 * A node points to its parent only by the parentId number, not by reference. Every field has a
 * setter and every class is Serializable, so a tree can be built or edited in code and passed on
 * whole.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * The organisation tree, each node with its children.
 */
public class OrganizationTreeResponse implements Serializable {
    private List<OrganizationTreeResponse.DataBean> data;

    public List<OrganizationTreeResponse.DataBean> getData() {
        return data;
    }

    public void setData(List<OrganizationTreeResponse.DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * May be null when no children list is set, so check it before recursing into it.
         */
        private List<OrganizationTreeResponse.DataBean> children;
        private int id;
        private int parentId;
        private String title;
        private String label;
        private String dataValue;

        public List<OrganizationTreeResponse.DataBean> getChildren() {
            return children;
        }

        public void setChildren(List<OrganizationTreeResponse.DataBean> children) {
            this.children = children;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getDataValue() {
            return dataValue;
        }

        public void setDataValue(String dataValue) {
            this.dataValue = dataValue;
        }
    }
}
