/*
 * Robolectric tests of registration and of the night-mode switch in the personal center. The
 * register screen is reached by clicking the register link, taking the intent the personal center
 * started for a result, and building the screen from that intent, because Robolectric records
 * started activities without launching them. The backend supplies the code sent to a phone.
 * Results are read back from the user and setting tables through their DAOs.
 */
package com.teltavia.wuxiantl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.teltavia.wuxiantl.activity.firstpage.PersonalCenterActivity;
import com.teltavia.wuxiantl.activity.firstpage.RegisterActivity;
import com.teltavia.wuxiantl.dao.SettingDao;
import com.teltavia.wuxiantl.dao.UserDao;
import com.teltavia.wuxiantl.dataclass.UserClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends AppTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private RegisterActivity openRegister(PersonalCenterActivity pc) {
		pc.findViewById(R.id.tv_register).performClick();
		ShadowActivity.IntentForResult next = shadowOf(pc).getNextStartedActivityForResult();
		// The started intent must name the register screen before that screen is built from it.
		assertEquals(RegisterActivity.class.getName(), next.intent.getComponent().getClassName());
		return Robolectric.buildActivity(RegisterActivity.class, next.intent).setup().get();
	}

	private void waitForToast(String text) {
		// Compares only with the latest toast, so an earlier toast with the same text does not
		// count.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registeringFromThePersonalCenterLogsTheUserIn() {
		PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		assertEquals("未登录", text(pc, R.id.tv_user));
		final RegisterActivity reg = openRegister(pc);
		final String phone = "13812345678";
		type(reg, R.id.et_phone, phone);
		reg.findViewById(R.id.btn_sendCode).performClick();
		// Sending a code is asynchronous. The backend records the code for this phone, and the
		// test then types it as a user would.
		waitFor(() -> backend.captchaFor(phone) != null);
		type(reg, R.id.et_code, backend.captchaFor(phone));
		type(reg, R.id.et_pwd, "secret1");
		reg.findViewById(R.id.tv_commit).performClick();
		// Commit is expected to finish the screen once the backend accepts the registration.
		waitFor(reg::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		// The new user is expected in row 1 of the user table, marked as logged in and holding a
		// token.
		UserClass user = new UserDao(reg).queryForId(1);
		assertEquals(phone, user.getTelephone());
		assertEquals(1, user.getIs_login());
		assertNotNull(user.getToken());
		// Robolectric does not pass a finished activity's result back on its own, so the test
		// hands the register screen's result to the personal center.
		shadowOf(pc).receiveResult(reg.getIntent(), Activity.RESULT_OK, shadowOf(reg).getResultIntent());
		// The label shows a name built from the last four digits (5678 for 13812345678), then a
		// newline and the full number.
		assertEquals("用户5678\n" + phone, text(pc, R.id.tv_user));
	}

	@Test
	public void registerChecksPhoneCodeAndSession() {
		PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		RegisterActivity reg = openRegister(pc);
		reg.findViewById(R.id.btn_sendCode).performClick();
		// With an empty phone field, a code request is refused at once with a toast.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// Ten digits starting with 2 fail the phone check on commit.
		type(reg, R.id.et_phone, "2381234567");
		reg.findViewById(R.id.tv_commit).performClick();
		assertEquals("无效的手机号码", ShadowToast.getTextOfLatestToast());

		type(reg, R.id.et_phone, "13700000001");
		reg.findViewById(R.id.btn_sendCode).performClick();
		waitForToast("验证码已发送，请注意查收！");
		type(reg, R.id.et_code, "wrong");
		type(reg, R.id.et_pwd, "secret1");
		reg.findViewById(R.id.tv_commit).performClick();
		// A code that differs from the one sent is rejected after the backend answers.
		waitForToast("验证码错误");

		// a session the server does not know: it asks to log in again
		UserClass user = new UserDao(reg).queryForId(1);
		user.setSessionId("expired");
		new UserDao(reg).update(user);
		RegisterActivity again = openRegister(pc);
		type(again, R.id.et_phone, "13700000002");
		// Clears earlier started intents so that only what this click starts is seen below.
		shadowOf(again).clearNextStartedActivities();
		again.findViewById(R.id.btn_sendCode).performClick();
		// peek leaves the intent in place for the next line to take.
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(PersonalCenterActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nightModeSwitchWritesTheSetting() {
		PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		pc.findViewById(R.id.cb_night).performClick();
		// Each click flips the stored flag in setting row 1: it is 1 after the first click and 0
		// after the second.
		assertEquals(1, new SettingDao(pc).queryForId(1).isNightStyle);
		pc.findViewById(R.id.cb_night).performClick();
		assertEquals(0, new SettingDao(pc).queryForId(1).isNightStyle);
	}
}
