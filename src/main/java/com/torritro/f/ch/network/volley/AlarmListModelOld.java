/*
 * The old platform's page of alarms, carried as AlarmBean rows.
 */
package com.torritro.f.ch.network.volley;

import com.torritro.f.ch.bean.AlarmBean;

import java.util.List;

public class AlarmListModelOld {
    private List<AlarmBean> rows;

    public List<AlarmBean> getRows() {
        return rows;
    }
}
