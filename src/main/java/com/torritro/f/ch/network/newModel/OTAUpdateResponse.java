/*
 * The server's answer to a firmware update check.
 */
package com.torritro.f.ch.network.newModel;

/**
 * Holds the server's code and message beside the update data. The data stays null when none is
 * sent, so check it before reading the version.
 */
public class OTAUpdateResponse {
    private int code;
    private String message;
    private OTAUpdateDataDTO data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public OTAUpdateDataDTO getData() {
        return data;
    }

    public void setData(OTAUpdateDataDTO data) {
        this.data = data;
    }

}
