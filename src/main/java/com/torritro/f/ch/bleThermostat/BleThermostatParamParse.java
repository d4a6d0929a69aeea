package com.torritro.f.ch.bleThermostat;

import com.torritro.f.ch.network.newModel.BleAllParamListResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fills the thermostat's parameter groups with the register values read over BLE, matched by
 * param key. Beans are changed in place and the same groups are returned.
 */
public class BleThermostatParamParse {

    /**
     * Sets each parameter's paramDefault from map: numbers (data types 3, 4 and 5) are divided by
     * 10^viewPrecisionUnit, e.g. "125" with precision 1 gives "12.5"; other values are kept as they
     * were read. Parameters with no value in the map keep their default.
     */
    public static ArrayList<BleAllParamListResponse.DataBean> getAllNewParamList(List<BleAllParamListResponse.DataBean> groups, Map<Integer, String> map) {
        ArrayList<BleAllParamListResponse.DataBean> result = new ArrayList<>();
        for (BleAllParamListResponse.DataBean group : groups) {
            if (group.getParamList() != null) {
                for (BleAllParamListResponse.DataBean.ParamListBean param : group.getParamList()) {
                    String value = map.get(param.getParamKey());
                    if (value == null) {
                        continue;
                    }
                    int dataType = param.getDataType();
                    int precision = param.getViewPrecisionUnit();
                    if ((dataType == 3 || dataType == 4 || dataType == 5) && precision > 0) {
                        param.setParamDefault(String.valueOf(Double.parseDouble(value) / Math.pow(10, precision)));
                    } else {
                        param.setParamDefault(value);
                    }
                }
            }
            result.add(group);
        }
        return result;
    }
}
