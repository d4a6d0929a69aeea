/*
 * Fills the default values of parameter beans from values read into a map keyed by parameter key,
 * and returns the beans that matched. Each method is a standalone static helper, and all of them
 * follow one rule: for some data types the read string is divided by 10 to the power of the bean's
 * precision, and for other types it is copied as is. The beans are the caller's own objects,
 * changed in place and also collected into a new result list. getNewParamList walks the bean list
 * in its own order, while the other three walk the map, so their results follow the TreeMap's
 * ascending key order.
 */
package com.torritro.f.ch.coolrobot.nfc;

import com.torritro.f.ch.network.newModel.BleParamListResponse;
import com.torritro.f.ch.network.newModel.DeviceTypeParamListResponse;
import com.torritro.f.ch.network.newModel.OtherParamListResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class NfcParamParse {

    /**
     * Keeps only beans whose readWriteType is 2, whose dataType is not 0 and whose key has a value
     * in the map; all other beans are left untouched and omitted. Type 13 beans are still
     * returned, but their default is not changed.
     */
    public static List<OtherParamListResponse.DataBean.ParamListBean> getNewParamList(List<OtherParamListResponse.DataBean.ParamListBean> allList, TreeMap<Integer, String> map) {
        List<OtherParamListResponse.DataBean.ParamListBean> homeList = new ArrayList<>();
        for (int i = 0; i < allList.size(); i++) {
            OtherParamListResponse.DataBean.ParamListBean allBean = allList.get(i);
            if (allBean.getReadWriteType() != 2 || allBean.getDataType() == 0) {
                continue;
            }
            String value = map.get(allBean.getParamKey());
            if (value != null) {
                if (allBean.getDataType() == 3) {
                    int fixedPoint = allBean.getPrecisionUnit();
                    if (fixedPoint > 0) {
                        // With precision 2 and value "1234", pow is 100 and the default becomes
                        // "12.34". A value that is not a number makes parseDouble throw
                        // NumberFormatException.
                        int pow = (int) Math.pow(10, fixedPoint);
                        allBean.setParamDefault(String.valueOf(Double.parseDouble(value) / pow));
                    } else {
                        allBean.setParamDefault(value);
                    }
                } else if (allBean.getDataType() == 12) {
                    // Type 12 becomes a bit string with bit 0 first: "5" gives "101", which is
                    // padded to "0000000000000101" and then reversed to "1010000000000000".
                    // Padding only reaches 16 characters, so larger values give longer strings,
                    // and a negative int gives 32 characters.
                    String binary = Integer.toBinaryString(Integer.parseInt(value));
                    binary = String.format(Locale.ENGLISH, "%16s", binary).replace(' ', '0');
                    StringBuffer bufferBinarys = new StringBuffer(binary);
                    binary = bufferBinarys.reverse().toString();
                    allBean.setParamDefault(binary);
                } else if (allBean.getDataType() == 13) {
                    // 该类型不设置默认值
                } else {
                    allBean.setParamDefault(value);
                }

                homeList.add(allBean);
            }
        }

        return homeList;

    }

    /**
     * 按读取到的值填充参数默认值
     */
    public static List<DeviceTypeParamListResponse.DataDTO> getParamListAllByMap(List<DeviceTypeParamListResponse.DataDTO> allList, TreeMap<Integer, String> map) {
        List<DeviceTypeParamListResponse.DataDTO> homeList = new ArrayList<>();
        // Each map key selects the first bean with that key, whatever its read/write type; keys
        // with no bean add nothing. Data types 3, 4 and 5 are scaled by the view precision, not by
        // precisionUnit.
        for (Integer key :
                map.keySet()) {

            String value = map.get(key);
            for (int i = 0; i < allList.size(); i++) {
                DeviceTypeParamListResponse.DataDTO allBean = allList.get(i);
                if (allBean.getParamKey() == key) {
                    if (allBean.getDataType() == 3 || allBean.getDataType() == 4 || allBean.getDataType() == 5) {
                        int fixedPoint = allBean.getViewPrecisionUnit();
                        if (fixedPoint > 0) {
                            int pow = (int) Math.pow(10, fixedPoint);
                            allBean.setParamDefault(String.valueOf(Double.parseDouble(value) / pow));
                        } else {
                            allBean.setParamDefault(value);
                        }
                    } else {
                        allBean.setParamDefault(value);
                    }
                    homeList.add(allBean);
                    // Stops at the first match, so later beans that share the key keep their old
                    // default, and each key adds at most one bean.
                    break;
                }

            }


        }
        return homeList;

    }

    /**
     * 按读取到的值填充可写参数的默认值
     */
    public static List<BleParamListResponse.DataBean.TypeParamListBean> getParamListByMap(List<BleParamListResponse.DataBean.TypeParamListBean> allList, TreeMap<Integer, String> map) {
        List<BleParamListResponse.DataBean.TypeParamListBean> homeList = new ArrayList<>();
        for (Integer key :
                map.keySet()) {

            String value = map.get(key);
            for (int i = 0; i < allList.size(); i++) {
                BleParamListResponse.DataBean.TypeParamListBean allBean = allList.get(i);
                // A bean with the key but another read/write type is passed over and the search
                // goes on, so a later writable bean with the same key can still match.
                if (allBean.getParamKey() == key && allBean.getReadWriteType() == 2) {
                    if (allBean.getDataType() == 3 || allBean.getDataType() == 4 || allBean.getDataType() == 5) {
                        int fixedPoint = allBean.getViewPrecisionUnit();
                        if (fixedPoint > 0) {
                            int pow = (int) Math.pow(10, fixedPoint);
                            allBean.setParamDefault(String.valueOf(Double.parseDouble(value) / pow));
                        } else {
                            allBean.setParamDefault(value);
                        }
                    } else {
                        allBean.setParamDefault(value);
                    }
                    homeList.add(allBean);
                    break;
                }

            }


        }
        return homeList;

    }

    /**
     * 按读取到的值填充可写参数的默认值
     */
    public static List<DeviceTypeParamListResponse.DataDTO> getParamListCanSetByMap(List<DeviceTypeParamListResponse.DataDTO> allList, TreeMap<Integer, String> map) {
        List<DeviceTypeParamListResponse.DataDTO> homeList = new ArrayList<>();
        for (Integer key :
                map.keySet()) {

            String value = map.get(key);
            for (int i = 0; i < allList.size(); i++) {
                DeviceTypeParamListResponse.DataDTO allBean = allList.get(i);
                if (allBean.getParamKey() == key && allBean.getReadWriteType() == 2) {
                    if (allBean.getDataType() == 3 || allBean.getDataType() == 4 || allBean.getDataType() == 5) {
                        int fixedPoint = allBean.getViewPrecisionUnit();
                        if (fixedPoint > 0) {
                            int pow = (int) Math.pow(10, fixedPoint);
                            allBean.setParamDefault(String.valueOf(Double.parseDouble(value) / pow));
                        } else {
                            allBean.setParamDefault(value);
                        }
                    } else {
                        allBean.setParamDefault(value);
                    }
                    homeList.add(allBean);
                    break;
                }

            }


        }
        return homeList;

    }
}
