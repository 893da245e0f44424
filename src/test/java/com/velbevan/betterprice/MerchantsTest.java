/*
 * Robolectric tests of the merchant screens against the stub server. They cover the top lists and
 * their promotions, the category and promotion-type filters, group buys by city, the browsing list
 * and its price-cut view, and the promotion detail page. Each test opens an activity from an
 * intent, reads rows through the list's adapter, and follows the intent a click started into the
 * next screen. Changing stub.catalog or calling stub.stop() before a screen opens sets up the
 * other data or the failure a test needs.
 */
package com.velbevan.betterprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.velbevan.betterprice.communication.MerchantPromotionTypeRequest;
import com.velbevan.betterprice.exception.ServerRequestException;
import com.velbevan.betterprice.model.MerchantPromotion;
import com.velbevan.betterprice.model.ProductItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MerchantsTest extends StubServerTest {

	/** The list's items: promotions and products by their ids, separators by their text. */
	List<String> items(ListView list) {
		// The adapter is read instead of the laid-out children, so rows outside the screen count
		// too; any item that is neither a promotion nor a product goes through String.valueOf.
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			items.add(item instanceof MerchantPromotion ? ((MerchantPromotion) item).getPromotionId()
					: item instanceof ProductItem ? ((ProductItem) item).getProductId() : String.valueOf(item));
		}
		return items;
	}

	/** Scrolls the list to its last row, as a user does to see more. */
	void scrollToEnd(ListView list) throws Exception {
		// Selecting the last row is what triggers the next page; the 100 ms idle lets the list's
		// scroll handling run before waitForRequests is called.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		waitForRequests();
	}

	@Test
	public void merchantsListOpensATopListThenAPromotion() throws Exception {
		MerchantGoodiesActivity merchants = open(MerchantGoodiesActivity.class, new Intent());
		ListView lists = (ListView) merchants.findViewById(R.id.merchant_goodies_view);
		// rowTexts reads the title view of each row, in adapter order.
		assertEquals("[京东促销榜, 当当促销榜]", rowTexts(lists, R.id.merchant_goodies_list_title).toString());

		// Row 0 is the first top list, id t1; the intent it started is then opened as the next
		// screen.
		Intent opened = clickRow(merchants, lists, 0);
		assertEquals("t1", opened.getStringExtra("list_id"));
		MerchantTopListActivity topList = open(MerchantTopListActivity.class, opened);
		ListView promotions = (ListView) topList.findViewById(R.id.merchant_top_list_ListView);
		scrollToEnd(promotions);
		// running promotions by popularity, then the expired ones under their separator; the last
		// one comes with the second page
		assertEquals("[pm1, pm3, pm2, 已过期, pm4, pm5]", items(promotions).toString());
		// The first row's text is the product name of the first running promotion, pm1.
		assertEquals("诺基亚 N8 手机", rowTexts(promotions, R.id.merchant_top_list_CommonItemText1).get(0));

		opened = clickRow(topList, promotions, 0);
		assertEquals("pm1", opened.getStringExtra("PromotionId"));
		MerchantPromotionActivity promotion = open(MerchantPromotionActivity.class, opened);
		assertEquals("诺基亚 N8 手机", text(promotion, R.id.productTitleText));
		assertEquals("¥2599.00", text(promotion, R.id.priceText));
		assertEquals("京东商城", text(promotion, R.id.MerchantInfoSpec_1_Text));
		assertNotNull(((ImageView) promotion.findViewById(R.id.MerchantInfoImage)).getDrawable());
		// its price opens the merchant's prices, the row below it the product's other prices
		ViewGroup sections = (ViewGroup) promotion.findViewById(R.id.product_layout_common_list_linearlayout);
		ListView prices = (ListView) sections.getChildAt(1).findViewById(R.id.common_final_listView);
		Intent merchantPrices = clickRow(promotion, prices, 0);
		assertEquals(MerchantPricesActivity.class, classOf(merchantPrices));
		assertEquals("pr1", ((MerchantPromotion) merchantPrices.getSerializableExtra("chartsitem")).getMerchantPriceId());
		assertEquals("p1", clickRow(promotion, prices, 1).getStringExtra("_product_id"));
	}

	@Test
	public void aTopListWithANullCategoryTreeIsStillListed() throws Exception {
		// The first list's category tree is set to JSON null, and both list titles must still
		// appear.
		stub.catalog.getJSONArray("top_lists").getJSONObject(0).put("available_merchant_categorys", JSONObject.NULL);
		ListView lists = (ListView) open(MerchantGoodiesActivity.class, new Intent()).findViewById(R.id.merchant_goodies_view);
		assertEquals("[京东促销榜, 当当促销榜]", rowTexts(lists, R.id.merchant_goodies_list_title).toString());
	}

	@Test
	public void topListFiltersByCategoryAndByPromotionType() throws Exception {
		MerchantTopListActivity topList = open(MerchantTopListActivity.class, new Intent().putExtra("list_id", "t1"));
		// The left button starts a category chooser that is another MerchantTopListActivity,
		// opened here from the intent it started.
		topList.findViewById(R.id.merchant_top_left).performClick();
		Intent chooserIntent = shadowOf(topList).getNextStartedActivity();
		MerchantTopListActivity categories = open(MerchantTopListActivity.class, chooserIntent);
		ListView tree = (ListView) categories.findViewById(R.id.merchant_category_categorytree_list);
		// Each category shows its promotion count in parentheses, and the tree lies flat in the
		// list with the parent first.
		assertEquals("[数码(5), 手机(3), 数码相机(2)]", rowTexts(tree, R.id.merchant_category_categorytreetype).toString());

		// Picking row 1 finishes the chooser with result code 101; Robolectric does not hand that
		// result back on its own, so receiveResult passes it to the top list.
		shadowOf(tree).performItemClick(1);
		assertEquals(101, shadowOf(categories).getResultCode());
		assertTrue(categories.isFinishing());
		shadowOf(topList).receiveResult(chooserIntent, 101, shadowOf(categories).getResultIntent());
		waitForRequests();
		ListView promotions = (ListView) topList.findViewById(R.id.merchant_top_list_ListView);
		// Only the chosen category's promotions remain: pm2 and pm4 drop out, and the left button
		// takes the category's name.
		assertEquals("[pm1, pm3, 已过期, pm5]", items(promotions).toString());
		assertEquals("手机", text(topList, R.id.merchant_top_left));

		// Unlike the category chooser, picking a promotion type starts a new top list filtered by
		// promotion_type_id instead of returning a result.
		topList.findViewById(R.id.merchant_top_right).performClick();
		MerchantTopListActivity types = open(MerchantTopListActivity.class, shadowOf(topList).getNextStartedActivity());
		ListView typeList = (ListView) types.findViewById(R.id.merchant_promotion_type_list);
		assertEquals("[直降(2), 限时抢购(3)]", rowTexts(typeList, R.id.merchant_promotiontypename).toString());
		Intent opened = clickRow(types, typeList, 1);
		assertEquals("2", opened.getStringExtra("promotion_type_id"));
		MerchantTopListActivity deadlines = open(MerchantTopListActivity.class, opened);
		assertEquals("[pm3, 已过期, pm4, pm5]", items((ListView) deadlines.findViewById(R.id.merchant_top_list_ListView)).toString());
	}

	@Test
	public void aTopListReloadThatFailsHidesItsLoadingRow() throws Exception {
		MerchantTopListActivity topList = open(MerchantTopListActivity.class, new Intent().putExtra("list_id", "t1"));
		topList.findViewById(R.id.merchant_top_left).performClick();
		// Stopping the stub before the chooser's result arrives makes the reload fail; the check
		// is that no loading row stays shown afterwards.
		stub.stop();
		shadowOf(topList).receiveResult(shadowOf(topList).getNextStartedActivity(), 101,
				new Intent().putExtra("category_id", "c11").putExtra("categoryname", "手机"));
		waitForRequests();
		assertEquals(0, shownIndicators(topList.getWindow().getDecorView()));
	}

	@Test
	public void promotionTypeOfATopListOrAFailure() throws Exception {
		// The request is built with null arguments and called directly: t1 yields type 1, while an
		// unknown list id and an unreachable server both end in ServerRequestException.
		MerchantPromotionTypeRequest request = new MerchantPromotionTypeRequest(null, null, null, "t1");
		assertEquals("1", request.dorequest("t1"));
		assertThrows(ServerRequestException.class, () -> request.dorequest("t9"));
		stub.stop();
		assertThrows(ServerRequestException.class, () -> request.dorequest("t1"));
	}

	@Test
	public void groupBuysLoadMorePagesAndOpenAPromotion() throws Exception {
		GroupListActivity groups = open(GroupListActivity.class, new Intent());
		ListView list = (ListView) groups.findViewById(R.id.grouplist_listview);
		scrollToEnd(list);
		// four to a page: the fifth comes when the list reaches its "more" row
		assertEquals("[g1, g2, g3, g4, g5]", items(list).toString());
		// With no login the city button shows the any-city choice, which the city test below also
		// ends on.
		assertEquals("不限", text(groups, R.id.top_right_button));
		Intent opened = clickRow(groups, list, 1);
		assertEquals("g2", opened.getStringExtra("PromotionId"));
		MerchantPromotionActivity promotion = open(MerchantPromotionActivity.class, opened);
		assertEquals("Java编程思想", text(promotion, R.id.productTitleText));
	}

	@Test
	public void browsingListOpensAProduct() throws Exception {
		GuangguangListActivity picks = open(GuangguangListActivity.class, new Intent());
		ListView list = (ListView) picks.findViewById(R.id.guangguanglist_listview);
		// Only the first four rows are compared, in the stub's order for this list.
		assertEquals("[p3, p1, p2, p4]", items(list).subList(0, 4).toString());
		assertEquals("Java编程思想", rowTexts(list, R.id.productTitleText).get(0));
		assertEquals("p3", clickRow(picks, list, 0).getStringExtra("_product_id"));
	}

	/** How many loading rows the screen still shows. */
	int shownIndicators(View view) {
		// isShown is false when any ancestor is hidden, so an indicator inside a hidden parent
		// counts as zero; the loop condition stops at views that are not groups.
		int shown = view.getId() == R.id.indicatorBar && view.isShown() ? 1 : 0;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			shown += shownIndicators(((ViewGroup) view).getChildAt(i));
		}
		return shown;
	}

	@Test
	public void browsingListSwitchesToPriceCuts() throws Exception {
		GuangguangListActivity picks = open(GuangguangListActivity.class, new Intent());
		// The price-cut button replaces the list's contents through a new request, which
		// waitForRequests lets finish before the rows are read.
		picks.findViewById(R.id.guangguanglist_pricecut).performClick();
		waitForRequests();
		// the products on promotion, biggest cut first; the loading row is gone
		assertEquals("[p3, p4, p2, p1]", items((ListView) picks.findViewById(R.id.guangguanglist_listview)).toString());
		assertEquals(0, shownIndicators(picks.getWindow().getDecorView()));
	}

	@Test
	public void groupBuysOfTheUsersCityThenOfAnyCity() throws Exception {
		// After login the list starts filtered to the user's city, showing only two group buys.
		login();
		GroupListActivity groups = open(GroupListActivity.class, new Intent());
		ListView list = (ListView) groups.findViewById(R.id.grouplist_listview);
		Button cityButton = (Button) groups.findViewById(R.id.top_right_button);
		assertEquals("广州", cityButton.getText().toString());
		assertEquals("[g1, g2]", items(list).toString());

		cityButton.performClick();
		AlertDialog cities = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Item 0 of the city dialog is the any-city choice and the negative button applies it; the
		// list then reloads, and scrolling to the end brings in its second page.
		shadowOf(cities.getListView()).performItemClick(0);
		cities.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitForRequests();
		scrollToEnd(list);
		assertEquals("不限", cityButton.getText().toString());
		assertEquals("[g1, g2, g3, g4, g5]", items(list).toString());
		// No loading row may remain once the second page has arrived.
		assertEquals(0, shownIndicators(groups.getWindow().getDecorView()));
	}

	@Test
	public void unknownPromotionShowsTheServersMessage() throws Exception {
		// An unknown promotion id brings up the server's own message in a dialog.
		open(MerchantPromotionActivity.class, new Intent().putExtra("PromotionId", "pm99"));
		assertNotNull(dialog("该促销不存在"));
	}

}
