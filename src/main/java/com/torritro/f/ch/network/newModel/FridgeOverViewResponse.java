package com.torritro.f.ch.network.newModel;

/**
 * A freezer's current overview: reading, probes and state bits.
 */
public class FridgeOverViewResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public static class BitStateModelListBean {
        }

        public static class CustomSensorListBean {
        }
    }
}
