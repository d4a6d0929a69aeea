package com.torritro.f.ch.network.newModel;

import java.io.Serializable;

/**
 * The reply that carries one eco bill.
 */
public class EcoBillDetailResponse implements Serializable {
    private EcoBillDetailDTO data;

    public EcoBillDetailDTO getData() {
        return data;
    }

    public void setData(EcoBillDetailDTO data) {
        this.data = data;
    }
}
