/*
 * Robolectric tests of the main screen. Each test starts the bottom-menu activity through the base
 * class's helpers, switches tabs with tab(), reaches pager pages with page(), and then checks
 * labels, icons, colors and list rows once the condition given to waitFor holds. List rows are
 * counted and read through NewsTest's helpers, so header and footer views are left out. Two tests
 * build the activity with an ActivityController instead, so they can drive recreate, pause and
 * resume. One test trims the menu table before launch.
 */
package com.teltavia.wuxiantl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.teltavia.wuxiantl.activity.firstpage.F1_firstf;
import com.teltavia.wuxiantl.activity.firstpage.PersonalCenterActivity;
import com.teltavia.wuxiantl.activity.fivepage.F5_fivef;
import com.teltavia.wuxiantl.activity.fourpage.F4_fourf;
import com.teltavia.wuxiantl.activity.main.MainActicityBottomMenu;
import com.teltavia.wuxiantl.activity.secondpage.F2_secondf;
import com.teltavia.wuxiantl.activity.threepage.F3_threef;
import com.teltavia.wuxiantl.dataclass.MenuClass;
import com.teltavia.wuxiantl.db.DatabaseHelper;
import com.teltavia.wuxiantl.fragement.BusinessInfoFragment;
import com.teltavia.wuxiantl.fragement.NewListFragement;
import com.teltavia.wuxiantl.fragement.SceneryFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestBase {

	/**
	 * Reads the label of each child of the group in order. Every child must be a TextView, or the
	 * cast throws. StartExample also uses this to read the column indicator.
	 */
	static List<String> texts(ViewGroup group) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			texts.add(((TextView) group.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	/**
	 * Looks the id up inside the fragment's own view, so that view must already exist; before it
	 * is created getView() is null.
	 */
	static ListView list(android.support.v4.app.Fragment page, int id) {
		return (ListView) page.getView().findViewById(id);
	}

	@Test
	public void tabsShowTheirPagesWithTheBackendsData() {
		MainActicityBottomMenu main = launchMain();
		int[] names = {R.id.tv_bottom_menu1, R.id.tv_bottom_menu2, R.id.tv_bottom_menu3, R.id.tv_bottom_menu4, R.id.tv_bottom_menu5};
		List<String> tabs = new ArrayList<String>();
		for (int id : names) {
			tabs.add(((TextView) main.findViewById(id)).getText().toString());
		}
		// Compares the five bottom labels in order as one list string, so a reordered or missing
		// tab fails here.
		assertEquals("[新闻, 政务, 便民, 旅游, 活动]", tabs.toString());
		// Tab 1 starts selected: its icon is the pressed drawable, while tab 2 keeps its normal
		// one.
		assertEquals(R.drawable.icon1_pressed, icon(main, R.id.iv_bottom_menu1));
		assertEquals(R.drawable.icon2_normal, icon(main, R.id.iv_bottom_menu2));
		// getCurrentTextColor returns ARGB. This is the color the selected tab's label is expected
		// to take; the next test checks the same value on tab 2 after a switch.
		assertEquals(0xFF2C89F7, ((TextView) main.findViewById(R.id.tv_bottom_menu1)).getCurrentTextColor());

		F1_firstf f1 = tab(main, 1, F1_firstf.class);
		final ListView news = list(page(f1, R.id.mViewPagerF1, 0), R.id.xlv_news);
		// The list fills only after the backend answers, so the count is polled rather than read
		// at once. The first page holds 10 rows.
		waitFor(() -> NewsTest.rows(news) == 10);
		assertTrue(NewsTest.row(news, 0).title.startsWith("铜梁要闻"));

		F4_fourf f4 = tab(main, 4, F4_fourf.class);
		assertEquals("[景点, 美食, 住宿, 娱乐, 特产]", texts((ViewGroup) f4.getView().findViewById(R.id.id_indicator)).toString());
		final ListView spots = list((SceneryFragment) page(f4, R.id.mViewPagerF1, 0), R.id.scenery_home_page_listview);
		waitFor(() -> NewsTest.rows(spots) == 10);
		// Pager position 1 of the tourism tab holds the shop page; position 0 holds the scenery
		// list.
		assertTrue(page(f4, R.id.mViewPagerF1, 1) instanceof BusinessInfoFragment);

		F5_fivef f5 = tab(main, 5, F5_fivef.class);
		// The events tab's list sits in its first child fragment, not in a pager page.
		final ListView events = list(f5.getChildFragmentManager().getFragments().get(0), R.id.xlv_news);
		waitFor(() -> NewsTest.rows(events) == 4);
	}

	@Test
	public void anAllMediaColumnItemOpensThatColumnInTab2() {
		MainActicityBottomMenu main = launchMain();
		NewListFragement allMedia = (NewListFragement) page(tab(main, 1, F1_firstf.class), R.id.mViewPagerF1, 4);
		final ListView list = list(allMedia, R.id.xlv_news);
		waitFor(() -> NewsTest.rows(list) == 3);
		// Item positions count header views, so header count plus 1 is the second data row. In
		// this column that row is expected to switch to tab 2.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		// Runs the main looper's pending tasks so that a tab switch posted by the click finishes
		// before the color and the pager are checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0xFF2C89F7, ((TextView) main.findViewById(R.id.tv_bottom_menu2)).getCurrentTextColor());
		F2_secondf f2 = tab(main, 2, F2_secondf.class);
		// Pager item 4 of tab 2 is the column the clicked row points to.
		assertEquals(4, ((android.support.v4.view.ViewPager) f2.getView().findViewById(R.id.mViewPagerF2)).getCurrentItem());
	}

	/**
	 * Robolectric's drawable shadow records the resource a drawable was created from, so icons are
	 * compared with R.drawable constants rather than with pixels.
	 */
	private static int icon(MainActicityBottomMenu main, int id) {
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tabsPastTheMenuRowsUseTheirOwnIcons() throws Exception {
		Dao<MenuClass, ?> menus = DatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).getDao(MenuClass.class);
		List<MenuClass> rows = menus.queryForAll();
		// Keeps only the first two menu rows, so tabs 3 to 5 have no menu row and must fall back
		// on their own icons. With 5 rows, indices 2 to 4 are deleted. subList throws if fewer
		// than 2 rows exist.
		menus.delete(rows.subList(2, rows.size()));
		MainActicityBottomMenu main = launchMain();
		tab(main, 3, F3_threef.class);
		// Selecting tab 3 shows its pressed icon, and leaving it for tab 1 restores its normal
		// icon.
		assertEquals(R.drawable.icon3_pressed, icon(main, R.id.iv_bottom_menu3));
		tab(main, 1, F1_firstf.class);
		assertEquals(R.drawable.icon3_normal, icon(main, R.id.iv_bottom_menu3));
	}

	@Test
	public void aRecreatedMainScreenKeepsOneOfEachPageAndTheirPagesShow() {
		// setup() drives the activity through create, start and resume, so its views and first tab
		// exist.
		ActivityController<MainActicityBottomMenu> controller = Robolectric.buildActivity(MainActicityBottomMenu.class).setup();
		tab(controller.get(), 2, F2_secondf.class);
		// recreate() destroys and rebuilds the activity as a configuration change would, and the
		// new instance receives the saved fragments.
		controller.recreate();
		F2_secondf f2 = tab(controller.get(), 2, F2_secondf.class);
		int tabs = 0;
		for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
			// Counts the F1 and F2 fragments among the manager's top-level fragments. The two
			// opened tabs give 2; tab pages added again on top of the restored ones would raise
			// the count.
			tabs += f instanceof F1_firstf || f instanceof F2_secondf ? 1 : 0;
		}
		assertEquals(2, tabs);
		assertNotNull("a page of the kept pager shows", page(f2, R.id.mViewPagerF2, 4).getView());
	}

	@Test
	public void nightModeDimsTheScreenOnReturn() {
		ActivityController<MainActicityBottomMenu> controller = Robolectric.buildActivity(MainActicityBottomMenu.class).setup();
		ViewGroup overlay = (ViewGroup) controller.get().findViewById(R.id.lldaynighmode);
		// The overlay starts fully transparent.
		assertEquals(0x00000000, ((ColorDrawable) overlay.getBackground()).getColor());
		PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		// The main screen is paused before the switch and resumed after it, as when returning from
		// the personal center, so the night setting takes effect on resume.
		controller.pause();
		pc.findViewById(R.id.cb_night).performClick();
		controller.resume();
		assertEquals(0x99000000, ((ColorDrawable) overlay.getBackground()).getColor());
		controller.pause();
		// The second click turns night mode off, and the next resume brings back the transparent
		// overlay.
		pc.findViewById(R.id.cb_night).performClick();
		controller.resume();
		assertEquals(0x00000000, ((ColorDrawable) overlay.getBackground()).getColor());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
		MainActicityBottomMenu main = launchMain();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press only shows the toast and leaves the activity running.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Sleeping 2.1 seconds lets the two-second window lapse. The next press then counts as a
		// first press again: it shows a second toast and does not finish the activity.
		Thread.sleep(2100);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());
		assertEquals(2, ShadowToast.shownToastCount());
		// This press comes right after the previous one, inside the window, so the activity
		// finishes.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}
}
