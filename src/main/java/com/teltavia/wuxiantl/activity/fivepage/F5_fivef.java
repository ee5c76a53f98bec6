/*
 * Activity tab fragment. It reads the fifth bottom-menu row and shows a single news list for the
 * column whose id is that row's parentId, placed as a child fragment in fl_five_content. As in
 * F1_firstf, the view is built once, cached, and detached from any old parent before it is
 * returned.
 */
package com.teltavia.wuxiantl.activity.fivepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltavia.wuxiantl.R;
import com.teltavia.wuxiantl.activity.BaseFragement;
import com.teltavia.wuxiantl.dao.MenuDao;
import com.teltavia.wuxiantl.dataclass.GetColumnRequestDataClass.ColumnsInfo;
import com.teltavia.wuxiantl.dataclass.MenuClass;
import com.teltavia.wuxiantl.db.DatabaseHelper;
import com.teltavia.wuxiantl.fragement.NewListFragement;

import java.sql.SQLException;

/**
 * 活动：菜单行没有子栏目，显示其本身栏目的新闻列表
 */
public class F5_fivef extends BaseFragement {

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.f5, container, false);
			view.setClickable(true);
			// Index 4 is the fifth row in queryForAll order.
			MenuClass menu = new MenuDao(mContext).queryForAll().get(4);
			view.findViewById(R.id.iv_back).setVisibility(View.INVISIBLE);
			((TextView) view.findViewById(R.id.tv_top_title)).setText(menu.name);
			try {
				// The column is looked up by primary key. If a SQLException occurs, no list is
				// added and only the title shows.
				ColumnsInfo column = (ColumnsInfo) DatabaseHelper.getHelper(mContext).getDao(ColumnsInfo.class).queryForId(menu.parentId);
				// The child fragment manager ties the list to this fragment's lifecycle. The add
				// runs only on the first build, so the list is never added twice.
				getChildFragmentManager().beginTransaction()
						.add(R.id.fl_five_content, new NewListFragement(getActivity(), column, null)).commit();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}
}
