/*
 * A public no-argument constructor lets the system recreate it; the template code alone selects
 * the column.
 */
package com.teltavia.wuxiantl.fragement;

/**
 * 热线：模板为HOT_PHONE_PLF的栏目的新闻列表
 */
public class HotlineFragment extends NewListFragement {

	public HotlineFragment() {
		super("HOT_PHONE_PLF");
	}
}
