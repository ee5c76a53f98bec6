/*
 * One row of the menu table, keyed by an int id that the caller supplies, and read back in full by
 * MenuDao.queryForAll.
 */
package com.teltavia.wuxiantl.dataclass;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 底部菜单
 */
@DatabaseTable(tableName = "menu")
public class MenuClass {

	@DatabaseField(id = true)
	public int id;

	@DatabaseField
	public String parentId;

	@DatabaseField
	public String name;

	@DatabaseField
	public String imageUrl;
}
