/*
 * Lists, as DataDTO entries, the parameters a rule may watch, each with a Long id, a name, a code
 * and an int dataType.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * The parameters of a PLC device that an MN alarm rule may watch.
 */
public class PlcParamListMNResponse {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private Long id;
        private String paramName;
        private String paramCode;
        /**
         * A primitive int, so it reads 0 when the response leaves it out.
         */
        private int dataType;

        public Long getId() {
            return id;
        }

        public String getParamName() {
            return paramName;
        }

        public String getParamCode() {
            return paramCode;
        }

        public int getDataType() {
            return dataType;
        }
    }
}
