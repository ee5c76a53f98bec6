/*
 * Shows one menu section's news columns as tabs over a pager, reading them from a local ORMLite
 * table. Rows are filtered by the second menu row's parentId and isSelected = 1, in sortid order.
 * GetCommentDataFromDb fills a list of titles and a list of name+templetCode keys at matching
 * indexes, plus a map from key to column. addHeadTitleMsg binds the titles to the indicator, and
 * initFragment builds one page per key, picking the page type from templetCode. The
 * channel-management button hands selected and unselected names to ChannelActivity;
 * onActivityResult writes the new choice and order back, rebuilds the keys, reuses cached pages by
 * key and refreshes the tabs and adapter. A FORUM_PLF column shows a square/mine toggle whose
 * state is shared through the isMyShoot preference.
 */
package com.teltavia.wuxiantl.activity.secondpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.teltavia.wuxiantl.R;
import com.teltavia.wuxiantl.activity.BaseFragement;
import com.teltavia.wuxiantl.activity.ChannelActivity;
import com.teltavia.wuxiantl.activity.firstpage.PersonalCenterActivity;
import com.teltavia.wuxiantl.adapter.NewsFragmentPagerAdapter;
import com.teltavia.wuxiantl.dao.MenuDao;
import com.teltavia.wuxiantl.dataclass.GetColumnRequestDataClass;
import com.teltavia.wuxiantl.dataclass.MenuClass;
import com.teltavia.wuxiantl.db.DatabaseHelper;
import com.teltavia.wuxiantl.fragement.HotlineFragment;
import com.teltavia.wuxiantl.fragement.NewListFragement;
import com.teltavia.wuxiantl.fragement.NewPoliticsPlfFragment;
import com.teltavia.wuxiantl.fragement.NomalLinkFragment;
import com.teltavia.wuxiantl.util.BaseTools;
import com.teltavia.wuxiantl.util.SPreferencesmyy;
import com.teltavia.wuxiantl.view.BounceScrollView;
import com.teltavia.wuxiantl.view.MyViewPagerScrollble;
import com.teltavia.wuxiantl.view.ViewPagerIndicator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class F2_secondf extends BaseFragement implements View.OnClickListener {
    /**
     * Request code for the channel-management round trip; onActivityResult acts only on this code
     * together with RESULT_OK.
     */
    private static final int SORTSOAT = 1000;
    /**
     * tab切换的View
     **/
    public MyViewPagerScrollble mViewPagerSecond;
    /**
     * 导航栏控件
     **/
    private ViewPagerIndicator mIndicatorSecond;
    /**
     * 标题栏里的栏目管理按钮
     **/
    private RelativeLayout mRotatImageViewSecond;
    /**
     * 标题集合（ 数据库的数据）
     **/
    private ArrayList<String> mDatasIsShowSecond;
    /**
     * 栏目标记集合（名称+模板编码）
     **/
    private ArrayList<String> mDatasFlagSecond;
    /**
     * 所有Fragment集合
     **/
    private ArrayList<Fragment> fragmentsSecond = new ArrayList<Fragment>();
    /**
     * 按栏目标记缓存的Fragment
     **/
    private Map<String, Fragment> fragmentsTempSecond = new HashMap<String, Fragment>();
    /**
     * 切换数据适配器
     **/
    private NewsFragmentPagerAdapter mAdapetrSecond;
    /**
     * Title bar text; onCreateView fills it with a single image span, so the bar shows the section
     * icon instead of text.
     */
    private TextView tv_top_title;
    private ImageView tv_main_headSecond;
    /**
     * 根布局
     **/
    private View mViewSecond = null;
    /**
     * 滚动的scrollview
     **/
    private BounceScrollView mScrollViewSecond;
    /**
     * Container of the square/mine toggle; shown only while a FORUM_PLF column is the selected
     * page, or is the first column after the tabs are rebuilt.
     */
    private RelativeLayout rlshootSecond;

    /**
     * The "mine" half of the toggle; clicking it asks the current forum page for list type "2".
     */
    private TextView tvmyshootSecond;

    /**
     * The "square" half of the toggle; clicking it asks the current forum page for list type "1".
     */
    private TextView tvshootSecond;
    private ImageView tv_main_search;
    /**
     * 当前页面索引
     **/
    private int currentLocationSecond = 0;

    /**
     * True when the user last chose "mine"; it is kept across page changes so that returning to a
     * forum page restores that choice and rewrites isMyShoot.
     */
    private boolean myshootsquareflagSecond = false;

    /**
     * Set to the opposite of myshootsquareflagSecond in every place where either flag is assigned.
     */
    private boolean shootsquareflagSecond = true;

    /**
     * 个人中心入口
     **/
    private ImageView newsSearchSecond;


    /**
     * Scratch object; each pass in GetCommentDataFromDb creates a fresh copy of one column row
     * before storing it in the map.
     */
    private GetColumnRequestDataClass.ColumnsInfo mColumnsInfoDbSecond;

    /**
     * Static handle to this fragment, assigned when the root view is first inflated.
     */
    public static F2_secondf instance;

    /**
     * parentCode used by every query and update in this class, taken from the second MenuClass
     * row; it stays null when fewer than two rows exist.
     */
    private String parentCodeSecond;

    /**
     * Scratch copy of a column that appears for the first time after a channel change, built in
     * onActivityResult.
     */
    private GetColumnRequestDataClass.ColumnsInfo mColumnsInfoAddSecond;

    /**
     * Column info keyed by name+templetCode, the same keys used by mDatasFlagSecond and
     * fragmentsTempSecond.
     */
    private Map<String, GetColumnRequestDataClass.ColumnsInfo> mListColumnsInfoSecond;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the instance and its fields survive activity recreation, onCreateView can find
        // mViewSecond already set and reuse it.
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and wires the whole layout and loads the columns; later calls
        // only reuse the kept view.
        if (mViewSecond == null) {
            mViewSecond = inflater.inflate(R.layout.f2, container, false);
            mViewSecond.setClickable(true);
            instance = this;
            mViewSecond.findViewById(R.id.iv_back).setVisibility(View.INVISIBLE);
            tv_top_title = (TextView) mViewSecond.findViewById(R.id.tv_top_title);
            Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.icon_governmentaffairs);
            ImageSpan imgSpan = new ImageSpan(getActivity(), b);
            SpannableString spanString = new SpannableString("icon");
            // The span covers all four characters of the placeholder text, so only the image is
            // drawn in the title.
            spanString.setSpan(imgSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_top_title.setText(spanString);
            tv_main_headSecond = (ImageView) mViewSecond.findViewById(R.id.tv_main_head);
            tv_main_headSecond.setOnClickListener(this);
            mViewPagerSecond = (MyViewPagerScrollble) mViewSecond.findViewById(R.id.mViewPagerF2);
            mScrollViewSecond = (BounceScrollView) mViewSecond.findViewById(R.id.id_scrollview);

            // The view with id tv_main_search is given the head icon and, like tv_main_head, opens
            // the personal center when clicked.
            newsSearchSecond = (ImageView) mViewSecond.findViewById(R.id.tv_main_search);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_head);
            newsSearchSecond.setImageBitmap(bitmap);

            newsSearchSecond.setVisibility(View.VISIBLE);

            rlshootSecond = (RelativeLayout) mViewSecond.findViewById(R.id.rlshoot);
            tvmyshootSecond = (TextView) mViewSecond.findViewById(R.id.tvmyshoot);
            tvshootSecond = (TextView) mViewSecond.findViewById(R.id.tvshoot);

            newsSearchSecond.setOnClickListener(this);

            tvmyshootSecond.setOnClickListener(this);

            tvshootSecond.setOnClickListener(this);

            mRotatImageViewSecond = (RelativeLayout) mViewSecond.findViewById(R.id.id_rotat_imageView);
            mRotatImageViewSecond.setOnClickListener(this);
            mIndicatorSecond = (ViewPagerIndicator) mViewSecond.findViewById(R.id.id_indicator);
            lltitleshootSecond = (LinearLayout) mViewSecond.findViewById(R.id.lltitleshoot);
            mListColumnsInfoSecond = new HashMap<String, GetColumnRequestDataClass.ColumnsInfo>();
            mDatasIsShowSecond = new ArrayList<String>();
            mDatasFlagSecond = new ArrayList<String>();
            mDatasNoSelectorSecond = new ArrayList<String>();
            mDatasTempSecond = new ArrayList<String>();
            //获取父节点id
            ArrayList<MenuClass> listMenu = (ArrayList<MenuClass>) new MenuDao(getActivity()).queryForAll();
            // Index 1 is the second menu row; with fewer rows parentCodeSecond is left unset.
            if (listMenu != null && listMenu.size() > 1) {
                parentCodeSecond = listMenu.get(1).parentId;
            }

            // Must run after the lists and map above exist, because it clears and fills them.
            GetCommentDataFromDb();
        } else if (mAdapetrSecond != null) {
            // The retained view now belongs to a new activity, so the pager gets an adapter on
            // that activity's fragment manager.
            mAdapetrSecond = new NewsFragmentPagerAdapter(getActivity().getSupportFragmentManager(), fragmentsSecond);
            mViewPagerSecond.setAdapter(mAdapetrSecond);
        }
        // A retained view can still be attached to the old container, and Android's addView throws
        // for a child that already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mViewSecond.getParent();
        if (parent != null) {
            parent.removeView(mViewSecond);
        }
        return mViewSecond;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //跳到到指定栏目界面 判断是否有栏目id传来，   然后进行相应的跳转
        if (!hidden) {
            // A pending column id left in preferences is applied when the fragment becomes visible
            // and then cleared, so later show events don't jump again.
            if (!TextUtils.isEmpty((String) SPreferencesmyy.getData(mContext, "allmediaJumpColumnsId", ""))) {
                jumpToColumn((String) SPreferencesmyy.getData(mContext, "allmediaJumpColumnsId", ""));
                SPreferencesmyy.setData(mContext, "allmediaJumpColumnsId", "");
            }
        }
    }

    public void jumpToColumn(String selectedColumnsId) {
        // mListColumns holds the selected columns in sortid order, which is the same order as the
        // pager positions.
        BaseTools.getInstance().jumpToColumn(selectedColumnsId,(ArrayList<GetColumnRequestDataClass.ColumnsInfo>) mListColumns,mViewPagerSecond);
    }

    /**
     * 数据库操作，获取缓存的频道以及默认选择的频道
     */
    private void GetCommentDataFromDb() {
        /**
         * isSelected: 获取默认选中的
         */
        mListColumns = getCoumnsDataFromDb("1");

        // Clearing first makes a repeat call rebuild from the database instead of appending to the
        // old data.
        mDatasIsShowSecond.clear();
        mDatasFlagSecond.clear();
        mDatasTempSecond.clear();
        mListColumnsInfoSecond.clear();

        if (mListColumns != null && mListColumns.size() > 0) {
            for (int i = 0; i < mListColumns.size(); i++) {
                mColumnsInfoDbSecond = new GetColumnRequestDataClass.ColumnsInfo();

                // For each row, the title, the key and a copied ColumnsInfo are stored at the same
                // index or key, which keeps them aligned with pager positions.
                mDatasIsShowSecond.add(mListColumns.get(i).name);
                if (!TextUtils.isEmpty(mListColumns.get(i).name) && mListColumns.get(i).name.equals("视频")) {
                    // Records the pager index of the column named 视频; for example, if it is third
                    // in sortid order, videoIndex becomes 2.
                    SPreferencesmyy.setData(getActivity(), "videoIndex", i);
                }
                mDatasFlagSecond.add(mListColumns.get(i).name + mListColumns.get(i).templetCode);
                mDatasTempSecond.add(mListColumns.get(i).name);
                mColumnsInfoDbSecond.setCode(mListColumns.get(i).getCode());
                mColumnsInfoDbSecond.setColumnsType(mListColumns.get(i).getColumnsType());
                mColumnsInfoDbSecond.setColumnsUrl(mListColumns.get(i).getColumnsUrl());
                mColumnsInfoDbSecond.setId(mListColumns.get(i).getId());
                mColumnsInfoDbSecond.setImageUrl(mListColumns.get(i).getImageUrl());
                mColumnsInfoDbSecond.setTempletCode(mListColumns.get(i).getTempletCode());
                mColumnsInfoDbSecond.setName(mListColumns.get(i).getName());
                mColumnsInfoDbSecond.setParentCode(mListColumns.get(i).getParentCode());
                mColumnsInfoDbSecond.setSortNo(mListColumns.get(i).getSortNo());
                mColumnsInfoDbSecond.setIndex(mListColumns.get(i).getIndex());

                // Two rows with the same name and templetCode share one key, so the later row
                // replaces the earlier one in the map.
                mListColumnsInfoSecond.put(mListColumns.get(i).name+mListColumns.get(i).templetCode, mColumnsInfoDbSecond);
            }
        }

        // The pager and fragments are set up only when at least one column is selected. With none,
        // no adapter is attached until columns are chosen in channel management.
        if (mDatasIsShowSecond.size() > 0) {
            // Keeps two pages on each side of the current page alive in the ViewPager.
            mViewPagerSecond.setOffscreenPageLimit(2);
            addHeadTitleMsg();
            initFragment(false);
        }
    }

    /**
     * Builds or refreshes the pager pages. With isViewChange true and an existing adapter, it only
     * notifies that adapter. Otherwise it creates every page anew from mListColumnsInfoSecond in
     * mDatasFlagSecond order and attaches a new adapter.
     */
    private void initFragment(boolean isViewChange) {
        //刷新ui
        if (isViewChange && mAdapetrSecond != null) {
            try {
                // In the refresh path fragmentsSecond has already been refilled in place. The
                // adapter holds that same list, so notifying is enough. With no adapter yet, the
                // pages are built as on a first load.
                mAdapetrSecond.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            HotlineFragment mSatinFragment = null;
            NewPoliticsPlfFragment mPoliticsPlfFragment = null;
            NewListFragement newfragment = null;
            NomalLinkFragment nomalLinkFragment = null;
            fragmentsSecond.clear();
            fragmentsTempSecond.clear();
            if (mListColumnsInfoSecond != null && mListColumnsInfoSecond.size() > 0) {
                // The loop runs once per map entry and reads keys by position, so page i matches
                // title i when all keys are unique.
                for (int i = 0; i < mListColumnsInfoSecond.size(); i++) {
                    //热线电台
                    if (mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)) != null && !TextUtils.isEmpty(mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).templetCode) && mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).templetCode.equals("HOT_PHONE_PLF")) {
                        mSatinFragment = new HotlineFragment();
                        fragmentsSecond.add(mSatinFragment);
                        // Each page is also cached under its key, so onActivityResult and the
                        // toggle handlers can find it later.
                        fragmentsTempSecond.put(mDatasFlagSecond.get(i), mSatinFragment);
                    }
                    //领导留言
                    else if (mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)) != null && !TextUtils.isEmpty(mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).templetCode) && mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).templetCode.equals("POLITICS_PLF")) {
                        mPoliticsPlfFragment = new NewPoliticsPlfFragment();
                        fragmentsSecond.add(mPoliticsPlfFragment);
                        fragmentsTempSecond.put(mDatasFlagSecond.get(i), mPoliticsPlfFragment);
                    }
                    //外部链接和政务
                    else if (mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)) != null && !TextUtils.isEmpty(mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).templetCode) && (mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).templetCode.equals("NOMAL_LINK") || mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).templetCode.equals("P_NOMAL_LINK"))) {
                        nomalLinkFragment = new NomalLinkFragment(mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).columnsUrl, mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).templetCode);
                        fragmentsSecond.add(nomalLinkFragment);
                        fragmentsTempSecond.put(mDatasFlagSecond.get(i), nomalLinkFragment);
                    } else {
                        newfragment = new NewListFragement(getActivity(), mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)), mViewPagerSecond);
                        fragmentsSecond.add(newfragment);
                        fragmentsTempSecond.put(mDatasFlagSecond.get(i), newfragment);
                    }

                }
            }
            // The adapter uses the activity's fragment manager and this same fragmentsSecond list,
            // which the refresh path later refills in place.
            mAdapetrSecond = new NewsFragmentPagerAdapter(getActivity().getSupportFragmentManager(), fragmentsSecond);
            mViewPagerSecond.setAdapter(mAdapetrSecond);
        }
    }

    private LinearLayout lltitleshootSecond;

    /**
     * 动态加入头部标题头
     */
    private void addHeadTitleMsg() {
        // Rebinds the indicator to the current titles and pager; a failure in setViewPager is only
        // logged, and the rest of the setup still runs.
        mIndicatorSecond.clearDisappearingChildren();
        mIndicatorSecond.setTabItemTitles(mDatasIsShowSecond);
        try {
            mIndicatorSecond.setViewPager(mViewPagerSecond, mScrollViewSecond, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRotatImageViewSecond.setOnClickListener(this);
        mIndicatorSecond.setItemClickEvent();
        // mChangeListener keeps the forum toggle and currentLocationSecond in step with the
        // selected tab.
        mIndicatorSecond.setOnPageChangeListener(mChangeListener);
        if (mListColumnsInfoSecond.size() > 0) {
            // Here only the first column's template decides whether the toggle bar shows; when it
            // does, the previous square/mine choice is restored and written to isMyShoot.
            if (mListColumnsInfoSecond != null && mListColumnsInfoSecond.size() > 0 && mDatasFlagSecond != null && mDatasFlagSecond.size() > 0 && !TextUtils.isEmpty(mListColumnsInfoSecond.get(mDatasFlagSecond.get(0)).getTempletCode()) && mListColumnsInfoSecond.get(mDatasFlagSecond.get(0)).getTempletCode().equals("FORUM_PLF")) {
                rlshootSecond.setVisibility(RelativeLayout.VISIBLE);

                if (myshootsquareflagSecond) {

                    tvshootSecond.setSelected(false);

                    tvmyshootSecond.setSelected(true);
                    SPreferencesmyy.setData(mContext, "isMyShoot", true);

                } else {
                    tvshootSecond.setSelected(true);
                    SPreferencesmyy.setData(mContext, "isMyShoot", false);

                    tvmyshootSecond.setSelected(false);
                }

                lltitleshootSecond.setEnabled(true);

            } else {
                rlshootSecond.setVisibility(RelativeLayout.GONE);

                lltitleshootSecond.setEnabled(false);

            }
        }
    }

    //未选中的标题集合
    private ArrayList<String> mDatasNoSelectorSecond;
    /**
     * Copy of the current titles, refilled with the new selection after each channel change.
     */
    private ArrayList<String> mDatasTempSecond;
    /**
     * Selected columns in sortid order, used by jumpToColumn; reloaded after each channel change
     * so that positions match the pager.
     */
    List<GetColumnRequestDataClass.ColumnsInfo> mListColumns = new ArrayList<GetColumnRequestDataClass.ColumnsInfo>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the channel screen changes anything.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //接收从频道管理传递回来的数据
                case SORTSOAT:
                    mDatasIsShowSecond.clear();
                    mDatasFlagSecond.clear();
                    mDatasNoSelectorSecond.clear();
                    //读取选中与未选中的栏目名称

                    try {
                        // The returned lists replace the cleared ones; if data is null, the
                        // exception is logged and the cleared lists stay empty.
                        mDatasIsShowSecond = data.getStringArrayListExtra("iteminformation");
                        mDatasNoSelectorSecond = data.getStringArrayListExtra("iteminformationother");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Names the user deselected are first marked isSelected = 0 within this
                    // section.
                    if (mDatasNoSelectorSecond.size() > 0) {
                        try {
                            Dao dao = DatabaseHelper.getHelper(getActivity()).getDao(GetColumnRequestDataClass.ColumnsInfo.class);
                            UpdateBuilder ub = dao.updateBuilder();
                            // The UpdateBuilder is reused for every name. Each pass calls where()
                            // again and sets the same column value before update(), so each
                            // statement matches only the current name under this section's
                            // parentCode.
                            for (int i = 0; i < mDatasNoSelectorSecond.size(); i++) {
                                ub.updateColumnValue("isSelected", 0);
                                ub.where().eq("name", mDatasNoSelectorSecond.get(i)).and().eq("parentCode", new SelectArg(parentCodeSecond));
                                ub.update();
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    // Selected names are then marked isSelected = 1, and each gets a sortid equal
                    // to its new position; for example, [A, B, C] get 0, 1 and 2.
                    if (mDatasIsShowSecond.size() > 0) {

                        try {
                            Dao dao = DatabaseHelper.getHelper(getActivity()).getDao(GetColumnRequestDataClass.ColumnsInfo.class);
                            UpdateBuilder ub = dao.updateBuilder();
                            for (int i = 0; i < mDatasIsShowSecond.size(); i++) {
                                ub.updateColumnValue("isSelected", 1);

                                ub.updateColumnValue("sortid", i);
                                ub.where().eq("name", mDatasIsShowSecond.get(i)).and().eq("parentCode", new SelectArg(parentCodeSecond));
                                ub.update();
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }

                    // Reads the keys back in sortid order. Because sortid was just set to each
                    // name's position, key i belongs to title i when each name has one row in this
                    // section.
                    List<GetColumnRequestDataClass.ColumnsInfo> mListColumnsTemp = null;
                    try {
                        mListColumnsTemp = DatabaseHelper.getHelper(getActivity()).getDao(GetColumnRequestDataClass.ColumnsInfo.class).queryBuilder().orderBy("sortid", true).where().eq("parentCode", parentCodeSecond).and().eq("isSelected", 1).query();
                        if (mListColumnsTemp != null && mListColumnsTemp.size() > 0) {
                            for (int i = 0; i < mListColumnsTemp.size(); i++) {
                                mDatasFlagSecond.add(mListColumnsTemp.get(i).name + mListColumnsTemp.get(i).templetCode);
                            }
                        }
                    } catch (SQLException e1) {
                        e1.printStackTrace();
                    }
                    // Reset to -1 first, so it stays -1 when no selected column is named 视频.
                    SPreferencesmyy.setData(getActivity(), "videoIndex", -1);
                    // Refilled in place because the existing adapter holds this same list object.
                    fragmentsSecond.clear();// 清空
                    NewListFragement newfragment = null;
                    HotlineFragment mSatinFragment = null;
                    if (mDatasIsShowSecond != null && mDatasIsShowSecond.size() > 0) {
                        for (int i = 0; i < mDatasIsShowSecond.size(); i++) {
                            //获取视频栏目所在的位置
                            if (!TextUtils.isEmpty(mDatasIsShowSecond.get(i)) && mDatasIsShowSecond.get(i).equals("视频")) {
                                SPreferencesmyy.setData(getActivity(), "videoIndex", i);
                            }

                            // A key already in the cache reuses its page, so a column kept through
                            // the change keeps its fragment; only new keys are built from their
                            // database row.
                            if (fragmentsTempSecond.get(mDatasFlagSecond.get(i)) == null) {
                                List<GetColumnRequestDataClass.ColumnsInfo> mListColumns = null;
                                try {
                                    mListColumns = DatabaseHelper.getHelper(getActivity()).getDao(GetColumnRequestDataClass.ColumnsInfo.class).queryBuilder().where().eq("name", mDatasIsShowSecond.get(i).toString()).and().eq("parentCode", new SelectArg(parentCodeSecond)).query();
                                    if (mListColumns != null && mListColumns.size() > 0) {
                                        mColumnsInfoAddSecond = new GetColumnRequestDataClass.ColumnsInfo();
                                        mColumnsInfoAddSecond.setCode(mListColumns.get(0).getCode());
                                        mColumnsInfoAddSecond.setColumnsType(mListColumns.get(0).getColumnsType());
                                        mColumnsInfoAddSecond.setColumnsUrl(mListColumns.get(0).getColumnsUrl());
                                        mColumnsInfoAddSecond.setId(mListColumns.get(0).getId());
                                        mColumnsInfoAddSecond.setImageUrl(mListColumns.get(0).getImageUrl());
                                        mColumnsInfoAddSecond.setTempletCode(mListColumns.get(0).getTempletCode());
                                        mColumnsInfoAddSecond.setName(mListColumns.get(0).getName());
                                        mColumnsInfoAddSecond.setParentCode(mListColumns.get(0).getParentCode());
                                        mColumnsInfoAddSecond.setSortNo(mListColumns.get(0).getSortNo());
                                        mColumnsInfoAddSecond.setIndex(mListColumns.get(0).getIndex());
                                        // The copy goes into the map so that later template checks
                                        // and the toggle logic see the new column.
                                        mListColumnsInfoSecond.put(mDatasFlagSecond.get(i).toString(), mColumnsInfoAddSecond);

                                        // Newly added columns get only two page types here:
                                        // HOT_PHONE_PLF a hotline page, and anything else a news
                                        // list page.
                                        if (mListColumns.get(0) != null && mListColumns.get(0).templetCode.equals("HOT_PHONE_PLF")) {
                                            mSatinFragment = new HotlineFragment();
                                            fragmentsSecond.add(mSatinFragment);
                                            fragmentsTempSecond.put(mDatasFlagSecond.get(i), mSatinFragment);
                                        } else {
                                            newfragment = new NewListFragement(getActivity(), mColumnsInfoAddSecond, mViewPagerSecond);
                                            fragmentsSecond.add(newfragment);
                                            fragmentsTempSecond.put(mDatasFlagSecond.get(i), newfragment);
                                        }
                                    }
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                fragmentsSecond.add(fragmentsTempSecond.get(mDatasFlagSecond.get(i)));
                            }
                        }

                    }
                    mDatasTempSecond.clear();
                    mDatasTempSecond.addAll(mDatasIsShowSecond);
                    // jumpToColumn looks columns up by position, so it needs the new order too.
                    mListColumns = getCoumnsDataFromDb("1");
                    // Rebinds the indicator, notifies the adapter, then scrolls the tab strip back
                    // to its start.
                    setChangelView();
                    mScrollViewSecond.scrollTo(0, 0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 界面更新
     */
    private void setChangelView() {
        addHeadTitleMsg();
        initFragment(true);
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_search://进入个人中心
                Intent intent1 = new Intent(getActivity(), PersonalCenterActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_main_head://点击头像进入个人中心
                Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);

                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                break;
            case R.id.id_rotat_imageView://栏目管理
                // Unselected columns are read fresh from the table, while the selected titles come
                // from the list shown in the tabs.
                ArrayList<GetColumnRequestDataClass.ColumnsInfo> mCoumnsIsNoShowSecond = getCoumnsDataFromDb("0");
                ArrayList<String> mListNoshowSecond = new ArrayList<String>();
                if (mCoumnsIsNoShowSecond != null && mCoumnsIsNoShowSecond.size() > 0) {
                    for (int i = 0; i < mCoumnsIsNoShowSecond.size(); i++) {
                        mListNoshowSecond.add(mCoumnsIsNoShowSecond.get(i).name);
                    }
                }
                Intent intent_channel = new Intent(getActivity(), ChannelActivity.class);
                //选中的
                intent_channel.putStringArrayListExtra("iteminformation", mDatasIsShowSecond);
                //未选中的
                intent_channel.putStringArrayListExtra("iteminformationother", mListNoshowSecond);
                startActivityForResult(intent_channel, SORTSOAT);//onActivityResult执行setChangelView

                break;

            case R.id.tvshoot://广场
                myshootsquareflagSecond = false;
                shootsquareflagSecond = true;
                tvshootSecond.setSelected(true);
                tvmyshootSecond.setSelected(false);
                SPreferencesmyy.setData(mContext, "isMyShoot", false);

                // Square toggle: updates both flags, the selection state and isMyShoot, then asks
                // the page at currentLocationSecond for list type "1". The cast requires the
                // cached page at that position to be a news list page.
                if (mDatasIsShowSecond.size() > currentLocationSecond) {
                    myshootsquareflagSecond = false;
                    shootsquareflagSecond = true;
                    ((NewListFragement) fragmentsTempSecond.get(mDatasFlagSecond.get(currentLocationSecond))).refreshShootList("1", null);

                }
                break;

            case R.id.tvmyshoot://我的
                myshootsquareflagSecond = true;
                shootsquareflagSecond = false;
                SPreferencesmyy.setData(mContext, "isMyShoot", true);
                tvshootSecond.setSelected(false);

                tvmyshootSecond.setSelected(true);
                // Mine toggle: the same steps as the square branch, but with list type "2".
                if (mDatasIsShowSecond.size() > currentLocationSecond) {
                    myshootsquareflagSecond = true;
                    shootsquareflagSecond = false;
                    ((NewListFragement) fragmentsTempSecond.get(mDatasFlagSecond.get(currentLocationSecond))).refreshShootList("2", null);

                }
                break;

            default:
                break;
        }
    }

    /**
     * 栏目切换监听
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Moves the pager to the selected position; the other callbacks do nothing.
            mViewPagerSecond.setCurrentItem(position);
        }
    };

    private ViewPagerIndicator.PageChangeListener mChangeListener = new ViewPagerIndicator.PageChangeListener() {

        @Override
        public void onPageSelected(int position) {

            // Every tab selection closes any progress dialog and moves the pager to that tab.
            dismissProgressDialog();
            mViewPagerSecond.setCurrentItem(position);

            // For a FORUM_PLF page, the toggle bar is shown with the remembered choice and the
            // position is recorded for the toggle handlers. Any other page hides the bar and
            // resets currentLocationSecond to 0.
            if (mListColumnsInfoSecond != null && mListColumnsInfoSecond.size() > position && mDatasFlagSecond != null && mDatasFlagSecond.size() > position && !TextUtils.isEmpty(mListColumnsInfoSecond.get(mDatasFlagSecond.get(position)).getTempletCode()) && mListColumnsInfoSecond.get(mDatasFlagSecond.get(position)).getTempletCode().equals("FORUM_PLF")) {

                if (myshootsquareflagSecond) {
                    tvshootSecond.setSelected(false);
                    SPreferencesmyy.setData(mContext, "isMyShoot", true);

                    tvmyshootSecond.setSelected(true);
                } else {
                    tvshootSecond.setSelected(true);
                    SPreferencesmyy.setData(mContext, "isMyShoot", false);

                    tvmyshootSecond.setSelected(false);
                }

                rlshootSecond.setVisibility(RelativeLayout.VISIBLE);

                lltitleshootSecond.setEnabled(true);

                currentLocationSecond = position;
            } else {

                rlshootSecond.setVisibility(RelativeLayout.GONE);

                currentLocationSecond = 0;

                lltitleshootSecond.setEnabled(false);
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //滑动的时候关闭键盘的事件
            BaseTools.getInstance().closeKeyBoard(mViewPagerSecond);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Queries this section's columns with the given isSelected value ("1" for selected, "0" for
     * not) in ascending sortid. It returns null when the query throws, and the loops that read the
     * result check for null first.
     */
    private ArrayList<GetColumnRequestDataClass.ColumnsInfo> getCoumnsDataFromDb(String isSelected) {
        ArrayList<GetColumnRequestDataClass.ColumnsInfo> list = null;
        try {
            list = (ArrayList<GetColumnRequestDataClass.ColumnsInfo>) DatabaseHelper.getHelper(getActivity())
                    .getDao(GetColumnRequestDataClass.ColumnsInfo.class).queryBuilder().orderBy("sortid", true).where().eq("parentCode", parentCodeSecond).and()
                    .eq("isSelected", isSelected).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;

    }

}
