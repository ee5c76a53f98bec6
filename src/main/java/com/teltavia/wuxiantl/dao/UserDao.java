/*
 * Loads and saves user rows by primary key through the shared database helper, printing and
 * swallowing SQL failures; a failed lookup and a missing row both return null.
 */
package com.teltavia.wuxiantl.dao;

import android.content.Context;

import com.teltavia.wuxiantl.dataclass.UserClass;
import com.teltavia.wuxiantl.db.DatabaseHelper;

import java.sql.SQLException;

/**
 * 用户表
 */
public class UserDao {
	private Context context;

	public UserDao(Context context) {
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	public UserClass queryForId(int id) {
		try {
			return (UserClass) DatabaseHelper.getHelper(context).getDao(UserClass.class).queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public void update(UserClass user) {
		try {
			// Matches by id and never inserts, so a missing row stays missing.
			DatabaseHelper.getHelper(context).getDao(UserClass.class).update(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
