/*
 * Holds an int code, a message and a Long data value that is null when absent.
 */
package com.torritro.f.ch.network.newModel;

public class QuickDownLoadResponse {
    private int code;
    private Long data;
    private String message;

    public int getCode() {
        return code;
    }

    public Long getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
