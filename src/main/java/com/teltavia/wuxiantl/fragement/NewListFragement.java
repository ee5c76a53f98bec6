/*
 * Shows the news items of one column in a pull-to-refresh list. The column comes from the
 * constructor; after recreation it is found by the stored id, and for template subclasses by
 * templetCode. onCreateView builds the list once and requests the first page. Each refresh or
 * load-more posts a request, and CallBack replaces or appends items before the adapter redraws.
 */
package com.teltavia.wuxiantl.fragement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.teltavia.wuxiantl.R;
import com.teltavia.wuxiantl.activity.BaseActivity;
import com.teltavia.wuxiantl.activity.BaseFragement;
import com.teltavia.wuxiantl.activity.NewspaperActvity;
import com.teltavia.wuxiantl.activity.main.MainActicityBottomMenu;
import com.teltavia.wuxiantl.activity.secondpage.F2_secondf;
import com.teltavia.wuxiantl.activity.webview.BottomLifeWebView;
import com.teltavia.wuxiantl.adapter.NewsListAdapter;
import com.teltavia.wuxiantl.config.Configs;
import com.teltavia.wuxiantl.dao.UserDao;
import com.teltavia.wuxiantl.dataclass.GetColumnRequestDataClass.ColumnsInfo;
import com.teltavia.wuxiantl.dataclass.NewListItemDataClass;
import com.teltavia.wuxiantl.dataclass.NewListItemDataClass.NewListInfo;
import com.teltavia.wuxiantl.dataclass.UserClass;
import com.teltavia.wuxiantl.db.DatabaseHelper;
import com.teltavia.wuxiantl.util.SPreferencesmyy;
import com.teltavia.wuxiantl.view.XListView;

import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 栏目的新闻列表
 */
@SuppressLint("ValidFragment")
public class NewListFragement extends BaseFragement {

	/**
	 * Kept across onCreateView calls, so the list and its items survive detach and reattach.
	 */
	private View view;
	private XListView xListView;
	private ColumnsInfo columnsInfo;
	/**
	 * Passed to the adapter and changed in place, then followed by notifyDataSetChanged.
	 */
	private List<NewListInfo> mListInfo = new ArrayList<NewListInfo>();
	private NewsListAdapter mAdapter;
	// 随手拍：1广场，2我的
	private String shootType = "";
	private String templetCode;

	public NewListFragement() {
	}

	/**
	 * Only the column id is kept in the arguments; context and viewPager are not stored.
	 */
	public NewListFragement(Context context, ColumnsInfo columnsInfo, ViewPager viewPager) {
		this.columnsInfo = columnsInfo;
		// 系统重建页面时按栏目id找回栏目
		Bundle arguments = new Bundle();
		arguments.putString("columnsId", columnsInfo.id);
		setArguments(arguments);
	}

	/**
	 * 模板为templetCode的栏目的新闻列表
	 */
	protected NewListFragement(String templetCode) {
		// No arguments are set, so onCreateView finds the column by this template code.
		this.templetCode = templetCode;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			// A recreated fragment has arguments and looks up by id; a template subclass has none
			// and looks up by templetCode.
			if (columnsInfo == null) {
				columnsInfo = getArguments() != null ? findColumn("id", getArguments().getString("columnsId"))
						: findColumn("templetCode", templetCode);
			}
			view = inflater.inflate(R.layout.fragment_news_list, container, false);
			xListView = (XListView) view.findViewById(R.id.xlv_news);
			mAdapter = new NewsListAdapter(mContext, mListInfo, columnsInfo.name, columnsInfo.id, columnsInfo.templetCode);
			xListView.setAdapter(mAdapter);
			xListView.setPullRefreshEnable(true);
			xListView.setPullLoadEnable(true);
			xListView.mFooterView.hide();
			xListView.setXListViewListener(new XListView.IXListViewListener() {
				@Override
				public void onRefresh() {
					getNewsList(false, "", "", "");
				}

				@Override
				public void onLoadMore() {
					// The last item's id, sortNo and onlineTime form the cursor for the next page.
					// With no items there is nothing to page from, so the spinners are just
					// stopped.
					if (mListInfo.size() > 0) {
						NewListInfo last = mListInfo.get(mListInfo.size() - 1);
						getNewsList(true, last.id, last.sortNo, last.onlineTime);
					} else {
						stopLoadAndRefresh();
					}
				}
			});
			xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					openItem((NewListInfo) parent.getAdapter().getItem(position));
				}
			});
			// The first page is requested only when the view is built; a reused view keeps its
			// items.
			getNewsList(false, "", "", "");
		}
		// A cached view may still sit in its old container. Detaching it first avoids the "child
		// already has a parent" error when it is returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@SuppressWarnings("unchecked")
	private ColumnsInfo findColumn(String field, String value) {
		try {
			// SelectArg binds the value as a parameter instead of putting it into the SQL text;
			// queryForFirst returns null when no row matches.
			return (ColumnsInfo) DatabaseHelper.getHelper(mContext).getDao(ColumnsInfo.class).queryBuilder()
					.where().eq(field, new SelectArg(value)).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 随手拍：按类型从第一页重新加载
	 */
	public void refreshShootList(String type, String lastId) {
		shootType = type;
		// lastId is sent as given, with empty sortNo and time, and the result replaces the list.
		getNewsList(false, lastId == null ? "" : lastId, "", "");
	}

	/**
	 * 全媒体栏目：栏目跳到政务页，报纸打开报刊，其它打开其页面
	 */
	private void openItem(NewListInfo item) {
		// Items in columns with any other template are not opened.
		if (item == null || !"JJ_DUOMEITI".equals(columnsInfo.templetCode)) {
			return;
		}
		if ("column".equals(item.type)) {
			// 跳到政务页的该栏目；政务页第一次打开时不经过onHiddenChanged，这里让它处理跳转
			SPreferencesmyy.setData(mContext, "allmediaJumpColumnsId", item.informationId);
			MainActicityBottomMenu.instance.setChioceItem(2);
			// Applies the tab switch before onHiddenChanged is called directly.
			getActivity().getSupportFragmentManager().executePendingTransactions();
			F2_secondf.instance.onHiddenChanged(false);
			return;
		}
		Intent intent;
		if ("newspaper".equals(item.type)) {
			intent = new Intent(mContext, NewspaperActvity.class);
			intent.putExtra("newsTitle", item.title);
			intent.putExtra("newsid", item.informationId);
		} else {
			intent = new Intent(mContext, BottomLifeWebView.class);
			intent.putExtra("qmt", item.getContentUrl());
			intent.putExtra("location", item.title);
		}
		startActivity(intent);
	}

	private void getNewsList(boolean isAdd, String lastId, String lastSortNo, String lastOnlineTime) {
		// When offline, no request is made and the spinners stop at once.
		if (!BaseActivity.isNetworkAvailable(mContext)) {
			showToast("当前网络不佳");
			stopLoadAndRefresh();
			return;
		}
		// User row 1 supplies the session; a missing row or missing values send empty strings.
		UserClass user = new UserDao(mContext).queryForId(1);
		RequestParams params = new RequestParams("http://api.newsportal.example/news.html");
		params.addBodyParameter("appId", Configs.appId);
		params.addBodyParameter("sessionId", user == null || user.getSessionId() == null ? "" : user.getSessionId());
		params.addBodyParameter("token", user == null || user.getToken() == null ? "" : user.getToken());
		params.addBodyParameter("isCarousel", "false");
		params.addBodyParameter("columnId", columnsInfo.id);
		params.addBodyParameter("shootType", shootType);
		params.addBodyParameter("lastId", lastId);
		params.addBodyParameter("lastSortNo", lastSortNo);
		params.addBodyParameter("lastOnlineTime", lastOnlineTime);
		x.http().post(params, new CallBack(isAdd));
	}

	private void stopLoadAndRefresh() {
		xListView.stopLoadMore();
		xListView.stopRefresh();
		xListView.mFooterView.hide();
	}

	private class CallBack implements Callback.CommonCallback<String> {
		private boolean isAdd;

		public CallBack(boolean isAdd) {
			this.isAdd = isAdd;
		}

		@Override
		public void onSuccess(String result) {
			NewListItemDataClass dc = new NewListItemDataClass();
			dc.getDataClassFromStr(result);
			// Anything other than code "0" with a news list is an error. The server's msg is
			// shown, or a fallback text when msg is empty, and the list is left unchanged.
			if (!"0".equals(dc.code) || dc.data == null || dc.data.news == null) {
				showToast(TextUtils.isEmpty(dc.msg) ? Configs.INTENT_ERROR : dc.msg);
				return;
			}
			// A refresh clears first, so the first page replaces old items. A load-more appends,
			// so 20 items plus a page of 20 gives 40.
			if (!isAdd) {
				mListInfo.clear();
			}
			mListInfo.addAll(dc.data.news);
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			showToast("当前网络不佳");
		}

		@Override
		public void onCancelled(CancelledException cex) {
		}

		/**
		 * Runs after success, error or cancel, so the spinners stop in every case.
		 */
		@Override
		public void onFinished() {
			stopLoadAndRefresh();
		}
	}
}
