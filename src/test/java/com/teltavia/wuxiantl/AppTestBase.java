package com.teltavia.wuxiantl;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.teltavia.wuxiantl.dao.UserDao;
import com.teltavia.wuxiantl.dataclass.UserClass;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import stub.StubBackend;

/**
 * Starts the stand-in backend once, before the app of each test starts; runs the main looper while
 * waiting. The backend serves TLS from the JDK in this JVM, which Android's Conscrypt provider,
 * installed first, would break; so it is left out.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestBase {

	protected static StubBackend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = StubBackend.start();
		backend.setReachable(true);
	}

	/** Each test starts with the app's session in user row 1. */
	@Before
	public void waitForSession() {
		waitFor(() -> user() != null && user().getSessionId() != null);
	}

	protected static UserClass user() {
		return new UserDao(RuntimeEnvironment.getApplication()).queryForId(1);
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not reached in 10 s");
	}

	/** Pulls a list down from its top past its header and lets go. */
	protected static void pullToRefresh(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 40; y <= 250; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 250, 0));
	}

	/** Runs the main looper for a while, for requests that are to change nothing. */
	protected static void settle() {
		long end = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
