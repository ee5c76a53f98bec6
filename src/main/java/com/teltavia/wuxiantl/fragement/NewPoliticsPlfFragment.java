package com.teltavia.wuxiantl.fragement;

/**
 * 网络问政：模板为POLITICS_PLF的栏目的新闻列表
 */
public class NewPoliticsPlfFragment extends NewListFragement {

	/**
	 * A no-argument constructor lets the system recreate the page. The column is found by template
	 * code.
	 */
	public NewPoliticsPlfFragment() {
		super("POLITICS_PLF");
	}
}
