/*
 * Application object that sets up shared services once per process. It initializes xUtils, sets up
 * the image loader with placeholder images, prepares the local database, and starts a session
 * request through BaseTools. It also keeps a static reference to itself and a list of open
 * activities that callers add to and remove from.
 */
package com.teltavia.wuxiantl.application;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.teltavia.wuxiantl.R;
import com.teltavia.wuxiantl.db.DBInitDatas;
import com.teltavia.wuxiantl.util.BaseTools;

import java.util.LinkedList;
import java.util.List;

import org.xutils.x;

/**
 * 应用入口：初始化网络、图片加载、本地数据库和会话
 */
public class XinhualongApplication extends Application {

	/**
	 * Set in onCreate; null before the application is created.
	 */
	private static XinhualongApplication instance;

	// 已打开的界面
	private List<Activity> activityList = new LinkedList<Activity>();

	public static XinhualongApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		x.Ext.init(this);
		// 图片加载前、失败或无地址时显示占位图
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_image).showImageOnFail(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image).build();
		// The loader must be initialized before any displayImage call, and the adapters rely on
		// this step having run at startup.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options).build());
		new DBInitDatas(this).initDB();
		BaseTools.getInstance().getSessionRequestNet(this, null);
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * Removes only the first matching entry, so an activity that was added twice needs two
	 * removes.
	 */
	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}
}
