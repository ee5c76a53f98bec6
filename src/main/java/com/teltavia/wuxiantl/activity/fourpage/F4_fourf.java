/*
 * Tourism tab: the same column pager as F1_firstf, built from the fourth bottom-menu row (index
 * 3).
 */
package com.teltavia.wuxiantl.activity.fourpage;

import com.teltavia.wuxiantl.activity.firstpage.F1_firstf;

/**
 * 旅游：第四行菜单下的栏目
 */
public class F4_fourf extends F1_firstf {

	@Override
	protected int getMenuIndex() {
		return 3;
	}
}
