/*
 * Seeds the local database on first run through DatabaseHelper DAOs. initColumnDatas writes a
 * three-level column tree, initSetting writes default settings row 1, and initMenu writes five
 * bottom menu rows. The column tree links parent and child through dotted code strings. The
 * settings and menu seeds first query for an existing row and skip when one is found. The column
 * seeding has no such check and creates its rows on every call.
 */
package com.teltavia.wuxiantl.db;

import android.content.Context;

import com.teltavia.wuxiantl.dataclass.GetColumnRequestDataClass.ColumnsInfo;
import com.teltavia.wuxiantl.dataclass.MenuClass;
import com.teltavia.wuxiantl.dataclass.SettingClass;

import java.sql.SQLException;

public class DBInitDatas {
    public Context context;

    public DBInitDatas(Context context) {
        this.context = context;
    }

    /**
     * Column, setting and menu seeding are independent; each catches its own SQLException, so one
     * failing does not stop the others.
     */
    public void initDB() {
        initColumnDatas();
        initSetting();
        initMenu();
    }


    // 初始化底部菜单
	public void initColumnDatas()
	{
		// The five top-level columns use parentCode "0" and share their id and code; these five
		// codes are reused below as parents.
		String[] codeArr = {"400","407","412","413","418"};
		String[] titleArr = {"新闻","政务","便民","旅游","活动"};
		String[] imgUrlArr = {"tltab_news","tltab_zw","tltab_bm","tltab_ly","tltab_hd"};
		for (int i = 0; i < codeArr.length; i++) {
			ColumnsInfo cdb = new ColumnsInfo();
			cdb.id = codeArr[i];
			cdb.code = codeArr[i];
			cdb.parentCode = "0";
			cdb.name = titleArr[i];
			cdb.imageUrl = imgUrlArr[i];
			cdb.viewCountType = 0;
			try {
				// A failed create is only printed, and the loop goes on to the next column.
				DatabaseHelper.getHelper(context).getDao(ColumnsInfo.class).create(cdb);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 显示内容的catelog
		 */

		Integer[] navIdArray = {401,402,403,404,405,406,706,408,409,410,411,707,414,415,416,417,847};
		String[] navTitle = {"铜梁","热点","视频","图说","全媒体","随手拍","时政","网络问政","政务热线","群工系统","行政审批","政策发布","景点","美食","住宿","娱乐","特产"};
		String[] navTempletArray = {"INDEX_PLF","NEWS_NORMAL_TOP_PLF","NEWS_VIDEO_PLF","NEWS_NORMAL_NOTOP_PLF","JJ_DUOMEITI","FORUM_PLF","NEWS_NOMAR","POLITICS_PLF","NOMAL_LINK","NOMAL_LINK","NOMAL_LINK","NEWS_CHILD_NOTOP_PLF","TOURISM_PLF","O2O_SHOP_PLF","O2O_SHOP_PLF","O2O_SHOP_PLF","NEWS_NOMAR"};
		// Parallel to navIdArray by index; all four arrays must keep its length of 17.
		String[] columnUrlArr = {"","","","","","","","","","http://www.qgcq.cn","http://zwfw.cq.gov.cn/icity/public/index","","","","","",""};

		for (int i = 0; i < navIdArray.length; i++) {
			String parentcode="";

			// Index ranges pick the parent: 0 to 6 go under "400", 7 to 11 under "407", and 12 to
			// 16 under "413". For example, i=11 gives id 707 and code "407.707". "412" and "418"
			// get no children.
			if(i>=0&&i<=6){
				parentcode = codeArr[0];
			}else if(i>=7&&i<=11){
				parentcode = codeArr[1];
			}else if(i>=12&&i<=16){
				parentcode = codeArr[3];
			}

			ColumnsInfo cdb=new ColumnsInfo();
			cdb.name=navTitle[i];
			// The code is the parent code plus the id, so i=0 yields "400.401".
			cdb.code=parentcode +"."+navIdArray[i];
			cdb.id=""+navIdArray[i];
			cdb.isSelected=1;
			cdb.columnsUrl=columnUrlArr[i];
			cdb.parentCode = parentcode;
			cdb.templetCode = navTempletArray[i];
			cdb.viewCountType = 0;
			try {
				DatabaseHelper.getHelper(context).getDao(ColumnsInfo.class).create(cdb);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		// Third level, hung under "407.707", the code built above for index 11. Each code repeats
		// that prefix plus its own id.
		Integer[] secondIdArray = {2026,424,425};
		String[] secondCodeArray = {"407.707.2026","407.707.424","407.707.425"};
		String[] secondTitle = {"国家","重庆市","铜梁区"};
		String[] secondTempletArray = {"NEWS_NOMAR","NEWS_NOMAR","NEWS_NOMAR"};
		String[] secondImgUrls = {"news_life_consult","news_life_consult","news_life_consult"};
		for (int i = 0; i < secondIdArray.length; i++) {
			ColumnsInfo cdb = new ColumnsInfo();
			cdb.id = String.valueOf(secondIdArray[i]);
			cdb.code = secondCodeArray[i];
			cdb.parentCode = "407.707";
			cdb.name = secondTitle[i];
			cdb.imageUrl = secondImgUrls[i];
			cdb.templetCode = secondTempletArray[i];
			cdb.viewCountType = 0;
			try {
				DatabaseHelper.getHelper(context).getDao(ColumnsInfo.class).create(cdb);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
     * @Description 初始化设置
     */
    public void initSetting() {
        SettingClass settingDB;
        try {
            // Row id 1 is the single settings row; defaults are only written when it is absent, so
            // existing user settings survive.
            SettingClass settingClass = (SettingClass) DatabaseHelper.getHelper(context).getDao(SettingClass.class)
                    .queryForId(1);
            if (settingClass == null) {
                settingDB = new SettingClass();
                settingDB.setId(1);
                settingDB.setFontsize(2);
                settingDB.setIsNightStyle(0);
                settingDB.setIsNoPic(0);
                settingDB.setIsPush(1);
                settingDB.setVesionNo(1);
                settingDB.setViewVersion("1.0.0");
                DatabaseHelper.getHelper(context).getDao(SettingClass.class).create(settingDB);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

	
	private void initMenu()
	{
		try
		{
			// Row 400, the first menu code, acts as the marker; if it exists, the whole menu is
			// assumed seeded.
			MenuClass menuClass = (MenuClass) DatabaseHelper.getHelper(context).getDao(MenuClass.class).queryForId(400);
			if(menuClass == null)
			{
				String[] codeArr = {"400","407","412","413","418"};
				String[] titleArr = {"新闻","政务","便民","旅游","活动"};
				for (int i = 0; i < titleArr.length; i++) {
					MenuClass menuDB = new MenuClass();
					menuDB.parentId = codeArr[i];
					menuDB.imageUrl = "";
					menuDB.name = titleArr[i];
					// Menu ids are the numeric column codes, so parseInt would throw on a
					// non-numeric code.
					menuDB.id = Integer.parseInt(codeArr[i]);
					DatabaseHelper.getHelper(context).getDao(MenuClass.class).create(menuDB);
				}
			}
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
}
