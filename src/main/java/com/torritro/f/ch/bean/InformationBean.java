/*
 * Holds a notice's numeric id, its long serial number, its title and its content. Each field has a
 * plain getter and setter with no checks, so the numbers start at 0 and the strings at null.
 */
package com.torritro.f.ch.bean;

public class InformationBean {
    private String content;
    private int id;
    private long serialNumber;
    private String title;

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public long getSerialNumber() {
        return serialNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSerialNumber(long serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
