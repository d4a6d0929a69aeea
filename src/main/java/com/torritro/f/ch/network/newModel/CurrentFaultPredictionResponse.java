/*
 * Lists predicted faults, each DataDTO holding an int diagnostic type, the diagnosis time as text,
 * and whether the fault has happened. The list and its items have setters and are Serializable, so
 * they can be built or changed locally and written whole.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * The faults the platform currently predicts for a cold storage.
 */
public class CurrentFaultPredictionResponse implements Serializable {
    private List<CurrentFaultPredictionResponse.DataDTO> data;

    public List<CurrentFaultPredictionResponse.DataDTO> getData() {
        return data;
    }

    public void setData(List<CurrentFaultPredictionResponse.DataDTO> data) {
        this.data = data;
    }

    public static class DataDTO implements Serializable {
        /**
         * Boxed, so it may be null as well as true or false; unboxing a null into a boolean throws
         * NullPointerException.
         */
        private Boolean happened;
        private int diagnosticType;
        private String diagnosticTime;

        public String getDiagnosticTime() {
            return diagnosticTime;
        }

        public Boolean getHappened() {
            return happened;
        }

        public void setHappened(Boolean happened) {
            this.happened = happened;
        }

        public int getDiagnosticType() {
            return diagnosticType;
        }

        public void setDiagnosticType(int diagnosticType) {
            this.diagnosticType = diagnosticType;
        }
    }
}
