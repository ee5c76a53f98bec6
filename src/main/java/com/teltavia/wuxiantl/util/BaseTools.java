/*
 * A lazily created singleton of small UI and network helpers. Its only state is the one progress
 * dialog it shows, and its session request stores the result in user row 1 before running the
 * caller's follow-up work.
 */
package com.teltavia.wuxiantl.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.teltavia.wuxiantl.activity.BaseActivity;
import com.teltavia.wuxiantl.config.Configs;
import com.teltavia.wuxiantl.dao.UserDao;
import com.teltavia.wuxiantl.dataclass.GetColumnRequestDataClass.ColumnsInfo;
import com.teltavia.wuxiantl.dataclass.UserClass;
import com.teltavia.wuxiantl.db.DatabaseHelper;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * 公共工具
 */
public class BaseTools {

	private static BaseTools instance;
	private ProgressDialog progressDialog;

	public static synchronized BaseTools getInstance() {
		if (instance == null) {
			instance = new BaseTools();
		}
		return instance;
	}

	/**
	 * 获取会话后要做的事
	 */
	public interface GetSessionRequestNetInterFace {
		/**
		 * Runs only after the session has been stored.
		 */
		void doMyWork();
	}

	public void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public void closeKeyBoard(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the view's window token, so the view must be attached to a window.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void openProgressDialog(Context context, String title, String message) {
		// Closing first means at most one dialog is tracked; opening again replaces it.
		closeProgressDialog();
		progressDialog = ProgressDialog.show(context, title, message);
	}

	public void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/**
	 * MD5，小写十六进制
	 */
	public String getMD5(String str) {
		try {
			StringBuilder sb = new StringBuilder();
			// Bytes are taken as UTF-8, so non-ASCII text hashes the same on every device; any
			// failure returns empty text.
			for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
				// The mask turns a signed byte of -1 into 255, printed as ff, and %02x pads 10 to
				// 0a, giving 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public boolean isNetworkOK(Context context) {
		return BaseActivity.isNetworkAvailable(context);
	}

	/**
	 * 是否为有效的手机号码（1开头的11位数字）
	 */
	public boolean isNotNumber(String phone) {
		// matches must cover the whole string: a 1 plus ten digits, eleven characters. Twelve
		// digits or a leading space fail, and null gives false.
		return phone != null && phone.matches("1\\d{10}");
	}

	/**
	 * 跳到指定栏目所在的页
	 */
	public void jumpToColumn(String columnId, ArrayList<ColumnsInfo> columns, final ViewPager pager) {
		if (TextUtils.isEmpty(columnId) || columns == null || pager == null) {
			return;
		}
		// The first matching id wins; with no match the pager is left unchanged.
		for (int i = 0; i < columns.size(); i++) {
			if (columnId.equals(columns.get(i).id)) {
				final int position = i;
				// 在消息队列中切页：调用可能来自正在执行的Fragment事务（如onHiddenChanged），
				// 而切页会提交页面的事务
				pager.post(new Runnable() {
					@Override
					public void run() {
						pager.setCurrentItem(position);
					}
				});
				return;
			}
		}
	}

	/**
	 * 向服务器获取会话，存入用户表id为1的一行
	 */
	public void getSessionRequestNet(final Context context, final GetSessionRequestNetInterFace work) {
		RequestParams params = new RequestParams("https://api.appserver.example/getSession.html");
		params.addBodyParameter("appId", Configs.appId);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					// Any other code stops here: the session is not stored and the follow-up work
					// does not run.
					if (!"0".equals(json.optString("code"))) {
						return;
					}
					String sessionId = json.getJSONObject("data").getString("sessionId");
					UserDao dao = new UserDao(context);
					UserClass user = dao.queryForId(1);
					// Row 1 is created when missing and updated otherwise, so this path keeps a
					// single user row.
					if (user == null) {
						user = new UserClass();
						user.setId(1);
						user.setSessionId(sessionId);
						DatabaseHelper.getHelper(context).getDao(UserClass.class).create(user);
					} else {
						user.setSessionId(sessionId);
						dao.update(user);
					}
					if (work != null) {
						work.doMyWork();
					}
				} catch (Exception e) {
					// Missing data or sessionId fields and database errors end here, and the
					// follow-up work is skipped.
					e.printStackTrace();
				}
			}

			// Network errors are ignored, so the follow-up work never runs.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}
}
