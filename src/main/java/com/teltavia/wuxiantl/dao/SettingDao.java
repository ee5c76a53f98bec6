/*
 * Loads and saves setting rows by primary key through the shared database helper. Every SQL
 * failure is printed and swallowed, so a lookup returns null and an update does nothing.
 */
package com.teltavia.wuxiantl.dao;

import android.content.Context;

import com.teltavia.wuxiantl.dataclass.SettingClass;
import com.teltavia.wuxiantl.db.DatabaseHelper;

import java.sql.SQLException;

/**
 * 设置表
 */
public class SettingDao {
	private Context context;

	public SettingDao(Context context) {
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	public SettingClass queryForId(int id) {
		try {
			return (SettingClass) DatabaseHelper.getHelper(context).getDao(SettingClass.class).queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public void update(SettingClass setting) {
		try {
			// The row is matched by the object's id, so save the instance that was read, with its
			// id intact.
			DatabaseHelper.getHelper(context).getDao(SettingClass.class).update(setting);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
