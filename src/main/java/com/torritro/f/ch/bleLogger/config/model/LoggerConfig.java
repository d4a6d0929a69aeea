/*
 * Holds one named logger setup as a flat set of public fields, each marked with Gson's @Expose and
 * with @DatabaseField, on a class annotated @DatabaseTable with table name loggerConfig. Start mode and delay, recording
 * length, unit, probe, time zone, alarm sound and logging interval sit beside seven threshold
 * groups: five for temperature and two for humidity. Every threshold and most timing values are
 * kept as strings, so any parsing or range check happens in the code that reads them. The getters
 * and setters only copy values, and because the fields are also public, either path can change
 * state.
 */
package com.torritro.f.ch.bleLogger.config.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "loggerConfig")
public class LoggerConfig implements Serializable{

	@DatabaseField(generatedId = true, unique = true)
	@Expose
	public int id;
	@DatabaseField
	@Expose
	public String deviceName;	//设备名称
	@DatabaseField
	@Expose
	public String startType;	//启动类型
	@DatabaseField
	@Expose
	public String startDelay;	//启动延时
	@DatabaseField
	@Expose
	public String duration;		//记录时长
	@DatabaseField
	@Expose
	public String unit;	//温度单位
	/**
	 * Kept as an int code while most other settings are strings; no range is enforced here, so any
	 * int passes through unchanged.
	 */
	@DatabaseField
	@Expose
	public int probeType;	//探头类型
	@DatabaseField
	@Expose
	public boolean logMulSw; // 记录中切换
	/**
	 * Shown as the second text of each row in LoggerConfigAdapter, next to configName.
	 */
	@DatabaseField
	@Expose
	public String cargoType;
	@DatabaseField
	@Expose
	public String timeZone;
	@DatabaseField
	@Expose
	public String password;
	/**
	 * Row title in LoggerConfigAdapter; a null here shows as empty text, since TextView.setText
	 * treats null as empty.
	 */
	@DatabaseField
	@Expose
	public String configName;
	@DatabaseField
	@Expose
	public String alarmType;
	@DatabaseField
	@Expose
	public int alarmSoundInterval;
	@DatabaseField
	@Expose
	public int alarmSound;
	@DatabaseField
	@Expose
	public boolean buttonStop;
	@DatabaseField
	@Expose
	public boolean logCycle;
	@DatabaseField
	@Expose
	public String logInterval;
	@DatabaseField
	@Expose
	public String receiver;
	
	@DatabaseField
	@Expose
	public int minMaxType;
	/**
	 * First of the threshold groups. Each group has four fields in this order: check flag, type
	 * string, limit string, delay string. The groups run upper temperature 3, 2, 1, then lower
	 * temperature 1, 2, then upper and lower humidity 1. The flag and the strings are separate
	 * fields, so clearing a flag leaves its limit text in place.
	 */
	@DatabaseField
	@Expose
	public boolean checkTemUpLimit3;
	@DatabaseField
	@Expose
	public String temUpLimit3Type;
	@DatabaseField
	@Expose
	public String temUpLimit3;
	@DatabaseField
	@Expose
	public String temUpLimit3Delay;
	@DatabaseField
	@Expose
	public boolean checkTemUpLimit2;
	@DatabaseField
	@Expose
	public String temUpLimit2Type;
	@DatabaseField
	@Expose
	public String temUpLimit2;
	@DatabaseField
	@Expose
	public String temUpLimit2Delay;
	@DatabaseField
	@Expose
	public boolean checkTemUpLimit1;
	@DatabaseField
	@Expose
	public String temUpLimit1Type;
	@DatabaseField
	@Expose
	public String temUpLimit1;
	@DatabaseField
	@Expose
	public String temUpLimit1Delay;
	/**
	 * Lower temperature groups count up from 1, while the upper groups above count down to 1.
	 */
	@DatabaseField
	@Expose
	public boolean checkTemLowLimit1;
	@DatabaseField
	@Expose
	public String temLowLimit1Type;
	@DatabaseField
	@Expose
	public String temLowLimit1;
	@DatabaseField
	@Expose
	public String temLowLimit1Delay;
	@DatabaseField
	@Expose
	public boolean checkTemLowLimit2;
	@DatabaseField
	@Expose
	public String temLowLimit2Type;
	@DatabaseField
	@Expose
	public String temLowLimit2;
	@DatabaseField
	@Expose
	public String temLowLimit2Delay;
	/**
	 * Humidity has a single upper group and a single lower group, each with the same four fields
	 * as the temperature groups.
	 */
	@DatabaseField
	@Expose
	public boolean checkHumUpLimit1;
	@DatabaseField
	@Expose
	public String humUpLimit1Type;
	@DatabaseField
	@Expose
	public String humUpLimit1;
	@DatabaseField
	@Expose
	public String humUpLimit1Delay;
	@DatabaseField
	@Expose
	public boolean checkHumLowLimit1;
	@DatabaseField
	@Expose
	public String humLowLimit1Type;
	@DatabaseField
	@Expose
	public String humLowLimit1;
	@DatabaseField
	@Expose
	public String humLowLimit1Delay;

	/**
	 * Apart from deviceName, the only field the two-argument constructor fills; like most settings
	 * it is a String.
	 */
	@DatabaseField
	@Expose
	public String order;

	/**
	 * Leaves every field at its Java default: ints 0, booleans false, strings null. A bare
	 * instance therefore has every threshold check off.
	 */
	public LoggerConfig(){
		
	}
	
	/**
	 * Fills only deviceName and order; every other setting, including all threshold flags, stays
	 * at its default until set.
	 */
	public LoggerConfig(String deviceName, String order) {
		this.deviceName = deviceName;
		this.order = order;
	}

	/**
	 * Accessors are ordered alphabetically by name rather than by field order. Each returns the
	 * field as stored, with no conversion.
	 */
	public int getAlarmSound() {
		return alarmSound;
	}

	public int getAlarmSoundInterval() {
		return alarmSoundInterval;
	}

	public String getAlarmType() {
		return alarmType;
	}

	public String getCargoType() {
		return cargoType;
	}

	public String getConfigName() {
		return configName;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDuration() {
		return duration;
	}
	
	public String getHumLowLimit1() {
		return humLowLimit1;
	}

	public String getHumLowLimit1Delay() {
		return humLowLimit1Delay;
	}

	public String getHumLowLimit1Type() {
		return humLowLimit1Type;
	}

	public String getHumUpLimit1() {
		return humUpLimit1;
	}

	public String getHumUpLimit1Delay() {
		return humUpLimit1Delay;
	}

	public String getHumUpLimit1Type() {
		return humUpLimit1Type;
	}

	public int getId() {
		return id;
	}

	public String getLogInterval() {
		return logInterval;
	}

	public int getMinMaxType() {
		return minMaxType;
	}

	public String getOrder() {
		return order;
	}

	public String getPassword() {
		return password;
	}

	public int getProbeType() {
		return probeType;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getStartDelay() {
		return startDelay;
	}

	public String getStartType() {
		return startType;
	}

	public String getTemLowLimit1() {
		return temLowLimit1;
	}

	public String getTemLowLimit1Delay() {
		return temLowLimit1Delay;
	}

	public String getTemLowLimit1Type() {
		return temLowLimit1Type;
	}

	public String getTemLowLimit2() {
		return temLowLimit2;
	}

	public String getTemLowLimit2Delay() {
		return temLowLimit2Delay;
	}

	public String getTemLowLimit2Type() {
		return temLowLimit2Type;
	}

	public String getTemUpLimit1() {
		return temUpLimit1;
	}

	public String getTemUpLimit1Delay() {
		return temUpLimit1Delay;
	}

	public String getTemUpLimit1Type() {
		return temUpLimit1Type;
	}

	public String getTemUpLimit2() {
		return temUpLimit2;
	}

	public String getTemUpLimit2Delay() {
		return temUpLimit2Delay;
	}

	public String getTemUpLimit2Type() {
		return temUpLimit2Type;
	}

	public String getTemUpLimit3() {
		return temUpLimit3;
	}

	public String getTemUpLimit3Delay() {
		return temUpLimit3Delay;
	}

	public String getTemUpLimit3Type() {
		return temUpLimit3Type;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public String getUnit() {
		return unit;
	}

	/**
	 * Boolean fields use is-prefixed getters, following the JavaBeans naming for booleans.
	 */
	public boolean isButtonStop() {
		return buttonStop;
	}

	public boolean isCheckHumLowLimit1() {
		return checkHumLowLimit1;
	}

	public boolean isCheckHumUpLimit1() {
		return checkHumUpLimit1;
	}

	public boolean isCheckTemLowLimit1() {
		return checkTemLowLimit1;
	}

	public boolean isCheckTemLowLimit2() {
		return checkTemLowLimit2;
	}

	public boolean isCheckTemUpLimit1() {
		return checkTemUpLimit1;
	}

	public boolean isCheckTemUpLimit2() {
		return checkTemUpLimit2;
	}

	public boolean isCheckTemUpLimit3() {
		return checkTemUpLimit3;
	}

	public boolean isLogCycle() {
		return logCycle;
	}

	public boolean isLogMulSw() {
		return logMulSw;
	}

	/**
	 * Setters assign straight through with no checks. A null string or any int is stored as given,
	 * exactly as a direct write to the public field would be.
	 */
	public void setAlarmSound(int alarmSound) {
		this.alarmSound = alarmSound;
	}

	public void setAlarmSoundInterval(int alarmSoundInterval) {
		this.alarmSoundInterval = alarmSoundInterval;
	}

	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	public void setButtonStop(boolean buttonStop) {
		this.buttonStop = buttonStop;
	}

	public void setCargoType(String cargoType) {
		this.cargoType = cargoType;
	}

	public void setCheckHumLowLimit1(boolean checkHumLowLimit1) {
		this.checkHumLowLimit1 = checkHumLowLimit1;
	}

	public void setCheckHumUpLimit1(boolean checkHumUpLimit1) {
		this.checkHumUpLimit1 = checkHumUpLimit1;
	}

	public void setCheckTemLowLimit1(boolean checkTemLowLimit1) {
		this.checkTemLowLimit1 = checkTemLowLimit1;
	}

	public void setCheckTemLowLimit2(boolean checkTemLowLimit2) {
		this.checkTemLowLimit2 = checkTemLowLimit2;
	}

	public void setCheckTemUpLimit1(boolean checkTemUpLimit1) {
		this.checkTemUpLimit1 = checkTemUpLimit1;
	}

	public void setCheckTemUpLimit2(boolean checkTemUpLimit2) {
		this.checkTemUpLimit2 = checkTemUpLimit2;
	}

	public void setCheckTemUpLimit3(boolean checkTemUpLimit3) {
		this.checkTemUpLimit3 = checkTemUpLimit3;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setHumLowLimit1(String humLowLimit1) {
		this.humLowLimit1 = humLowLimit1;
	}

	public void setHumLowLimit1Delay(String humLowLimit1Delay) {
		this.humLowLimit1Delay = humLowLimit1Delay;
	}

	public void setHumLowLimit1Type(String humLowLimit1Type) {
		this.humLowLimit1Type = humLowLimit1Type;
	}

	public void setHumUpLimit1(String humUpLimit1) {
		this.humUpLimit1 = humUpLimit1;
	}

	public void setHumUpLimit1Delay(String humUpLimit1Delay) {
		this.humUpLimit1Delay = humUpLimit1Delay;
	}

	public void setHumUpLimit1Type(String humUpLimit1Type) {
		this.humUpLimit1Type = humUpLimit1Type;
	}

	/**
	 * Overwrites the field flagged generatedId and unique; uniqueness is not checked in this
	 * class.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public void setLogCycle(boolean logCycle) {
		this.logCycle = logCycle;
	}

	public void setLogInterval(String logInterval) {
		this.logInterval = logInterval;
	}

	public void setLogMulSw(boolean logMulSw) {
		this.logMulSw = logMulSw;
	}

	public void setMinMaxType(int minMaxType) {
		this.minMaxType = minMaxType;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setProbeType(int probeType) {
		this.probeType = probeType;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public void setStartDelay(String startDelay) {
		this.startDelay = startDelay;
	}

	public void setStartType(String startType) {
		this.startType = startType;
	}

	public void setTemLowLimit1(String temLowLimit1) {
		this.temLowLimit1 = temLowLimit1;
	}

	public void setTemLowLimit1Delay(String temLowLimit1Delay) {
		this.temLowLimit1Delay = temLowLimit1Delay;
	}

	public void setTemLowLimit1Type(String temLowLimit1Type) {
		this.temLowLimit1Type = temLowLimit1Type;
	}

	public void setTemLowLimit2(String temLowLimit2) {
		this.temLowLimit2 = temLowLimit2;
	}

	public void setTemLowLimit2Delay(String temLowLimit2Delay) {
		this.temLowLimit2Delay = temLowLimit2Delay;
	}

	public void setTemLowLimit2Type(String temLowLimit2Type) {
		this.temLowLimit2Type = temLowLimit2Type;
	}

	public void setTemUpLimit1(String temUpLimit1) {
		this.temUpLimit1 = temUpLimit1;
	}

	public void setTemUpLimit1Delay(String temUpLimit1Delay) {
		this.temUpLimit1Delay = temUpLimit1Delay;
	}

	public void setTemUpLimit1Type(String temUpLimit1Type) {
		this.temUpLimit1Type = temUpLimit1Type;
	}

	public void setTemUpLimit2(String temUpLimit2) {
		this.temUpLimit2 = temUpLimit2;
	}

	public void setTemUpLimit2Delay(String temUpLimit2Delay) {
		this.temUpLimit2Delay = temUpLimit2Delay;
	}

	public void setTemUpLimit2Type(String temUpLimit2Type) {
		this.temUpLimit2Type = temUpLimit2Type;
	}

	public void setTemUpLimit3(String temUpLimit3) {
		this.temUpLimit3 = temUpLimit3;
	}

	public void setTemUpLimit3Delay(String temUpLimit3Delay) {
		this.temUpLimit3Delay = temUpLimit3Delay;
	}

	public void setTemUpLimit3Type(String temUpLimit3Type) {
		this.temUpLimit3Type = temUpLimit3Type;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * unit is free text, and changing it does not convert any of the stored limit strings.
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}

}
