package unnamed;

import android.os.ParcelUuid;

/**
 * GATT services and characteristics of the app's BLE devices (loggers, thermostats and
 * controllers, network-config modules). Several names stand for the same attribute, as the
 * screens name them.
 */
public final class BleUuids {

    private BleUuids() {
    }

    private static ParcelUuid uuid(String shortId) {
        return ParcelUuid.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    // The default module service: loggers, thermostats, controllers and network-config modules.
    public static final ParcelUuid SERVICE_UUID = uuid("fff0");
    public static final ParcelUuid NOTIFY_UUID = uuid("fff1");
    public static final ParcelUuid WRITE_UUID = uuid("fff2");
    public static final ParcelUuid READ_CHARACTERISTIC_UUID = uuid("fff3");
    public static final ParcelUuid CONFIG_UUID = uuid("fff4");

    // The old logger module's service: it advertises 0x6958, which the loggers' scan filter matches.
    public static final ParcelUuid SERVICE = uuid("6958");
    public static final ParcelUuid serviceUuid = SERVICE_UUID;
    public static final ParcelUuid dataService = SERVICE;
    public static final ParcelUuid SERVICE_OLD = SERVICE;
    public static final ParcelUuid BLE_85_SERVICE = SERVICE_UUID;
    public static final ParcelUuid NOTIFY_CHARACTERISTIC = NOTIFY_UUID;
    public static final ParcelUuid NOTIFY_CHARACTERISTIC_UUID = NOTIFY_UUID;
    public static final ParcelUuid notifyUuid = NOTIFY_UUID;
    public static final ParcelUuid notifyChar = NOTIFY_UUID;
    public static final ParcelUuid NOTIFY_OLD = NOTIFY_UUID;
    public static final ParcelUuid CHAR_RECEIVE = NOTIFY_UUID;
    public static final ParcelUuid WRITE_CHARACTERISTIC = WRITE_UUID;
    public static final ParcelUuid WRITE_CHARACTERISTIC_UUID = WRITE_UUID;
    public static final ParcelUuid CHARACTERISTIC_UUID = WRITE_UUID;
    public static final ParcelUuid writeUuid = WRITE_UUID;
    public static final ParcelUuid writeChar = WRITE_UUID;
    public static final ParcelUuid WRITE_OLD = WRITE_UUID;
    public static final ParcelUuid CHAR_SEND = WRITE_UUID;
    public static final ParcelUuid READ_CHARACTERISTIC = READ_CHARACTERISTIC_UUID;

    // DR230 loggers (type 0xE001), as NearbyFragment (*_DR230) and DataChartActivityNew (*_NEW) name them:
    // StartLoggerActivityDR230 names the same service SERVICE, which the loggers' scan filter matches.
    public static final ParcelUuid SERVICE_NEW = SERVICE;
    public static final ParcelUuid NOTIFY_NEW = NOTIFY_CHARACTERISTIC;
    public static final ParcelUuid WRITE_NEW = WRITE_CHARACTERISTIC;
    public static final ParcelUuid SERVICE_DR230 = SERVICE;
    public static final ParcelUuid NOTIFY_CHARACTERISTIC_DR230 = NOTIFY_CHARACTERISTIC;
    public static final ParcelUuid WRITE_CHARACTERISTIC_DR230 = WRITE_CHARACTERISTIC;

    // The controllers' 13 service, which their scan filter matches.
    public static final ParcelUuid BLE_13_SERVICE = uuid("ffe0");

    // Home controllers.
    public static final ParcelUuid HOME_SERVICE = uuid("ffc0");

    // Network-config modules of type 9042.
    public static final ParcelUuid SERVICE_ALT = uuid("ffb0");
    public static final ParcelUuid CHAR_RECEIVE_ALT = uuid("ffb1");
    public static final ParcelUuid CHAR_SEND_ALT = uuid("ffb2");
}
