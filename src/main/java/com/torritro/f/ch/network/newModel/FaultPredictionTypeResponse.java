package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * The dictionary of fault types a wrong AI diagnosis can be corrected to; checked is the screen's own choice.
 */
public class FaultPredictionTypeResponse implements Serializable {
    private List<FaultPredictionTypeResponse.DataDTO> data;

    public List<FaultPredictionTypeResponse.DataDTO> getData() {
        return data;
    }

    public static class DataDTO implements Serializable {
        private int id;
        private String label;
        private boolean checked;

        public int getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
