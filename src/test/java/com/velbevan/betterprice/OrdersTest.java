/*
 * Robolectric tests of ordering against the stub server: receivers managed through the province,
 * city and area pickers, buying at a dealer's or a promotion's price, and editing, cancelling and
 * messaging existing orders. They also check the order-status screen, whose rows and counts follow
 * those changes. Screens are chained by hand: next builds whatever activity the caller just
 * started, from its intent, and back returns the callee's result to its caller. Rows and screens
 * are compared as text, the visible TextViews under a view joined by single spaces. Most tests log
 * in first; the last one shows what the orders screen does without a login.
 */
package com.velbevan.betterprice;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velbevan.betterprice.model.MerchantPromotion;
import com.velbevan.betterprice.model.PriceAtDealer;
import com.velbevan.betterprice.model.ProcessingOrders;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class OrdersTest extends StubServerTest {

	/**
	 * Today's date in the form that order rows print.
	 */
	static final String TODAY = day(0);

	/**
	 * Whole days of milliseconds are subtracted from now; the 1000L makes the product a long, so
	 * daysAgo 30 gives 30 × 86400 × 1000 = 2,592,000,000 ms without int overflow.
	 */
	static String day(int daysAgo) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 24 * 3600 * 1000L));
	}

	/** Builds the activity that the caller started last, with its intent, and lets it load. */
	@SuppressWarnings("unchecked")
	<T extends Activity> T next(Activity caller) throws Exception {
		// getNextStartedActivity consumes the intent, so each start can be followed only once; the
		// unchecked cast relies on T matching the started class, inferred from the assignment.
		Intent intent = shadowOf(caller).getNextStartedActivity();
		return open((Class<T>) classOf(intent), intent);
	}

	/** Hands the finished callee's result back to its caller. */
	void back(Activity caller, Activity callee) {
		// The callee's getIntent() is the intent next opened it with, so it serves as the request;
		// code and data are whatever the callee set before finishing.
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	/** The visible texts of a view, space-separated. */
	String text(View view) {
		// A hidden view and everything under it read as empty, and a TextView ends the descent, so
		// a Button is read by its own text.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		} else if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		String text = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String child = text(((ViewGroup) view).getChildAt(i));
			// Children with no text add neither text nor a space: "a", "" and "b" join to "a b".
			text += text.isEmpty() || child.isEmpty() ? child : " " + child;
		}
		return text;
	}

	List<String> rows(Activity activity, int listId) {
		ListView list = (ListView) activity.findViewById(listId);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter with no convert view, so the result does
			// not depend on which rows are laid out.
			rows.add(text(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** Clicks the first row that starts with the text. */
	void click(Activity activity, int listId, String start) {
		ListView list = (ListView) activity.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text(row).startsWith(start)) {
				// The fresh row is passed with its position also used as the id.
				list.performItemClick(row, i, i);
				return;
			}
		}
		// When no row matches, the error lists every row's text.
		throw new AssertionError("no row " + start + " in " + rows(activity, listId));
	}

	/**
	 * Opens the receiver picker from the buy screen, chooses the stub's first receiver by name and
	 * hands that choice back.
	 */
	void pickReceiver(Activity buy) throws Exception {
		buy.findViewById(R.id.buy_now_receiver_button).performClick();
		Activity receivers = next(buy);
		click(receivers, R.id.receiverList, "张三");
		back(buy, receivers);
	}

	BuyNowActivity buyNow(String extra, Serializable price) throws Exception {
		return open(BuyNowActivity.class, new Intent().putExtra(extra, price));
	}

	BuyProductActivity buyProduct() throws Exception {
		// The price is built locally with a zero fee, so this screen opens on data the test
		// controls rather than on a price fetched from the stub.
		JSONObject price = new JSONObject().put("price_id", "pr1").put("product_name", "诺基亚 N8 手机").put("merchant_name", "京东商城")
				.put("price", "2899.00").put("fee", "0").put("price_display", "￥2899.00").put("fee_display", "￥0.00");
		Intent intent = new Intent().putExtra("_price", new PriceAtDealer(price));
		return Robolectric.buildActivity(BuyProductActivity.class, intent).setup().get();
	}

	ActivityController<MyOrderStatusesActivity> myOrders() throws Exception {
		// The controller is returned rather than just the activity, so tests can pause, stop,
		// restart and resume it to make the screen load again.
		ActivityController<MyOrderStatusesActivity> controller = Robolectric.buildActivity(MyOrderStatusesActivity.class).setup();
		waitForRequests();
		return controller;
	}

	@Test
	public void receiverIsAddedThroughThePickersThenEditedAndDeleted() throws Exception {
		login();
		ManageReceiversActivity manage = Robolectric.buildActivity(ManageReceiversActivity.class).setup().get();
		// The stub's one receiver, then the add row last.
		List<String> before = asList("张三 广东/广州/天河 (510000),天河路1号,13800000000", "添加收货人...");
		assertEquals(before, rows(manage, R.id.receiverList));

		click(manage, R.id.receiverList, "添加收货人...");
		EditReceiverActivity edit = next(manage);
		type(edit, R.id.receiverNameText, "李四");
		edit.findViewById(R.id.provinceText).performClick();
		// Province, city and area are each a screen started by the previous one; results are
		// handed back innermost first, area to city, city to province, province to editor, so the
		// chosen region travels up to the editor.
		Activity province = next(edit);
		click(province, R.id.address_list, "浙江");
		Activity city = next(province);
		click(city, R.id.address_list, "杭州");
		Activity area = next(city);
		assertEquals(asList("上城", "拱墅", "西湖", "滨江", "萧山", "余杭"), rows(area, R.id.address_list));
		click(area, R.id.address_list, "西湖");
		back(city, area);
		back(province, city);
		back(edit, province);
		assertEquals("浙江/杭州/西湖", text(edit, R.id.provinceText));
		type(edit, R.id.addressText, "文三路1号");
		type(edit, R.id.postcodeText, "310000");
		type(edit, R.id.cellPhoneText, "13900000000");
		// Saving finishes the editor, and the new receiver is listed second, before the add row.
		edit.findViewById(R.id.saveReceiverConfirmButton).performClick();
		assertTrue(edit.isFinishing());
		assertEquals("李四 浙江/杭州/西湖 (310000),文三路1号,13900000000", rows(manage, R.id.receiverList).get(1));

		// Clicking an existing receiver opens the same editor filled from it; only the address is
		// changed.
		click(manage, R.id.receiverList, "李四");
		edit = next(manage);
		type(edit, R.id.addressText, "文三路2号");
		edit.findViewById(R.id.saveReceiverConfirmButton).performClick();
		assertEquals("李四 浙江/杭州/西湖 (310000),文三路2号,13900000000", rows(manage, R.id.receiverList).get(1));

		click(manage, R.id.receiverList, "李四");
		edit = next(manage);
		// Deleting asks first, the positive button confirms, and the list returns to its starting
		// rows.
		edit.findViewById(R.id.deleteReceiverConfirmButton).performClick();
		press(dialog("确认删除吗？"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(before, rows(manage, R.id.receiverList));
	}

	@Test
	public void longPressingAReceiverAsksToDeleteItAndOpensNoEditor() throws Exception {
		login();
		ManageReceiversActivity manage = Robolectric.buildActivity(ManageReceiversActivity.class).setup().get();
		ListView list = (ListView) manage.findViewById(R.id.receiverList);
		// The touch lands mid-width on the first row; the looper is idled past the tap and
		// long-press timeouts plus 100 ms, so the long press fires before the UP arrives.
		float x = list.getWidth() / 2, y = list.getChildAt(0).getHeight() / 2;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The long press opened no editor, only the delete prompt; confirming it leaves just the
		// add row.
		assertNull(shadowOf(manage).getNextStartedActivity());
		press(dialog("确认删除吗？"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(asList("添加收货人..."), rows(manage, R.id.receiverList));
	}

	@Test
	public void receiverWithoutARegionIsRefusedWithTheProvinceMessage() throws Exception {
		// Opened with no login and no extras; a name alone fails on the empty province, and the
		// editor stays open.
		EditReceiverActivity edit = Robolectric.buildActivity(EditReceiverActivity.class).setup().get();
		type(edit, R.id.receiverNameText, "李四");
		edit.findViewById(R.id.saveReceiverConfirmButton).performClick();
		assertNotNull(dialog("省份不能为空"));
		assertTrue(!edit.isFinishing());
	}

	@Test
	public void buyNowOrdersTheCountAtTheDealersPrice() throws Exception {
		login();
		// Only price_id is given, so the title, merchant and price shown come from the stub's data
		// for pr1.
		BuyNowActivity buy = buyNow("_priceAtDealer", new PriceAtDealer(new JSONObject().put("price_id", "pr1")));
		assertEquals("诺基亚 N8 手机 京东商城", text(buy, R.id.buy_now_view_title2) + " " + text(buy, R.id.buy_now_view_line1_title2));
		assertEquals("￥2899.00 货到付款 快递送货上门", text(buy, R.id.buy_now_view_line2_title2) + " " + text(buy, R.id.buy_now_view_line6_title2) + " "
				+ text(buy, R.id.buy_now_view_line7_title2));
		pickReceiver(buy);
		assertEquals("天河路1号  张三 收", text(buy, R.id.buy_now_receiver_button));
		((Spinner) buy.findViewById(R.id.buy_now_view_line8_spinner1)).setSelection(1);
		// Three pieces at 2899.00 give the total 8697.00 shown below.
		type(buy, R.id.buy_now_view_line4_title2, "3");
		assertEquals("￥8697.00", text(buy, R.id.buy_now_view_line5_title2));
		buy.findViewById(R.id.buy_now_submit_order).performClick();
		waitForRequests();
		assertNotNull(dialog("处理成功。"));

		MyOrderStatusesActivity orders = myOrders().get();
		// Row 3 is the first order under the processing heading, where the new order appears with
		// today's date.
		assertEquals("诺基亚 N8 手机 新订单 ￥ 8697.00, " + TODAY + ", 京东商城 天河路1号 张三 收", rows(orders, R.id.order_status_listView).get(3));
	}

	@Test
	public void buyNowFromAPromotionIsAtThePromotionsPrice() throws Exception {
		login();
		// A promotion sets the unit price to its own 2599.00 instead of the dealer's 2899.00, so
		// two pieces total 5198.00.
		BuyNowActivity buy = buyNow("_merchantInfo", new MerchantPromotion(new JSONObject().put("promotion_id", "pm1").put("merchant_price_id", "pr1")));
		type(buy, R.id.buy_now_view_line4_title2, "2");
		assertEquals("￥2599.00 ￥5198.00", text(buy, R.id.buy_now_view_line2_title2) + " " + text(buy, R.id.buy_now_view_line5_title2));
	}

	@Test
	public void anOrderWithoutAPriceDisplayOpensForEditing() throws Exception {
		// Runs once with a fee display and once with an empty one; in both runs the empty
		// price_display shows the no-price text.
		for (String feeDisplay : asList("￥5.00", "")) {
			JSONObject order = new JSONObject().put("order_id", "1001").put("order_count", "1").put("order_price", "0").put("order_fee", "5")
					.put("price_display", "").put("fee_display", feeDisplay).put("delivery_time_type", "1")
					.put("price", new JSONObject().put("product_name", "佳能 IXUS 105 数码相机")).put("receiver", new JSONObject().put("name", "张三"));
			BuyNowActivity buy = buyNow("_orderData", new ProcessingOrders(order));
			assertEquals("佳能 IXUS 105 数码相机 暂无价格", text(buy, R.id.buy_now_view_title2) + " " + text(buy, R.id.buy_now_view_line2_title2));
		}
	}

	@Test
	public void buyNowOfNoPieceIsRefusedByTheServer() throws Exception {
		login();
		BuyNowActivity buy = buyNow("_priceAtDealer", new PriceAtDealer(new JSONObject().put("price_id", "pr1")));
		pickReceiver(buy);
		// A count of 0 reaches the server and is refused with its message, and the buy screen
		// finishes all the same.
		type(buy, R.id.buy_now_view_line4_title2, "0");
		buy.findViewById(R.id.buy_now_submit_order).performClick();
		waitForRequests();
		assertNotNull(dialog("购买数量必须大于等于1"));
		assertTrue(buy.isFinishing());
	}

	@Test
	public void myOrdersLeadToAnOrderWhoseCancelTheCountsFollow() throws Exception {
		login();
		ActivityController<MyOrderStatusesActivity> controller = myOrders();
		MyOrderStatusesActivity statuses = controller.get();
		// The expected row of the order placed one day ago; it stays under the processing heading
		// after the other order is cancelled.
		String canon = "佳能 IXUS 105 数码相机 新订单 ￥ 1199.00, " + day(1) + ", 京东商城 天河路1号 张三 收";
		// Rows 2 to 8: the processing heading and its two orders, then the other-orders heading
		// with the counts for the last seven days, succeeded and cancelled.
		assertEquals(asList("处理中订单", canon, "诺基亚 5230 手机 待确认 ￥ 899.00, " + day(2) + ", 京东商城 天河路1号 张三 收", "其他订单", "7天内订单(2)",
				"成功订单(1)", "取消订单(0)"), rows(statuses, R.id.order_status_listView).subList(2, 9));
		// The two summary text views read 1 and ￥6.40 for this stub user.
		assertEquals("1 ￥6.40", text(statuses, R.id.order_status_textview1) + " " + text(statuses, R.id.order_status_textview2));

		click(statuses, R.id.order_status_listView, "7天内订单");
		OrdersOfStatusActivity recent = next(statuses);
		assertEquals("7天内订单", text(recent, R.id.list_separator_title));
		assertEquals(2, rows(recent, R.id.orderList).size());
		click(recent, R.id.orderList, "诺基亚 5230 手机");
		OrderDetailActivity detail = next(recent);
		assertEquals("诺基亚 5230 手机 ￥899.00 预估订单金额:￥ 899.00 确认订单", text(detail, R.id.productTitleText) + " " + text(detail, R.id.dealerPriceText)
				+ " " + text(detail, R.id.orderTotalAmountText) + " " + text(detail, R.id.orderOperationButton));
		// The cancel prompt goes ahead on its negative button, and the success dialog then closes
		// the detail screen.
		detail.findViewById(R.id.orderCancelButton).performClick();
		press(dialog("确认取消此订单?"), AlertDialog.BUTTON_NEGATIVE);
		waitForRequests();
		press(dialog("处理成功。"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(detail.isFinishing());

		// Cycling the controller makes the status screen load again: the cancelled order leaves
		// the processing list, and the cancelled count goes from 0 to 1.
		controller.pause().stop().restart().resume();
		waitForRequests();
		assertEquals(asList("处理中订单", canon, "其他订单", "7天内订单(2)", "成功订单(1)", "取消订单(1)"),
				rows(statuses, R.id.order_status_listView).subList(2, 8));
	}

	@Test
	public void newOrderIsEditedFromItsDetail() throws Exception {
		login();
		ActivityController<MyOrderStatusesActivity> controller = myOrders();
		click(controller.get(), R.id.order_status_listView, "佳能 IXUS 105 数码相机");
		OrderDetailActivity detail = next(controller.get());
		// A new order's operation button edits it, and the buy screen opens filled with count 1,
		// unit price 1199.00 and a save label.
		assertEquals("修改订单", text(detail, R.id.orderOperationButton));
		detail.findViewById(R.id.orderOperationButton).performClick();
		BuyNowActivity buy = next(detail);
		assertEquals("1 ￥1199.00 保存订单", text(buy, R.id.buy_now_view_line4_title2) + " " + text(buy, R.id.buy_now_view_line2_title2) + " "
				+ text(buy, R.id.buy_now_submit_order));
		// 2 × 1199.00 = 2398.00, which the status row shows once the order is saved and the screen
		// reloaded.
		type(buy, R.id.buy_now_view_line4_title2, "2");
		assertEquals("￥2398.00", text(buy, R.id.buy_now_view_line5_title2));
		buy.findViewById(R.id.buy_now_submit_order).performClick();
		waitForRequests();
		press(dialog("处理成功。"), AlertDialog.BUTTON_POSITIVE);
		// The buy screen's result goes back to the detail before the status screen reloads.
		back(detail, buy);

		controller.pause().stop().restart().resume();
		waitForRequests();
		assertTrue(rows(controller.get(), R.id.order_status_listView).get(3).startsWith("佳能 IXUS 105 数码相机 新订单 ￥ 2398.00, "));
	}

	@Test
	public void addedMessageRefreshesTheDetailWithEachEntryOnce() throws Exception {
		login();
		ActivityController<MyOrderStatusesActivity> controller = myOrders();
		click(controller.get(), R.id.order_status_listView, "诺基亚 5230 手机");
		waitForRequests();
		OrderDetailActivity detail = next(controller.get());
		detail.findViewById(R.id.orderMessageButton).performClick();
		// The message goes straight into the activity's edit field, and the dialog's negative
		// button sends it.
		detail.edit.setText("请送到公司前台");
		press(dialog("添加新留言"), AlertDialog.BUTTON_NEGATIVE);
		waitForRequests();
		press(dialog("处理成功。"), AlertDialog.BUTTON_POSITIVE);
		waitForRequests();
		ViewGroup history = (ViewGroup) detail.findViewById(R.id.orderStatusHistoryLinearLayout);
		ViewGroup messages = (ViewGroup) detail.findViewById(R.id.orderMessageLinearLayout);
		// After the refresh the status history still has its two entries, and the new message sits
		// above the old one, with no entry repeated.
		assertEquals(asList("待确认", "新订单"), asList(text(history.getChildAt(0)).split(" ")[0], text(history.getChildAt(1)).split(" ")[0]));
		assertEquals(2, history.getChildCount());
		assertTrue(text(messages.getChildAt(0)).endsWith("请送到公司前台") && text(messages.getChildAt(1)).endsWith("请确认收货地址"));
		assertEquals(2, messages.getChildCount());
	}

	@Test
	public void readingAnUnreadMessageMarksItRead() throws Exception {
		login();
		ActivityController<MyOrderStatusesActivity> controller = myOrders();
		// Row 0 flags unread messages; once the order's detail has shown the staff message and the
		// screen reloads, row 0 is the processing heading.
		assertEquals("未读消息", rows(controller.get(), R.id.order_status_listView).get(0));
		click(controller.get(), R.id.order_status_listView, "诺基亚 5230 手机");
		waitForRequests();
		OrderDetailActivity detail = next(controller.get());
		assertTrue(text(detail.findViewById(R.id.orderMessageLinearLayout)).startsWith("客服"));

		controller.pause().stop().restart().resume();
		waitForRequests();
		assertEquals("处理中订单", rows(controller.get(), R.id.order_status_listView).get(0));
	}

	@Test
	public void buyProductConfirmsAndSubmitsTheOrder() throws Exception {
		login();
		BuyProductActivity buy = buyProduct();
		assertEquals("诺基亚 N8 手机 货到付款 快递送货上门", text(buy, R.id.productTitleText) + " " + text(buy, R.id.payTypeText) + " "
				+ text(buy, R.id.deliveryTypeText));
		// The stub's receiver is preselected, formatted as name,(postcode)address,phone.
		assertEquals("张三,(510000)天河路1号,13800000000", ((Spinner) buy.findViewById(R.id.orderReceiver)).getSelectedItem());
		type(buy, R.id.orderCountText, "2");
		// 2 × 2899.00 = 5798.00.
		assertEquals("预估订单金额:￥ 5798.00", text(buy, R.id.orderTotalAmountText));
		buy.findViewById(R.id.orderConfirmButton).performClick();
		// As elsewhere here, the confirmation's negative button is the one that goes ahead.
		press(dialog("您已核对订单信息, 确认购买?"), AlertDialog.BUTTON_NEGATIVE);
		waitForRequests();
		assertNotNull(dialog("我们将在24小时内处理您的订单。"));

		MyOrderStatusesActivity orders = myOrders().get();
		assertEquals("诺基亚 N8 手机 新订单 ￥ 5798.00, " + TODAY + ", 京东商城 天河路1号 张三 收", rows(orders, R.id.order_status_listView).get(3));
	}

	@Test
	public void buyProductOfNoPieceShowsTheCountMessage() throws Exception {
		login();
		BuyProductActivity buy = buyProduct();
		type(buy, R.id.orderCountText, "0");
		buy.findViewById(R.id.orderConfirmButton).performClick();
		press(dialog("您已核对订单信息, 确认购买?"), AlertDialog.BUTTON_NEGATIVE);
		// A count of 0 brings up the count message only after the purchase has been confirmed.
		assertNotNull(dialog("购买数量必须大于等于1"));
	}

	@Test
	public void myOrdersWithoutALoginOpenTheLoginScreen() throws Exception {
		// Without a login, the order-status screen starts the login screen.
		MyOrderStatusesActivity orders = myOrders().get();
		assertTrue(next(orders) instanceof UserLoginActivity);
	}

}
