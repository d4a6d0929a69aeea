/*
 * Keeps a paged list's request state in one mutable, Serializable object: a page size and index, a
 * mode, a hasNext flag, and start and end row keys. Every field has a getter and a setter, and
 * nothing ties them together. Callers must update the index, hasNext and the keys themselves as
 * each page arrives.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;

/**
 * The page a paged list asks for next.
 */
public class PageInfoBean implements Serializable {
    private int pageSize;
    private int pageMode;
    private int pageIndex;
    /**
     * Starts false, so a fresh bean reports no next page until it is set.
     */
    private boolean hasNext;
    private String startRowKey;
    private String endRowKey;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageMode() {
        return pageMode;
    }

    public void setPageMode(int pageMode) {
        this.pageMode = pageMode;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public String getStartRowKey() {
        return startRowKey;
    }

    public void setStartRowKey(String startRowKey) {
        this.startRowKey = startRowKey;
    }

    public String getEndRowKey() {
        return endRowKey;
    }

    public void setEndRowKey(String endRowKey) {
        this.endRowKey = endRowKey;
    }
}
