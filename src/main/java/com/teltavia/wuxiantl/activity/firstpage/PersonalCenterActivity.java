/*
 * Personal center screen. It shows the stored user, opens registration, and toggles night mode.
 * The user and the setting are each read as the row with id 1 in its table. The night-mode
 * checkbox writes back to that setting row on every change, and a RESULT_OK return from
 * registration reloads the user text.
 */
package com.teltavia.wuxiantl.activity.firstpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltavia.wuxiantl.R;
import com.teltavia.wuxiantl.activity.BaseActivity;
import com.teltavia.wuxiantl.dao.SettingDao;
import com.teltavia.wuxiantl.dao.UserDao;
import com.teltavia.wuxiantl.dataclass.SettingClass;
import com.teltavia.wuxiantl.dataclass.UserClass;

/**
 * 个人中心：当前用户、注册、夜间模式
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code that links the registration result back to onActivityResult.
	 */
	private static final int REQUEST_REGISTER = 1;

	@ID("iv_back")
	private ImageView iv_back;
	@ID("tv_top_title")
	private TextView tv_top_title;
	@ID("tv_user")
	private TextView tv_user;
	@ID("tv_register")
	private TextView tv_register;
	@ID("cb_night")
	private CheckBox cb_night;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center);
		tv_top_title.setText("个人中心");
		iv_back.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		showUser();

		final SettingDao settingDao = new SettingDao(getApplicationContext());
		// Setting row 1 must exist, because setting is used without a null check.
		final SettingClass setting = settingDao.queryForId(1);
		// A nonzero isNightStyle means on. The box is checked before the listener is attached, so
		// this initial state is not written back.
		cb_night.setChecked(setting.isNightStyle != 0);
		cb_night.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Stores 1 or 0 and updates the same row right away.
				setting.setIsNightStyle(isChecked ? 1 : 0);
				settingDao.update(setting);
			}
		});
	}

	private void showUser() {
		UserClass user = new UserDao(getApplicationContext()).queryForId(1);
		// A missing user row, or an is_login value other than 1, shows as not logged in. Otherwise
		// the nickname and the telephone appear on two lines.
		if (user != null && user.getIs_login() == 1) {
			tv_user.setText(user.getNickname() + "\n" + user.getTelephone());
		} else {
			tv_user.setText("未登录");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled registration leaves the text unchanged.
		if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
			showUser();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_register:
			startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_REGISTER);
			// Slides the new screen in from the right; this call has to come right after
			// startActivity to apply to that transition.
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		default:
			break;
		}
	}
}
