/*
 * Holds Google's reverse-geocoding reply as parsed from JSON: a text status and a list of results,
 * each carrying one formatted address.
 */
package com.torritro.f.ch.iot.device.model;

import java.util.List;

public class GoogleReverseGeocoding {
    private List<ResultsBean> results;
    private String status;

    public List<ResultsBean> getResults() {
        return results;
    }

    public String getStatus() {
        return status;
    }

    public static class ResultsBean {
        private String formatted_address;

        public String getFormatted_address() {
            return formatted_address;
        }
    }
}
