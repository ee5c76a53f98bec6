/*
 * Tests the third tab and the web page its services open. It checks that services show grouped by
 * type, that a refresh neither duplicates groups nor keeps them after a rejected session, and that
 * a tap opens BottomLifeWebView. It also covers how that page titles itself, loads or dials links,
 * asks for location, and shows a notice when offline.
 */
package com.teltavia.wuxiantl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.teltavia.wuxiantl.activity.main.MainActicityBottomMenu;
import com.teltavia.wuxiantl.activity.threepage.F3_threef;
import com.teltavia.wuxiantl.activity.webview.BottomLifeWebView;
import com.teltavia.wuxiantl.dao.UserDao;
import com.teltavia.wuxiantl.dataclass.UserClass;
import com.teltavia.wuxiantl.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ConvenienceTest extends AppTestBase {

	/** The headings of the groups the list shows. */
	private static List<String> headings(XListView list) {
		// The adapter returned here wraps the pull header and footer, so its positions count them
		// too.
		ListAdapter adapter = list.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built anew with no convertView, so off-screen rows count too. Rows
			// without a type name, such as the header and footer, are skipped.
			View row = adapter.getView(i, null, list);
			if (row.findViewById(R.id.tv_type_name) != null) {
				names.add(((TextView) row.findViewById(R.id.tv_type_name)).getText().toString());
			}
		}
		return names;
	}

	@Test
	public void servicesAreGroupedByTypeAndOpenTheirPage() {
		MainActicityBottomMenu host = launchMain();
		F3_threef f3 = tab(host, 3, F3_threef.class);
		final XListView list = (XListView) f3.getView().findViewById(R.id.listview_fragment_convenience2);
		// Waits, since the groups appear only after the services have loaded.
		waitFor(() -> headings(list).size() == 3);
		assertEquals("[生活缴费, 出行服务, 政务办事]", headings(list).toString());

		// A refresh must replace the groups, not append a second copy.
		pullToRefresh(list);
		settle();
		assertEquals("[生活缴费, 出行服务, 政务办事]", headings(list).toString());

		// Position 1 is the first group, 生活缴费; position 0 is the pull header.
		View firstGroup = list.getAdapter().getView(1, null, list);
		ViewGroup grid = (ViewGroup) firstGroup.findViewById(R.id.grid_convenience);
		assertEquals(3, grid.getChildCount());
		// Tapping its second service opens BottomLifeWebView, with the page address under
		// MyGridViewAdapter2 and the service name under location.
		grid.getChildAt(1).performClick();
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(BottomLifeWebView.class.getName(), started.getComponent().getClassName());
		assertEquals("http://api.service-host.example/h5/pay-2.html", started.getStringExtra("MyGridViewAdapter2"));
		assertEquals("电费", started.getStringExtra("location"));
	}

	@Test
	public void aRejectedRefreshEmptiesTheShownList() {
		F3_threef f3 = tab(launchMain(), 3, F3_threef.class);
		final XListView list = (XListView) f3.getView().findViewById(R.id.listview_fragment_convenience2);
		waitFor(() -> headings(list).size() == 3);
		// Stores a session the backend will reject, then resumes the fragment before pulling.
		UserClass user = user();
		user.setSessionId("expired");
		new UserDao(RuntimeEnvironment.getApplication()).update(user);
		f3.onResume();
		pullToRefresh(list);
		// A count of 2 leaves just the header and footer: the rejected refresh clears the groups
		// instead of keeping the old ones.
		waitFor(() -> list.getAdapter().getCount() == 2);
		for (int i = 0; i < list.getChildCount(); i++) {
			assertNull("no group row stays shown", list.getChildAt(i).findViewById(R.id.tv_type_name));
		}
	}

	/**
	 * Opens the page as a grid tap would; a null location leaves that extra out.
	 */
	private static BottomLifeWebView openPage(String location) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BottomLifeWebView.class)
				.putExtra("MyGridViewAdapter2", "http://api.service-host.example/h5/pay-1.html");
		if (location != null) {
			intent.putExtra("location", location);
		}
		return Robolectric.buildActivity(BottomLifeWebView.class, intent).setup().get();
	}

	@Test
	public void pageShowsTitleLoadsLinksAndDialsPhoneNumbers() {
		BottomLifeWebView page = openPage("水费");
		// The title bar shows the location extra.
		assertEquals("水费", ((TextView) page.findViewById(R.id.tv_title_life_linked)).getText().toString());

		WebView web = (WebView) page.findViewById(R.id.bottom_life_web);
		assertEquals("http://api.service-host.example/h5/pay-1.html", shadowOf(web).getLastLoadedUrl());
		// With the default network up, the no-network notice stays hidden.
		assertEquals(View.GONE, page.findViewById(R.id.bottom_life_web_parent).getVisibility());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// tel: links are consumed, and a dial screen is started instead of loading them.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:023-45678901"));
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:023-45678901", dial.getDataString());
		// Other links return false, so the WebView loads them itself.
		assertFalse(client.shouldOverrideUrlLoading(web, "http://api.service-host.example/h5/pay-3.html"));
	}

	@Test
	public void aPageGetsTheLocationOnlyWhenTheUserAllowsIt() {
		BottomLifeWebView page = openPage("我的位置");
		WebChromeClient chrome = shadowOf((WebView) page.findViewById(R.id.bottom_life_web)).getWebChromeClient();
		final Boolean[] allowed = {null};
		// Records the answer; null means no answer has come yet.
		GeolocationPermissions.Callback callback = (origin, allow, retain) -> allowed[0] = allow;
		// Without the permission the page requests coarse location and holds the answer until
		// onRequestPermissionsResult.
		chrome.onGeolocationPermissionsShowPrompt("http://api.service-host.example", callback);
		assertNull("no answer before the user is asked", allowed[0]);
		String location = android.Manifest.permission.ACCESS_COARSE_LOCATION;
		assertEquals(location, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
		// A denial answers the pending prompt with false.
		page.onRequestPermissionsResult(100, new String[] {location}, new int[] {PackageManager.PERMISSION_DENIED});
		assertFalse(allowed[0]);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
		// Once the permission is held, a prompt is answered true at once.
		chrome.onGeolocationPermissionsShowPrompt("http://api.service-host.example", callback);
		assertTrue(allowed[0]);
	}

	@Test
	public void withoutNetworkTheNoticeShowsInsteadOfThePage() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the page show its notice and load nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		BottomLifeWebView page = openPage("水费");
		assertEquals(View.VISIBLE, page.findViewById(R.id.bottom_life_web_parent).getVisibility());
		WebView web = (WebView) page.findViewById(R.id.bottom_life_web);
		assertEquals(null, shadowOf(web).getLastLoadedUrl());
	}
}
