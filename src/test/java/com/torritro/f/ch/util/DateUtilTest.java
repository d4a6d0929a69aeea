package com.torritro.f.ch.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtilTest {

    private static String inDays(int days, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault())
                .format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    @Test
    public void onlyALaterDateComparesAsOne() {
        assertEquals(1, DateUtil.compare_date(inDays(2, "yyyy-MM-dd HH:mm:ss")));
        assertEquals(-1, DateUtil.compare_date(inDays(-2, "yyyy-MM-dd HH:mm:ss")));
        // A bare date is read as its midnight; the share and expiry checks take only 1 as "not yet".
        assertEquals(1, DateUtil.compare_date(inDays(2, "yyyy-MM-dd")));
        assertEquals(0, DateUtil.compare_date("--"));
    }
}
