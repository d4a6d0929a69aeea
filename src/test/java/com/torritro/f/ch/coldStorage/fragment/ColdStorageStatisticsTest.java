/*
 * Checks the statistics tab of a storage without eco. It first loads the day's figures (timeType
 * 0) and formats them into text views and a progress bar. The week button reloads with timeType 1,
 * and that answer carries no figures, so each value becomes a dash. Number texts end with a
 * trailing space.
 */
package com.torritro.f.ch.coldStorage.fragment;

import static org.junit.Assert.assertEquals;

import com.torritro.f.ch.coldStorage.ColdScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiRule;

/** The statistics tab of a storage without eco, as ColdStorageDetailActivity adds it. */
@RunWith(RobolectricTestRunner.class)
public class ColdStorageStatisticsTest extends ColdScreenTest {

    @Test
    public void theDaysFiguresShowAndAWeekWithoutFiguresShowsDashes() {
        // Storage 5 and device 7; both trailing ints are 0.
        ColdStorageStatisticsFragment statistics = ColdStorageStatisticsFragment.getInstance(5L, 7L, 0, 0);
        host(statistics);
        ApiRule.waitFor("'35.5 '.equals(statistics.tv_energy.getText().toString())", () -> "35.5 ".equals(statistics.tv_energy.getText().toString()));
        assertEquals("0", lastRequestTo("/api/data/attribute/cold/selectStatisticsByDevice").params.get("timeType"));
        // Lengths and counts are whole numbers.
        assertEquals("12 ", statistics.tv_door_length.getText().toString());
        assertEquals("4 ", statistics.tv_door_times.getText().toString());
        assertEquals("-2.5℃", statistics.tv_max.getText().toString());
        assertEquals("87.6%", statistics.tv_match.getText().toString());
        // The progress bar takes the whole part of the match: 87.6 gives 87, cut down rather than
        // rounded up to 88.
        assertEquals(87, statistics.pb_match.getProgress());

        statistics.tv_week.performClick();
        // Waits for the dash, because the day's figures are still shown until the week answer is
        // applied.
        ApiRule.waitFor("'-- '.equals(statistics.tv_energy.getText().toString())", () -> "-- ".equals(statistics.tv_energy.getText().toString()));
        assertEquals("1", lastRequestTo("/api/data/attribute/cold/selectStatisticsByDevice").params.get("timeType"));
        // With no figures, counts also show a dash followed by a space.
        assertEquals("-- ", statistics.tv_door_times.getText().toString());
    }
}
