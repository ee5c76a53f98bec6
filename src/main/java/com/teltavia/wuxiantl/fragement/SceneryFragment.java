/*
 * Shows one column of scenery listings as a pull-to-refresh, paged list that three drop-down menus
 * (sort, area, kind) and an optional search text can narrow. Menu choices are kept as positions in
 * sortId, areaId and kindId. filter turns those positions into request fields, requireTravelInfo
 * posts the list request, and its CallBack either replaces sceneryContentVos or appends to it
 * before a Handler message refreshes the adapter. A separate area request fills the area menu's
 * parallel name and code lists. For the column named "景点" it asks for coarse location and stores a
 * first denial in shared preferences; after that it offers the app's settings page instead of
 * asking again.
 */
package com.teltavia.wuxiantl.fragement;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltavia.wuxiantl.R;
import com.teltavia.wuxiantl.activity.BaseActivity;
import com.teltavia.wuxiantl.activity.BaseFragement;
import com.teltavia.wuxiantl.activity.SceneryDissertationActivity;
import com.teltavia.wuxiantl.activity.SceneryOuterLinkActivity;
import com.teltavia.wuxiantl.activity.ScenerySpotsActivity;
import com.teltavia.wuxiantl.activity.firstpage.PersonalCenterActivity;
import com.teltavia.wuxiantl.adapter.SceneryContentAdaper;
import com.teltavia.wuxiantl.config.Configs;
import com.teltavia.wuxiantl.conversation.customview.DropMenu;
import com.teltavia.wuxiantl.conversation.customview.DropMenuClickInterface;
import com.teltavia.wuxiantl.conversation.utils.JsonUtil;
import com.teltavia.wuxiantl.dao.UserDao;
import com.teltavia.wuxiantl.dataclass.GetColumnRequestDataClass;
import com.teltavia.wuxiantl.dataclass.SceneryContentVo;
import com.teltavia.wuxiantl.dataclass.UserClass;
import com.teltavia.wuxiantl.db.DatabaseHelper;
import com.teltavia.wuxiantl.util.BaiDuMapLocUtils;
import com.teltavia.wuxiantl.view.XListView;

import java.sql.SQLException;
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
 * Created with a column passed to the constructor, whose id also goes into the arguments; a page
 * that the system creates again with the no-argument constructor reads its column back by that id.
 */
@SuppressLint("ValidFragment")
public class SceneryFragment extends BaseFragement implements View.OnClickListener, DropMenuClickInterface {

    /**
     * Inflated once and kept across onCreateView calls, so list contents and filter choices
     * survive a view rebuild; every getView lookup searches inside it, so it must be set before
     * init runs.
     */
    private View view;
    private ImageView ivSearch;
    private LinearLayout llSearch;
    private XListView xListView;
    private EditText etSearch;
    /**
     * All three menus report to this fragment through dropMenuItemClick, which tells them apart by
     * view id.
     */
    private DropMenu dropMenuKind, dropMenuSort, dropMenuArea;
    private LinearLayout llSceneryDropmenu;
    /**
     * The same list instance the adapter was built with; callbacks change it in place and then
     * notify the adapter, so it must never be replaced by a new list.
     */
    private List<SceneryContentVo> sceneryContentVos;
    /**
     * Holds the page parsed from the latest list answer until its items are copied into
     * sceneryContentVos.
     */
    private List<SceneryContentVo> tempSceneryContentVos;
    /**
     * A kind's menu position is also the type sent to the server: "景点" at position 1 sends "1" and
     * "专题" at 2 sends "2", while "全部" at 0 sends no type.
     */
    private List<String> dropKindList;
    private List<String> dropSortList;
    /**
     * Parallel to dropSortList: position 0 "智能排序" sends order "i", position 1 "离我最近" sends "d".
     */
    private List<String> sortFlagsList;
    /**
     * Holds area codes without an entry for "全部", while dropAreaList starts with "全部", so the area
     * at menu position p has its code at p - 1.
     */
    private List<String> areaIdList;
    private List<String> dropAreaList;
    private SceneryContentAdaper sceneryContentAdaper;
    /**
     * Preference file read in onCreateView and written on the first denial; it must be set before
     * onRequestPermissionsResult writes to it.
     */
    private SharedPreferences checkSP;

    /**
     * What the messages sent to the handler mean: area menus are ready, or the list contents
     * changed.
     */
    private final int HANDLE_AREA_LIST = 291;
    private final int HANDLE_LOCATIN_SECESS = 292;
    private final int HANDLE_XLISTVIEW_LIST = 293;
    /**
     * Set to false when a network check fails and the menus are hidden; the next online refresh
     * shows them again, asks for the area list again and sets it back to true.
     */
    private boolean linkNetStatus = true;
    /**
     * True while the search row is open; onClick flips it on each tap of the search icon.
     */
    private boolean searchClickStatus;
    /**
     * Paging cursor taken from the last shown item on load-more and reset to "" on refresh, so the
     * server can continue after that item or start again from the top.
     */
    private String lastBusinessValue;
    private String lastId;
    private String lastSortNo;
    /**
     * Menu positions of the current choices, with -1 meaning nothing chosen or "全部".
     */
    private int kindId = -1;
    private int sortId = -1;
    private int areaId = -1;
    private AlertDialog.Builder builder;
    /**
     * Matched in onRequestPermissionsResult; the next constant is matched in onActivityResult when
     * the user comes back from the settings page.
     */
    private final int ACCESS_COARSE_LOCATION_CODE = 100;
    private final int LOCATION_PERMISSION_OPERN_SUCCESS = 101;
    /**
     * True once the user has denied location. While true, no system prompt is started and the
     * settings dialog is offered instead.
     */
    private boolean isFirstOpenLocationPermission = false;
    private String lastUpdateTime;
    /**
     * Column shown by this page; its name decides whether location is used at all.
     */
    private GetColumnRequestDataClass.ColumnsInfo columnsInfo;

    /**
     * Keeping the id in the arguments lets a re-created instance find its column again.
     */
    public SceneryFragment(GetColumnRequestDataClass.ColumnsInfo mColumnsInfo) {
        columnsInfo = mColumnsInfo;
        Bundle arguments = new Bundle();
        arguments.putString("columnsId", mColumnsInfo.id);
        setArguments(arguments);
    }

    /**
     * Used when the system re-creates the page; columnsInfo stays null until onCreateView loads it
     * by the stored id.
     */
    public SceneryFragment() {

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pans the window for the keyboard and keeps the keyboard hidden when the page opens.
        getActivity().getWindow().
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Only the first call builds the view and starts requests; later calls return the kept
        // view with its state unchanged.
        if (view == null) {
            if (columnsInfo == null) {
                try {
                    // If the query fails or finds no row, columnsInfo stays null and the getName
                    // call below then throws a NullPointerException.
                    columnsInfo = (GetColumnRequestDataClass.ColumnsInfo) DatabaseHelper.getHelper(mContext)
                            .getDao(GetColumnRequestDataClass.ColumnsInfo.class).queryForId(getArguments().getString("columnsId"));
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            // Key "firstOpen" defaults to false, so a fresh install treats location as never
            // denied.
            checkSP = mContext.getSharedPreferences("isFirstOpenPermission",
                    Context.MODE_PRIVATE);
            if (null != checkSP) {
                isFirstOpenLocationPermission = checkSP
                        .getBoolean("firstOpen", false);
            }
            // Inflation must come before init, because init looks up every child through getView.
            view = inflater.inflate(R.layout.scenery_fragment_home_page, container, false);
            init();
            // Only this column deals with location; other columns load their list without it.
            if (columnsInfo.getName().equals("景点")) {
                // A stored denial with the permission still missing leads to the settings dialog
                // instead of another system prompt.
                if (isFirstOpenLocationPermission == true && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    locationPermissionDialog("提示");
                } else {
                    // From M on the permission is asked for at run time and the answer arrives in
                    // onRequestPermissionsResult; below M it is granted at install, so location
                    // starts directly when held.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int locationPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
                        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
                            if (isFirstOpenLocationPermission == false) {
                                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, ACCESS_COARSE_LOCATION_CODE);
                            }
                        }
                    } else {
                        int grant = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
                        if (grant == PackageManager.PERMISSION_GRANTED) {
                            BaiDuMapLocUtils.getInstance(mContext).startLocation();
                        }
                    }
                }
            }

            // Loads the area list and the first unfiltered page (order "i", every other field
            // empty); the two requests run side by side with no order between their answers.
            requiredata();
            // Listeners are attached only after init has created the views they use.
            controlOnclickEvent();
        }
        // A view can have only one parent, so a kept view still attached to an earlier container
        // is detached first; adding it again would otherwise throw IllegalStateException.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void init() {
        llSceneryDropmenu = getView(R.id.scenery_dropmenu_ll);
        dropMenuSort = getView(R.id.dropmenu_scenery_sort);
        dropMenuSort.setBackgroud(R.color.white);
        dropMenuSort.setmMenuPressedTitleTextColor(R.color.app_theme_color);
        dropMenuSort.setChoiceFrontColor(R.color.app_theme_color);
        dropMenuSort.setDropMenuClickInterface(this);

        dropMenuArea = getView(R.id.dropmenu_scenery_area);
        dropMenuArea.setBackgroud(R.color.white);
        dropMenuArea.setmMenuPressedTitleTextColor(R.color.app_theme_color);
        dropMenuArea.setChoiceFrontColor(R.color.app_theme_color);
        dropMenuArea.setDropMenuClickInterface(this);

        dropMenuKind = getView(R.id.dropmenu_scenery_kind);
        dropMenuKind.setBackgroud(R.color.white);
        dropMenuKind.setmMenuPressedTitleTextColor(R.color.app_theme_color);
        dropMenuKind.setChoiceFrontColor(R.color.app_theme_color);
        dropMenuKind.setDropMenuClickInterface(this);

        // The area menu starts with only "全部"; the area answer adds the real names later.
        dropAreaList = new ArrayList<String>();
        dropAreaList.add("全部");
        areaIdList = new ArrayList<String>();
        dropSortList = new ArrayList<String>();
        dropSortList.add("智能排序");
        dropSortList.add("离我最近");
        sortFlagsList = new ArrayList<String>();
        sortFlagsList.add("i");
        sortFlagsList.add("d");
        dropKindList = new ArrayList<String>();
        dropKindList.add("全部");
        dropKindList.add("景点");
        dropKindList.add("专题");

        ivSearch = getView(R.id.scenery_dropmenu_search);
        ivSearch.setOnClickListener(this);

        // noNetNote returns false when offline; the menus are hidden and linkNetStatus records it
        // so a later refresh can bring them back.
        if (!noNetNote()) {
            linkNetStatus = false;
            llSceneryDropmenu.setVisibility(View.GONE);
        }
        llSearch = getView(R.id.scenery_search_ll);
        etSearch = getView(R.id.scenery_search_editext);
        sceneryContentVos = new ArrayList<SceneryContentVo>();
        xListView = getView(R.id.scenery_home_page_listview);
        // The adapter shares sceneryContentVos, so later changes to that list show after
        // notifyDataSetChanged.
        sceneryContentAdaper = new SceneryContentAdaper(mContext, sceneryContentVos,
                R.layout.scenery_xlistview_item);

        // Refresh and load-more are both enabled; the footer starts hidden and stopLoadAndRefresh
        // hides it again after each request.
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        xListView.mFooterView.hide();
        xListView.setAdapter(sceneryContentAdaper);
    }

    private void requiredata() {
        requireArea();
        requireTravelInfo(false, "i", "", "", "", "", "", "", "");
    }

    private void controlOnclickEvent() {
        xlistviewEvent();
        // Search, Go or Done on the keyboard hides the keyboard and reloads the first page with
        // the current menu choices and the search text; an empty text after trimming only hides
        // the keyboard, and the action is still reported as handled.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_GO ||
                        actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    String searchText = etSearch.getText().toString().trim();
                    if (!TextUtils.isEmpty(searchText)) {
                        filter(false, sortId, areaId, kindId, searchText, "", "", "", "");
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void xlistviewEvent() {
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Offline, no request is made, so the list is emptied and both spinners are
                // stopped here instead of in the callback.
                if (!noNetNote()) {
                    linkNetStatus = false;
                    llSceneryDropmenu.setVisibility(View.GONE);
                    sceneryContentVos.clear();
                    sceneryContentAdaper.notifyDataSetChanged();
                    stopLoadAndRefresh();
                } else {
                    // Location starts on every online refresh, whatever the column.
                    BaiDuMapLocUtils.getInstance(mContext).startLocation();
                    if (!linkNetStatus) {
                        llSceneryDropmenu.setVisibility(View.VISIBLE);
                        requireArea();
                        linkNetStatus = true;
                    }
                    // Read once now, so the delayed reload uses this text even if the box changes
                    // meanwhile.
                    final String searchText = etSearch.getText().toString().trim();
                    // Clearing the cursor makes the reload start again from the first page.
                    lastBusinessValue = "";
                    lastId = "";
                    lastSortNo = "";
                    lastUpdateTime = "";

                    // Same permission steps as onCreateView, without offering the settings dialog.
                    if (columnsInfo.getName().equals("景点")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            int locationPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
                            if (locationPermission != PackageManager.PERMISSION_GRANTED) {
                                if (isFirstOpenLocationPermission == false) {
                                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, ACCESS_COARSE_LOCATION_CODE);
                                }
                            }
                        } else {
                            int grant = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
                            if (grant == PackageManager.PERMISSION_GRANTED) {
                                BaiDuMapLocUtils.getInstance(mContext).startLocation();
                            }
                        }
                    }

                    // Give the location request a moment before reloading the list
                    xListView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            filter(false, sortId, areaId, kindId, searchText, "", "", "", "");
                        }
                    }, 1000);
                }
            }

            @Override
            public void onLoadMore() {
                String searchText = etSearch.getText().toString().trim();
                SceneryContentVo sceneryContentVo;
                // With an empty list a new SceneryContentVo supplies the cursor values.
                if (sceneryContentVos.size() > 0) {
                    sceneryContentVo = sceneryContentVos.get(sceneryContentVos.size() - 1);
                } else {
                    sceneryContentVo = new SceneryContentVo();
                }
                // String concatenation turns each value into text for the request; the update time
                // is passed as it is.
                lastBusinessValue = sceneryContentVo.getDistance() + "";
                lastId = sceneryContentVo.getId() + "";
                lastSortNo = sceneryContentVo.getSortNo() + "";
                lastUpdateTime = sceneryContentVo.getUpdateTime();
                filter(true, sortId, areaId, kindId, searchText, lastBusinessValue, lastId, lastSortNo, lastUpdateTime);
            }
        });
        xListView.setOnScrollListener(new XListView.OnXScrollListener() {

            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // A fling drops focus from the search box.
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

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // detailViewType 3 opens the outer-link page, 10 the spots page and 11 the
                // dissertation page, each with the item as an extra; a null item keeps -1, and -1
                // or any other value opens nothing.
                SceneryContentVo sceneryContentVo = (SceneryContentVo) parent.getAdapter().getItem(position);
                int detailViewType = -1;
                if (null != sceneryContentVo) {
                    detailViewType = sceneryContentVo.getDetailViewType();
                }
                switch (detailViewType) {
                    case 3:
                        Intent inOutLink = new Intent(mContext, SceneryOuterLinkActivity.class);
                        inOutLink.putExtra("sceneryContentVo", sceneryContentVo);
                        startActivity(inOutLink);
                        break;
                    case 10:
                        Intent inScenerysPots = new Intent(mContext, ScenerySpotsActivity.class);
                        inScenerysPots.putExtra("sceneryContentVo", sceneryContentVo);
                        startActivity(inScenerysPots);
                        break;
                    case 11:
                        Intent inDissertation = new Intent(mContext, SceneryDissertationActivity.class);
                        inDissertation.putExtra("sceneryContentVo", sceneryContentVo);
                        startActivity(inDissertation);
                        break;
                }

            }
        });

        xListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the keyboard; returning false leaves scrolling and
                // item clicks to the list.
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(
                            v.getApplicationWindowToken(), 0);
                    //取消软键盘的显示
                }
                return false;
            }
        });
    }


    /**
     * Posts the area request with the stored user at id 1; a missing user or a null session or
     * token sends "". The answer goes to CallBack type 1.
     */
    private void requireArea() {
        UserDao userDao = new UserDao(mContext);
        UserClass userinfo = userDao.queryForId(1);
        RequestParams requestParams = new RequestParams("https://api.tourism.example/tourismRegion.html");
        requestParams.addBodyParameter("appId", Configs.appId);
        if (userinfo == null) {
            requestParams.addBodyParameter("sessionId", "");
            requestParams.addBodyParameter("token", "");
        } else {
            requestParams.addBodyParameter("sessionId", userinfo.getSessionId() == null ? "" : userinfo.getSessionId());
            requestParams.addBodyParameter("token", userinfo.getToken() == null ? "" : userinfo.getToken());
        }
        x.http().post(requestParams, new CallBack(false, 1));
    }

    /**
     * Posts the list request; isAdd travels to CallBack type 2 and decides whether the answer
     * replaces or extends the list.
     */
    private void requireTravelInfo(boolean isAdd, String order, String regionCode,
                                   String type, String tourismName, String lastBusinessValue, String lastId,
                                   String lastSortNo, String lastUpdateTime) {
        UserDao userDao = new UserDao(mContext);
        UserClass userinfo = userDao.queryForId(1);
        RequestParams requestParams = new RequestParams("https://api.tourism.example/tourismInfoList.html");
        requestParams.addBodyParameter("appId", Configs.appId);
        if (userinfo == null) {
            requestParams.addBodyParameter("sessionId", "");
            requestParams.addBodyParameter("token", "");
        } else {
            requestParams.addBodyParameter("sessionId", userinfo.getSessionId() == null ? "" : userinfo.getSessionId());
            requestParams.addBodyParameter("token", userinfo.getToken() == null ? "" : userinfo.getToken());
        }
        // Coordinates are sent with exactly six decimals and a decimal point whatever the
        // device's locale, e.g. 31.2 becomes "31.200000". The grouping size is six digits, so a
        // comma would only appear from 1,000,000 up, which latitude and longitude never reach.
        DecimalFormat df = new DecimalFormat("#,#####0.000000", new DecimalFormatSymbols(Locale.US));
        // Configs.lat and Configs.lng must hold numbers: null throws NullPointerException and
        // other text throws NumberFormatException, both before any request is sent.
        Double latDouble = Double.parseDouble(Configs.lat);
        Double lngDouble = Double.parseDouble(Configs.lng);
        requestParams.addBodyParameter("lat", df.format(latDouble));
        requestParams.addBodyParameter("lng", df.format(lngDouble));
        // order is "i" or "d"; regionCode, type and tourismName are "" when not filtered.
        requestParams.addBodyParameter("order", order);
        requestParams.addBodyParameter("regionCode", regionCode);
        requestParams.addBodyParameter("type", type);
        requestParams.addBodyParameter("tourismName", tourismName);
        requestParams.addBodyParameter("lastBusinessValue", lastBusinessValue);
        requestParams.addBodyParameter("lastId", lastId);
        requestParams.addBodyParameter("lastSortNo", lastSortNo);
        requestParams.addBodyParameter("lastUpdateTime", lastUpdateTime);
        x.http().post(requestParams, new CallBack(isAdd, 2));
    }

    /**
     * Created with the fragment, so it uses the looper of the thread that constructs it; list and
     * menu widgets are updated only from its messages.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == HANDLE_AREA_LIST) {
                // The sort and kind menus get their fixed lists here too, so none of the three
                // menus has data until the area answer has arrived.
                dropMenuSort.setDataSouece(dropSortList);
                dropMenuArea.setDataSouece(dropAreaList);
                dropMenuKind.setDataSouece(dropKindList);
            } else if (msg.what == HANDLE_XLISTVIEW_LIST) {
                sceneryContentAdaper.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void dropMenuItemClick(int position, int controlId) {
        // In each menu, the "全部" entry resets the menu title and its id to -1, and any other
        // position is stored as it is; the sort list has no "全部" entry, so a sort choice always
        // stores its position.
        if (controlId == dropMenuSort.getId()) {
            dropMenuSort.setIndex(position);
            if (dropSortList.get(position).equals("全部")) {
                dropMenuSort.setTitleText("排序");
                sortId = -1;
            } else {
                sortId = position;
            }
        } else if (controlId == dropMenuArea.getId()) {
            dropMenuArea.setIndex(position);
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
        // dropSortList is indexed with the tapped position whatever menu it came from, and any
        // exception here is caught and printed, so the reload below still runs.
        try {
            if (dropSortList.get(position).equals("离我最近")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int locationPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
                    if (locationPermission != PackageManager.PERMISSION_GRANTED) {
                        if (isFirstOpenLocationPermission == false) {
                            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, ACCESS_COARSE_LOCATION_CODE);
                        }
                    }
                } else {
                    int grant = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
                    if (grant == PackageManager.PERMISSION_GRANTED) {
                        BaiDuMapLocUtils.getInstance(mContext).startLocation();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any menu choice reloads the first page with the current search text.
        String searchText = etSearch.getText().toString().trim();
        filter(false, sortId, areaId, kindId, searchText, "", "", "", "");
    }

    /**
     * The eight branches cover every mix of set and unset choices; an unset sort sends "i" and an
     * unset area or kind sends "". Example: sortId 1, areaId 2, kindId -1 sends order "d",
     * regionCode areaIdList.get(1) and type "".
     */
    private void filter(boolean isAdd, int sortId, int areaId, int kindId, String tourismName,
                        String lastBusinessValue, String lastId, String lastSortNo, String lastUpdateTime) {
        if (sortId == -1 && kindId == -1 && areaId == -1) {
            requireTravelInfo(isAdd, "i", "",
                    "", tourismName, lastBusinessValue, lastId, lastSortNo, lastUpdateTime);
        } else if (sortId == -1 && kindId == -1 && areaId != -1) {
            // areaId - 1 skips the "全部" entry at menu position 0 of dropAreaList.
            requireTravelInfo(isAdd, "i", areaIdList.get(areaId - 1),
                    "", tourismName, lastBusinessValue, lastId, lastSortNo, lastUpdateTime);
        } else if (sortId == -1 && kindId != -1 && areaId == -1) {
            requireTravelInfo(isAdd, "i", "",
                    String.valueOf(kindId), tourismName, lastBusinessValue, lastId, lastSortNo, lastUpdateTime);
        } else if (sortId == -1 && kindId != -1 && areaId != -1) {
            requireTravelInfo(isAdd, "i", areaIdList.get(areaId - 1),
                    String.valueOf(kindId), tourismName, lastBusinessValue, lastId, lastSortNo, lastUpdateTime);
        } else if (sortId != -1 && kindId == -1 && areaId == -1) {
            requireTravelInfo(isAdd, sortFlagsList.get(sortId), "", "", tourismName, lastBusinessValue, lastId, lastSortNo, lastUpdateTime);
        } else if (sortId != -1 && kindId == -1 && areaId != -1) {
            requireTravelInfo(isAdd, sortFlagsList.get(sortId), areaIdList.get(areaId - 1),
                    "", tourismName, lastBusinessValue, lastId, lastSortNo, lastUpdateTime);
        } else if (sortId != -1 && kindId != -1 && areaId == -1) {
            requireTravelInfo(isAdd, sortFlagsList.get(sortId), "",
                    String.valueOf(kindId), tourismName, lastBusinessValue, lastId, lastSortNo, lastUpdateTime);
        } else if (sortId != -1 && kindId != -1 && areaId != -1) {
            requireTravelInfo(isAdd, sortFlagsList.get(sortId), areaIdList.get(areaId - 1),
                    String.valueOf(kindId), tourismName, lastBusinessValue, lastId, lastSortNo, lastUpdateTime);
        }
    }

    @Override
    public void onClick(View v) {
        // The search icon toggles the search row and swaps its own image between search and close.
        switch (v.getId()) {
            case R.id.scenery_dropmenu_search:
                Bitmap bitmap;
                if (!searchClickStatus) {
                    llSearch.setVisibility(View.VISIBLE);
                    searchClickStatus = true;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tongling_close);
                    ivSearch.setImageBitmap(bitmap);
                } else {
                    llSearch.setVisibility(View.GONE);
                    searchClickStatus = false;
                    // Clearing the text means the reload below runs with no search name.
                    etSearch.setText("");
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.search);
                    ivSearch.setImageBitmap(bitmap);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // The close reload starts from the first page with isAdd false, so the list is
                    // replaced.
                    filter(false, sortId, areaId, kindId, "",
                            "", "", "", "");
                }
                break;
            // Opens the personal center with a slide-in animation.
            case R.id.subject_title_iv_menu:
                Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
    }


    /**
     * Ends both spinners and hides the footer; called after every request and by the offline
     * refresh.
     */
    private void stopLoadAndRefresh() {
        xListView.stopLoadMore();
        xListView.stopRefresh();
        xListView.mFooterView.hide();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T getView(int id) {
        return (T) view.findViewById(id);
    }

    /**
     * Handles both request kinds: type 1 is the area list, type 2 is a page of listings; isAdd
     * matters only for type 2.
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

        /**
         * A progress dialog shows while a request loads; onFinished dismisses it.
         */
        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            showProgressDialog();
        }

        @Override
        public void onSuccess(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (type == 1) {
                    if (jsonObject.has("data")) {
                        // Refills both lists in place, so positions in dropAreaList after "全部" keep
                        // matching areaIdList.
                        areaIdList.clear();
                        // Clearing from index 1 keeps the leading "全部" entry.
                        dropAreaList.subList(1, dropAreaList.size()).clear();
                        // Fills area codes and names from data.dataList.
                        JsonUtil.getStrDictionaryListObject(areaIdList, dropAreaList, jsonObject.getJSONObject("data"), "dataList");
                        handler.sendEmptyMessage(HANDLE_AREA_LIST);
                    }

                } else if (type == 2) {
                    // A fresh page replaces the list; a paged answer is appended to it. The answer
                    // is read first, so one that can't be read leaves the list as it was.
                    tempSceneryContentVos = JsonUtil.getListObject(SceneryContentVo.class,
                            jsonObject.getJSONObject("data"), "dataList");
                    if (!isAdd) {
                        if (sceneryContentVos != null && sceneryContentVos.size() > 0) {
                            sceneryContentVos.clear();
                        }
                    }
                    // An empty or missing page shows "没有更多数据"; on a fresh page the list has
                    // already been cleared, so the list shows empty.
                    if (tempSceneryContentVos != null && tempSceneryContentVos.size() >= 1) {
                        for (int i = 0; i < tempSceneryContentVos.size(); i++) {
                            sceneryContentVos.add(tempSceneryContentVos.get(i));
                        }
                    } else {
                        Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
                    }
                    // The adapter is notified through the handler rather than directly.
                    handler.sendEmptyMessage(HANDLE_XLISTVIEW_LIST);
                }
            } catch (Exception e) {
                // An answer that can't be parsed is printed and no handler message is sent, so the
                // shown list stays as it was.
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Any failed request shows the same poor-network toast.
            showToast("当前网络不佳");
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {
            // Closes the dialog and the spinners started by onLoading and by a pull.
            dismissProgressDialog();
            stopLoadAndRefresh();
        }
    }

    /**
     * Returns true when a network is available; otherwise it shows a toast and returns false.
     */
    private boolean noNetNote() {
        boolean status = true;
        if (!BaseActivity.isNetworkAvailable(mContext)) {
            showToast("网络不可用");
            status = false;
        }
        return status;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes are left to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ACCESS_COARSE_LOCATION_CODE:
                // A grant ends here, and so does a cancelled request, which has no results; only a
                // denial goes on to record the flag.
                if (grantResults.length == 0) {
                    break;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showToast("授权成功");
                    break;
                }
                // Remember the first denial so the settings dialog is offered next time
                if (isFirstOpenLocationPermission == false) {
                    showToast("您需要打开定位权限,否则无法定位");
                    // commit writes synchronously; the in-memory flag is set too, so this page
                    // stops asking right away.
                    SharedPreferences.Editor editor = checkSP.edit();
                    editor.putBoolean("firstOpen", true);
                    editor.commit();
                    isFirstOpenLocationPermission = true;
                }
                break;
        }
    }

    // 设置定位权限
    private void locationPermissionDialog(String title) {
        // The builder is kept and reused, and its icon, texts and buttons are set again on each
        // call. Confirming opens this app's details page in system settings for a result;
        // cancelling only closes the dialog.
        if (builder == null) {
            builder = new AlertDialog.Builder(mContext);
        }
        builder.setIcon(R.drawable.icon_alert);
        builder.setTitle(title);
        builder.setMessage("是否打开定位权限");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String pkName = mContext.getPackageName();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package:" URI names this app so settings opens its own page.
                intent.setData(Uri.parse("package:" + pkName));
                startActivityForResult(intent, LOCATION_PERMISSION_OPERN_SUCCESS);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Back from settings with location granted, only the in-memory flag is reset and location
        // starts; the stored "firstOpen" keeps true, so a page created later reads it as true.
        if (requestCode == LOCATION_PERMISSION_OPERN_SUCCESS) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                isFirstOpenLocationPermission = false;
                BaiDuMapLocUtils.getInstance(mContext).startLocation();
            }
        }
    }
}
