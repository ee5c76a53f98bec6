/*
 * Reads every row of the menu table through the shared database helper; an SQL failure is printed
 * and turned into a null result instead of an exception.
 */
package com.teltavia.wuxiantl.dao;

import android.content.Context;

import com.teltavia.wuxiantl.dataclass.MenuClass;
import com.teltavia.wuxiantl.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * 底部菜单表
 */
public class MenuDao {
	private Context context;

	public MenuDao(Context context) {
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	public List<MenuClass> queryForAll() {
		try {
			return DatabaseHelper.getHelper(context).getDao(MenuClass.class).queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
}
