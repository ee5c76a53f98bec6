/*
 * Base fragment that keeps the attached context and offers the same progress dialog and toast
 * helpers as BaseActivity.
 */
package com.teltavia.wuxiantl.activity;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.teltavia.wuxiantl.util.BaseTools;

/**
 * 碎片基类
 */
public class BaseFragement extends Fragment {

	/**
	 * Set in onAttach, so it is null before the fragment is attached.
	 */
	protected Context mContext;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	public void showProgressDialog() {
		// Uses the host activity, since a dialog needs an activity window.
		BaseTools.getInstance().openProgressDialog(getActivity(), null, "正在加载，请稍后...");
	}

	public void dismissProgressDialog() {
		BaseTools.getInstance().closeProgressDialog();
	}

	public void showToast(String msg) {
		BaseTools.getInstance().showToast(mContext, msg);
	}
}
