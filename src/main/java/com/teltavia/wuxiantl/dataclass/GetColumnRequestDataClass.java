/*
 * Holds ColumnsInfo, the row type of the local columns table; the outer class adds nothing to the
 * base response. Each row describes one column: its codes, name, images, template, visibility and
 * order. isSelected, sortid and viewCountType have no accessors and are read through the public
 * fields.
 */
package com.teltavia.wuxiantl.dataclass;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 栏目
 */
public class GetColumnRequestDataClass extends DataClass {

	/**
	 * 栏目表：列名即字段名（sortid、parentCode、isSelected、name）
	 */
	@DatabaseTable(tableName = "columns")
	public static class ColumnsInfo {

		/**
		 * String primary key. NewListFragement looks rows up by this column and by templetCode.
		 */
		@DatabaseField(id = true)
		public String id;

		@DatabaseField
		public String code;

		@DatabaseField
		public String parentCode;

		@DatabaseField
		public String name;

		@DatabaseField
		public String imageUrl;

		@DatabaseField
		public String columnsUrl;

		/**
		 * Subclasses of NewListFragement find their column by this value, for example
		 * HOT_PHONE_PLF. JJ_DUOMEITI is the only template whose items can be opened.
		 */
		@DatabaseField
		public String templetCode;

		@DatabaseField
		public int viewCountType;

		// 是否显示：1显示，0隐藏
		@DatabaseField
		public int isSelected;

		// 显示顺序
		@DatabaseField
		public int sortid;

		@DatabaseField
		public String columnsType;

		/**
		 * Stored as text, unlike the int sortid.
		 */
		@DatabaseField
		public String sortNo;

		/**
		 * A plain int column, not a generated key like NewListInfo's index.
		 */
		@DatabaseField
		public int index;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getParentCode() {
			return parentCode;
		}

		public void setParentCode(String parentCode) {
			this.parentCode = parentCode;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getColumnsUrl() {
			return columnsUrl;
		}

		public void setColumnsUrl(String columnsUrl) {
			this.columnsUrl = columnsUrl;
		}

		public String getTempletCode() {
			return templetCode;
		}

		public void setTempletCode(String templetCode) {
			this.templetCode = templetCode;
		}

		public String getColumnsType() {
			return columnsType;
		}

		public void setColumnsType(String columnsType) {
			this.columnsType = columnsType;
		}

		public String getSortNo() {
			return sortNo;
		}

		public void setSortNo(String sortNo) {
			this.sortNo = sortNo;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}
	}
}
