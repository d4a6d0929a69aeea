package com.torritro.f.ch.network.newModel;

import java.io.Serializable;

/**
 * The reply that carries a cold storage's energy waste.
 */
public class EcoWasteResponse implements Serializable {
    private EcoWasteDto data;

    public EcoWasteDto getData() {
        return data;
    }

    public void setData(EcoWasteDto data) {
        this.data = data;
    }
}
