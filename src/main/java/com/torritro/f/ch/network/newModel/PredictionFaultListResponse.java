/*
 * Wraps one page of diagnoses: data holds a DataDTO with a list of ListDTO rows and a hasNextPage
 * flag. The outer class and both nested types implement Serializable, so the whole page or a
 * single row can go through Java serialization.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a device's AI fault diagnoses.
 */
public class PredictionFaultListResponse implements Serializable {
    private PredictionFaultListResponse.DataDTO data;

    public PredictionFaultListResponse.DataDTO getData() {
        return data;
    }

    public static class DataDTO implements Serializable {
        private List<ListDTO> list;
        /**
         * A boxed Boolean, so it can be null, and testing it directly in an if unboxes it and
         * throws NullPointerException when it is null.
         */
        private Boolean hasNextPage;

        public List<ListDTO> getList() {
            return list;
        }

        public Boolean getHasNextPage() {
            return hasNextPage;
        }

        /**
         * One diagnosis; confirmResult is 0 with no feedback, 1 correct, 2 wrong.
         */
        public static class ListDTO implements Serializable {
            /**
             * id and confirmResult are primitives and read 0 when absent, which for confirmResult
             * is the no-feedback value.
             */
            private int id;
            private String diagClfLabel;
            private String startTime;
            private Integer diagnosticType;
            private String diagnosticTypeLabel;
            private int confirmResult;

            public int getId() {
                return id;
            }

            public String getDiagClfLabel() {
                return diagClfLabel;
            }

            public String getStartTime() {
                return startTime;
            }

            public Integer getDiagnosticType() {
                return diagnosticType;
            }

            public String getDiagnosticTypeLabel() {
                return diagnosticTypeLabel;
            }

            public int getConfirmResult() {
                return confirmResult;
            }
        }
    }
}
