/*
 * Robolectric tests of news lists: the newspaper screen, a news column and the all-media column.
 * Rows are read through rows() and row(), which skip the list's header and footer views; other
 * test classes share these helpers. The backend is switched off and on again to check load-more,
 * pull-to-refresh and the offline cache. Lists are polled with waitFor because they fill only
 * after the backend answers.
 */
package com.teltavia.wuxiantl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.teltavia.wuxiantl.activity.NewspaperActvity;
import com.teltavia.wuxiantl.activity.webview.BottomLifeWebView;
import com.teltavia.wuxiantl.dataclass.GetColumnRequestDataClass.ColumnsInfo;
import com.teltavia.wuxiantl.dataclass.NewListItemDataClass.NewListInfo;
import com.teltavia.wuxiantl.db.DatabaseHelper;
import com.teltavia.wuxiantl.fragement.NewListFragement;
import com.teltavia.wuxiantl.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NewsTest extends AppTestBase {

	/** The news rows a list shows (its adapter without header and footer). */
	static int rows(ListView list) {
		// Example: an adapter count of 12 with one header view and one footer view gives 10.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static NewListInfo row(ListView list, int i) {
		// Adds the header count so that index 0 is the first news row rather than a header. Each
		// item is cast to NewListInfo, so only news lists fit.
		return (NewListInfo) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
	}

	private static NewspaperActvity openNewspaper() {
		// These extras, the paper's title and its id, match what an all-media item passes, as the
		// last test checks.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewspaperActvity.class)
				.putExtra("newsTitle", "铜梁日报").putExtra("newsid", "9001");
		// setup() runs the activity through create, start and resume, so it begins loading.
		return Robolectric.buildActivity(NewspaperActvity.class, intent).setup().get();
	}

	@Test
	public void newspaperPagesAndShowsItsCacheWhenOffline() throws Exception {
		NewspaperActvity paper = openNewspaper();
		final XListView list = (XListView) paper.findViewById(R.id.xlvJiuLongQunTuan);
		// The first page shows 10 rows and begins with item 12, so the paper's items are numbered
		// downward.
		waitFor(() -> rows(list) == 10);
		assertEquals("铜梁日报今日版面第12条", row(list, 0).title);
		backend.setReachable(false);
		// Clicking the footer view asks for the next page.
		list.mFooterView.performClick();
		settle();
		assertEquals("a failed load-more adds no cached copies", 10, rows(list));
		backend.setReachable(true);
		list.mFooterView.performClick();
		// Online, the second page adds the 2 remaining rows, for 12 in all, and row 11 is item 1.
		waitFor(() -> rows(list) == 12);
		assertEquals("铜梁日报今日版面第1条", row(list, 11).title);
		final XListView again = (XListView) openNewspaper().findViewById(R.id.xlvJiuLongQunTuan);
		waitFor(() -> rows(again) == 10);
		// After two openings and one load-more, the cache still counts 10 rows under this paper's
		// index name. Appending every load would give 20 or more.
		assertEquals("the cache holds one copy of the paper", 10, DatabaseHelper.getHelper(paper)
				.getDao(NewListInfo.class).queryForEq("indexname", "九龙群团").size());

		backend.setReachable(false);
		try {
			final XListView offline = (XListView) openNewspaper().findViewById(R.id.xlvJiuLongQunTuan);
			waitFor(() -> rows(offline) == 10);
			// Offline, a third screen shows the cached first page, again starting with item 12.
			assertEquals("铜梁日报今日版面第12条", row(offline, 0).title);
		} finally {
			backend.setReachable(true);
		}
	}

	private static XListView showColumn(FragmentActivity host, String columnId) throws Exception {
		// The column is read from the database by id, so the id must exist in that table;
		// queryForId returns null for an unknown id.
		ColumnsInfo column = (ColumnsInfo) DatabaseHelper.getHelper(host).getDao(ColumnsInfo.class).queryForId(columnId);
		NewListFragement fragment = new NewListFragement(host, column, null);
		// commitNow runs the transaction at once, so the fragment's view exists on the next line.
		// A plain commit would leave getView() null here.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return (XListView) fragment.getView().findViewById(R.id.xlv_news);
	}

	@Test
	public void columnListShowsItsOwnNewsAndRefreshes() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final XListView list = showColumn(host, "401");
		waitFor(() -> rows(list) == 10);
		for (int i = 0; i < 10; i++) {
			assertTrue(row(list, i).title.startsWith("铜梁要闻"));
		}
		backend.setReachable(false);
		// With the backend down, the refresh shows the network toast and the 10 rows already shown
		// stay in place.
		pullToRefresh(list);
		waitFor(() -> "当前网络不佳".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("an error keeps the rows", 10, rows(list));
		backend.setReachable(true);
		pullToRefresh(list);
		waitFor(() -> rows(list) == 10 && row(list, 0) != null);
	}

	@Test
	public void allMediaItemsOpenTheNewspaperOrTheirPage() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final XListView list = showColumn(host, "405");
		waitFor(() -> rows(list) == 3);
		// Header count plus 0 is the first data row, expected to open the newspaper with its id
		// and title. Header count plus 2 is the third row, expected to open a web page.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		// getNextStartedActivity takes the oldest intent the host started and removes it, so each
		// click is checked on its own.
		Intent paper = shadowOf(host).getNextStartedActivity();
		assertEquals(NewspaperActvity.class.getName(), paper.getComponent().getClassName());
		assertEquals("9001", paper.getStringExtra("newsid"));
		assertEquals("铜梁日报", paper.getStringExtra("newsTitle"));
		list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
		Intent page = shadowOf(host).getNextStartedActivity();
		assertEquals(BottomLifeWebView.class.getName(), page.getComponent().getClassName());
		assertEquals("http://api.newsportal.example/live/longdeng.html", page.getStringExtra("qmt"));
		assertEquals("铜梁龙灯节直播", page.getStringExtra("location"));
	}
}
