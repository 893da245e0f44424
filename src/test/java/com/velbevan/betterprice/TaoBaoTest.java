/*
 * Checks the item-list, category-tree, item, description and favorite screens against the stub's
 * catalog. Screens are opened through open, which waits for their requests, and clicks are
 * followed through the intents the activities record. titles reads what the list adapter holds,
 * while lastSearch finds the newest search request so its parameters can be checked. Option
 * changes go through pickOption and paging through nextPage, and both wait for the search they
 * cause. Some tests grow the stub's catalog before opening a screen, so the added items are served
 * like the seeded ones.
 */
package com.velbevan.betterprice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.velbevan.betterprice.model.taobao.TaoBaoItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;
import stub.Favorites;
import stub.TaoBao;

public class TaoBaoTest extends StubServerTest {

	/** TaoBaoCategoryActivity as SearchProductAdapter starts it from a search result's TaoBao link. */
	TaoBaoCategoryActivity category(String keyword, String categoryId) throws Exception {
		// These are the extra keys the list screen reads; the tests below pass a null category id
		// to search across categories.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaoBaoCategoryActivity.class)
				.putExtra("_search_keyword", keyword).putExtra("_category_id", categoryId);
		return open(TaoBaoCategoryActivity.class, intent);
	}

	static List<String> titles(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.taobao_item_list);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			// Non-item rows, such as the placeholder shown when nothing is found, are read through
			// String.valueOf.
			titles.add(row instanceof TaoBaoItem ? ((TaoBaoItem) row).getTitle() : String.valueOf(row));
		}
		return titles;
	}

	/** The item page of the first item listed for a keyword, opened by clicking it. */
	TaoBaoItemActivity itemPage(String keyword) throws Exception {
		TaoBaoCategoryActivity list = category(keyword, null);
		// Always opens row 0, so the keyword must list the wanted item first.
		return open(TaoBaoItemActivity.class, clickRow(list, (ListView) list.findViewById(R.id.taobao_item_list), 0));
	}

	StubServer.Request lastSearch() {
		StubServer.Request search = null;
		for (StubServer.Request request : stub.received) {
			// Walks the whole list and keeps the last match, so the newest search wins; returns
			// null if none was sent.
			search = request.path.startsWith("/mobile/v3/taobao/search/") ? request : search;
		}
		return search;
	}

	@Test
	public void searchResultLinkListsTheKeywordsItemsInItsCategory() throws Exception {
		TaoBaoCategoryActivity activity = category("诺基亚", "c11");
		assertEquals(List.of("诺基亚 N8 手机 行货", "诺基亚 5230 手机"), titles(activity));
		// The options drawer is shown on the list screen.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.taobaoSearchOptionsBlockWrapper).getVisibility());
	}

	@Test
	public void categoryTreeNarrowsTheSearchToALeafCategory() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaoBaoItemSearchActivity.class).putExtra("_search_keyword", "诺基亚");
		TaoBaoItemSearchActivity tree = open(TaoBaoItemSearchActivity.class, intent);
		ListView list = (ListView) tree.findViewById(R.id.taobao_item_search_list);
		// Two top-level categories before any is expanded.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0); // expands 手机通讯
		// Robolectric lays out no new rows by itself; populateItems lets getChildAt reach the
		// expanded rows.
		shadowOf(list).populateItems();
		// Expanding adds three child rows: 2 + 3 = 5.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("手机电池", ((TextView) list.getChildAt(2).findViewById(R.id.taobaoCategoryRowText)).getText().toString());
		// A leaf row starts the list screen for its category instead of expanding.
		list.performItemClick(null, 2, 0);
		Intent next = shadowOf(tree).getNextStartedActivity();
		assertEquals("c12", next.getStringExtra("_category_id"));
		assertEquals(List.of("诺基亚 BL-5J 原装电池"), titles(open(TaoBaoCategoryActivity.class, next)));
	}

	@Test
	public void locationPickedInTheOptionsNarrowsTheItems() throws Exception {
		TaoBaoCategoryActivity activity = category("诺基亚", null);
		// Without a category this keyword lists five catalog items.
		assertEquals(5, titles(activity).size());
		pickLocation(activity, "北京");
		assertEquals(List.of("诺基亚 5230 手机", "诺基亚 BH-105 蓝牙耳机"), titles(activity));
		// The city picked is sent as location_city; the narrowing itself is done by the stub.
		assertEquals("北京", lastSearch().param("location_city"));
	}

	@Test
	public void priceOrderPickedInTheOptionsSortsTheItems() throws Exception {
		TaoBaoCategoryActivity activity = category("诺基亚", "c1");
		orderByPrice(activity);
		// Items come back ordered by rising price.
		assertEquals(List.of("诺基亚 BL-5J 原装电池", "诺基亚 N8 真皮手机套", "诺基亚 5230 手机", "诺基亚 N8 手机 行货"), titles(activity));
	}

	@Test
	public void orderPickedAfterPageTwoPagesTheNewOrderFromPageTwo() throws Exception {
		// Adds nine copies of the first catalog item, n1 to n9, priced 10.00 to 90.00, so the
		// keyword needs a second page.
		JSONObject nokia = stub.catalog.getJSONArray("taobao_items").getJSONObject(0);
		for (int i = 1; i <= 9; i++) {
			// Each copy is parsed from the original's JSON text so that changing it leaves the
			// first item unchanged.
			stub.catalog.getJSONArray("taobao_items").put(new JSONObject(nokia.toString()).put("item_id", "n" + i).put("item_title", "诺基亚 配件 " + i).put("price", i + "0.00"));
		}
		TaoBaoCategoryActivity activity = category("诺基亚", null);
		nextPage(activity);
		// Both pages together give 14 items, the 5 seen before plus the 9 copies.
		assertEquals(14, titles(activity).size());
		orderByPrice(activity);
		// After the new order the list restarts, so the cheapest copy, at 10.00, is first.
		assertEquals("诺基亚 配件 1", titles(activity).get(0));
		nextPage(activity);
		// The page after the new order is requested as page 2.
		assertEquals("2", lastSearch().param("page"));
		// All 14 titles differ, so page two of the new order repeats no row from its page one.
		assertEquals(14, new HashSet<String>(titles(activity)).size());
	}

	void orderByPrice(TaoBaoCategoryActivity activity) throws Exception {
		pickOption(activity, () -> activity.findViewById(R.id.taobaoSearchOrderByPrice).performClick());
	}

	/** Picks an option with the options drawer open; closing it sends the search. */
	void pickOption(TaoBaoCategoryActivity activity, Runnable pick) throws Exception {
		SlidingDrawer drawer = (SlidingDrawer) activity.findViewById(R.id.taobaoSearchOptionsBlockWrapper);
		// The drawer must be open while picking, and the search is sent only on close, so the wait
		// comes last.
		drawer.open();
		pick.run();
		drawer.close();
		waitForRequests();
	}

	/** Draws the list's last row, the hint row that loads the next page. */
	void nextPage(TaoBaoCategoryActivity activity) throws Exception {
		ListView list = (ListView) activity.findViewById(R.id.taobao_item_list);
		// Building the last row through the adapter is what triggers loading; nothing is clicked.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		waitForRequests();
	}

	@Test
	public void locationWithoutItemsKeepsTheListAndSaysSo() throws Exception {
		TaoBaoCategoryActivity activity = category("Java", null);
		pickLocation(activity, "河北");
		// The province picked is sent as location_state.
		assertEquals("河北", lastSearch().param("location_state"));
		// When the narrowed search finds nothing, a toast says so and the rows from before stay.
		assertEquals("没有搜索到该分类\n请重新搜索", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("Java编程思想 第4版 中文版"), titles(activity));
	}

	@Test
	public void keywordWithoutItemsShowsNothingFoundRow() throws Exception {
		TaoBaoCategoryActivity activity = category("摩托罗拉", null);
		// An empty result still leaves one placeholder row in the adapter.
		assertEquals(List.of("暂无商品"), titles(activity));
		ListView list = (ListView) activity.findViewById(R.id.taobao_item_list);
		// That row's view is a bare TextView carrying the message.
		assertEquals("没有找到相关的商品", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
	}

	void pickLocation(TaoBaoCategoryActivity activity, String location) throws Exception {
		Spinner spinner = (Spinner) activity.findViewById(R.id.taobaoSearchLocationSpinner);
		// Selects by the name's position in the spinner's string adapter; a name it lacks gives
		// position -1.
		pickOption(activity, () -> spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(location)));
	}

	@Test
	public void itemPageShowsSellerAndDetailAndOpensTheItemsPage() throws Exception {
		TaoBaoItemActivity activity = itemPage("N8 手机");
		assertEquals("诺基亚 N8 手机 行货", text(activity, R.id.taobaoItemTitleText));
		// The price is prefixed with the currency sign and the seller's rate is shown as a
		// percentage.
		assertEquals("¥2799.00", text(activity, R.id.taobaoItemPriceText));
		assertEquals("深圳数码港", text(activity, R.id.taobaoItemSellerNickNameText));
		assertEquals("深圳(广东)", text(activity, R.id.taobaoItemSellerLocationText));
		assertEquals("99.50%", text(activity, R.id.taobaoItemSellerGoodRateText));
		TableLayout inventory = (TableLayout) activity.findViewById(R.id.taobaoItemInventoryBlock);
		// The inventory table holds one spec row per value; rows 0 and 3 are checked here.
		assertEquals("12件", ((TextView) inventory.getChildAt(0).findViewById(R.id.taobaoItemSpecValueText)).getText().toString());
		assertEquals("黑色", ((TextView) inventory.getChildAt(3).findViewById(R.id.taobaoItemSpecValueText)).getText().toString());
		activity.findViewById(R.id.accessTaoBaoItemWapButton).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// The item's web page is the stub's page URL for item t1, opened outside the app through
		// ACTION_VIEW.
		assertEquals(stub.url() + "/mobile/v3/taobao/item/t1/page/", page.getDataString());
	}

	@Test
	public void itemPageOpensTheDescription() throws Exception {
		TaoBaoItemActivity activity = itemPage("Java");
		// This item has a description, so its indicator is visible.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.taobaoItemDescriptionAccessIndicator).getVisibility());
		// Clicking the abstract block is what opens the description screen.
		activity.findViewById(R.id.taobaoItemAbstractBlockWrapper).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		TaoBaoItemDescriptionActivity description = Robolectric.buildActivity(TaoBaoItemDescriptionActivity.class, next).setup().get();
		WebView web = (WebView) description.findViewById(R.id.taobaoItemDescription);
		// The shadow records the URL given to the web view, which shows the description is loaded
		// from the stub.
		assertEquals(stub.url() + "/mobile/v3/taobao/item/t6/description/", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void loggedInUserAddsTheItemToFavorites() throws Exception {
		login();
		TaoBaoItemActivity activity = itemPage("Java");
		activity.findViewById(R.id.addTaoBaoItemFavoriteButton).performClick();
		waitForRequests();
		// The stub keeps favorites per account, keyed by the login email.
		List<JSONObject> favorites = Favorites.favorites.get("shopper@example.com");
		assertEquals("Java编程思想 第4版 中文版", favorites.get(favorites.size() - 1).getJSONObject("item").getString("item_title"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.addTaoBaoItemFavoriteButton).getVisibility());
	}

	@Test
	public void addingAFavoriteWithoutLoginOpensTheLogin() throws Exception {
		TaoBaoItemActivity activity = itemPage("Java");
		activity.findViewById(R.id.addTaoBaoItemFavoriteButton).performClick();
		waitForRequests();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserLoginActivity.class, classOf(next));
		// The account's list still has exactly the seeded favorites, so nothing was added without
		// a login.
		assertEquals(stub.catalog.getJSONArray("favorites").length(), Favorites.favorites.get("shopper@example.com").size());
	}

}
