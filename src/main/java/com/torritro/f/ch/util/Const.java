/*
 * Holds the time zones users may pick, as a map from IANA zone ID to the Chinese city name shown
 * for each. A LinkedHashMap keeps insertion order, so any list built from it runs by rising
 * standard offset, from Honolulu to Auckland. The static block fills the map once, when the class
 * loads.
 */
package com.torritro.f.ch.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * App-wide constants.
 */
public class Const {

    /** The time zones a user may pick: zone ID to the city shown for it. */
    public static final Map<String, String> TimeZoneMap = new LinkedHashMap<>();

    static {
        TimeZoneMap.put("Pacific/Honolulu", "檀香山");
        TimeZoneMap.put("America/Los_Angeles", "洛杉矶");
        TimeZoneMap.put("America/Denver", "丹佛");
        TimeZoneMap.put("America/Chicago", "芝加哥");
        TimeZoneMap.put("America/New_York", "纽约");
        TimeZoneMap.put("America/Sao_Paulo", "圣保罗");
        TimeZoneMap.put("Europe/London", "伦敦");
        TimeZoneMap.put("Europe/Paris", "巴黎");
        TimeZoneMap.put("Europe/Berlin", "柏林");
        TimeZoneMap.put("Europe/Moscow", "莫斯科");
        TimeZoneMap.put("Asia/Dubai", "迪拜");
        TimeZoneMap.put("Asia/Kolkata", "加尔各答");
        TimeZoneMap.put("Asia/Bangkok", "曼谷");
        TimeZoneMap.put("Asia/Shanghai", "上海");
        TimeZoneMap.put("Asia/Hong_Kong", "香港");
        TimeZoneMap.put("Asia/Singapore", "新加坡");
        TimeZoneMap.put("Asia/Tokyo", "东京");
        TimeZoneMap.put("Australia/Sydney", "悉尼");
        TimeZoneMap.put("Pacific/Auckland", "奥克兰");
    }

    /**
     * The private constructor means no instance can be made outside the class.
     */
    private Const() {
    }
}
