/*
 * Holds one stored thermostat record: the device mac, an index, a time text, and the mode, status,
 * temperature, humidity, alarm and current-function values. The annotations map the class to the
 * table bleThermostatData. Each field also carries Gson's Expose marker, so it is included when
 * Gson is set to serialize only exposed fields. Fields are public and can also be reached through
 * plain getters and setters.
 */
package com.torritro.f.ch.bleThermostat;

import com.google.gson.annotations.Expose;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "bleThermostatData")
public class BleThermostatDataBean {

    /**
     * Column names are kept as constants so the annotations below and any query code use the same
     * text. Changing a constant renames the stored column.
     */
    public final static String COLUMN_ID = "_id";
    public final static String COLUMN_MAC = "mac";
    public final static String COLUMN_INDEX = "index";
    public final static String COLUMN_TIME = "time";
    public final static String COLUMN_FUNCTION_MODE = "functionMode";
    public final static String COLUMN_STATUS = "status";
    public final static String COLUMN_TEMPER = "temper";
    public final static String COLUMN_HUMIDITY = "humidity";
    public final static String COLUMN_ALARM = "alarm";
    public final static String COLUMN_CURRENT_FUNCTION = "currentFunction";

    /**
     * Marked generatedId, so the value comes from the table on insert rather than from the caller.
     */
    @Expose
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    public int _id;

    @Expose
    @DatabaseField(columnName = COLUMN_MAC)
    public String mac;

    @Expose
    @DatabaseField(columnName = COLUMN_INDEX)
    public long index;

    @Expose
    @DatabaseField(columnName = COLUMN_TIME)
    public String time;

    @Expose
    @DatabaseField(columnName = COLUMN_FUNCTION_MODE)
    public int functionMode;

    @Expose
    @DatabaseField(columnName = COLUMN_STATUS)
    public int status;

    /**
     * Temperature and humidity are stored as float, so they keep a fractional part, for example
     * 23.5.
     */
    @Expose
    @DatabaseField(columnName = COLUMN_TEMPER)
    public float temper;

    @Expose
    @DatabaseField(columnName = COLUMN_HUMIDITY)
    public float humidity;

    @Expose
    @DatabaseField(columnName = COLUMN_ALARM)
    public int alarm;

    @Expose
    @DatabaseField(columnName = COLUMN_CURRENT_FUNCTION)
    public int currentFunction;


    /**
     * The accessors only read or write the public fields, with no checks or conversion.
     */
    public int getAlarm() {
        return alarm;
    }

    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }

    public int getCurrentFunction() {
        return currentFunction;
    }

    public void setCurrentFunction(int currentFunction) {
        this.currentFunction = currentFunction;
    }

    public float getHumidity() {
        return humidity;
    }

    public void setHumidity(float humidity) {
        this.humidity = humidity;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getFunctionMode() {
        return functionMode;
    }

    public void setFunctionMode(int functionMode) {
        this.functionMode = functionMode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getTemper() {
        return temper;
    }

    public void setTemper(float temper) {
        this.temper = temper;
    }

    /**
     * Named after the field _id, so the accessor name keeps the leading underscore.
     */
    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }
}
