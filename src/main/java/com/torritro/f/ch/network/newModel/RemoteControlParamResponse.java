package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * The remote control commands a freezer offers.
 */
public class RemoteControlParamResponse {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
    }
}
