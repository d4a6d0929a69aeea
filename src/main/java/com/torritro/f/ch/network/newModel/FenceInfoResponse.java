/*
 * Wraps one DataDTO for a fence: id, name, address, latitude, longitude and fenceAround. Every
 * field is boxed or a String, so any of them can be null, and there are no setters.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;

/**
 * The electric fence a freezer is bound to.
 */
public class FenceInfoResponse {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO implements Serializable {
        private Long id;
        private String fenceName;
        private String fenceAdress;
        private Double fenceLatitude;
        private Double fenceLongitude;
        /**
         * An Integer with no unit given here; the class never checks its range.
         */
        private Integer fenceAround;

        public Long getId() {
            return id;
        }

        public String getFenceName() {
            return fenceName;
        }

        public String getFenceAdress() {
            return fenceAdress;
        }

        public Double getFenceLatitude() {
            return fenceLatitude;
        }

        public Double getFenceLongitude() {
            return fenceLongitude;
        }

        public Integer getFenceAround() {
            return fenceAround;
        }
    }
}
