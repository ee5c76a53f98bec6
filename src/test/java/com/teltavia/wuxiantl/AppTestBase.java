package com.teltavia.wuxiantl;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.teltavia.wuxiantl.activity.main.MainActicityBottomMenu;
import com.teltavia.wuxiantl.adapter.NewsFragmentPagerAdapter;
import com.teltavia.wuxiantl.dao.UserDao;
import com.teltavia.wuxiantl.dataclass.UserClass;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

	/**
	 * Shared by every test of a subclass; started once per class.
	 */
	protected static StubBackend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = StubBackend.start();
		// Tests that take it down restore it; starting reachable keeps each class independent of
		// others.
		backend.setReachable(true);
	}

	/** Each test starts with the app's session in user row 1. */
	@Before
	public void waitForSession() {
		// The application starts before @Before runs, so its session request may still be pending.
		waitFor(() -> user() != null && user().getSessionId() != null);
	}

	protected static UserClass user() {
		return new UserDao(RuntimeEnvironment.getApplication()).queryForId(1);
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Runs posted main-thread work, which is how results of background requests arrive.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				// Gives background request threads time to answer between idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not reached in 10 s");
	}

	/**
	 * Tab n is at index n − 1.
	 */
	private static final int[] TABS = {R.id.rl_bottom_menu1, R.id.rl_bottom_menu2, R.id.rl_bottom_menu3,
			R.id.rl_bottom_menu4, R.id.rl_bottom_menu5};

	/** Starts the app's launcher screen, as Android does after the application. */
	protected static MainActicityBottomMenu launchMain() {
		MainActicityBottomMenu main = Robolectric.buildActivity(MainActicityBottomMenu.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Taps a bottom tab (1 to 5) and returns its page. */
	protected static <T extends Fragment> T tab(MainActicityBottomMenu main, int tab, Class<T> page) {
		main.findViewById(TABS[tab - 1]).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only an exact class match counts, not a subclass.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.getClass() == page) {
				return page.cast(f);
			}
		}
		throw new AssertionError("tab " + tab + " shows no " + page.getSimpleName());
	}

	/** The page of a column pager (F1, F2, F4) at a position. */
	protected static Fragment page(Fragment tab, int pagerId, int position) {
		ViewPager pager = (ViewPager) tab.getView().findViewById(pagerId);
		pager.setCurrentItem(position);
		shadowOf(Looper.getMainLooper()).idle();
		return ((NewsFragmentPagerAdapter) pager.getAdapter()).getItem(position);
	}

	/** Pulls a list down from its top past its header and lets go. */
	protected static void pullToRefresh(View list) {
		long t = SystemClock.uptimeMillis();
		// Eight 30 px moves each add 16 px of header (30/1.8, truncated), 128 px in all. That is
		// past 60dp at densities up to 2.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 40; y <= 250; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 250, 0));
	}

	/** Runs the main looper for a while, for requests that are to change nothing. */
	protected static void settle() {
		// Fixed wait of 1.5 s: where success means nothing changes, there is no condition to wait
		// on.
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
