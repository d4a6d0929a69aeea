package com.torritro.f.ch.network.newModel;

/**
 * The platform API's common reply: code 0 means success, message explains any other code, and
 * data carries the payload untyped.
 */
public class BaseResponse {

    private int code;
    private String message;
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
