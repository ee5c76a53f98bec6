/*
 * Robolectric tests of the tourism tab's scenery and shop pages. Each test opens a page through
 * tourismPage, which starts a new main screen, and then drives the page as a user would. choose()
 * opens a drop menu and picks a list position from its popup, search() types text and fires the
 * keyboard's search action, and items() reads the list's rows without header and footer views.
 * Results are polled with waitFor, because each choice reloads the list from the backend.
 */
package com.teltavia.wuxiantl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.teltavia.wuxiantl.activity.SceneryDissertationActivity;
import com.teltavia.wuxiantl.activity.SceneryOuterLinkActivity;
import com.teltavia.wuxiantl.activity.fourpage.F4_fourf;
import com.teltavia.wuxiantl.activity.ScenerySpotsActivity;
import com.teltavia.wuxiantl.dataclass.GetColumnRequestDataClass.ColumnsInfo;
import com.teltavia.wuxiantl.dataclass.SceneryContentVo;
import com.teltavia.wuxiantl.dataclass.ShopInfoDataclass.ShopInfoDataInfo;
import com.teltavia.wuxiantl.db.DatabaseHelper;
import com.teltavia.wuxiantl.fragement.BusinessInfoFragment;
import com.teltavia.wuxiantl.fragement.SceneryFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TourismTest extends AppTestBase {

	/** A page of the tourism tab (0 景点, 1 美食) on a newly started main screen. */
	static Fragment tourismPage(int position) {
		// Each call launches its own main screen, so two calls give two separate activities.
		return page(tab(launchMain(), 4, F4_fourf.class), R.id.mViewPagerF1, position);
	}

	/** Opens a drop menu by its title and picks an item of its list. */
	static void choose(View root, int menuId, int position) {
		// The menu's first child is its title, and clicking it opens the popup.
		ViewGroup menu = (ViewGroup) root.findViewById(menuId);
		menu.getChildAt(0).performClick();
		// The popup is taken as the latest one the application shows, so it must be the one just
		// opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup's list is expected as the first child of its content view. performItemClick
		// passes the position as both the position and the row id.
		ListView items = (ListView) ((ViewGroup) popup.getContentView()).getChildAt(0);
		items.performItemClick(null, position, position);
	}

	static void search(View root, int editId, String text) {
		EditText edit = (EditText) root.findViewById(editId);
		edit.setText(text);
		// onEditorAction with the search action runs the field's editor action listener, as the
		// keyboard's search key would.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@SuppressWarnings("unchecked")
	static <T> List<T> items(View root, int listId) {
		ListView list = (ListView) root.findViewById(listId);
		List<T> items = new ArrayList<T>();
		// The bounds skip header views at the start and footer views at the end. For example, an
		// adapter count of 12 with 1 header and 1 footer gives positions 1 to 10.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			items.add((T) list.getAdapter().getItem(i));
		}
		return items;
	}

	static List<String> names(List<SceneryContentVo> items) {
		List<String> names = new ArrayList<String>();
		for (SceneryContentVo vo : items) {
			names.add(vo.getName());
		}
		return names;
	}

	@Test
	public void sceneryListPagesFiltersSearchesAndOpensDetails() throws Exception {
		SceneryFragment fragment = (SceneryFragment) tourismPage(0);
		FragmentActivity host = fragment.getActivity();
		final View root = fragment.getView();
		final int list = R.id.scenery_home_page_listview;
		waitFor(() -> items(root, list).size() == 10);
		((com.teltavia.wuxiantl.view.XListView) root.findViewById(list)).mFooterView.performClick();
		waitFor(() -> items(root, list).size() == 13);
		root.findViewById(R.id.scenery_dropmenu_search).performClick();
		// Two clicks on the search button are expected to reload the first page of 10.
		root.findViewById(R.id.scenery_dropmenu_search).performClick();
		waitFor(() -> items(root, list).size() == 10);
		// Calls the fragment's inner callback directly with a success answer that carries no data;
		// the rows must stay.
		fragment.new CallBack(false, 2).onSuccess("{\"code\":\"1\"}");
		assertEquals("an answer without data keeps the rows", 10, items(root, list).size());

		// Area position 2 narrows the list to 5 rows. Kind position 2, on top of that, leaves the
		// two themed pages.
		choose(root, R.id.dropmenu_scenery_area, 2);
		waitFor(() -> items(root, list).size() == 5);
		choose(root, R.id.dropmenu_scenery_kind, 2);
		waitFor(() -> names(TourismTest.<SceneryContentVo>items(root, list)).toString().equals("[龙灯文化专题, 古镇美食专题]"));

		// Position 0 of each menu clears that filter. Clearing them in reverse order brings back 5
		// rows and then 10.
		choose(root, R.id.dropmenu_scenery_kind, 0);
		waitFor(() -> items(root, list).size() == 5);
		choose(root, R.id.dropmenu_scenery_area, 0);
		waitFor(() -> items(root, list).size() == 10);
		root.findViewById(R.id.scenery_dropmenu_search).performClick();
		search(root, R.id.scenery_search_editext, "巴岳");
		waitFor(() -> names(TourismTest.<SceneryContentVo>items(root, list)).toString().equals("[巴岳山]"));

		ListView listView = (ListView) root.findViewById(list);
		// Each name matches one row, and clicking it opens a different screen: an outside link, a
		// spot page and a themed page, in the order of the names.
		Class<?>[] screens = {SceneryOuterLinkActivity.class, ScenerySpotsActivity.class, SceneryDissertationActivity.class};
		String[] names = {"铜梁旅游官网", "巴岳山", "龙灯文化专题"};
		for (int i = 0; i < 3; i++) {
			search(root, R.id.scenery_search_editext, names[i]);
			final String name = names[i];
			waitFor(() -> names(TourismTest.<SceneryContentVo>items(root, list)).toString().equals("[" + name + "]"));
			// The position equal to the header count is the first data row, which is the only row
			// left after each search.
			listView.performItemClick(null, listView.getHeaderViewsCount(), 0);
			assertEquals(screens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void locationIsAskedOnceThenTheSettingsDialogIsOffered() throws Exception {
		SceneryFragment first = (SceneryFragment) tourismPage(0);
		FragmentActivity host = first.getActivity();
		assertNotNull(shadowOf(host).getLastRequestedPermission());
		// A result with empty arrays must pass without an error before the real answer arrives.
		// The denied coarse-location result then shows the toast.
		first.onRequestPermissionsResult(100, new String[0], new int[0]);
		first.onRequestPermissionsResult(100, new String[] {android.Manifest.permission.ACCESS_COARSE_LOCATION},
				new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("您需要打开定位权限,否则无法定位", ShadowToast.getTextOfLatestToast());

		// A second main screen's scenery page requests no permission again and instead shows the
		// alert dialog checked below.
		FragmentActivity again = tourismPage(0).getActivity();
		assertNull(shadowOf(again).getLastRequestedPermission());
		assertEquals("是否打开定位权限", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aSceneryPageCreatedAgainKeepsItsColumn() throws Exception {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		// Column 414 is read from the database and passed to the fragment's constructor.
		ColumnsInfo column = (ColumnsInfo) DatabaseHelper.getHelper(controller.get()).getDao(ColumnsInfo.class).queryForId("414");
		controller.get().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new SceneryFragment(column)).commitNow();
		// After recreate the fragment manager rebuilds the fragment itself, so the list fills only
		// if the column survives that rebuild.
		controller.recreate();
		// The rebuilt fragment is the first of the new activity's fragments.
		final View root = controller.get().getSupportFragmentManager().getFragments().get(0).getView();
		waitFor(() -> items(root, R.id.scenery_home_page_listview).size() == 10);
	}

	static List<String> shops(View root) {
		List<String> names = new ArrayList<String>();
		// Each row is cast to ShopInfoDataInfo to read its name.
		for (Object shop : items(root, R.id.busniess_xlistview)) {
			names.add(((ShopInfoDataInfo) shop).name);
		}
		return names;
	}

	@Test
	public void shopsAreOrderedFilteredAndSearched() throws Exception {
		BusinessInfoFragment fragment = (BusinessInfoFragment) tourismPage(1);
		final View root = fragment.getView();
		waitFor(() -> shops(root).size() == 10);
		List<ShopInfoDataInfo> nearest = items(root, R.id.busniess_xlistview);
		// The default order is nearest first: each row's distance parses to no more than the next
		// row's.
		for (int i = 1; i < nearest.size(); i++) {
			assert Double.parseDouble(nearest.get(i - 1).distance) <= Double.parseDouble(nearest.get(i).distance);
		}
		choose(root, R.id.dropmenu_busniess_sort, 1);
		// Waiting for a different first name shows that the reload happened, assuming the two
		// orders start with different shops.
		waitFor(() -> !shops(root).get(0).equals(nearest.get(0).name));
		List<ShopInfoDataInfo> popular = items(root, R.id.busniess_xlistview);
		for (int i = 1; i < popular.size(); i++) {
			// In the popular order, collect counts never increase down the list.
			assert Integer.parseInt(popular.get(i - 1).collectCount) >= Integer.parseInt(popular.get(i).collectCount);
		}
		// Area position 1 leaves 4 shops, kind position 1 within that leaves 2, and the search
		// then leaves one.
		choose(root, R.id.dropmenu_busniess_area, 1);
		waitFor(() -> shops(root).size() == 4);
		choose(root, R.id.dropmenu_busniess_kind, 1);
		waitFor(() -> shops(root).size() == 2);
		root.findViewById(R.id.busniess_dropmenu_search).performClick();
		search(root, R.id.busniess_search_editext, "火锅");
		waitFor(() -> shops(root).toString().equals("[老灶火锅]"));
	}

	@Test
	public void shopsWithoutNetworkHideTheMenus() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline before the page is created.
		shadowOf(cm).setActiveNetworkInfo(null);
		BusinessInfoFragment fragment = (BusinessInfoFragment) tourismPage(1);
		// Without a network the page hides its drop-menu bar and shows the network toast.
		assertEquals(View.GONE, fragment.getView().findViewById(R.id.busniess_dropmenu_ll).getVisibility());
		assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
	}
}
