/*
 * Robolectric tests of start-up and two touch behaviours. The application seeds the menu table and
 * stores a session from the test backend, and stores none when the backend cannot be reached. An
 * XListView refreshes only when pulled past its header threshold. A rightward fling finishes a
 * screen, but not the main one.
 */
package com.teltavia.wuxiantl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.teltavia.wuxiantl.activity.firstpage.PersonalCenterActivity;
import com.teltavia.wuxiantl.activity.main.MainActicityBottomMenu;
import com.teltavia.wuxiantl.application.XinhualongApplication;
import com.teltavia.wuxiantl.dao.MenuDao;
import com.teltavia.wuxiantl.dataclass.UserClass;
import com.teltavia.wuxiantl.db.DatabaseHelper;
import com.teltavia.wuxiantl.view.XListView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AppStartTest extends AppTestBase {

	@Test
	public void startSeedsDatabaseAndStoresSession() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof XinhualongApplication);
		// Start-up leaves the five seeded menu rows and a 36-character session id in user row 1.
		assertEquals(5, new MenuDao(app).queryForAll().size());
		assertEquals(36, user().getSessionId().length());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void startWithoutBackendLeavesNoSession() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Deleting row 1, then rerunning onCreate with the backend down, shows whether start-up
		// alone recreates the session.
		DatabaseHelper.getHelper(app).getDao(UserClass.class).deleteById(1);
		backend.setReachable(false);
		try {
			app.onCreate();
			// settle rather than waitFor, since the expected outcome is that nothing arrives; it
			// runs the looper for 1.5 s.
			settle();
		} finally {
			// The backend is static and shared by the class's tests, so reachability is restored
			// even if start-up throws.
			backend.setReachable(true);
		}
		assertNull(user());
	}

	@Test
	public void pullingTheListDownPastItsHeaderRefreshes() {
		// A bare activity hosts the list, so only XListView's own touch handling is exercised.
		ActivityController<android.app.Activity> controller = Robolectric.buildActivity(android.app.Activity.class).setup();
		XListView list = new XListView(controller.get(), null);
		list.setAdapter(new ArrayAdapter<String>(controller.get(), android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
		controller.get().setContentView(list, new FrameLayout.LayoutParams(320, 400));
		final AtomicInteger refreshes = new AtomicInteger();
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				refreshes.incrementAndGet();
			}

			public void onLoadMore() {
			}
		});
		// Lets layout finish so the header is the first visible row and the pull can open it.
		settle();
		long t = SystemClock.uptimeMillis();
		// A 50 px drag gives a (int)(50 / 1.8) = 27 px header, short of the 60 dp threshold, so
		// release collapses it.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 60, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 60, 0));
		assertEquals("a short pull does not refresh", 0, refreshes.get());
		// pullToRefresh drags in eight 30 px steps, each adding (int)(30 / 1.8) = 16 px, 128 px in
		// all, past the threshold at density 1 or 2.
		pullToRefresh(list);
		assertEquals(1, refreshes.get());
	}

	@Test
	public void aRightwardFlingClosesTheScreenUnlessItOptsOut() {
		MotionEvent left = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0);
		MotionEvent right = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 300, 100, 0);
		PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		// onFling gets the start event, then the end event; here the finger moves leftward, which
		// must not finish the screen.
		pc.onFling(right, left, -1000, 0);
		assertFalse(pc.isFinishing());
		assertTrue(pc.onFling(left, right, 1000, 0));
		assertTrue(pc.isFinishing());
		// The main screen returns false for the same rightward fling and stays open.
		MainActicityBottomMenu main = launchMain();
		assertFalse(main.onFling(left, right, 1000, 0));
		assertFalse(main.isFinishing());
	}
}
