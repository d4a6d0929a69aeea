package com.torritro.f.ch.waybill;

import static com.torritro.f.ch.view.widget.xlistview.ListsLoadOnOpeningTest.textOf;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiRule;

/** The waybill list shows its waybills as it opens, with no pull, from one request. */
@RunWith(RobolectricTestRunner.class)
public class WayBillListOpensTest {

    @Rule
    public ApiRule api = new ApiRule("waybill");

    @Test
    public void theWaybillListShowsItsRowsOnOpening() {
        WayBillListActivity list = Robolectric.buildActivity(WayBillListActivity.class).setup().get();
        ApiRule.waitFor("the waybills", () -> textOf(list.getWindow().getDecorView()).contains("DD-1002"));
        // The count is read once the row is on screen, so a second page query sent before that
        // point shows up here as a size of 2.
        assertEquals(1, api.requests("/api/device/DeviceWaybillInfo/getPageInfoByCondition").size());
    }
}
