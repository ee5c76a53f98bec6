/*
 * Shows a pull-to-refresh, paged list of shops for one column, filtered by three drop-down menus
 * (sort order, region, category) and an optional name search. onCreateView inflates and caches the
 * root once, builds the menus, then posts the region and category requests and a first shop-list
 * request. All three answers come back through CallBack, told apart by its type code. Menu picks,
 * the search key, refresh, load more, closing the search bar and the "business_ad" broadcast all
 * go through filter, which turns the selected menu indexes into region and category ids before
 * calling requireBusniessInfo.
 */
package com.teltavia.wuxiantl.fragement;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltavia.wuxiantl.R;
import com.teltavia.wuxiantl.activity.BaseActivity;
import com.teltavia.wuxiantl.activity.BaseFragement;
import com.teltavia.wuxiantl.activity.firstpage.PersonalCenterActivity;
import com.teltavia.wuxiantl.adapter.BusinessInfoAdapter;
import com.teltavia.wuxiantl.config.Configs;
import com.teltavia.wuxiantl.conversation.customview.DropMenu;
import com.teltavia.wuxiantl.conversation.customview.DropMenuClickInterface;
import com.teltavia.wuxiantl.conversation.utils.JsonUtil;
import com.teltavia.wuxiantl.dao.UserDao;
import com.teltavia.wuxiantl.dataclass.GetColumnRequestDataClass;
import com.teltavia.wuxiantl.dataclass.ShopInfoDataclass;
import com.teltavia.wuxiantl.dataclass.UserClass;
import com.teltavia.wuxiantl.util.BaseTools;
import com.teltavia.wuxiantl.view.XListView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @函数功能:商圈
 */
@SuppressLint("ValidFragment")
public class BusinessInfoFragment extends BaseFragement implements View.OnClickListener, DropMenuClickInterface {

	/**
	 * Public static handle assigned to this instance the first time its view is built.
	 */
	public static BusinessInfoFragment instacne;
	private XListView xListView;
	private BusinessInfoAdapter mBusinessInfoAdapter;
	/**
	 * Backing list shared with mBusinessInfoAdapter; it is only assigned in init and afterwards
	 * cleared or appended to in place, followed by notifyDataSetChanged, so the adapter keeps
	 * seeing the same list.
	 */
	private ArrayList<ShopInfoDataclass.ShopInfoDataInfo> mShopInfoDataInfo;
	private View view;
	private DropMenu dropMenuSort, dropMenuArea, dropMenuKind;
	/**
	 * Display texts for the three menus; the region and category lists keep a fixed "全部" entry at
	 * index 0, so their index i maps to the id at i - 1 in areaIdList or kindIdList.
	 */
	private List<String> dropSortList, dropAreaList, dropKindList;
	/**
	 * Ids sent to the server, parallel to the display lists: sortIdList lines up one-to-one with
	 * dropSortList, while areaIdList and kindIdList have no entry for "全部" and so are shifted by
	 * one.
	 */
	private List<String> sortIdList, areaIdList, kindIdList;
	private LinearLayout ivSearch, llSearch, llBusniessDropmenu;
	private ImageView tv_main_search, imageSearch;
	private EditText etSearch;
	/**
	 * True while the search bar is open; toggled by the search button in onClick.
	 */
	private boolean searchClickStatus;
	/**
	 * Set to false when a check finds no network; onRefresh uses it to show the menus again and
	 * refetch regions and categories once the network is back.
	 */
	private boolean linkNetStatus = true;
	/**
	 * Sort code sent as "order"; it starts at "d", the code of the first sort entry, and changes
	 * only when a sort item is picked. It also selects which field onLoadMore sends as the paging
	 * cursor.
	 */
	private String order = "d";

	private BusinessRecever businessRecever;
	/**
	 * Column id used when mColumnsInfo is null; set by the String constructor or read from the
	 * arguments in onCreateView.
	 */
	private String columnsId;

	/**
	 * Handed to BaseTools when no session id is stored; its doMyWork reruns the first-page query
	 * with the current search text.
	 */
	private BaseTools.GetSessionRequestNetInterFace mInterface;
	/**
	 * User row loaded lazily in onRefresh to decide whether a session id is available.
	 */
	private UserClass uClass;

	/**
	 * Receiver that, besides the "business_ad" reload inherited from BusinessRecever, writes a new
	 * reply count into the shop at the broadcast position.
	 */
	public BroadcastReceiver mBroadcastReceiver;

	/**
	 * Used when the system recreates the fragment; the column id then comes from the "columnsId"
	 * argument.
	 */
	public BusinessInfoFragment() {
	}

	public BusinessInfoFragment(String columnsId) {
		this.columnsId = columnsId;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Registers businessRecever on the host activity on each attach; onDestroy unregisters it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("comment.broadcast.com.jiangbei.xhl");
		businessRecever = new BusinessRecever();
		getActivity().registerReceiver(businessRecever, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is cached in a field, so setup, the initial requests and the listeners run
		// only the first time; later calls just detach and return the same view.
		if (view == null) {
			// Falls back to the saved argument only when neither constructor supplied a column, as
			// after recreation through the no-arg constructor.
			if (mColumnsInfo == null && columnsId == null && getArguments() != null) {
				columnsId = getArguments().getString("columnsId");
			}
			view = inflater.inflate(R.layout.busniess_info_fragment, container, false);
			// Keeps the keyboard hidden on entry and pans the window instead of resizing it when
			// the keyboard opens.
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			instacne = this;
			mInterface = new BaseTools.GetSessionRequestNetInterFace() {
				@Override
				public void doMyWork() {
					filter(false, order, etSearch.getText().toString().trim(), "", "");
				}
			};

			// Order matters: init binds the views and creates the lists and adapter that
			// requiredata's callbacks and controlOnclickEvent's listeners use.
			init();
			requiredata();
			controlOnclickEvent();

			mBroadcastReceiver = new BusinessRecever() {
				@Override
				public void onReceive(Context context, Intent intent) {
					super.onReceive(context, intent);
					// Defaults to position 0 when the extra is missing; the size check below skips
					// positions past the current list.
					int position = intent.getIntExtra("position", 0);
					String commoentNum = intent.getStringExtra("commoentNum");

					if (mShopInfoDataInfo != null && mShopInfoDataInfo.size() > position) {
						mShopInfoDataInfo.get(position).replyCount = commoentNum;
						mBusinessInfoAdapter.notifyDataSetChanged();
					}
				}
			};

		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	/**
	 * Binds views, styles the three menus alike, fills the fixed sort entries and the "全部" heads
	 * of the region and category lists, and attaches the adapter; it must run after inflation
	 * because getView reads from view.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void init() {
		llBusniessDropmenu = getView(R.id.busniess_dropmenu_ll);
		dropMenuSort = getView(R.id.dropmenu_busniess_sort);
		dropMenuSort.setBackgroud(R.color.white);
		dropMenuSort.setmMenuPressedTitleTextColor(R.color.app_theme_color);
		dropMenuSort.setChoiceFrontColor(R.color.app_theme_color);
		dropMenuSort.setShadowHeight(200);

		dropMenuSort.setDropMenuClickInterface(this);
		dropMenuArea = getView(R.id.dropmenu_busniess_area);
		dropMenuArea.setBackgroud(R.color.white);
		dropMenuArea.setmMenuPressedTitleTextColor(R.color.app_theme_color);
		dropMenuArea.setChoiceFrontColor(R.color.app_theme_color);
		dropMenuArea.setDropMenuClickInterface(this);
		dropMenuArea.setShadowHeight(200);
		dropMenuKind = getView(R.id.dropmenu_busniess_kind);
		dropMenuKind.setBackgroud(R.color.white);
		dropMenuKind.setmMenuPressedTitleTextColor(R.color.app_theme_color);
		dropMenuKind.setChoiceFrontColor(R.color.app_theme_color);
		dropMenuKind.setDropMenuClickInterface(this);
		dropMenuKind.setShadowHeight(200);
		dropSortList = new ArrayList<>();
		dropSortList.add("离我最近");
		dropSortList.add("人气最高");
		dropSortList.add("评价最好");
		// Sort texts and codes are added in the same order, so a picked sort position indexes
		// sortIdList directly: position 1 selects "c".
		dropMenuSort.setDataSouece(dropSortList);
		sortIdList = new ArrayList<>();
		sortIdList.add("d");
		sortIdList.add("c");
		sortIdList.add("r");
		dropAreaList = new ArrayList<>();
		dropAreaList.add("全部");
		areaIdList = new ArrayList<>();
		dropKindList = new ArrayList<>();
		dropKindList.add("全部");
		kindIdList = new ArrayList<>();
		ivSearch = getView(R.id.busniess_dropmenu_search);
		ivSearch.setOnClickListener(this);
		imageSearch = getView(R.id.iv_search);
		// noNetNote returns false when offline, after showing a toast; the menus stay hidden until
		// onRefresh sees the network again.
		if (!noNetNote()) {
			linkNetStatus = false;
			llBusniessDropmenu.setVisibility(View.GONE);
		}

		llSearch = getView(R.id.busniess_search_ll);
		etSearch = getView(R.id.busniess_search_editext);

		mShopInfoDataInfo = new ArrayList<>();
		xListView = getView(R.id.busniess_xlistview);
		// The adapter gets the same column id the requests use, preferring mColumnsInfo.
		if (mColumnsInfo != null) {
			mBusinessInfoAdapter = new BusinessInfoAdapter(getContext(), mShopInfoDataInfo, mColumnsInfo.id);
		} else {
			mBusinessInfoAdapter = new BusinessInfoAdapter(getContext(), mShopInfoDataInfo, columnsId);
		}
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		// The footer stays hidden until a load-more starts; stopLoadAndRefresh hides it again
		// after each response.
		xListView.mFooterView.hide();
		xListView.setAdapter(mBusinessInfoAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Region and category answers only fill the menus, so the first shop page is requested at the
	 * same time with no filters and sort "d".
	 */
	private void requiredata() {
		requireArea();
		requireKind();
		requireBusniessInfo(false, "d", "", "", "", "", "");
	}

	/**
	 * Posts the column's region list request, answered through CallBack type 0; a missing user or
	 * missing session fields are sent as empty strings.
	 */
	private void requireArea() {
		// Session id and token come from the locally stored user row with id 1.
		UserClass userinfo = new UserDao(mContext).queryForId(1);
		RequestParams requestParams = new RequestParams("https://api.shopserver.example/shopRegion.html");
		requestParams.addBodyParameter("appId", Configs.appId);
		if (userinfo == null) {
			requestParams.addBodyParameter("sessionId", "");
			requestParams.addBodyParameter("token", "");
		} else {
			requestParams.addBodyParameter("sessionId", userinfo.getSessionId() == null ? "" : userinfo.getSessionId());
			requestParams.addBodyParameter("token", userinfo.getToken() == null ? "" : userinfo.getToken());
		}
		if (mColumnsInfo != null) {
			requestParams.addBodyParameter("appColumnsId", mColumnsInfo.id);
		} else {
			requestParams.addBodyParameter("appColumnsId", this.columnsId);
		}

		x.http().post(requestParams, new CallBack(false, 0));
	}

	/**
	 * Same request shape as requireArea for the category list, answered through CallBack type 1.
	 */
	private void requireKind() {
		UserClass userinfo = new UserDao(mContext).queryForId(1);
		RequestParams requestParams = new RequestParams("https://api.shopserver.example/shopCategory.html");
		requestParams.addBodyParameter("appId", Configs.appId);
		if (userinfo == null) {
			requestParams.addBodyParameter("sessionId", "");
			requestParams.addBodyParameter("token", "");
		} else {
			requestParams.addBodyParameter("sessionId", userinfo.getSessionId() == null ? "" : userinfo.getSessionId());
			requestParams.addBodyParameter("token", userinfo.getToken() == null ? "" : userinfo.getToken());
		}
		if (mColumnsInfo != null) {
			requestParams.addBodyParameter("appColumnsId", mColumnsInfo.id);
		} else {
			requestParams.addBodyParameter("appColumnsId", this.columnsId);
		}

		x.http().post(requestParams, new CallBack(false, 1));
	}

	/**
	 * Builds the shop-list query; isAdd is carried to CallBack type 2 to choose between appending
	 * a page and replacing the list. Empty lastBusinessValue and lastShopId ask for the first
	 * page; otherwise they are the cursor taken from the last loaded shop.
	 */
	private void requireBusniessInfo(boolean isAdd, String order, String regionCode, String shopCategoryId, String shopName, String lastBusinessValue, String lastShopId) {
		UserClass userinfo = new UserDao(mContext).queryForId(1);
		RequestParams requestParamCom = new RequestParams("https://api.shopserver.example/shopInfo.html");
		requestParamCom.addBodyParameter("appId", Configs.appId);
		if (userinfo == null) {
			requestParamCom.addBodyParameter("sessionId", "");
			requestParamCom.addBodyParameter("token", "");
		} else {
			requestParamCom.addBodyParameter("sessionId", userinfo.getSessionId() == null ? "" : userinfo.getSessionId());
			requestParamCom.addBodyParameter("token", userinfo.getToken() == null ? "" : userinfo.getToken());
		}

		// Coordinates are sent with exactly six decimals and a dot separator whatever the device
		// locale, e.g. 31.2 is sent as 31.200000; grouping every six integer digits never applies
		// to coordinate values.
		DecimalFormat decimalFormat = new DecimalFormat("#,#####0.000000", new DecimalFormatSymbols(Locale.US));// 构造方法的字符格式这里如果小数不足6位,会以0补足.
		// Double.parseDouble throws on null or non-numeric text, so Configs.lat and Configs.lng
		// must hold numbers before any shop request.
		Double latDouble = Double.parseDouble(Configs.lat);
		Double lngDouble = Double.parseDouble(Configs.lng);

		requestParamCom.addBodyParameter("lat", decimalFormat.format(latDouble));
		requestParamCom.addBodyParameter("lng", decimalFormat.format(lngDouble));
		if (mColumnsInfo != null) {
			requestParamCom.addBodyParameter("appColumnsId", mColumnsInfo.id);
		} else {
			requestParamCom.addBodyParameter("appColumnsId", this.columnsId);
		}
		requestParamCom.addBodyParameter("order", order);
		requestParamCom.addBodyParameter("regionCode", regionCode);
		requestParamCom.addBodyParameter("shopCategoryId", shopCategoryId);
		requestParamCom.addBodyParameter("shopName", shopName);
		requestParamCom.addBodyParameter("lastBusinessValue", lastBusinessValue);
		requestParamCom.addBodyParameter("lastShopId", lastShopId);

		x.http().post(requestParamCom, new CallBack(isAdd, 2));
	}

	private void controlOnclickEvent() {
		xlistviewEvent();
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Search, Go and Done all submit; an empty query sends nothing, but the action is
				// still consumed by returning true.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					String searchText = etSearch.getText().toString().trim();
					if (!TextUtils.isEmpty(searchText)) {
						filter(false, order, searchText, "", "");
					}
					return true;
				}
				return false;
			}
		});
	}

	private void xlistviewEvent() {
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Offline, the list is emptied and stopLoadAndRefresh is called here, since no
				// request is made whose onFinished would end the refresh.
				if (!noNetNote()) {
					linkNetStatus = false;
					llBusniessDropmenu.setVisibility(View.GONE);
					mShopInfoDataInfo.clear();
					mBusinessInfoAdapter.notifyDataSetChanged();
					stopLoadAndRefresh();
				} else {
					// Coming back online after an offline state restores the menus and refetches
					// their contents once.
					if (!linkNetStatus) {
						llBusniessDropmenu.setVisibility(View.VISIBLE);
						requireArea();
						requireKind();
						linkNetStatus = true;
					}
					if (uClass == null) {
						uClass = new UserDao(mContext).queryForId(1);
					}
					// With a stored session id the first page is reloaded directly; otherwise
					// BaseTools is asked for a session and mInterface runs the same reload.
					if (uClass != null && !TextUtils.isEmpty(uClass.getSessionId())) {
						String searchText = etSearch.getText().toString().trim();
						filter(false, order, searchText, "", "");
					} else {
						BaseTools.getInstance().getSessionRequestNet(mContext, mInterface);
					}

				}
			}

			@Override
			public void onLoadMore() {
				// With an empty list there is no cursor to page from, so only the footer and
				// indicators are reset.
				if (mShopInfoDataInfo != null && mShopInfoDataInfo.size() > 0) {
					String searchText = etSearch.getText().toString().trim();
					// The cursor is the last shop's value for the active sort plus its id:
					// distance for "d", collectCount for "c", replyCount for "r". E.g. order "c"
					// with a last shop whose collectCount is "12" sends lastBusinessValue "12"; an
					// empty order falls back to distance.
					if (!TextUtils.isEmpty(order)) {
						if (order.equals("d")) {

							filter(true, order, searchText, mShopInfoDataInfo.get(mShopInfoDataInfo.size() - 1).distance, mShopInfoDataInfo.get(mShopInfoDataInfo.size() - 1).id);

						} else if (order.equals("c")) {
							filter(true, order, searchText, mShopInfoDataInfo.get(mShopInfoDataInfo.size() - 1).collectCount, mShopInfoDataInfo.get(mShopInfoDataInfo.size() - 1).id);
						} else if (order.equals("r")) {
							filter(true, order, searchText, mShopInfoDataInfo.get(mShopInfoDataInfo.size() - 1).replyCount, mShopInfoDataInfo.get(mShopInfoDataInfo.size() - 1).id);
						}

					} else {
						filter(true, order, searchText, mShopInfoDataInfo.get(mShopInfoDataInfo.size() - 1).distance, mShopInfoDataInfo.get(mShopInfoDataInfo.size() - 1).id);
					}
				} else {
					stopLoadAndRefresh();
				}
			}
		});

		xListView.setOnScrollListener(new XListView.OnXScrollListener() {

			@Override
			public void onXScrolling(View view) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A fling takes focus away from the search box.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					if (etSearch.hasFocus()) {
						etSearch.clearFocus();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		xListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the list hides the keyboard; returning false lets the list still
				// handle scrolls and clicks.
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				return false;
			}
		});
	}

	/**
	 * Unchecked cast to the type the caller assigns to; a mismatched id fails with
	 * ClassCastException at the assignment, and view must already be inflated.
	 */
	@SuppressWarnings("unchecked")
	private <T extends View> T getView(int id) {
		return (T) view.findViewById(id);
	}

	/**
	 * Records the picked index for the menu whose id matches controlId, then reloads the first
	 * page with the current search text.
	 */
	@Override
	public void dropMenuItemClick(int position, int controlId) {
		if (controlId == dropMenuSort.getId()) {
			dropMenuSort.setIndex(position);
			if (dropSortList.get(position).equals("全部")) {
				dropMenuSort.setTitleText("排序");
				sortId = -1;
			} else {
				// Sort positions map straight to codes, e.g. position 2 sets order to "r".
				sortId = position;
				order = sortIdList.get(position);
			}
		} else if (controlId == dropMenuArea.getId()) {
			dropMenuArea.setIndex(position);
			// Picking "全部" resets the menu title and stores -1, meaning no region filter; other
			// positions are stored as display indexes that still include the "全部" offset.
			if (dropAreaList.get(position).equals("全部")) {
				dropMenuArea.setTitleText("区域");
				areaId = -1;
			} else {
				areaId = position;
			}
		} else if (controlId == dropMenuKind.getId()) {
			dropMenuKind.setIndex(position);
			if (dropKindList.get(position).equals("全部")) {
				dropMenuKind.setTitleText("种类");
				kindId = -1;
			} else {
				kindId = position;
			}
		}
		String searchText = etSearch.getText().toString().trim();
		filter(false, order, searchText, "", "");
	}

	/**
	 * -1 means no filter; otherwise the index in the display list, where index 0 is "全部".
	 */
	int kindId = -1, sortId = -1, areaId = -1;

	/**
	 * Turns menu indexes into server ids by subtracting one for the leading "全部" entry: area
	 * position 3 sends areaIdList.get(2). The four branches cover each combination of set and
	 * unset filters; the name and cursor pass through unchanged.
	 */
	private void filter(boolean isAdd, String order, String shopName, String lastBusinessValue, String lastShopId) {
		if (kindId == -1 && areaId == -1) {
			requireBusniessInfo(isAdd, order, "", "", shopName, lastBusinessValue, lastShopId);
		} else if (kindId == -1 && areaId != -1) {
			requireBusniessInfo(isAdd, order, areaIdList.get(areaId - 1), "", shopName, lastBusinessValue, lastShopId);
		} else if (kindId != -1 && areaId == -1) {
			requireBusniessInfo(isAdd, order, "", kindIdList.get(kindId - 1) + "", shopName, lastBusinessValue, lastShopId);
		} else if (kindId != -1 && areaId != -1) {
			requireBusniessInfo(isAdd, order, areaIdList.get(areaId - 1) + "", kindIdList.get(kindId - 1) + "", shopName, lastBusinessValue, lastShopId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_search:
			Intent intent1 = new Intent(getActivity(), PersonalCenterActivity.class);
			startActivity(intent1);
			break;
		case R.id.busniess_dropmenu_search:
			// Opening shows the search bar and swaps the icon to a close image; closing hides the
			// bar, clears the text, hides the keyboard and reloads the first page with no name
			// filter.
			if (!searchClickStatus) {
				llSearch.setVisibility(View.VISIBLE);
				searchClickStatus = true;
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tongling_close);
				imageSearch.setImageBitmap(bitmap);
			} else {
				llSearch.setVisibility(View.GONE);
				searchClickStatus = false;
				etSearch.setText("");
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.search);
				imageSearch.setImageBitmap(bitmap);
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				filter(false, order, "", "", "");
			}
			break;
		}
	}

	/**
	 * Shared response handler for the three requests: type 0 is the region list, 1 the category
	 * list, 2 a shop page; isAdd only matters for type 2.
	 */
	public class CallBack implements Callback.ProgressCallback<String> {

		private int type;
		private boolean isAdd;

		public CallBack(boolean isAdd, int type) {
			this.type = type;
			this.isAdd = isAdd;
		}

		@Override
		public void onWaiting() {

		}

		@Override
		public void onStarted() {

		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {
			// The progress dialog is shown from progress events and dismissed in onFinished.
			showProgressDialog();
		}

		@Override
		public void onSuccess(String result) {

			try {
				JSONObject jsonObject = new JSONObject(result);
				if (type == 0) {
					if (jsonObject.has("data")) {
						// Ids and texts are rebuilt together; subList(1, size).clear() drops
						// everything after index 0 in place, keeping "全部" first so the one-off
						// shift in filter still holds.
						areaIdList.clear();
						dropAreaList.subList(1, dropAreaList.size()).clear();
						JsonUtil.getListObject(areaIdList, dropAreaList, jsonObject.getJSONObject("data"), "dataList");
						dropMenuArea.setDataSouece(dropAreaList);
					}
				} else if (type == 1) {
					if (jsonObject.has("data")) {
						kindIdList.clear();
						dropKindList.subList(1, dropKindList.size()).clear();
						JsonUtil.getListObject(kindIdList, dropKindList, jsonObject.getJSONObject("data"), "dataList");
						dropMenuKind.setDataSouece(dropKindList);
					}
				} else if (type == 2) {
					// A response without data.dataList leaves the list untouched and only shows
					// the server message, if any.
					ShopInfoDataclass dc = new ShopInfoDataclass();
					dc.getDataClassFromStr(result);
					if (dc != null && dc.data != null && dc.data.dataList != null) {
						// A fresh query replaces the list, a load-more appends; an empty page
						// keeps what is shown and shows the server message, if any.
						if (!isAdd) {
							mShopInfoDataInfo.clear();
						}
						if (dc.data.dataList.size() > 0) {
							mShopInfoDataInfo.addAll(dc.data.dataList);
						} else if (!TextUtils.isEmpty(dc.msg)) {

							BaseTools.getInstance().showToast(getActivity(), dc.msg);
						}
						mBusinessInfoAdapter.notifyDataSetChanged();
					} else if (dc != null) {
						if(!TextUtils.isEmpty(dc.msg))
							showToast(dc.msg);
					}
				}
			} catch (Exception e) {
				// Parse errors are only logged; the list keeps its previous contents and
				// onFinished still stops the indicators.
				e.printStackTrace();
			}
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			// Every request failure shows the same toast; onFinished still runs afterwards.
			showToast("当前网络不佳");
		}

		@Override
		public void onCancelled(Callback.CancelledException cex) {

		}

		@Override
		public void onFinished() {
			// Runs when any of the three requests ends, so region and category answers also stop
			// the list's refresh and load indicators.
			dismissProgressDialog();
			stopLoadAndRefresh();
		}

	}

	/**
	 * Returns true when the network is available, otherwise shows a toast and returns false;
	 * callers read false as offline.
	 */
	private boolean noNetNote() {
		boolean status;
		if (!BaseActivity.isNetworkAvailable(mContext)) {
			showToast("网络不可用");
			status = false;
		} else {
			status = true;
		}
		return status;
	}

	/**
	 * Ends both the pull-to-refresh and load-more states and hides the footer again.
	 */
	private void stopLoadAndRefresh() {
		xListView.stopLoadMore();
		xListView.stopRefresh();
		xListView.mFooterView.hide();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onAttach registered on the activity.
		if (businessRecever != null) {
			getActivity().unregisterReceiver(businessRecever);
		}
	}

	/**
	 * When a broadcast carries flage "business_ad", reloads the first page, keeping the current
	 * sort and menu filters but dropping the name search.
	 */
	class BusinessRecever extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String flag = intent.getStringExtra("flage");
			if (flag != null && !TextUtils.isEmpty(flag)) {
				if (flag.equals("business_ad")) {
					filter(false, order, "", "", "");
				}
			}
		}
	}

	/**
	 * Column info given at construction; when non-null its id takes priority over columnsId in
	 * each request and in the adapter.
	 */
	private GetColumnRequestDataClass.ColumnsInfo mColumnsInfo;

	/**
	 * Requires a non-null mColumnsInfo, since its id is read at once; only that id survives
	 * recreation, so a recreated instance has mColumnsInfo null and uses columnsId.
	 */
	public BusinessInfoFragment(GetColumnRequestDataClass.ColumnsInfo mColumnsInfo) {
		this.mColumnsInfo = mColumnsInfo;
		// 系统重建页面时从参数取回栏目id
		Bundle arguments = new Bundle();
		arguments.putString("columnsId", mColumnsInfo.id);
		setArguments(arguments);
	}
}
