/*
 * Owns the app's SQLite file through ORMLite. getHelper hands out one shared helper per
 * application context, and onCreate builds each table in TABLES the first time the file is
 * created. getDao widens the inherited call to a raw Dao, which is why the DAO classes cast
 * results and suppress unchecked warnings.
 */
package com.teltavia.wuxiantl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.teltavia.wuxiantl.dataclass.GetColumnRequestDataClass.ColumnsInfo;
import com.teltavia.wuxiantl.dataclass.MenuClass;
import com.teltavia.wuxiantl.dataclass.NewListItemDataClass.NewListInfo;
import com.teltavia.wuxiantl.dataclass.SettingClass;
import com.teltavia.wuxiantl.dataclass.UserClass;

import java.sql.SQLException;

/**
 * 本地数据库
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DB_NAME = "wuxiantl.db";
	private static final int DB_VERSION = 1;
	/**
	 * Adding a class here gets its table created only in a database that is being created fresh.
	 */
	private static final Class<?>[] TABLES = {ColumnsInfo.class, MenuClass.class, SettingClass.class,
			UserClass.class, NewListInfo.class};

	private static DatabaseHelper instance;
	private static Context instanceContext;

	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * 应用唯一的数据库（按应用上下文）
	 */
	public static synchronized DatabaseHelper getHelper(Context context) {
		// Keying on the application context avoids holding an activity and lets every caller in
		// the process share one instance; a different application context replaces it.
		Context app = context.getApplicationContext();
		if (instance == null || instanceContext != app) {
			instance = new DatabaseHelper(app);
			instanceContext = app;
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (Class<?> table : TABLES) {
				TableUtils.createTable(connectionSource, table);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	@Override
	public Dao getDao(Class clazz) throws SQLException {
		return super.getDao(clazz);
	}
}
