/*
 * Checks the local data layer: initDB seeds menu, setting and column rows only once, and
 * getDataClassFromStr parses JSON into the response classes.
 */
package com.teltavia.wuxiantl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.teltavia.wuxiantl.dao.MenuDao;
import com.teltavia.wuxiantl.dao.SettingDao;
import com.teltavia.wuxiantl.dataclass.GetColumnRequestDataClass.ColumnsInfo;
import com.teltavia.wuxiantl.dataclass.MenuClass;
import com.teltavia.wuxiantl.dataclass.ShopInfoDataclass;
import com.teltavia.wuxiantl.dataclass.WeatherDataClass;
import com.teltavia.wuxiantl.db.DBInitDatas;
import com.teltavia.wuxiantl.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DataLayerTest extends AppTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void initDbSeedsMenuSettingsAndColumnsOnce() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// the application has run initDB once already; a second run adds nothing
		new DBInitDatas(c).initDB();
		List<String> names = new ArrayList<String>();
		for (MenuClass m : new MenuDao(c).queryForAll()) {
			// Joining id and name lets one assertion check both values and their order.
			names.add(m.id + m.name);
		}
		assertEquals("[400新闻, 407政务, 412便民, 413旅游, 418活动]", names.toString());
		assertEquals(0, new SettingDao(c).queryForId(1).isNightStyle);
		List<ColumnsInfo> columns = DatabaseHelper.getHelper(c).getDao(ColumnsInfo.class).queryForAll();
		// Any row the second initDB run added would change this total.
		assertEquals(5 + 17 + 3, columns.size());
		List<ColumnsInfo> gov = DatabaseHelper.getHelper(c).getDao(ColumnsInfo.class).queryBuilder()
				.where().eq("parentCode", "407").query();
		// Section 407 has five direct columns; one of them, 707, has three more whose parentCode
		// is "407.707".
		assertEquals(5, gov.size());
		assertEquals(3, DatabaseHelper.getHelper(c).getDao(ColumnsInfo.class).queryBuilder()
				.where().eq("parentCode", "407.707").countOf());
	}

	@Test
	public void getDataClassFromStrFillsExposedFieldsOnly() {
		// Nested JSON objects and arrays fill the nested fields and lists.
		ShopInfoDataclass shops = new ShopInfoDataclass();
		shops.getDataClassFromStr("{\"code\":\"0\",\"msg\":\"ok\",\"data\":{\"dataList\":[{\"id\":\"s1\",\"name\":\"老灶火锅\",\"distance\":\"0.52\"}]}}");
		assertEquals("0", shops.code);
		assertEquals("老灶火锅", shops.data.dataList.get(0).name);
		assertEquals("0.52", shops.data.dataList.get(0).distance);

		WeatherDataClass weather = new WeatherDataClass();
		// WeatherDataClass redeclares code and message. The parsed "7" goes into the field
		// declared in DataClass, so the subclass's own code stays 0 and message stays null.
		weather.getDataClassFromStr("{\"code\":\"7\",\"message\":\"m\"}");
		assertEquals(0, weather.code);
		assertNull(weather.message);
		// The cast reads the field declared in DataClass, which holds the parsed text.
		assertEquals("7", ((com.teltavia.wuxiantl.dataclass.DataClass) weather).code);
	}
}
