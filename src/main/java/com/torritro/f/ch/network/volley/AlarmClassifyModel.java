/*
 * A reply whose result is a list of alarm classes, each holding one title that can be read or
 * replaced.
 */
package com.torritro.f.ch.network.volley;

import java.util.List;

public class AlarmClassifyModel {
    private List<ApiAlarmClassifyVo> result;

    public List<ApiAlarmClassifyVo> getResult() {
        return result;
    }

    public static class ApiAlarmClassifyVo {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
