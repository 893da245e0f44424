/*
 * Drives the account screens under Robolectric against the StubServer set up by StubServerTest.
 * Each test builds an activity, types into it, clicks, waits for requests, then checks a dialog,
 * the next started intent or DataManager's current user. Screens are chained by passing one
 * activity's started intent to the next buildActivity, so extras such as the email carry over.
 * register and changePassword bundle the form steps that several tests repeat. stub.received
 * records the requests the server got, which lets a test check that nothing was sent or what a
 * save sent.
 */
package com.velbevan.betterprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velbevan.betterprice.model.AppItem;
import com.velbevan.betterprice.model.local.DataManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.StubServer;

public class AccountTest extends StubServerTest {

	/**
	 * performClick calls the view's click listener at once. Any request it starts is awaited
	 * separately by the caller.
	 */
	void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Robolectric records started intents instead of launching them. Each call removes and returns
	 * the oldest one not yet taken, so repeated calls walk through the starts in order.
	 */
	Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Fills in the register screen, ticks the terms and confirms. */
	UserRegisterActivity register(String email, String password) throws Exception {
		// setup() takes the screen through create, start and resume, so the fields exist before
		// typing. The same password goes into both password fields and the checkbox is ticked,
		// which leaves the server's answer to decide the outcome.
		UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		type(register, R.id.userEmailText, email);
		type(register, R.id.userPasswordText, password);
		type(register, R.id.userConfirmPasswordText, password);
		((CheckBox) register.findViewById(R.id.register_checkBox)).setChecked(true);
		click(register, R.id.registerConfirmButton);
		// Waiting here means the server's reply dialog already exists when the caller looks for
		// it.
		waitForRequests();
		return register;
	}

	/** Types the old password and the new one twice into the password screen, and saves. */
	void changePassword(Intent intent, String oldPassword, String newPassword) throws Exception {
		EditUserPasswordActivity password = Robolectric.buildActivity(EditUserPasswordActivity.class, intent).setup().get();
		type(password, R.id.userOldPswText, oldPassword);
		type(password, R.id.userNewPswText, newPassword);
		type(password, R.id.confirmNewPswText, newPassword);
		click(password, R.id.saveUserPswButton);
		waitForRequests();
	}

	@Test
	public void registerANewUserThenLogInWithIt() throws Exception {
		UserRegisterActivity register = register("new@example.com", "pw123");

		// Pressing the success dialog's positive button is what starts the login screen, and its
		// intent carries the new address as the "email" extra.
		press(dialog("注册成功，请重新登陆！"), DialogInterface.BUTTON_POSITIVE);
		Intent toLogin = nextStarted(register);
		assertEquals(UserLoginActivity.class, classOf(toLogin));
		assertEquals("new@example.com", toLogin.getStringExtra("email"));

		// The login is built from that intent, and its email field starts filled with the
		// registered address.
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, toLogin).setup().get();
		assertEquals("new@example.com", ((EditText) login.findViewById(R.id.userEmailText)).getText().toString());
		type(login, R.id.userPasswordText, "pw123");
		click(login, R.id.loginConfirmButton);
		waitForRequests();
		assertEquals("new@example.com", DataManager.currentUser().getEmail());
		assertTrue(DataManager.currentUser().alreadyBeenARegister());
	}

	@Test
	public void registeringATakenEmailShowsTheServersMessage() throws Exception {
		register("shopper@example.com", "x");
		assertNotNull(dialog("该邮箱已被注册"));
	}

	@Test
	public void aFailedWeiboListAfterTheLoginStillCompletesIt() throws Exception {
		// The route replaces the weibo-list reply with an error. The login must still set the
		// current user, show no password error and finish.
		stub.route("/mobile/v3/my_weibos/", request -> StubServer.error("服务器繁忙"));
		UserLoginActivity login = login();
		assertEquals("shopper@example.com", DataManager.currentUser().getEmail());
		assertNull(dialog("用户名密码错误！"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void anotherUsersLoginListsNoneOfTheFormerUsersReceivers() throws Exception {
		// After logging in as the default account and then as a newly registered one, the receiver
		// list is expected to hold exactly one row.
		login();
		register("new@example.com", "pw123");
		login("new@example.com", "pw123");
		ManageReceiversActivity manage = Robolectric.buildActivity(ManageReceiversActivity.class).setup().get();
		assertEquals(1, ((ListView) manage.findViewById(R.id.receiverList)).getAdapter().getCount());
	}

	@Test
	public void anEmptyPasswordIsRefusedBeforeAnyRequest() throws Exception {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		type(login, R.id.userEmailText, "shopper@example.com");
		// No password is typed, so the screen refuses the login before sending anything, and
		// stub.received stays empty.
		click(login, R.id.loginConfirmButton);
		assertNotNull(dialog("密码不能为空，请输入完整。"));
		assertTrue(stub.received.isEmpty());
	}

	@Test
	public void aWrongPasswordIsRefusedAndOffersForgotPassword() throws Exception {
		// A wrong password leaves the current user without an email. The error dialog's negative
		// button opens ForgetPswActivity with the typed address.
		UserLoginActivity login = login("shopper@example.com", "wrong");
		assertNull(DataManager.currentUser().getEmail());
		press(dialog("用户名密码错误！"), DialogInterface.BUTTON_NEGATIVE);
		Intent forget = nextStarted(login);
		assertEquals(ForgetPswActivity.class, classOf(forget));
		assertEquals("shopper@example.com", forget.getStringExtra("email"));
	}

	@Test
	public void changeThePasswordThenLogInWithTheNewOne() throws Exception {
		login("shopper@example.com", "secret1");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("shopper@example.com", ((TextView) setting.findViewById(R.id.userInfoButton)).getText().toString());
		// Once logged in, the settings row shows the email and opens the password screen instead
		// of the login.
		click(setting, R.id.userInfoButton_layout);
		Intent toPassword = nextStarted(setting);
		assertEquals(EditUserPasswordActivity.class, classOf(toPassword));

		changePassword(toPassword, "secret1", "secret2");
		assertNotNull(dialog("修改成功"));

		// deleteLocalUser drops the stored session, so the two logins that follow test the
		// server's stored password: the old one fails and the new one succeeds.
		DataManager.deleteLocalUser();
		login("shopper@example.com", "secret1");
		assertNull(DataManager.currentUser().getEmail());
		login("shopper@example.com", "secret2");
		assertEquals("shopper@example.com", DataManager.currentUser().getEmail());
	}

	@Test
	public void aWrongOldPasswordShowsTheServersMessage() throws Exception {
		login("shopper@example.com", "secret1");
		// Here the password screen is built from an empty intent rather than the one from the
		// settings row.
		changePassword(new Intent(), "nope", "secret2");
		assertNotNull(dialog("原密码错误"));
	}

	@Test
	public void editUserInfoWithAPickedLocation() throws Exception {
		login("shopper@example.com", "secret1");
		ActivityController<EditUserInfoActivity> controller = Robolectric.buildActivity(EditUserInfoActivity.class).setup();
		EditUserInfoActivity edit = controller.get();
		Button location = (Button) edit.findViewById(R.id.userLocationButton);
		assertEquals("广东(广州)", location.getText().toString());
		// Save is clicked once before the name is typed and once more to submit. Only the second
		// click is followed by waitForRequests.
		click(edit, R.id.saveUserInfoButton);
		type(edit, R.id.userNameText, "李四");
		location.performClick();
		// Pausing and stopping the edit screen before building the picker mirrors what happens
		// when another activity is launched over it.
		controller.pause().stop();

		Activity change = Robolectric.buildActivity(ChangeLocationActivity.class, nextStarted(edit)).setup().get();
		Spinner province = (Spinner) change.findViewById(R.id.provinceSpinner);
		Spinner city = (Spinner) change.findViewById(R.id.citySpinner);
		assertEquals("广东", province.getSelectedItem());
		assertEquals("广州", city.getSelectedItem());
		// The province is chosen by its index in DataManager's list. Idling the main looper lets
		// any posted selection callbacks run before city index 1 is picked.
		province.setSelection(Arrays.asList(DataManager.availableProvinces(change)).indexOf("浙江"));
		shadowOf(Looper.getMainLooper()).idle();
		city.setSelection(1);
		click(change, R.id.locationChangeConfirmButton);
		// The expected city is read from DataManager at the same index, so the test does not
		// depend on a fixed name.
		String pickedCity = DataManager.citysOfProvince(change, "浙江")[1];
		// restart, then delivering the picker's result intent, then resume, follows the order in
		// which the system returns to the edit screen. The typed name must survive this round
		// trip.
		controller.restart();
		shadowOf(edit).receiveResult(nextStartedForResult(edit), Activity.RESULT_OK, shadowOf(change).getResultIntent());
		controller.resume();
		assertEquals("浙江(" + pickedCity + ")", location.getText().toString());
		assertEquals("李四", text(edit, R.id.userNameText));

		click(edit, R.id.saveUserInfoButton);
		waitForRequests();
		assertTrue(edit.isFinishing());

		// A fresh edit screen must show the saved name and location, which proves both were stored
		// and not just kept in the first screen's views.
		EditUserInfoActivity again = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
		assertEquals("李四", ((EditText) again.findViewById(R.id.userNameText)).getText().toString());
		assertEquals("浙江(" + pickedCity + ")", ((Button) again.findViewById(R.id.userLocationButton)).getText().toString());
	}

	/**
	 * Takes the oldest intent started for a result, here the location picker. receiveResult uses
	 * that intent to find the request code.
	 */
	Intent nextStartedForResult(Activity activity) {
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	@Test
	public void savedUserInfoPostsTheCredentialsInsteadOfPuttingThemInTheUrl() throws Exception {
		login("shopper@example.com", "secret1");
		EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
		click(edit, R.id.saveUserInfoButton);
		type(edit, R.id.userNameText, "王五");
		click(edit, R.id.saveUserInfoButton);
		waitForRequests();
		assertTrue(edit.isFinishing());
		// The newest recorded request is the save. Its JSON body has the new name and no password,
		// and the password shows up only among the request's params.
		StubServer.Request saved = stub.received.get(stub.received.size() - 1);
		assertEquals("王五", saved.json.getString("username"));
		assertFalse(saved.json.has("password"));
		assertEquals("secret1", saved.params.get("password"));
	}

	@Test
	public void editUserInfoWithoutASessionOpensTheLogin() throws Exception {
		// There is no login in this test, and saving leads to UserLoginActivity.
		EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
		click(edit, R.id.saveUserInfoButton);
		click(edit, R.id.saveUserInfoButton);
		waitForRequests();
		assertEquals(UserLoginActivity.class, classOf(nextStarted(edit)));
	}

	@Test
	public void forgotPasswordForAKnownAndAnUnknownEmail() throws Exception {
		// The first request uses the address passed in the "email" extra. The second one uses an
		// address the server does not know.
		Intent intent = new Intent().putExtra("email", "shopper@example.com");
		ForgetPswActivity forget = Robolectric.buildActivity(ForgetPswActivity.class, intent).setup().get();
		click(forget, R.id.forgetPswButton);
		waitForRequests();
		assertNotNull(dialog("密码已发送到您的邮箱shopper@example.com，请查收。"));

		type(forget, R.id.userEmailText, "nobody@example.com");
		click(forget, R.id.forgetPswButton);
		waitForRequests();
		assertNotNull(dialog("该邮箱尚未注册"));
	}

	@Test
	public void settingsRowsOpenTheirScreens() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// rows[i] must open screens[i]. With no login, the user-info row opens UserLoginActivity,
		// not the password screen.
		int[] rows = { R.id.userInfoButton_layout, R.id.receiversInfoButton_layout, R.id.privacyPolicyButton_layout,
				R.id.shareSettingButton_layout, R.id.moreAppButton_layout };
		Class<?>[] screens = { UserLoginActivity.class, ManageReceiversActivity.class, PrivacyPolicyActivity.class,
				ShareSettingActivity.class, MoreAppActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(setting, rows[i]);
			assertEquals(screens[i], classOf(nextStarted(setting)));
		}
		click(setting, R.id.contactUsButton_layout);
		Intent contact = nextStarted(setting);
		assertEquals(Intent.ACTION_VIEW, contact.getAction());
		// Only the prefix is compared, because a user id follows "userId=".
		assertTrue(contact.getDataString().startsWith(stub.url() + "/wap/user_advice/?1=1&userId="));
	}

	@Test
	public void privacyPolicyAndTermsShow() throws Exception {
		Activity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
		assertTrue(((TextView) policy.findViewById(R.id.privacyPolicyText)).getText().toString().startsWith("购便宜隐私权政策"));

		UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		TextView terms = (TextView) register.findViewById(R.id.register_service);
		long now = SystemClock.uptimeMillis();
		// The terms text is given an ACTION_UP touch event, with the same time for down and event,
		// rather than a click. That event is what opens UserServerActivity.
		terms.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		Activity server = Robolectric.buildActivity(UserServerActivity.class, nextStarted(register)).setup().get();
		assertTrue(((TextView) server.findViewById(R.id.privacyPolicyText)).getText().toString().startsWith("购便宜用户条款"));
	}

	@Test
	public void moreAppsListsTheStubsAppsAndARowOpensItsDownload() throws Exception {
		MoreAppActivity more = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
		// The adapter loads its rows after setup, so the test waits before counting them. Row 0's
		// click opens that app's download URL on the stub's address.
		waitForRequests();
		ListView list = (ListView) more.findViewById(R.id.moreapp_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("团购导航", ((AppItem) list.getAdapter().getItem(0)).getName());
		assertEquals("快递查询", ((AppItem) list.getAdapter().getItem(1)).getName());
		list.performItemClick(null, 0, 0);
		Intent download = nextStarted(more);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(stub.url() + "/download/tuangou.apk", download.getDataString());
	}

}
