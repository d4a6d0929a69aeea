package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

public class EcoBillDetailResponse implements Serializable {
    private List<EcoBillDetailDTO> data;

    public List<EcoBillDetailDTO> getData() {
        return data;
    }

    public void setData(List<EcoBillDetailDTO> data) {
        this.data = data;
    }
}
