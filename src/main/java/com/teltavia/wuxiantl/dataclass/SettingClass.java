/*
 * One row of the setting table. The id is supplied by callers and matched by SettingDao.update,
 * and every option is a plain int or text column.
 */
package com.teltavia.wuxiantl.dataclass;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 系统设置
 */
@DatabaseTable(tableName = "setting")
public class SettingClass {

	/**
	 * Set through setId only; there is no getter, so callers query by a known id.
	 */
	@DatabaseField(id = true)
	private int id;

	// 夜间模式：0白天，1夜间
	@DatabaseField
	public int isNightStyle;

	/**
	 * fontsize, isNoPic, isPush and vesionNo have setters but no getters here.
	 */
	@DatabaseField
	private int fontsize;

	@DatabaseField
	private int isNoPic;

	@DatabaseField
	private int isPush;

	@DatabaseField
	private int vesionNo;

	@DatabaseField
	private String viewVersion;

	public void setId(int id) {
		this.id = id;
	}

	public void setIsNightStyle(int isNightStyle) {
		this.isNightStyle = isNightStyle;
	}

	public void setFontsize(int fontsize) {
		this.fontsize = fontsize;
	}

	public void setIsNoPic(int isNoPic) {
		this.isNoPic = isNoPic;
	}

	public void setIsPush(int isPush) {
		this.isPush = isPush;
	}

	public void setVesionNo(int vesionNo) {
		this.vesionNo = vesionNo;
	}

	public void setViewVersion(String viewVersion) {
		this.viewVersion = viewVersion;
	}
}
