/*
 * Drives the search and product screens under Robolectric against the stub server and checks what
 * they render and which screens they start. A test either opens a screen with the intent the app
 * itself would send, or builds a SearchProductAdapter straight from a JSON answer. It then reads
 * list rows through the adapter's getView and follows clicks through the next started intent. Any
 * step that makes a screen ask the stub for data is followed by waitForRequests before rows are
 * read, so the lists are already filled. Expected strings and counts come from the stub's catalog
 * for keywords such as 诺基亚 and 摩托罗拉 and products p1 and p5.
 */
package com.velbevan.betterprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velbevan.betterprice.adapter.ProductRelatedAdapter;
import com.velbevan.betterprice.adapter.SearchProductAdapter;
import com.velbevan.betterprice.image.ImageStore;
import com.velbevan.betterprice.image.util.ViewScroll;
import com.velbevan.betterprice.model.MerchantPromotion;
import com.velbevan.betterprice.model.ProductGroup;
import com.velbevan.betterprice.model.ProductItem;
import com.velbevan.util.IOUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.TaoBao;

public class SearchTest extends StubServerTest {

	/** Searches as the home screen does. */
	ComparePriceActivity search(String keyword) throws Exception {
		// The keyword travels in SearchManager.QUERY of an ACTION_SEARCH intent. A picked
		// suggestion starts the same kind of intent, and typingOffersSuggestions... opens it the
		// same way.
		return open(ComparePriceActivity.class, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, keyword).putExtra("_fromScan", true));
	}

	/** Opens a product's page as the lists do. */
	ProductActivity product(String id) throws Exception {
		return open(ProductActivity.class, new Intent().putExtra("_product_id", id));
	}

	/** The text of a view of one row of a list. */
	static String text(ListView list, int row, int id) {
		// getView is given a null convertView, so it inflates a fresh row and the text does not
		// depend on what the list has on screen. The id must name a TextView inside that row, or
		// the cast or the lookup throws.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** The list of the n-th section a product screen built in its product_layout_common_list. */
	static ListView section(Activity activity, int n) {
		ViewGroup sections = (ViewGroup) activity.findViewById(R.id.product_layout_common_list_linearlayout);
		// Sections are the children of the linear layout in the order the screen added them; the
		// product tests use 1 for dealers' prices, 2 for related products and 3 as a host list.
		// Each child must contain a common_final_listView.
		return (ListView) sections.getChildAt(n).findViewById(R.id.common_final_listView);
	}

	@Test
	public void searchFromTheSearchScreenShowsGroupsOfTheMatchingProductsWithTheirLowestPricesAndTaoBaoLinks() throws Exception {
		// setup runs create, start and resume, so the search box and icon exist before typing and
		// clicking.
		ComparePriceActivity activity = Robolectric.buildActivity(ComparePriceActivity.class).setup().get();
		type(activity, R.id.index_search_edittext, "诺基亚");
		activity.findViewById(R.id.index_search_searchicon).performClick();
		waitForRequests();

		ListView results = (ListView) activity.findViewById(R.id.search_result_list);
		// Row order: 0 is the mall header with the total (2 phones + 1 accessory = 3), 1 and 2 are
		// the groups with their own counts, 3 is the TaoBao header and 4 its first category.
		assertEquals("在网上商城, 找到 3 件商品:", text(results, 0, R.id.searchResultSeperatorText));
		assertEquals("手机(2)", text(results, 1, R.id.productGroupRowText));
		assertEquals("手机配件(1)", text(results, 2, R.id.productGroupRowText));
		// getItem returns the group object behind row 2, which gives access to its products'
		// prices and merchants beyond what the row shows.
		ProductGroup accessories = (ProductGroup) results.getAdapter().getItem(2);
		assertEquals("¥189.00", accessories.getGroupProducts().get(0).getPriceRange());
		assertEquals("当当网", accessories.getGroupProducts().get(0).getPriceList().get(0).getMerchantName());
		assertEquals("在淘宝网, 找到 5 件商品:", text(results, 3, R.id.searchResultSeperatorText));
		assertEquals("手机", text(results, 4, R.id.taobaoCategoryRowText));
	}

	/** A new results list showing this answer to a search for 诺基亚. */
	ListView results(JSONObject answer) {
		// No request is sent here; didSuccessFinishRequest is fed the answer directly, so the rows
		// come only from the JSON the caller built.
		ComparePriceActivity activity = Robolectric.buildActivity(ComparePriceActivity.class).setup().get();
		SearchProductAdapter adapter = new SearchProductAdapter("诺基亚", false, activity, new Handler());
		adapter.didSuccessFinishRequest(answer);
		ListView results = (ListView) activity.findViewById(R.id.search_result_list);
		results.setAdapter(adapter);
		// The adapter is also the click listener, so clickRow on this list goes through the
		// adapter's own onItemClick and returns the intent it starts.
		results.setOnItemClickListener(adapter);
		return results;
	}

	@Test
	public void taoBaoLinksShowWithAnEmptyGroupListOrNoRecommendedCategories() throws Exception {
		JSONObject taobao = TaoBao.searchResultInCategoryTree(stub, "诺基亚");
		// An empty category_list leaves no mall rows, so the TaoBao header moves up to row 0.
		ListView results = results(new JSONObject().put("category_list", new JSONArray()).put("taobao_search_result_in_category_tree", taobao));
		assertEquals("在淘宝网, 找到 5 件商品:", text(results, 0, R.id.searchResultSeperatorText));
		// Three recommended categories are followed by a final row that leads to every TaoBao
		// category.
		assertEquals("[手机, 手机电池, 手机配件, 全部淘宝分类...]", rowTexts(results, R.id.taobaoCategoryRowText).toString());

		// with none recommended (no list, or an empty one) the row below the header opens the first category
		for (JSONArray none : new JSONArray[] { null, new JSONArray() }) {
			// taobao is the same object on each pass, so put changes it in place. With org.json,
			// putting null removes the key, so the first pass has no recommend_categorys at all
			// and the second has an empty array.
			results = results(new JSONObject().put("taobao_search_result_in_category_tree", taobao.put("recommend_categorys", none).put("more_than_recommend_categorys", 0)));
			// Row 1 is the first row under the header; with nothing recommended it must carry the
			// first category's id, c1.
			assertEquals("c1", clickRow((Activity) results.getContext(), results, 1).getStringExtra("_category_id"));
		}
	}

	@Test
	public void keywordWithNoMatchShowsTheServersMessageAndOffersATextSearch() throws Exception {
		ComparePriceActivity activity = search("不存在的东西");

		ListView results = (ListView) activity.findViewById(R.id.search_result_list);
		// A keyword with no match yields a single indicator row and no headers.
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("没有符合条件的商品: 不存在的东西", text(results, 0, R.id.indicatorText));
		boolean offered = false;
		// Every shown dialog is scanned, and |= keeps offered true once the 暂无此商品 alert has been
		// seen.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			offered |= dialog instanceof AlertDialog && "暂无此商品".equals(shadowOf((AlertDialog) dialog).getTitle().toString());
		}
		assertTrue(offered);
	}

	@Test
	public void blankKeywordAsksForOne() throws Exception {
		ComparePriceActivity activity = Robolectric.buildActivity(ComparePriceActivity.class).setup().get();
		// Nothing is typed, so the blank keyword must be refused with a toast and without reading
		// any answer.
		activity.findViewById(R.id.index_search_searchicon).performClick();
		assertEquals("请输入要查询的内容！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void typingOffersSuggestionsAndPickingOneSearchesIt() throws Exception {
		ComparePriceActivity activity = Robolectric.buildActivity(ComparePriceActivity.class).setup().get();
		AutoCompleteTextView edit = (AutoCompleteTextView) activity.findViewById(R.id.index_search_edittext);
		// Setting the text makes the box fetch suggestions from the stub, which waitForRequests
		// lets finish before the adapter is read.
		edit.setText("诺基");
		waitForRequests();
		assertEquals(3, edit.getAdapter().getCount());
		assertEquals("诺基亚 N8 手机", edit.getAdapter().getItem(0));

		// The listener is called with null parent and view, so picking must work from the position
		// alone; position 0 is 诺基亚 N8 手机.
		edit.getOnItemClickListener().onItemClick(null, null, 0, 0);
		Intent picked = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEARCH, picked.getAction());
		// The started search is opened as a new results screen; the narrower keyword matches a
		// single phone.
		ListView results = (ListView) open(ComparePriceActivity.class, picked).findViewById(R.id.search_result_list);
		assertEquals("手机(1)", text(results, 1, R.id.productGroupRowText));
	}

	@Test
	public void groupListsItsProductsAndOpensOne() throws Exception {
		ComparePriceActivity results = search("诺基亚");
		// Row 1 is the first group, 手机, and its intent carries group id "1".
		Intent group = clickRow(results, (ListView) results.findViewById(R.id.search_result_list), 1);
		assertEquals("1", group.getStringExtra("_groupid"));

		ProductListOfGroupActivity activity = open(ProductListOfGroupActivity.class, group);
		ListView products = (ListView) activity.findViewById(R.id.product_list);
		assertEquals(2, products.getAdapter().getCount());
		// Row 1 is the group's second product, shown with its cheapest dealer 当当网 and that
		// dealer's price.
		assertEquals("诺基亚 5230 手机", text(products, 1, R.id.productTitleText));
		assertEquals("当当网:", text(products, 1, R.id.productcentertext));
		assertEquals("¥859.00", text(products, 1, R.id.productPriceRangeText));
		assertEquals("p2", clickRow(activity, products, 1).getStringExtra("_product_id"));
	}

	@Test
	public void onlyGroupOpensByItselfAndClosesTheResultsOnReturn() throws Exception {
		// 摩托罗拉 yields a single group, so the results screen starts the group screen for a result
		// by itself, with no click.
		ComparePriceActivity results = search("摩托罗拉");
		Intent group = shadowOf(results).getNextStartedActivityForResult().intent;
		assertEquals("1", group.getStringExtra("_groupid"));

		// Returning any result, a cancel here, must finish the results screen so going back skips
		// it.
		shadowOf(results).receiveResult(group, Activity.RESULT_CANCELED, null);
		assertTrue(results.isFinishing());
	}

	@Test
	public void productPageShowsItsInformationAndDealersPricesAndOpensADealersPrice() throws Exception {
		ProductActivity activity = product("p1");
		assertEquals("诺基亚 N8 手机", text(activity, R.id.productTitleText));
		assertEquals("¥3299.00", text(activity, R.id.productOriginalPriceText));
		assertEquals("2", text(activity, R.id.productEvaluationText));
		// Dealers' prices are listed lowest first: ¥2899.00 before ¥2999.00.
		ListView prices = section(activity, 1);
		assertEquals("¥2899.00", text(prices, 0, R.id.priceText));
		assertEquals("¥2999.00", text(prices, 1, R.id.priceText));
		assertEquals("诺基亚 BH-505 蓝牙耳机", text(section(activity, 2), 0, R.id.productTitleText));

		// Clicking the second price row opens that dealer's page; its title is the merchant name
		// followed by 价格.
		PriceActivity price = Robolectric.buildActivity(PriceActivity.class, clickRow(activity, prices, 1)).setup().get();
		assertEquals("卓越亚马逊 价格", text(price, R.id.common_final_title));
		assertEquals("¥2999.00", text(price, R.id.merchant_price_text1));
	}

	@Test
	public void moreDealersPricesListEveryDealerLowestFirst() throws Exception {
		ProductActivity activity = product("p5");
		// p5's preview list has three rows, and its third row opens the full price list.
		ListView preview = section(activity, 1);
		assertEquals(3, preview.getAdapter().getCount());

		ListView prices = (ListView) open(ProductPricesActivity.class, clickRow(activity, preview, 2)).findViewById(R.id.product_price_final_price_listView);
		assertEquals(3, prices.getAdapter().getCount());
		// The full list runs from ¥189.00 at row 0 to ¥209.00 at row 2.
		assertEquals("¥189.00", text(prices, 0, R.id.priceText));
		assertEquals("¥209.00", text(prices, 2, R.id.priceText));
	}

	@Test
	public void commentsListEveryCommentUnderTheProduct() throws Exception {
		ProductActivity product = product("p1");
		// Clicking the rating area starts the comments screen.
		product.findViewById(R.id.product_info_ratingbar_relative).performClick();
		ProductCommentsActivity activity = open(ProductCommentsActivity.class, shadowOf(product).getNextStartedActivity());

		ListView comments = (ListView) activity.findViewById(R.id.commentList);
		// Row 0 shows the product's title; the rows after it show each comment's title, then its
		// author and merchant.
		assertEquals(3, comments.getAdapter().getCount());
		assertEquals("诺基亚 N8 手机", text(comments, 0, R.id.commentTitleText));
		assertEquals("拍照很棒", text(comments, 1, R.id.commentTitleText));
		assertEquals("老李 发表于 卓越亚马逊", text(comments, 2, R.id.commentInfoText));
	}

	@Test
	public void descriptionAndImagesOpenFromTheProductPage() throws Exception {
		ProductActivity product = product("p1");
		product.findViewById(R.id.product_info_productinfo_relative).performClick();
		ProductDescriptionActivity description = Robolectric.buildActivity(ProductDescriptionActivity.class, shadowOf(product).getNextStartedActivity()).setup().get();
		// The description page is the stub's URL plus the product's id path, loaded into the
		// WebView.
		assertEquals(stub.url() + "/mobile/v3/product/p1/description/",
				shadowOf((WebView) description.findViewById(R.id.description_webview)).getLastLoadedUrl());

		product.findViewById(R.id.product_info_image_relative).performClick();
		ProductImagesActivity images = open(ProductImagesActivity.class, shadowOf(product).getNextStartedActivity());
		ViewGroup shown = (ViewGroup) images.findViewById(R.id.product_images_layout);
		assertTrue(shown.getChildAt(0) instanceof ViewScroll);
		// The images screen fetches p1's picture from the stub at least once.
		assertTrue(requests("/images/p1.jpg") > 0);
	}

	@Test
	public void atMostFiveImagesDownloadAtOnceAndTheRestFollow() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		for (int i = 0; i < 7; i++) {
			// Seven distinct keys and URLs, so no image can be answered from a cache and all seven
			// need a download through the shared ImageStore.
			ImageStore.imageStore.getImage("limit" + i, "http://www.shop-server.example/images/limit" + i + ".jpg", new ImageView(activity), activity);
		}
		// Polls for up to 50 × 100 ms = 5 s until five downloads have reached the stub.
		for (int i = 0; i < 50 && requests("/images/limit") < 5; i++) {
			Thread.sleep(100);
		}
		// The extra half second gives a sixth download time to arrive, so the count of exactly
		// five shows the limit.
		Thread.sleep(500);
		assertEquals(5, requests("/images/limit"));
		// Once the first downloads finish, the remaining two follow: 5 + 2 = 7.
		waitForRequests();
		assertEquals(7, requests("/images/limit"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void imagesOnStorageAreNotDownloadedAgain() throws Exception {
		// Mounted external storage lets the images be written to storage and found there on the
		// second pass.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Two passes over the same URLs; the second must be served from storage, so each URL
		// reaches the stub once.
		for (int i = 0; i < 2; i++) {
			IOUtil.imageOfURL("http://www.shop-server.example/images/stored_small.jpg", "stored_small", activity);
			IOUtil.imageOfURLForBig("http://www.shop-server.example/images/stored_big.jpg", "stored_big", activity);
		}
		assertEquals(1, requests("/images/stored_small"));
		assertEquals(1, requests("/images/stored_big"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void resizingToTheSameWidthLeavesAUsableBitmap() throws Exception {
		// A 2×1 bitmap resized to its own width, 2, must come back usable rather than recycled.
		Bitmap image = Bitmap.createBitmap(new int[] { 0xff0000ff, 0xff00ff00 }, 2, 1, Bitmap.Config.ARGB_8888);
		assertFalse(IOUtil.ResizeBitmap(image, 2).isRecycled());
	}

	@Test
	public void imageTheServerRefusesLeavesTheShownImageInPlace() throws Exception {
		// The second image sits under /gone/, the path the stub refuses, while the first downloads
		// normally.
		MerchantPromotion promotion = new MerchantPromotion(new JSONObject().put("promotion_id", "pm1").put("big_image_urls",
				new JSONArray().put("http://www.shop-server.example/images/pm1_b.png").put("http://www.shop-server.example/gone/pm1_c.png")));
		ProductImagesActivity images = open(ProductImagesActivity.class, new Intent().putExtra("commonItem_object", promotion));
		// the gallery reports the second image as selected
		images.onItemSelected(null, null, 1, 1);
		ViewScroll shown = (ViewScroll) ((ViewGroup) images.findViewById(R.id.product_images_layout)).getChildAt(0);
		// The image view must still hold the earlier bitmap after the second download fails.
		assertNotNull(((BitmapDrawable) ((ImageView) shown.getChildAt(0)).getDrawable()).getBitmap());
	}

	@Test
	public void relatedPreviewOfOneProductWithMoreShowsItThenOpensTheFullList() throws Exception {
		ProductActivity activity = product("p1");
		activity.findViewById(R.id.product_info_image_relative).performClick();
		// The images intent carries the whole ProductItem under chartsMerchantPrice, which
		// supplies p1's also-look list.
		ProductItem p1 = (ProductItem) shadowOf(activity).getNextStartedActivity().getSerializableExtra("chartsMerchantPrice");
		// Only one also-look product is passed, so the adapter's rows are that product and then a
		// 查看更多... row.
		ProductRelatedAdapter adapter = new ProductRelatedAdapter(activity, new Handler(), p1.getAlsoLookProductList().subList(0, 1), true, "p1", "also_look");
		// Section 3's list only hosts this adapter, so its original contents do not matter.
		ListView related = section(activity, 3);
		related.setAdapter(adapter);
		related.setOnItemClickListener(adapter);
		assertEquals("诺基亚 5230 手机", text(related, 0, R.id.productTitleText));
		assertEquals("查看更多...", text(related, 1, R.id.common_final_title));
		assertEquals(ProductRelatedActivity.class, classOf(clickRow(activity, related, 1)));
	}

	@Test
	public void relatedProductsListAllOfOneKind() throws Exception {
		// The related type picks the list and its heading; also_look is headed 浏览此商品的顾客还看过.
		Intent intent = new Intent().putExtra("_related_type", "also_look").putExtra("_product_id", "p1");
		ProductRelatedActivity activity = open(ProductRelatedActivity.class, intent);
		assertEquals("浏览此商品的顾客还看过", text(activity, R.id.list_separator_title));
		ListView related = (ListView) activity.findViewById(R.id.product_related_listview);
		assertEquals(2, related.getAdapter().getCount());
		assertEquals("佳能 IXUS 105 数码相机", text(related, 1, R.id.merchant_top_list_CommonItemText1));
	}

}
