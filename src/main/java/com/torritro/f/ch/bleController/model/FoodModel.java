/*
 * Maps one row of the ORMLite table "food" to public fields, with getters and setters that read
 * and write those fields directly. Each field carries @Expose, so a Gson instance set to require
 * that annotation serializes all six.
 */
package com.torritro.f.ch.bleController.model;

import com.google.gson.annotations.Expose;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "food")
public class FoodModel {

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_NAME_CN = "name_cn";
	public static final String COLUMN_NAME_EN = "name_en";
	public static final String COLUMN_LOW = "low";
	public static final String COLUMN_UP = "up";
	public static final String COLUMN_TYPE = "type";

	/**
	 * ORMLite fills this key in on insert because generatedId is set.
	 */
	@Expose
	@DatabaseField(columnName = COLUMN_ID, generatedId = true)
	public int _id;
	// 中文名字
	@Expose
	@DatabaseField(columnName = COLUMN_NAME_CN)
	public String name_cn;
	@Expose
	@DatabaseField(columnName = COLUMN_NAME_EN)
	public String name_en;
	// 建议摄入量下限
	@Expose
	@DatabaseField(columnName = COLUMN_LOW)
	public String low;
	// 建议摄入量上限
	@Expose
	@DatabaseField(columnName = COLUMN_UP)
	public String up;
	// 类别
	@Expose
	@DatabaseField(columnName = COLUMN_TYPE)
	public int type;

	/**
	 * low and up are stored as strings, so code that compares intake amounts must parse them
	 * itself; these accessors return them unchanged.
	 */
	public String getLow() {
		return low;
	}

	public String getName_cn() {
		return name_cn;
	}

	public String getName_en() {
		return name_en;
	}

	public int getType() {
		return type;
	}

	public String getUp() {
		return up;
	}

	public int get_id() {
		return _id;
	}

	public void setLow(String low) {
		this.low = low;
	}

	public void setName_cn(String name_cn) {
		this.name_cn = name_cn;
	}

	public void setName_en(String name_en) {
		this.name_en = name_en;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUp(String up) {
		this.up = up;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

}
