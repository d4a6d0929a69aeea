/*
 * Builds the rows of a sectioned list. A ScrollBean is either a header carrying a title or an
 * entry wrapping a ScrollItemBean, and both forms are handed to SectionEntity.
 */
package com.torritro.f.ch.bleController.model;

import unnamed.SectionEntity;

public class ScrollBean extends SectionEntity<ScrollBean.ScrollItemBean> {

	public ScrollBean(boolean isHeader, String header) {
		super(isHeader, header);
	}

	public ScrollBean(ScrollBean.ScrollItemBean defaultBeanItem) {
		super(defaultBeanItem);
	}

	/**
	 * Holds one entry's display data. Unlike FoodModel, type is text here, and low and up stay
	 * strings.
	 */
	public static class ScrollItemBean {
		private int id;
		private String text;
		// 类别
		private String type;
		// 建议摄入量上限
		private String up;
		// 建议摄入量下限
		private String low;

		/**
		 * Arguments come as low then up, so callers must pass the lower bound fourth and the upper
		 * bound fifth.
		 */
		public ScrollItemBean(int id, String text, String type, String low, String up) {
			this.id = id;
			this.text = text;
			this.type = type;
			this.up = up;
			this.low = low;
		}

		public int getId() {
			return id;
		}

		public String getLow() {
			return low;
		}

		public String getText() {
			return text;
		}

		public String getType() {
			return type;
		}

		public String getUp() {
			return up;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setLow(String low) {
			this.low = low;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setUp(String up) {
			this.up = up;
		}

	}
}
