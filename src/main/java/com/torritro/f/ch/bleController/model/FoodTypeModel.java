/*
 * Maps one row of the ORMLite table "food_type", which holds a generated id plus Chinese and
 * English names, with plain getters and setters. @Expose marks all three fields for Gson.
 */
package com.torritro.f.ch.bleController.model;

import com.google.gson.annotations.Expose;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "food_type")
public class FoodTypeModel {

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_NAME_CN = "name_cn";
	public static final String COLUMN_NAME_EN = "name_en";

	/**
	 * ORMLite fills this key in on insert because generatedId is set; set_id only overwrites the
	 * in-memory value.
	 */
	@Expose
	@DatabaseField(columnName = COLUMN_ID, generatedId = true)
	public int _id;
	// 中文名字
	@Expose
	@DatabaseField(columnName = COLUMN_NAME_CN)
	public String name_cn;
	// 英文名字
	@Expose
	@DatabaseField(columnName = COLUMN_NAME_EN)
	public String name_en;

	public String getName_cn() {
		return name_cn;
	}

	public String getName_en() {
		return name_en;
	}

	public int get_id() {
		return _id;
	}

	public void setName_cn(String name_cn) {
		this.name_cn = name_cn;
	}

	public void setName_en(String name_en) {
		this.name_en = name_en;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

}
