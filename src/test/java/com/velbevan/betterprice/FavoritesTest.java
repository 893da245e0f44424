/*
 * Exercises favorites against the stub server. It covers adding from a product page and through
 * AddFavoriteActivity, browsing tags, opening each kind of favorite, deleting by long press and by
 * context menu, the tabs on the My screen, and the errors for no login and an unknown product.
 * Results are read from the tag list's row texts, and myFavorites reopens that screen for each
 * check so it lists the server's current state. click and deleteByContextMenu stand in for a user
 * tapping a row, found by its text, or choosing delete on a row, found by its position.
 */
package com.velbevan.betterprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.velbevan.betterprice.model.FavoriteItem;
import com.velbevan.betterprice.model.FavoriteTag;
import com.velbevan.betterprice.model.ProductItem;
import com.velbevan.betterprice.model.taobao.TaoBaoItem;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

public class FavoritesTest extends StubServerTest {

	/** Clicks the row of the list whose view textId shows text, and returns the screen it starts. */
	static Intent click(Activity activity, ListView list, int textId, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row != null && row.findViewById(textId) != null && ((TextView) row.findViewById(textId)).getText().toString().equals(text)) {
				return clickRow(activity, list, i);
			}
		}
		throw new AssertionError(text + " not in " + rowTexts(list, textId));
	}

	ListView myFavorites() throws Exception {
		// Builds a new MyFavoriteTagsActivity each time, so the rows reflect the data as it is
		// now.
		return (ListView) open(MyFavoriteTagsActivity.class, new Intent()).findViewById(R.id.favorite_tag_list);
	}

	/** Picks "删除" in a row's context menu, as the tag screens offer it. */
	static void deleteByContextMenu(Activity activity, ListView list, int position) {
		// RoboMenuItem(1) stands for the menu item with id 1. getMenuInfo is overridden to supply
		// the AdapterContextMenuInfo a real long press would attach: the row's view, its position,
		// and an id equal to that position.
		activity.onContextItemSelected(new RoboMenuItem(1) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(list.getAdapter().getView(position, null, list), position, position);
			}
		});
	}

	@Test
	public void addProductFromItsPageShowsUnderItsTagAndRecent() throws Exception {
		login();
		ProductActivity product = open(ProductActivity.class, new Intent().putExtra("_product_id", "p3"));
		shadowOf(product).clickMenuItem(2); // 收藏
		waitForRequests();
		// The toast is checked only after waitForRequests, once the add request has returned.
		assertEquals("收藏成功。", ShadowToast.getTextOfLatestToast());

		MyFavoriteTagsActivity favorites = open(MyFavoriteTagsActivity.class, new Intent());
		ListView list = (ListView) favorites.findViewById(R.id.favorite_tag_list);
		// Tag rows show a name with its count in parentheses. The test expects the added product
		// under its tag and at the top of the recent list.
		assertTrue(rowTexts(list, R.id.favoriteTagInfoText).contains("图书(1)"));
		FavoriteDetailActivity tag = open(FavoriteDetailActivity.class, click(favorites, list, R.id.favoriteTagInfoText, "图书(1)"));
		assertEquals(List.of("Java编程思想"), rowTexts((ListView) tag.findViewById(R.id.favorite_detail_list), R.id.productTitleText));
		FavoriteDetailActivity recent = open(FavoriteDetailActivity.class, click(favorites, list, R.id.favoriteTagInfoText, "最近收藏"));
		assertEquals("Java编程思想", rowTexts((ListView) recent.findViewById(R.id.favorite_detail_list), R.id.productTitleText).get(0));
	}

	@Test
	public void addFavoriteActivityAddsTheProductUnderTheGivenTag() throws Exception {
		login();
		// The item is built by hand from a tag named 送礼 and product index 3 of the stub's catalog.
		// The activity is expected to finish once the add succeeds.
		FavoriteItem item = new FavoriteItem(new FavoriteTag(new JSONObject().put("tag_name", "送礼")),
				new ProductItem(stub.catalog.getJSONArray("products").getJSONObject(3)));
		Activity add = open(AddFavoriteActivity.class, new Intent().putExtra("_favoriteItem", item));
		assertTrue(add.isFinishing());
		assertTrue(rowTexts(myFavorites(), R.id.favoriteTagInfoText).contains("送礼(1)"));
	}

	@Test
	public void openFavoritesOfEachKindAndDeleteOneWithALongPress() throws Exception {
		login();
		MyFavoriteTagsActivity favorites = open(MyFavoriteTagsActivity.class, new Intent());
		ListView list = (ListView) favorites.findViewById(R.id.favorite_tag_list);

		ListView products = (ListView) open(FavoriteDetailActivity.class, click(favorites, list, R.id.favoriteTagInfoText, "手机(1)"))
				.findViewById(R.id.favorite_detail_list);
		// The list's context is the detail activity that owns it, so the started intent is
		// recorded on that activity.
		Intent product = click((Activity) products.getContext(), products, R.id.productTitleText, "诺基亚 N8 手机");
		assertEquals(ProductActivity.class, classOf(product));
		assertEquals("p1", product.getStringExtra("_product_id"));

		ListView taobao = (ListView) open(FavoriteDetailActivity.class, click(favorites, list, R.id.favoriteTagInfoText, "淘宝收藏(1)"))
				.findViewById(R.id.favorite_detail_list);
		Intent item = click((Activity) taobao.getContext(), taobao, R.id.taobaoItemTitleText, "诺基亚 BL-5J 原装电池");
		// A taobao row passes the whole item as the serializable "_taobao_item" extra, while a
		// product row passes only "_product_id".
		assertEquals("t3", ((TaoBaoItem) item.getSerializableExtra("_taobao_item")).getItemId());

		FavoriteDetailActivity promotionList = open(FavoriteDetailActivity.class, click(favorites, list, R.id.favoriteTagInfoText, "京东促销榜(1)"));
		ListView promotions = (ListView) promotionList.findViewById(R.id.favorite_detail_list);
		Intent promotion = click(promotionList, promotions, R.id.merchant_top_list_CommonItemText1, "诺基亚 N8 手机");
		assertEquals(MerchantPromotionActivity.class, classOf(promotion));
		assertEquals("pm1", promotion.getStringExtra("PromotionId"));

		// The long-press listener is called directly for row 0. Confirming the dialog deletes that
		// only item, after which the detail screen finishes and its tag leaves the list.
		promotions.getOnItemLongClickListener().onItemLongClick(promotions, null, 0, 0);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		waitForRequests();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(promotionList.isFinishing());
		List<String> left = rowTexts(myFavorites(), R.id.favoriteTagInfoText);
		assertFalse(left.contains("京东促销榜(1)"));
		assertTrue(left.contains("手机(1)"));
	}

	@Test
	public void tagProductListShowsTheTagsProductsAndDeletesOne() throws Exception {
		login();
		ProductListOfFavoriteTagActivity tag = open(ProductListOfFavoriteTagActivity.class,
				new Intent().putExtra("_favoriteTag", new FavoriteTag(new JSONObject().put("tag_name", "手机").put("item_count", 1))));
		ListView list = (ListView) tag.findViewById(R.id.product_list);
		assertEquals(List.of("诺基亚 N8 手机"), rowTexts(list, R.id.productTitleText));

		deleteByContextMenu(tag, list, 0);
		waitForRequests();
		assertTrue(tag.isFinishing());
		// Removing the tag's only product finishes the screen with "_has_remove_tag" set to true
		// in its result.
		assertTrue(shadowOf(tag).getResultIntent().getBooleanExtra("_has_remove_tag", false));
		assertFalse(rowTexts(myFavorites(), R.id.favoriteTagInfoText).contains("手机(1)"));
	}

	@Test
	public void tagTaoBaoItemListOpensAndDeletesAnItem() throws Exception {
		login();
		TaoBaoItemListOfFavoriteTagActivity tag = open(TaoBaoItemListOfFavoriteTagActivity.class,
				new Intent().putExtra("_favoriteTag", new FavoriteTag(new JSONObject().put("item_count", 1))));
		ListView list = (ListView) tag.findViewById(R.id.taobao_item_list);
		Intent item = click(tag, list, R.id.taobaoItemTitleText, "诺基亚 BL-5J 原装电池");
		assertEquals(TaoBaoItemActivity.class, classOf(item));

		deleteByContextMenu(tag, list, 0);
		waitForRequests();
		assertTrue(tag.isFinishing());
		assertFalse(rowTexts(myFavorites(), R.id.favoriteTagInfoText).contains("淘宝收藏(1)"));
	}

	@Test
	public void myScreenShowsFavoritesAndSharesTabs() throws Exception {
		TabHost tabs = Robolectric.buildActivity(MyActivity.class).setup().get().getTabHost();
		// The tabs are looked up by their tags "f" and "u". Each tab's label and the activity its
		// content intent opens are then checked.
		ShadowTabHost.ShadowTabSpec favorites = shadowOf(shadowOf(tabs).getSpecByTag("f"));
		ShadowTabHost.ShadowTabSpec shares = shadowOf(shadowOf(tabs).getSpecByTag("u"));
		assertEquals("收藏", favorites.getIndicatorLabel());
		assertEquals(MyFavoriteTagsActivity.class, classOf(favorites.getContentAsIntent()));
		assertEquals("分享", shares.getIndicatorLabel());
		assertEquals(UserShareForMyActivity.class, classOf(shares.getContentAsIntent()));
	}

	@Test
	public void favoritesWithoutLoginAskForLogin() throws Exception {
		MyFavoriteTagsActivity favorites = open(MyFavoriteTagsActivity.class, new Intent());
		// Without a login the favorites screen starts UserLoginActivity instead of listing tags.
		assertEquals(UserLoginActivity.class, classOf(shadowOf(favorites).getNextStartedActivity()));
	}

	@Test
	public void addingAnUnknownProductShowsTheServerError() throws Exception {
		login();
		// p99 is a product id the stub does not know. The add fails, the screen stays open, and a
		// dialog titled 收藏失败 shows the server's message.
		FavoriteItem item = new FavoriteItem(new FavoriteTag(new JSONObject().put("tag_name", "送礼")),
				new ProductItem(new JSONObject().put("product_id", "p99")));
		Activity add = open(AddFavoriteActivity.class, new Intent().putExtra("_favoriteItem", item));
		assertFalse(add.isFinishing());
		assertEquals("收藏失败", String.valueOf(shadowOf(dialog("没有这个商品")).getTitle()));
	}

}
