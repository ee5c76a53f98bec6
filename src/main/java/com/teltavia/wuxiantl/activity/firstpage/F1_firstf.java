/*
 * News tab fragment. It picks one bottom-menu row, loads that row's selected columns from the
 * local database in sortid order, and builds one pager page per column, with the page type chosen
 * by the column's template code. A tab indicator shows the column names and follows the pager. The
 * view is built once and cached, so later onCreateView calls reuse it. Subclasses change only
 * getMenuIndex to show a different row.
 */
package com.teltavia.wuxiantl.activity.firstpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.j256.ormlite.stmt.SelectArg;
import com.teltavia.wuxiantl.R;
import com.teltavia.wuxiantl.activity.BaseFragement;
import com.teltavia.wuxiantl.adapter.NewsFragmentPagerAdapter;
import com.teltavia.wuxiantl.dao.MenuDao;
import com.teltavia.wuxiantl.dataclass.GetColumnRequestDataClass.ColumnsInfo;
import com.teltavia.wuxiantl.dataclass.MenuClass;
import com.teltavia.wuxiantl.db.DatabaseHelper;
import com.teltavia.wuxiantl.fragement.BusinessInfoFragment;
import com.teltavia.wuxiantl.fragement.NewListFragement;
import com.teltavia.wuxiantl.fragement.NomalLinkFragment;
import com.teltavia.wuxiantl.fragement.SceneryFragment;
import com.teltavia.wuxiantl.view.BounceScrollView;
import com.teltavia.wuxiantl.view.MyViewPagerScrollble;
import com.teltavia.wuxiantl.view.ViewPagerIndicator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 新闻：底部菜单一行下选中的栏目，每个栏目按模板一页
 */
public class F1_firstf extends BaseFragement {

	/**
	 * Cached root view, kept across onCreateView calls.
	 */
	private View view;

	/**
	 * 本页对应的底部菜单行
	 */
	protected int getMenuIndex() {
		// Index into the list from MenuDao.queryForAll(), in its returned order, so 0 is the first
		// row. That list must have more rows than this index or get throws.
		return 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the first call inflates and queries, so the set of columns is fixed after that.
		if (view == null) {
			view = inflater.inflate(R.layout.f1, container, false);
			view.setClickable(true);
			MenuClass menu = new MenuDao(mContext).queryForAll().get(getMenuIndex());
			view.findViewById(R.id.iv_back).setVisibility(View.INVISIBLE);
			((TextView) view.findViewById(R.id.tv_top_title)).setText(menu.name);
			View head = view.findViewById(R.id.tv_main_search);
			head.setVisibility(View.VISIBLE);
			head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext, PersonalCenterActivity.class));
				}
			});

			List<ColumnsInfo> columns = new ArrayList<ColumnsInfo>();
			try {
				// Selects columns whose parentCode equals the menu row's parentId and whose
				// isSelected is 1, sorted ascending by sortid. On SQLException the empty list is
				// kept, giving a pager with no pages.
				columns = DatabaseHelper.getHelper(mContext).getDao(ColumnsInfo.class).queryBuilder().orderBy("sortid", true)
						.where().eq("parentCode", new SelectArg(menu.parentId)).and().eq("isSelected", 1).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			MyViewPagerScrollble pager = (MyViewPagerScrollble) view.findViewById(R.id.mViewPagerF1);
			ArrayList<String> titles = new ArrayList<String>();
			ArrayList<Fragment> fragments = new ArrayList<Fragment>();
			for (ColumnsInfo column : columns) {
				titles.add(column.name);
				// TOURISM_PLF gives a scenery page, O2O_SHOP_PLF a business page, and NOMAL_LINK a
				// link page for the column url; any other code gives a news list. titles and
				// fragments grow together, so title i names page i.
				if ("TOURISM_PLF".equals(column.templetCode)) {
					fragments.add(new SceneryFragment(column));
				} else if ("O2O_SHOP_PLF".equals(column.templetCode)) {
					fragments.add(new BusinessInfoFragment(column));
				} else if ("NOMAL_LINK".equals(column.templetCode)) {
					fragments.add(new NomalLinkFragment(column.columnsUrl, column.templetCode));
				} else {
					fragments.add(new NewListFragement(getActivity(), column, pager));
				}
			}
			// Keeps up to two pages on each side of the current page alive.
			pager.setOffscreenPageLimit(2);
			pager.setAdapter(new NewsFragmentPagerAdapter(getChildFragmentManager(), fragments));
			ViewPagerIndicator indicator = (ViewPagerIndicator) view.findViewById(R.id.id_indicator);
			indicator.setTabItemTitles(titles);
			indicator.setViewPager(pager, (BounceScrollView) view.findViewById(R.id.id_scrollview), 0);
			indicator.setItemClickEvent();
		}
		// The cached view may still be attached to the old container. Detaching it first avoids
		// the "child already has a parent" error when the fragment manager adds it again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}
}
