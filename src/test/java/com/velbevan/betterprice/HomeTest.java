/*
 * Robolectric tests of the home screen against the stub server: the promotion gallery, the update
 * prompt, where each button and bottom link leads, search, back-to-exit, and the status service
 * that starts and stops the location service as the app's task comes and goes. Each test launches
 * HomeActivity through start(), then drives its views directly and reads what was started from the
 * activity's shadow. getNextStartedActivity consumes each started intent, so every check sees only
 * the start its own action caused. A test that needs other server data edits stub.catalog before
 * calling start().
 */
package com.velbevan.betterprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsSpinner;
import android.widget.EditText;
import android.widget.SpinnerAdapter;

import com.velbevan.betterprice.gallery.util.FlowFocusGallery;
import com.velbevan.betterprice.model.MerchantPromotion;
import com.velbevan.betterprice.util.GPSUtil;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.shadows.ShadowToast;

/**
 * The shadow applies to every test in this class; HomeStart names the same one because it opens
 * the same gallery.
 */
@Config(shadows = HomeTest.DeviceAbsSpinner.class)
public class HomeTest extends StubServerTest {

	/**
	 * Robolectric's spinner shadow tells the listener of every setSelection, and the gallery's
	 * listener sets the selection again; a device tells it only of a change. This shadow leaves
	 * the device's own code in place.
	 */
	@Implements(AbsSpinner.class)
	public static class DeviceAbsSpinner extends ShadowAdapterView<SpinnerAdapter> {
	}

	/**
	 * Opens HomeActivity with an empty intent through open; every test here starts from this
	 * screen.
	 */
	HomeActivity start() throws Exception {
		return open(HomeActivity.class, new Intent());
	}

	/**
	 * Clicks the view and returns the class of the next started activity, consuming that intent so
	 * the next call starts clean.
	 */
	Class<?> opened(HomeActivity home, int viewId) {
		home.findViewById(viewId).performClick();
		return classOf(shadowOf(home).getNextStartedActivity());
	}

	/**
	 * The bottom links are driven by touches instead of performClick, so a DOWN followed by an UP
	 * at (0, 0) is dispatched straight to the view.
	 */
	Class<?> touched(HomeActivity home, int viewId) {
		View link = home.findViewById(viewId);
		link.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		link.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		return classOf(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void homeShowsTheStubsPromotionsAndNoUpdateForTheSameVersion() throws Exception {
		HomeActivity home = start();
		FlowFocusGallery gallery = (FlowFocusGallery) home.findViewById(R.id.index_flow_gallery);
		// The gallery shows at most ten promotions: a catalog of 14 gives 10, one of 6 gives 6.
		assertTrue(gallery.getAdapter().getCount() > 0);
		assertEquals(stub.catalog.getJSONArray("promotions").length() >= 10 ? 10 : stub.catalog.getJSONArray("promotions").length(),
				gallery.getAdapter().getCount());
		// The dialog is looked up by its exact message, so this checks that the prompt the next
		// test expects does not appear while the versions match.
		assertNull(dialog("购便宜新版(2.0)已发布, 现在就去更新?"));
	}

	@Test
	public void newerVersionOnTheServerAsksToUpdate() throws Exception {
		// Raising the stub's current version to code 2, name 2.0, puts the server ahead; either of
		// the two prompt texts is accepted, as the test does not fix which one appears.
		stub.catalog.getJSONObject("version").put("current_version_code", 2).put("current_version_name", "2.0");
		start();
		assertTrue(dialog("购便宜新版(2.0)已发布, 现在就去更新?") != null
				|| dialog("购便宜新版(2.0)已发布, 请及时更新!") != null);
	}

	@Test
	public void eachHomeButtonOpensItsScreen() throws Exception {
		HomeActivity home = start();
		// Each click must start exactly one activity, because opened reads and consumes only the
		// next started intent.
		assertEquals(TakePictureActivity.class, opened(home, R.id.index_photo_button));
		assertEquals(GroupListActivity.class, opened(home, R.id.index_function_xianshituangou));
		assertEquals(UserShareListActivity.class, opened(home, R.id.index_function_zhoubiancuxiao));
		assertEquals(MerchantGoodiesActivity.class, opened(home, R.id.index_function_xiaoshourebang));
		assertEquals(GuangguangListActivity.class, opened(home, R.id.index_function_suibiankankan));
		assertEquals(SettingActivity.class, opened(home, R.id.top_left_imagebutton));
		assertEquals(CaptureActivity.class, opened(home, R.id.top_right_imagebutton));
		assertEquals(MyOrderStatusesActivity.class, touched(home, R.id.index_bottom_myorder));
		assertEquals(MyActivity.class, touched(home, R.id.index_bottom_myfavorite));
	}

	@Test
	public void searchOpensTheResultsForTheTrimmedQueryAndABlankOneIsRefused() throws Exception {
		HomeActivity home = start();
		EditText search = (EditText) home.findViewById(R.id.index_search_edittext);
		// A query of spaces only is refused with a toast and starts nothing; a query with
		// surrounding spaces is sent trimmed, as ACTION_SEARCH carrying SearchManager.QUERY.
		search.setText("   ");
		home.findViewById(R.id.index_search_searchicon).performClick();
		assertEquals("请输入要查询的内容！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
		search.setText("  诺基亚 ");
		home.findViewById(R.id.index_search_searchicon).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(ComparePriceActivity.class, classOf(intent));
		assertEquals(Intent.ACTION_SEARCH, intent.getAction());
		assertEquals("诺基亚", intent.getStringExtra(SearchManager.QUERY));
	}

	@Test
	public void galleryPromotionOpensItsPage() throws Exception {
		HomeActivity home = start();
		FlowFocusGallery gallery = (FlowFocusGallery) home.findViewById(R.id.index_flow_gallery);
		MerchantPromotion first = (MerchantPromotion) gallery.getAdapter().getItem(0);
		// performItemClick gets a freshly built view for position 0 with id 0, which reaches the
		// gallery's item-click listener without any layout or touch.
		gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(MerchantPromotionActivity.class, classOf(intent));
		assertEquals(first.getPromotionId(), intent.getStringExtra("PromotionId"));
	}

	@Test
	public void flingingThroughTheGalleryWrapsAfterItsLastPromotion() throws Exception {
		FlowFocusGallery gallery = (FlowFocusGallery) start().findViewById(R.id.index_flow_gallery);
		// One leftward fling per shown promotion, at most ten, moves past the last item: with 10
		// promotions the flings select 1 to 9, and the tenth wraps back to 0.
		for (int i = 0; i < Math.min(10, stub.catalog.getJSONArray("promotions").length()); i++) {
			gallery.onFling(null, null, -1000, 0);
		}
		assertEquals(0, gallery.getSelectedItemPosition());
	}

	@Test
	public void backAsksBeforeItExits() throws Exception {
		HomeActivity home = start();
		// Back is sent to onKeyDown directly; the activity finishes only after the dialog's
		// negative button, which is the exit choice of this prompt.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = dialog("是否退出购便宜？");
		assertFalse(home.isFinishing());
		press(ask, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(home.isFinishing());
	}

	/**
	 * Makes the shadowed ActivityManager report one running task whose top activity belongs to
	 * packageName.
	 */
	void topTask(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".HomeActivity");
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	@Test
	public void locationServiceRunsWhileTheAppIsInFrontAndStoresTheFix() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		// The app's own package is put on top before the status service is created, so its first
		// check finds the app in front.
		topTask(application.getPackageName());
		ServiceController<ApplicationStatusService> status = Robolectric.buildService(ApplicationStatusService.class).create();
		// Real sleeps, not looper idling, give the status service time to notice each change of
		// the top task: 300 ms for the first start, 1200 ms for each switch after it.
		Thread.sleep(300);
		// The started GPSService intent is kept so the service can be built later with that same
		// intent.
		Intent gps = shadowOf(application).getNextStartedService();
		assertEquals(GPSService.class, classOf(gps));
		topTask("com.example.other");
		Thread.sleep(1200);
		assertEquals(GPSService.class, classOf(shadowOf(application).getNextStoppedService()));
		topTask(application.getPackageName());
		Thread.sleep(1200);
		assertEquals(GPSService.class, classOf(shadowOf(application).getNextStartedService()));

		LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is enabled before GPSService is created; the simulated fix carries the
		// current wall-clock and elapsed-realtime times.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Robolectric.buildService(GPSService.class, gps).create();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(23.13);
		fix.setLongitude(113.26);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager).simulateLocation(fix);
		// Idling the main looper delivers the simulated location; GPSUtil then returns the stored
		// coordinates as strings.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("23.13", GPSUtil.getLatitude(application));
		assertEquals("113.26", GPSUtil.getLongitude(application));
		// Runs the status service's teardown at the end of the test.
		status.destroy();
	}

}
