package com.torritro.f.ch.network.volley;

/**
 * The old platform's common reply: success flags the outcome, result carries the payload (or an
 * error code as a String), code and message explain a refusal.
 */
public class BaseResponseModelOld {

    private boolean success;
    private Object result;
    private int code;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public Object getResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
