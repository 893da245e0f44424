/*
 * Drives the share-settings, OAuth and share screens against the stub server to check binding,
 * unbinding, restoring bindings at login, posting a product and a refused post. Robolectric does
 * not launch started activities, so each test builds the next screen itself from the intent the
 * previous one recorded. waitForRequests follows every action that reaches the network, so answers
 * have posted back before anything is asserted. Posts that reach the stub are read from
 * Social.posts, and saved bindings from ShareSetting.
 */
package com.velbevan.betterprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.velbevan.betterprice.model.ProductItem;
import com.velbevan.betterprice.share.util.ShareSetting;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.Social;

/**
 * Extends StubServerTest, so every test starts with a fresh stub and no local user, and ends only
 * after pending requests finish.
 */
public class SocialTest extends StubServerTest {

	/**
	 * Ticks a network's box and goes through its OAuth screens. The web view's page is read here as
	 * the web view would, and its redirect to the app's callback opens OAuthResponseActivity.
	 * Returns the settings screen that OAuthResponseActivity opens.
	 */
	private ShareSettingActivity bind(ShareSettingActivity settings, int box) throws Exception {
		// The click only records an intent for OAuthRequestActivity; its shadow hands that intent
		// over and the request screen is built from it.
		settings.findViewById(box).performClick();
		OAuthRequestActivity request = Robolectric
				.buildActivity(OAuthRequestActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		// The request screen's call must be answered before it starts the web view screen, so its
		// next intent is read only after this wait.
		waitForRequests();
		OAuthWebviewActivity web = Robolectric
				.buildActivity(OAuthWebviewActivity.class, shadowOf(request).getNextStartedActivity()).setup().get();
		// Robolectric's WebView loads nothing, so the URL last handed to it is taken from its
		// shadow and fetched directly.
		String page = shadowOf((WebView) web.findViewById(R.id.oauth_webview_webview)).getLastLoadedUrl();
		HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
		// Redirects are not followed because the Location header carries the app's callback URI,
		// which HttpURLConnection cannot open and which a real web view would hand back to the
		// app.
		connection.setInstanceFollowRedirects(false);
		// The callback becomes an ACTION_VIEW intent, the shape in which OAuthResponseActivity
		// receives it.
		Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(connection.getHeaderField("Location")));
		OAuthResponseActivity response = Robolectric.buildActivity(OAuthResponseActivity.class, callback).setup().get();
		// The response screen's own request has to answer before it starts the settings screen
		// read below.
		waitForRequests();
		Intent next = shadowOf(response).getNextStartedActivity();
		// Fails unless the response screen led back to the settings screen, which bind then builds
		// and returns.
		assertEquals(ShareSettingActivity.class, classOf(next));
		return Robolectric.buildActivity(ShareSettingActivity.class, next).setup().get();
	}

	@Test
	public void bindsSinaThroughItsOAuthScreensAndUnbindsIt() throws Exception {
		// Logged in first, so the later unbinding has a server session to end.
		login();
		ShareSettingActivity settings = bind(Robolectric.buildActivity(ShareSettingActivity.class).setup().get(),
				R.id.share_setting_sina_button);
		assertTrue(((CheckBox) settings.findViewById(R.id.share_setting_sina_button)).isChecked());
		assertEquals("张三爱购物", text(settings, R.id.share_setting_sina_username));

		// A second click on a checked box unbinds.
		settings.findViewById(R.id.share_setting_sina_button).performClick();
		assertFalse(((CheckBox) settings.findViewById(R.id.share_setting_sina_button)).isChecked());
		assertEquals("未授权", text(settings, R.id.share_setting_sina_username));
		// The binding is gone from the saved settings as well as from the view.
		assertFalse(ShareSetting.isHasBindFromType(settings, "sina"));
		// The last request the stub received must be the session end, which shows that unbinding
		// reaches the server.
		assertEquals("/account/end_session.json", stub.received.get(stub.received.size() - 1).path);
	}

	@Test
	public void sharesAProductToABoundNetwork() throws Exception {
		// No login here; sharing relies only on the binding that bind saved.
		bind(Robolectric.buildActivity(ShareSettingActivity.class).setup().get(), R.id.share_setting_tencent_button);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
		// The product comes from the stub's catalog, so the post text expected below follows from
		// its first product's title.
		intent.putExtra("product", new ProductItem(stub.catalog.getJSONArray("products").getJSONObject(0)));
		intent.putExtra("type", "tencent");
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		assertEquals("@zhangsan_gpy", text(share, R.id.share_nickname));

		share.findViewById(R.id.share_send).performClick();
		waitForRequests();
		// The newest post the stub recorded is the one this send made.
		Social.Post post = Social.posts.get(Social.posts.size() - 1);
		assertEquals("tencent", post.network);
		assertEquals("跟大家分享一个我发现的好东西：诺基亚 N8 手机", post.text);
		assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
	}

	@Test
	public void sharingWithNoNetworkBoundOpensTheShareSettings() throws Exception {
		// Nothing is bound and no product is passed, so the screen should only ask the question
		// below.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
		intent.putExtra("type", "sina");
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		// dialog returns null when no shown dialog has this message, so assertNotNull is the real
		// check that the prompt appeared.
		AlertDialog prompt = dialog("您尚未设置分享信息，是否立即设置？");
		assertNotNull(prompt);
		press(prompt, DialogInterface.BUTTON_POSITIVE);
		assertEquals(ShareSettingActivity.class,
				classOf(shadowOf(share).getNextStartedActivity()));
	}

	@Test
	public void loginBringsBackTheAccountsBoundOnTheServer() throws Exception {
		login();
		bind(Robolectric.buildActivity(ShareSettingActivity.class).setup().get(), R.id.share_setting_kaixin_button);
		// The local binding is cleared, so the one seen after the second login can only have come
		// from the server.
		ShareSetting.setNullFromType(RuntimeEnvironment.getApplication(), "kaixin");

		// Logging in again must restore the account bound on the server.
		login();
		ShareSettingActivity settings = Robolectric.buildActivity(ShareSettingActivity.class).setup().get();
		assertTrue(((CheckBox) settings.findViewById(R.id.share_setting_kaixin_button)).isChecked());
		assertEquals("张三在开心", text(settings, R.id.share_setting_kaixin_username));
	}

	@Test
	public void renrenBindsInPlace() throws Exception {
		ShareSettingActivity settings = Robolectric.buildActivity(ShareSettingActivity.class).setup().get();
		// This network binds on the settings screen itself: the box and name are read on the same
		// screen without following any intent.
		settings.findViewById(R.id.share_setting_renren_button).performClick();
		waitForRequests();
		assertTrue(((CheckBox) settings.findViewById(R.id.share_setting_renren_button)).isChecked());
		assertEquals("张三", text(settings, R.id.share_setting_renren_username));
	}

	@Test
	public void aStatusTheNetworkRefusesShowsAFailure() throws Exception {
		// Saves a binding by hand with the token "expired", so the send goes out with it and the
		// stub turns it down.
		ShareSetting.setAccessTokenInfoFromType(RuntimeEnvironment.getApplication(), "kaixin", "expired", "secret");
		ShareSetting.setUserNameFromType(RuntimeEnvironment.getApplication(), "kaixin", "张三在开心");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
		intent.putExtra("type", "kaixin");
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		share.findViewById(R.id.share_send).performClick();
		waitForRequests();
		assertEquals("分享失败！", ShadowToast.getTextOfLatestToast());
		// A refused status leaves nothing in the stub's record of posts.
		assertTrue(Social.posts.isEmpty());
	}

}
