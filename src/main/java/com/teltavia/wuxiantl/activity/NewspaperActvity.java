/*
 * Shows one news column as a pull-to-refresh, load-more list filled from a remote news service,
 * with a local database as a fallback cache. initControl reads the session id and token, binds the
 * adapter and starts a first-page request. Each request posts paging cursors and carries its own
 * append mode in a CallBackNewsList. On success the items reach the adapter list through
 * dealNewsListData and are then written to the cache. On error a page of cached rows is read
 * instead, paged by queryCurrentId.
 */
package com.teltavia.wuxiantl.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.teltavia.wuxiantl.R;
import com.teltavia.wuxiantl.adapter.NewsListAdapter;
import com.teltavia.wuxiantl.config.Configs;
import com.teltavia.wuxiantl.dao.UserDao;
import com.teltavia.wuxiantl.dataclass.NewListItemDataClass;
import com.teltavia.wuxiantl.dataclass.NewListItemDataClass.NewListInfo;
import com.teltavia.wuxiantl.dataclass.UserClass;
import com.teltavia.wuxiantl.db.DatabaseHelper;
import com.teltavia.wuxiantl.view.XListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 报刊完整版
 * 
 */
public class NewspaperActvity extends BaseActivity implements View.OnClickListener {

	@ID("iv_back")
	private ImageView iv_back;
	@ID("tv_top_title")
	private TextView tv_top_title;

	@ID("xlvJiuLongQunTuan")
	private XListView xlvJiuLongQunTuan;// 我的ListView

	private String newsTitle;
	/**
	 * Set to true just before a first-page request and read in onSuccess to decide whether the
	 * column's cached rows are deleted before writing. onFinished resets it.
	 */
	private boolean isRefresh = false;
	/**
	 * Cache cursor: onError reads rows whose index is greater than this value. It is reset to 0
	 * for non-append loads and advanced after each cache read and each cache write.
	 */
	private int queryCurrentId = 0;
	/**
	 * Holds the non-banner rows of the last cache read; mNewListInfo holds the banner rows. Both
	 * are cleared on every fallback.
	 */
	private List<NewListInfo> mNewListInfoData = new ArrayList<NewListInfo>();
	private List<NewListInfo> mNewListInfo = new ArrayList<NewListInfo>();

	/**
	 * The list the adapter displays. dealNewsListData replaces or appends to it, and its last
	 * element supplies the load-more cursor.
	 */
	private ArrayList<NewListInfo> mListArticleListInfo;
	private NewsListAdapter mNewsListAdapter;
	private String newsid;

	/**
	 * Defaults to an empty string so the request never posts null when no stored value is found.
	 */
	private String sessionId = "";
	private String token = "";

	private UserClass user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_newspaper);
		initControl();
	}

	/**
	 * getSessionIdAndToken must run before any request, because every request reads the sessionId
	 * and token fields. The adapter is created only after mListArticleListInfo exists, because
	 * that list is handed to it.
	 */
	private void initControl() {
		// Shown at once and dismissed by onFinished of the first request.
		showProgressDialog();
		getSessionIdAndToken();
		iv_back.setOnClickListener(this);
		newsTitle = getIntent().getStringExtra("newsTitle");
		tv_top_title.setText(newsTitle);// 栏目名
		newsid = getIntent().getStringExtra("newsid");
		mListArticleListInfo = new ArrayList<NewListItemDataClass.NewListInfo>();
		mNewsListAdapter = getNewsListAdapter();
		xlvJiuLongQunTuan.setAdapter(mNewsListAdapter);

		// 初始化刷新和加载更多
		xlvJiuLongQunTuan.setPullRefreshEnable(true);
		xlvJiuLongQunTuan.setPullLoadEnable(true);
		xlvJiuLongQunTuan.mFooterView.hide();

		xlvJiuLongQunTuan.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (!isNetworkAvailable(mContext)) {
					Toast.makeText(mContext, "当前网络不佳", Toast.LENGTH_LONG).show();
					stopLoadAndRefresh();
					return;
				}
				isRefresh = true;
				// No cursor and isAdd false, so the response replaces the whole list instead of
				// extending it.
				getNewsList(Configs.appId, sessionId, token, "true", newsid , "", "", 0, false, true, "", "", "", "九龙群团", "NEWS_NOMAR");
			}

			@Override
			public void onLoadMore() {
				if (!isNetworkAvailable(mContext)) {
					Toast.makeText(mContext, "当前网络不佳", Toast.LENGTH_LONG).show();
					stopLoadAndRefresh();
					return;
				}
				isRefresh = false;
				if (mListArticleListInfo != null && mListArticleListInfo.size() > 0) {
					// The cursor is the last displayed item's id, sortNo and onlineTime. For
					// example, with 10 items shown, item 9 supplies all three, and the response is
					// appended.
					getNewsList(Configs.appId, sessionId, token, "true", newsid, "", "", 0, true, false, mListArticleListInfo.get(mListArticleListInfo.size() - 1).id, mListArticleListInfo.get(mListArticleListInfo.size() - 1).sortNo, mListArticleListInfo.get(mListArticleListInfo.size() - 1).onlineTime, "九龙群团", "NEWS_NOMAR");
				} else {
					// With nothing shown there is no cursor to page from, so only the footer state
					// is ended.
					stopLoadAndRefresh();
				}
			}
		});
		
		// The initial load is treated as a refresh, so a successful response also clears and
		// rewrites this column's cache.
		isRefresh = true;
		getNewsList(Configs.appId, sessionId, token, "true", newsid, "", "", 0, false, true, "", "", "", "九龙群团", "NEWS_NOMAR");
	}

	/**
	 * 获取SessionId和Token
	 */
	private void getSessionIdAndToken(){
		// Any exception here is printed, and the values not yet set stay at their empty defaults.
		try {
			UserDao dao = new UserDao(getApplicationContext());
			user = dao.queryForId(1);
			if (TextUtils.isEmpty(user.getSessionId())) {
				sessionId = "";
			}else{
				sessionId = user.getSessionId();
			}
			if (TextUtils.isEmpty(user.getToken())) {
				token = "";
			}else{
				token = user.getToken();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the back icon is handled; it closes the screen.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 从服务器获取内容
	 * 
	 * @param isAdd
	 *            是否在现有列表后追加数据
	 * @param isClearData
	 *            是否需要清除旧数据
	 */
	private void getNewsList(String appId, String sessionId, String token, String isCarousel, String columnId, String businessValue, String unionValue, int index, boolean isAdd, boolean isClearData, 
			String lastId, String lastSortNo, String lastOnlineTime, String columnName, String templetCode) {
		// Every argument is sent as a form body parameter. columnName and templetCode are not
		// posted; they travel in the callback to steer caching and fallback.
		RequestParams requestParamCom = new RequestParams("http://api.newsportal.example/news.html");
		requestParamCom.addBodyParameter("appId", Configs.appId);
		requestParamCom.addBodyParameter("sessionId", sessionId);
		requestParamCom.addBodyParameter("token", token);
		requestParamCom.addBodyParameter("isCarousel", isCarousel);
		requestParamCom.addBodyParameter("columnId", columnId);
		requestParamCom.addBodyParameter("businessValue", businessValue);
		requestParamCom.addBodyParameter("unionValue", unionValue);
		requestParamCom.addBodyParameter("lastId", lastId);
		requestParamCom.addBodyParameter("lastSortNo", lastSortNo);
		requestParamCom.addBodyParameter("lastOnlineTime", lastOnlineTime);
		x.http().post(requestParamCom, new CallBackNewsList(isAdd, templetCode, isCarousel, columnName));
	}

	/**
	 * Keeps each request's append mode and template so its response is handled in that mode, even
	 * if another request has started since. isRefresh, by contrast, is read from the activity
	 * field when the response arrives.
	 */
	private class CallBackNewsList implements ProgressCallback<String> {
		private boolean isAdd;
		private String templetCode;
		private String isCarousel;
		private String columnName;

		public CallBackNewsList(boolean isAdd, String templetCode, String isCarousel, String columnName) {
			this.isAdd = isAdd;
			this.templetCode = templetCode;
			this.isCarousel = isCarousel;
			this.columnName = columnName;
		}

		@Override
		public void onCancelled(CancelledException cex) {

		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			// 获取本地数据
			try {
				// A fresh load restarts the cache read from the beginning.
				if (!isAdd) {
					queryCurrentId = 0;
				}
				List<NewListItemDataClass.NewListInfo> mNewListInfoFromDb = null;
				// The two child templates are matched on threeindexname; every other template is
				// matched on indexname. Here templetCode is always NEWS_NOMAR, so the else branch
				// runs. With queryCurrentId 0, up to 10 rows with index above 0 are read.
				if (!TextUtils.isEmpty(templetCode) && templetCode.equals("NEWS_CHILD_NOTOP_PLF") || !TextUtils.isEmpty(templetCode) && templetCode.equals("NEWS_CHILD_PLF")) {
					mNewListInfoFromDb = DatabaseHelper.getHelper(mContext).getDao(NewListItemDataClass.NewListInfo.class).queryBuilder()
							.limit(10).where().gt("index", queryCurrentId).and()
							// 三级栏目按threeindexname查询
							.eq("threeindexname", columnName).query();
				}else{
					mNewListInfoFromDb = DatabaseHelper.getHelper(mContext).getDao(NewListItemDataClass.NewListInfo.class)
							.queryBuilder().limit(10).where().gt("index", queryCurrentId).and()
							.eq("indexname", columnName).query();
				}
				// Clearing both lists means each fallback handles only the page just read.
				mNewListInfoData.clear();
				mNewListInfo.clear();
				if (mNewListInfoFromDb.size() > 0) {
					// 区分轮播数据和列表数据
					for (int i = 0; i < mNewListInfoFromDb.size(); i++) {
						// A row counts as a banner only if listViewType is non-empty and
						// isDataType is banner. writeDatabase stores newslist in isDataType, so
						// rows it writes fall into the displayed list.
						if (!TextUtils.isEmpty(mNewListInfoFromDb.get(i).getListViewType()) && mNewListInfoFromDb.get(i).getIsDataType().equals("banner")) {
							mNewListInfo.add(mNewListInfoFromDb.get(i));
						} else {
							mNewListInfoData.add(mNewListInfoFromDb.get(i));
						}
					}
					// Moves the cursor to the index of the last non-banner row. For example, if
					// that row has index 10, the next load-more reads rows above 10.
					queryCurrentId = mNewListInfoData.get(mNewListInfoData.size() - 1).getIndex();
				}
				// Carousels are passed as null because cached rows are not split into a carousel
				// list for display.
				dealNewsListData(mNewListInfoData, null, isAdd, templetCode, isCarousel, columnName);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinished() {
			// Runs after both success and error, so both list indicators and the dialog always end
			// here.
			stopLoadAndRefresh();
			dismissProgressDialog();
			isRefresh = false;
		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {

		}

		@Override
		public void onStarted() {
			// The dialog appears only while the list is empty, so paging loads do not block the
			// screen.
			if (mListArticleListInfo != null && mListArticleListInfo.size() == 0) {
				showProgressDialog();
			}
		}

		@Override
		public void onSuccess(String resultSrc) {
			NewListItemDataClass dc = new NewListItemDataClass();
			dc.getDataClassFromStr(resultSrc);
			// The list is updated before the cache write, so a database failure cannot stop the
			// items from showing.
			dealNewsListData(dc.data.news, dc.data.carousels, isAdd, templetCode, isCarousel, columnName);
			writeDatabase("newslist", "", dc.data.news, columnName, templetCode, "", isRefresh);// 写入数据频道主页信息列表记录
		}

		@Override
		public void onWaiting() {

		}

	}

	/**
	 * 处理新闻列表数据
	 */
	private void dealNewsListData(List<NewListItemDataClass.NewListInfo> news, List<NewListItemDataClass.NewListInfo> carousels, boolean isAdd, String templetCode, String isCarousel, String columnName) {

		// isAdd false replaces the displayed list; true appends to it. The adapter is notified
		// only when items arrive.
		if (!isAdd) {
			mListArticleListInfo.clear();
		}
		if (news != null && news.size() > 0) {
			mListArticleListInfo.addAll(news);
			mNewsListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 写入数据库
	 */
	private void writeDatabase(String dataType, String writeType,
							   List<NewListItemDataClass.NewListInfo> mNewListInfos, String columnName,
							   String templetCode, String type, boolean isRefresh) {
		// A null or empty response skips all database work, so a refresh that returns nothing
		// leaves the existing cache in place.
		if (null != mNewListInfos && mNewListInfos.size() > 0) {
			// 将新闻栏目的实体类数据写入数据库
			try {
				Dao<NewListInfo, Integer> dao = DatabaseHelper.getHelper(this.mContext).getDao(NewListInfo.class);
				// Deletes every row stored under the fixed column name before the new first page
				// is written.
				if (isRefresh) {
					DeleteBuilder<NewListInfo, Integer> mBuilder = dao.deleteBuilder();
					mBuilder.where().eq("indexname", "九龙群团");
					mBuilder.delete();
				}
				// One entity instance is filled with each item's fields in turn and created once
				// per item.
				NewListInfo newListInfo = new NewListItemDataClass.NewListInfo();
				newListInfo.setDao(dao);
				for (int i = 0; i < mNewListInfos.size(); i++) {
					newListInfo.setId(mNewListInfos.get(i).id);
					// 三级栏目的栏目属性存入threeindexname
					if (!TextUtils.isEmpty(templetCode) && templetCode.equals("NEWS_CHILD_NOTOP_PLF") || !TextUtils.isEmpty(templetCode) && templetCode.equals("NEWS_CHILD_PLF")) {
						newListInfo.setThreeindexname(columnName);
					}else{
						newListInfo.setIndexname("九龙群团");
					}
					newListInfo.setSortNo(mNewListInfos.get(i).sortNo);
					newListInfo.setTitlename(mNewListInfos.get(i).titlename);
					newListInfo.setListViewType(mNewListInfos.get(i).listViewType);
					newListInfo.setTitle(mNewListInfos.get(i).title);
					newListInfo.setInfoSource(mNewListInfos.get(i).infoSource);
					newListInfo.setOnlineDate(mNewListInfos.get(i).onlineDate);
					newListInfo.setOnlineTime(mNewListInfos.get(i).onlineTime);
					newListInfo.setReplyCount(mNewListInfos.get(i).replyCount);
					newListInfo.setViewCount(mNewListInfos.get(i).viewCount);
					// Only the FORUM_PLF write type takes type from the parameter. Here writeType
					// is empty, so each item keeps its own type.
					if (!TextUtils.isEmpty(writeType) && writeType.equals("FORUM_PLF")) {
						newListInfo.setType(type);
					} else {
						newListInfo.setType(mNewListInfos.get(i).type);
					}
					newListInfo.setInfoLabel(mNewListInfos.get(i).infoLabel);
					newListInfo.setImages(mNewListInfos.get(i).images);
					newListInfo.setMultipleImgCount(mNewListInfos.get(i).multipleImgCount);
					newListInfo.setInformationId(mNewListInfos.get(i).informationId);
					newListInfo.setContentUrl(mNewListInfos.get(i).contextType);
					// Stores the dataType argument, newslist here, which keeps these rows out of
					// the banner branch in onError.
					newListInfo.setIsDataType(dataType);
					newListInfo.setDetailViewType(mNewListInfos.get(i).detailViewType);
					newListInfo.setSourceType(mNewListInfos.get(i).sourceType);
					newListInfo.setContent(mNewListInfos.get(i).content);
					newListInfo.setUserId(mNewListInfos.get(i).userId);
					newListInfo.setPriseCount(mNewListInfos.get(i).priseCount);
					newListInfo.setShootType(mNewListInfos.get(i).shootType);
					newListInfo.setCreateTime(mNewListInfos.get(i).createTime);
					newListInfo.setPlace(mNewListInfos.get(i).place);
					newListInfo.setUserImg(mNewListInfos.get(i).userImg);
					newListInfo.setNickname(mNewListInfos.get(i).nickname);
					newListInfo.setDescs(mNewListInfos.get(i).descs);
					newListInfo.setIsPraised(mNewListInfos.get(i).isPraised);
					newListInfo.setStatus(mNewListInfos.get(i).status);
					newListInfo.create();
				}
				// 缓存续读从最后写入的一条之后开始
				queryCurrentId = newListInfo.getIndex();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取适配器
	 * 
	 * @return
	 */
	private NewsListAdapter getNewsListAdapter() {
		// Created once and reused. If the constructor throws, the exception is printed and null is
		// returned.
		if (mNewsListAdapter == null) {
			try {
				mNewsListAdapter = new NewsListAdapter(mContext, mListArticleListInfo, "九龙群团", newsid, "NEWS_NOMAR");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mNewsListAdapter;
	}

	/**
	 * 停止加载和刷新
	 */
	private void stopLoadAndRefresh() {
		// Called on every path that ends a load. It ends both the refresh and load-more states and
		// hides the footer again.
		try {
			xlvJiuLongQunTuan.stopLoadMore();
			xlvJiuLongQunTuan.stopRefresh();
			xlvJiuLongQunTuan.mFooterView.hide();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
