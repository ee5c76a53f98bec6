/*
 * Tests the second tab, whose titles and pages come from the selected columns of section 407. It
 * checks their order and page kinds, and column management that hides, shows and reorders columns
 * and writes the choice to the database. It also checks a jump stored under allmediaJumpColumnsId,
 * which opens its column when the tab is shown.
 */
package com.teltavia.wuxiantl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.teltavia.wuxiantl.activity.ChannelActivity;
import com.teltavia.wuxiantl.activity.firstpage.F1_firstf;
import com.teltavia.wuxiantl.activity.main.MainActicityBottomMenu;
import com.teltavia.wuxiantl.activity.secondpage.F2_secondf;
import com.teltavia.wuxiantl.adapter.NewsFragmentPagerAdapter;
import com.teltavia.wuxiantl.dataclass.GetColumnRequestDataClass.ColumnsInfo;
import com.teltavia.wuxiantl.db.DatabaseHelper;
import com.teltavia.wuxiantl.fragement.NewListFragement;
import com.teltavia.wuxiantl.fragement.NewPoliticsPlfFragment;
import com.teltavia.wuxiantl.fragement.NomalLinkFragment;
import com.teltavia.wuxiantl.util.SPreferencesmyy;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class GovernmentTabTest extends AppTestBase {

	/**
	 * Each showTab call replaces both with a freshly launched screen.
	 */
	private MainActicityBottomMenu host;
	private F2_secondf f2;

	private void showTab() {
		host = launchMain();
		f2 = tab(host, 2, F2_secondf.class);
	}

	private List<String> titles() {
		// The titles are the TextViews ViewPagerIndicator adds, in page order.
		ViewGroup indicator = (ViewGroup) f2.getView().findViewById(R.id.id_indicator);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < indicator.getChildCount(); i++) {
			titles.add(((TextView) indicator.getChildAt(i)).getText().toString());
		}
		return titles;
	}

	private ViewPager pager() {
		return (ViewPager) f2.getView().findViewById(R.id.mViewPagerF2);
	}

	/**
	 * Page classes by position, read through the adapter's getItem.
	 */
	private List<Class<?>> pages() {
		NewsFragmentPagerAdapter adapter = (NewsFragmentPagerAdapter) pager().getAdapter();
		List<Class<?>> kinds = new ArrayList<Class<?>>();
		for (int i = 0; i < adapter.getCount(); i++) {
			kinds.add(adapter.getItem(i).getClass());
		}
		return kinds;
	}

	@Test
	public void columnsShowAsTitlesOverTheirPages() {
		showTab();
		assertEquals("[网络问政, 政务热线, 群工系统, 行政审批, 政策发布]", titles().toString());
		// Columns get different page kinds: 网络问政 a NewPoliticsPlfFragment, 政务热线 a
		// NomalLinkFragment, 政策发布 a NewListFragement.
		assertEquals(NewPoliticsPlfFragment.class, pages().get(0));
		assertEquals(NomalLinkFragment.class, pages().get(1));
		assertEquals(NewListFragement.class, pages().get(4));
		((ViewGroup) f2.getView().findViewById(R.id.id_indicator)).getChildAt(4).performClick();
		// Tapping the fifth title moves the pager to index 4.
		assertEquals(4, pager().getCurrentItem());
	}

	/** Opens column management, taps shown then hidden rows by position, and comes back. */
	private void manageColumns(int hideFirst, int... show) {
		// The rotate image starts ChannelActivity for a result; that intent is then built into a
		// real activity here.
		f2.getView().findViewById(R.id.id_rotat_imageView).performClick();
		ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
		ChannelActivity channel = Robolectric.buildActivity(ChannelActivity.class, request.intent).setup().get();
		ListView shown = (ListView) channel.findViewById(R.id.lv_channel_shown);
		ListView hidden = (ListView) channel.findViewById(R.id.lv_channel_hidden);
		// Tapping row 0 of the shown list repeatedly hides the first hideFirst columns, one at a
		// time.
		for (int i = 0; i < hideFirst; i++) {
			shown.performItemClick(null, 0, 0);
		}
		for (int position : show) {
			hidden.performItemClick(null, position, 0);
		}
		// Back ends management with RESULT_OK, and the result is delivered to the main screen as
		// Android would.
		channel.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(channel).getResultCode());
		shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(channel).getResultIntent());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void columnManagementHidesAndReordersColumns() throws Exception {
		// A selected column of section 413 shares the name 群工系统, so the test can check that
		// changes go by column, not by name.
		ColumnsInfo elsewhere = new ColumnsInfo();
		elsewhere.id = "9413";
		elsewhere.name = "群工系统";
		elsewhere.parentCode = "413";
		elsewhere.isSelected = 1;
		DatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).getDao(ColumnsInfo.class).create(elsewhere);
		showTab();
		// Kept to check that the reorder reuses this fragment instance.
		Fragment policyPage = ((NewsFragmentPagerAdapter) pager().getAdapter()).getItem(4);
		// Hides all but 政策发布. The hidden list then starts 网络问政, 政务热线, 群工系统, 行政审批, so taps at 0, 0
		// and 1 bring back 网络问政, 政务热线 and 行政审批, appended after 政策发布.
		manageColumns(4, 0, 0, 1);

		String order = "[政策发布, 网络问政, 政务热线, 行政审批]";
		assertEquals(order, titles().toString());
		assertEquals(NewListFragement.class, pages().get(0));
		assertEquals(NewPoliticsPlfFragment.class, pages().get(1));
		assertTrue("a page that stays keeps its fragment",
				((NewsFragmentPagerAdapter) pager().getAdapter()).getItem(0) == policyPage);

		// The stored sortid order of the selected 407 columns must match the titles.
		List<ColumnsInfo> selected = DatabaseHelper.getHelper(host).getDao(ColumnsInfo.class).queryBuilder()
				.orderBy("sortid", true).where().eq("parentCode", "407").and().eq("isSelected", 1).query();
		List<String> names = new ArrayList<String>();
		for (ColumnsInfo c : selected) {
			names.add(c.name);
		}
		assertEquals(order, names.toString());
		assertEquals("another section's column of the same name stays", 1, ((ColumnsInfo) DatabaseHelper.getHelper(host)
				.getDao(ColumnsInfo.class).queryForId("9413")).isSelected);
		// 707 is 政策发布: last by default (see aPendingJumpShowsItsColumnWhenTheTabIsShown) and first
		// after the reorder. Leaving the tab and returning applies the jump, moving the pager from
		// 2 to 0.
		SPreferencesmyy.setData(host, "allmediaJumpColumnsId", "707");
		pager().setCurrentItem(2);
		tab(host, 1, F1_firstf.class);
		tab(host, 2, F2_secondf.class);
		assertEquals("a jump finds the column in its new place", 0, pager().getCurrentItem());
		// A fresh launch reads the same order back from the database.
		showTab();
		assertEquals(order, titles().toString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void columnsChosenWhenNoneWasShownGetTheirPages() throws Exception {
		// Deselects every section-407 column, so the tab starts with no pager adapter.
		UpdateBuilder<ColumnsInfo, String> none = DatabaseHelper.getHelper(RuntimeEnvironment.getApplication())
				.getDao(ColumnsInfo.class).updateBuilder();
		none.updateColumnValue("isSelected", 0).where().eq("parentCode", "407");
		none.update();
		showTab();
		assertEquals(null, pager().getAdapter());
		// Showing two hidden columns must create the adapter, with two titles and two pages.
		manageColumns(0, 0, 0);
		assertEquals(2, titles().size());
		assertEquals(2, pages().size());
	}

	@Test
	public void aPendingJumpShowsItsColumnWhenTheTabIsShown() {
		showTab();
		SPreferencesmyy.setData(host, "allmediaJumpColumnsId", "707");
		tab(host, 1, F1_firstf.class);
		tab(host, 2, F2_secondf.class);
		// The default order puts 707 at index 4, and the stored jump is cleared to "" once used.
		assertEquals(4, pager().getCurrentItem());
		assertEquals("", SPreferencesmyy.getData(host, "allmediaJumpColumnsId", ""));
	}
}
