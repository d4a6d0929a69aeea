package com.torritro.f.ch.bleThermostat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.db.dao.BaseDaoImpl;
import com.torritro.f.ch.network.newModel.BleAllParamListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The thermostat's stored-record screens and the merge of read registers into its parameters. */
@RunWith(RobolectricTestRunner.class)
public class BleThermostatScreensTest {

    private static BleThermostatDataBean record(String mac, int function, String time, int alarm, int status) {
        BleThermostatDataBean bean = new BleThermostatDataBean();
        bean.setMac(mac);
        bean.setCurrentFunction(function);
        bean.setTime(time);
        bean.setAlarm(alarm);
        bean.setStatus(status);
        return bean;
    }

    private BleThermostatAlarmActivity openAlarms(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BleThermostatAlarmActivity.class)
                .putExtra("functionMode", 2).putExtra("type", type).putExtra("mac", "AA:BB");
        BleThermostatAlarmActivity activity = Robolectric.buildActivity(BleThermostatAlarmActivity.class, intent).setup().get();
        for (int i = 0; i < 50 && ((ListView) activity.findViewById(R.id.mListView)).getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theAlarmListShowsTodaysRecordsOfTheDeviceWithAnAlarmBitSet() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        BaseDaoImpl<BleThermostatDataBean, Integer> dao = new BaseDaoImpl<>(RuntimeEnvironment.getApplication(), BleThermostatDataBean.class);
        dao.save(record("AA:BB", 2, today + " 08:00", 1 << 5, 0));
        dao.save(record("AA:BB", 2, today + " 09:00", 0, 1));
        dao.save(record("CC:DD", 2, today + " 10:00", 1 << 5, 0));

        ListView alarms = openAlarms(0).findViewById(R.id.mListView);
        assertEquals(1, alarms.getAdapter().getCount());
        assertEquals(today + " 08:00", ((BleThermostatDataBean) alarms.getAdapter().getItem(0)).getTime());

        BleThermostatAlarmActivity statusScreen = openAlarms(1);
        ListView statuses = statusScreen.findViewById(R.id.mListView);
        assertEquals(1, statuses.getAdapter().getCount());
        assertEquals(statusScreen.getString(R.string.content_logger_title_status), ((TextView) statusScreen.findViewById(R.id.tv_log_alarm_status)).getText().toString());
    }

    @Test
    public void readRegistersFillTheParametersScaledByTheirPrecision() {
        BleAllParamListResponse response = new Gson().fromJson("{\"data\":[{\"groupName\":\"温度\",\"paramList\":["
                + "{\"paramKey\":4304,\"dataType\":3,\"viewPrecisionUnit\":1},"
                + "{\"paramKey\":4305,\"dataType\":13,\"paramDefault\":\"0\"},"
                + "{\"paramKey\":9999,\"dataType\":3,\"viewPrecisionUnit\":1,\"paramDefault\":\"7\"}]}]}", BleAllParamListResponse.class);
        Map<Integer, String> read = new HashMap<>();
        read.put(4304, "-125");
        read.put(4305, "2");

        List<BleAllParamListResponse.DataBean> groups = BleThermostatParamParse.getAllNewParamList(response.getData(), read);

        List<BleAllParamListResponse.DataBean.ParamListBean> params = groups.get(0).getParamList();
        assertEquals("-12.5", params.get(0).getParamDefault());
        assertEquals("2", params.get(1).getParamDefault());
        assertEquals("7", params.get(2).getParamDefault());
    }
}
