/*
 * Serializable value object for temperature log entries. Each constructor fills a different subset
 * of fields and leaves the rest at Java defaults (0 or null). The public fields and the
 * getters/setters reach the same storage, so either can be used.
 */
package com.torritro.f.ch.nfc.model;

import java.io.Serializable;

public class NfcDataDetail implements Serializable {
	public String logTime;
	public double maxTemperature;
	public double minTemperature;
	public double avgTemperature;
	public double overTemperature;
	public double backTemperature;
	public int status;
	public String startLogTime;
	public String endLogTime;
	public double temperature;

	public NfcDataDetail() {
	}

	/**
	 * Summary-only form: status stays 0, and temperature and the start/end times stay unset.
	 */
	public NfcDataDetail(String apartTime, double maxTemp, double minTemp, double avgTemp) {
		this.logTime = apartTime;
		this.maxTemperature = maxTemp;
		this.minTemperature = minTemp;
		this.avgTemperature = avgTemp;
	}

	/**
	 * Same as the four-argument form, but it also records the status.
	 */
	public NfcDataDetail(String apartTime, double maxTemp, double minTemp, double avgTemp, int status) {
		this.logTime = apartTime;
		this.maxTemperature = maxTemp;
		this.minTemperature = minTemp;
		this.avgTemperature = avgTemp;
		this.status = status;
	}

	/**
	 * Single-reading form: the value goes into temperature, not into max/min/avg, which remain
	 * 0.0.
	 */
	public NfcDataDetail(String apart, double performance, int status){
		this.logTime = apart;
		this.temperature = performance;
		this.status = status;
	}

	/**
	 * Range form: logTime is copied from startLogTime, so code that reads getLogTime still gets a
	 * time. Status and temperature stay at their defaults.
	 */
	public NfcDataDetail(String startLogTime, String endLogTime, double maxTemperature, double minTemperature, double avgTemperature,
	                     double overTemperature, double backTemperature) {
		super();
		this.startLogTime = startLogTime;
		this.endLogTime = endLogTime;
		this.logTime = startLogTime;
		this.maxTemperature = maxTemperature;
		this.minTemperature = minTemperature;
		this.avgTemperature = avgTemperature;
		this.overTemperature = overTemperature;
		this.backTemperature = backTemperature;
	}
	
	public double getAvgTemperature() {
		return avgTemperature;
	}
	
	public double getBackTemperature() {
		return backTemperature;
	}

	public String getEndLogTime() {
		return endLogTime;
	}

	public String getLogTime() {
		return logTime;
	}

	public double getMaxTemperature() {
		return maxTemperature;
	}

	public double getMinTemperature() {
		return minTemperature;
	}

	public double getOverTemperature() {
		return overTemperature;
	}

	public String getStartLogTime() {
		return startLogTime;
	}

	public int getStatus() {
		return status;
	}

	public double getTemperature() {
		return temperature;
	}
	
	public void setAvgTemperature(double avgTemperature) {
		this.avgTemperature = avgTemperature;
	}

	public void setBackTemperature(double backTemperature) {
		this.backTemperature = backTemperature;
	}

	public void setEndLogTime(String endLogTime) {
		this.endLogTime = endLogTime;
	}

	/**
	 * Changes logTime only; startLogTime is left as it was, so after the range constructor the two
	 * can differ.
	 */
	public void setLogTime(String logTime) {
		this.logTime = logTime;
	}

	public void setMaxTemperature(double maxTemperature) {
		this.maxTemperature = maxTemperature;
	}

	public void setMinTemperature(double minTemperature) {
		this.minTemperature = minTemperature;
	}

	public void setOverTemperature(double overTemperature) {
		this.overTemperature = overTemperature;
	}

	/**
	 * Does not update logTime, even though the range constructor set the two equal.
	 */
	public void setStartLogTime(String startLogTime) {
		this.startLogTime = startLogTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTemperature(double temperature) {
		this.temperature = temperature;
	}
}
