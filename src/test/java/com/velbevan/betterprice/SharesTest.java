/*
 * Tests the user-share flow: a photo is taken, tagged, placed at a store and uploaded, then shares
 * are browsed in three-column lists, opened and commented on, and the user's own shares are
 * listed. rows reads the list rows across the left, center and right layouts. openedByRows clicks
 * each row's image and collects the started intents, and comments reads comment rows whose layout
 * alternates by index. Gallery answers media queries under MediaStore.AUTHORITY so a test can
 * choose the newest image, and photo writes a real JPEG where a camera would. Steps that reach the
 * stub are followed by waitForRequests before toasts or screens are checked.
 */
package com.velbevan.betterprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velbevan.betterprice.model.UserShareItem;
import com.velbevan.betterprice.util.GPSUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

public class SharesTest extends StubServerTest {

	/** The media library's newest image, as a stand-in media provider answers it. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static, so a test sets it before the provider is built; it keeps its value until another
		 * test changes it.
		 */
		static String newest;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The cursor takes the caller's projection, and addRow gives it two values, so the
			// query must ask for exactly two columns or MatrixCursor throws.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { 2, newest });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** Writes a photo, as a camera app does. */
	File photo(File file) throws Exception {
		// The camera's output path may point into folders that do not exist yet, so they are
		// created first.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 60×80 JPEG at quality 90, so the screens under test read and decode a real image.
			Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** The rows of a share list, column by column. */
	List<View> rows(Activity list) {
		List<View> rows = new ArrayList<View>();
		// Rows are collected column by column, so an index follows column order rather than share
		// order; tests look shares up by tag for that reason.
		for (int column : new int[] { R.id.usershare_scrollview_left_layout, R.id.usershare_scrollview_center_layout,
				R.id.usershare_scrollview_right_layout }) {
			ViewGroup layout = (ViewGroup) list.findViewById(column);
			for (int i = 0; i < layout.getChildCount(); i++) {
				rows.add(layout.getChildAt(i));
			}
		}
		return rows;
	}

	String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	UserShareItem item(Intent intent) {
		return (UserShareItem) intent.getExtras().get("usershareitem");
	}

	/** Clicks each row's image of a share list and returns the screens they open. */
	List<Intent> openedByRows(Activity list) {
		List<Intent> opened = new ArrayList<Intent>();
		for (View row : rows(list)) {
			// Each click must start a screen; a share opens either its view or its comments
			// screen.
			row.findViewById(R.id.usershare_item_image).performClick();
			opened.add(shadowOf(list).getNextStartedActivity());
		}
		return opened;
	}

	List<String> comments(Activity commentScreen) {
		ListView list = (ListView) commentScreen.findViewById(R.id.usershare_view_comment_list);
		List<String> comments = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Even rows use the left-hand comment layout and odd rows the right-hand one, so the
			// id is picked by index parity.
			TextView comment = (TextView) row.findViewById(i % 2 == 0 ? R.id.usershare_comment_left_item_comment : R.id.usershare_comment_right_item_comment);
			comments.add(comment.getText().toString());
		}
		return comments;
	}

	@Test
	public void sharedPhotoHeadsTheShareListWithItsImageAndText() throws Exception {
		login();
		// A location near a store is set so the store check can offer a place.
		GPSUtil.setLocationInfo(RuntimeEnvironment.getApplication(), "23.1324", "113.3229");
		TakePictureActivity take = Robolectric.buildActivity(TakePictureActivity.class).setup().get();
		// The screen starts the camera for a result, naming where the photo should go in
		// EXTRA_OUTPUT.
		Intent camera = shadowOf(take).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test writes the photo at that path before reporting RESULT_OK, as a camera would.
		photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(take).receiveResult(camera, Activity.RESULT_OK, null);
		TakePictureShareActivity share = open(TakePictureShareActivity.class, shadowOf(take).getNextStartedActivity());
		assertNotNull(((ImageView) share.findViewById(R.id.take_picture_share_image)).getDrawable());

		// Tag 6 is the custom tag; it opens a dialog whose view is the text field for the tag.
		share.findViewById(R.id.take_picture_share_tag_6).performClick();
		AlertDialog tagDialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(tagDialog).getView()).setText("学生党必入");
		press(tagDialog, AlertDialog.BUTTON_POSITIVE);
		share.findViewById(R.id.usershare_takepicture_share_store_check).performClick();
		AlertDialog placeDialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(placeDialog).clickOnItem(0);
		press(placeDialog, AlertDialog.BUTTON_POSITIVE);
		// The picked store, 天河城百货, is cut to its first four characters plus ... on the check
		// button.
		assertEquals("天河城百...", text(share, R.id.usershare_takepicture_share_store_check));
		share.findViewById(R.id.take_picture_share_upload).performClick();
		waitForRequests();

		assertEquals("恭喜您，图片上传成功！", ShadowToast.getTextOfLatestToast());
		UserShareListActivity list = open(UserShareListActivity.class, shadowOf(share).getNextStartedActivity());
		List<View> rows = rows(list);
		List<Intent> opened = openedByRows(list);
		// newest ends as the last row whose share has the new tag; if none has it, it stays -1 and
		// rows.get throws.
		int newest = -1;
		for (int i = 0; i < opened.size(); i++) {
			newest = "学生党必入".equals(item(opened.get(i)).getTag()) ? i : newest;
		}
		assertEquals("张三", text(rows.get(newest), R.id.usershare_item_text));
		// The new share's thumbnail is the stub's image 5, fetched by the list.
		assertTrue(requests("/user_share/image/5.jpg") > 0);
		UserShareViewActivity view = open(UserShareViewActivity.class, opened.get(newest));
		assertEquals("学生党必入", text(view, R.id.usershareview_tag));
		assertEquals("天河城百货", text(view, R.id.usershareview_address));
	}

	@Test
	public void commentOnAShareShowsAmongItsComments() throws Exception {
		login();
		Intent commented = null;
		// Keeps the last row whose click opens the comments screen rather than the view screen.
		for (Intent opened : openedByRows(open(UserShareListActivity.class, new Intent()))) {
			if (classOf(opened) == UserShareCommentActivity.class) {
				commented = opened;
			}
		}
		UserShareCommentActivity comments = open(UserShareCommentActivity.class, commented);
		assertEquals(Arrays.asList("王五 说： 在几楼？", "李四 说： 三楼女装区"), comments(comments));
		comments.findViewById(R.id.usershareview_image).performClick();
		// Clicking the share's image passes its URL on for a full view.
		assertTrue(shadowOf(comments).getNextStartedActivity().getStringExtra("imageUrl").endsWith("/user_share/image/1.jpg"));
		comments.findViewById(R.id.usershare_view_comment_tocomment_button).performClick();
		UserShareViewActivity view = open(UserShareViewActivity.class, shadowOf(comments).getNextStartedActivity());
		type(view, R.id.usershareview_comment, "周末去看看");
		view.findViewById(R.id.usershareview_submit).performClick();
		waitForRequests();

		assertEquals("评论发表成功！", ShadowToast.getTextOfLatestToast());
		// The new comment comes third, after the two already on the share.
		assertEquals("张三 说： 周末去看看", comments(open(UserShareCommentActivity.class, shadowOf(view).getNextStartedActivity())).get(2));
	}

	@Test
	public void mySharesListsOnlyTheLoggedInUsersShares() throws Exception {
		login();
		UserShareForMyActivity mine = open(UserShareForMyActivity.class, new Intent());
		List<View> rows = rows(mine);
		// Only one of the catalog's shares belongs to the logged-in user.
		assertEquals(1, rows.size());
		assertEquals("张三", text(rows.get(0), R.id.usershare_item_text));
		assertEquals("值得买!", item(openedByRows(mine).get(0)).getTag());
	}

	@Test
	public void mySharesAskToLogInFirst() throws Exception {
		UserShareForMyActivity mine = open(UserShareForMyActivity.class, new Intent());
		// Without a login the screen first starts the login screen for a result.
		assertEquals(UserLoginActivity.class, classOf(shadowOf(mine).getNextStartedActivityForResult().intent));
	}

	@Test
	public void cameraThatSavedToTheGalleryHandsOnTheNewestImage() throws Exception {
		File newest = photo(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "DCIM_0002.jpg"));
		Gallery.newest = newest.getPath();
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
		TakePictureActivity take = Robolectric.buildActivity(TakePictureActivity.class).setup().get();
		// Nothing is written at the requested output, so the path handed on must come from
		// Gallery's newest row.
		shadowOf(take).receiveResult(shadowOf(take).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals(newest.getPath(), shadowOf(take).getNextStartedActivity().getStringExtra("imagePath"));
	}

	@Test
	public void cameraWithoutAPictureIsRefused() throws Exception {
		TakePictureActivity take = Robolectric.buildActivity(TakePictureActivity.class).setup().get();
		// There is no output file and no gallery image, so the screen must toast, finish and leave
		// a capture intent as the last started.
		shadowOf(take).receiveResult(shadowOf(take).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals("相机出了点问题，请重新拍照！", ShadowToast.getTextOfLatestToast());
		assertTrue(take.isFinishing());
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(take).getNextStartedActivity().getAction());
	}

	@Test
	public void cameraWhosePictureCannotBeReadIsRefused() throws Exception {
		// Gallery names a file that is never written, so the newest image cannot be read.
		Gallery.newest = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "DCIM_0003.jpg").getPath();
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
		TakePictureActivity take = Robolectric.buildActivity(TakePictureActivity.class).setup().get();
		shadowOf(take).receiveResult(shadowOf(take).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals("相机出了点问题，请重新拍照！", ShadowToast.getTextOfLatestToast());
		assertTrue(take.isFinishing());
	}

	@Test
	public void screenRecreatedWhileTheCameraWasOpenWaitsForItsPhoto() throws Exception {
		ActivityController<TakePictureActivity> controller = Robolectric.buildActivity(TakePictureActivity.class).setup();
		Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		File shot = photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// Recreation must not start the camera again; the photo path must survive so the late
		// result still finds the shot.
		TakePictureActivity take = controller.recreate().get();
		assertNull(shadowOf(take).getNextStartedActivityForResult());
		shadowOf(take).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(shot.getPath(), shadowOf(take).getNextStartedActivity().getStringExtra("imagePath"));
	}

	@Test
	public void shareScreenWithoutItsPhotoFailsTheUploadWithoutCrashing() throws Exception {
		List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions thrown on threads without their own handler are collected here instead of
		// ending the run, and the old handler is put back in finally.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			login();
			String missing = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "gone.jpg").getPath();
			// One intent has no imagePath, the other names a file that does not exist; both must
			// end in the failure toast.
			for (Intent opened : Arrays.asList(new Intent(), new Intent().putExtra("imagePath", missing))) {
				ShadowToast.reset();
				open(TakePictureShareActivity.class, opened).findViewById(R.id.take_picture_share_upload).performClick();
				waitForRequests();
				assertEquals("对不起，图片上传失败！", ShadowToast.getTextOfLatestToast());
			}
			assertEquals(new ArrayList<Throwable>(), crashes);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void uploadStartedBeforeTheStoreLookupEndsIsHandledAsAnUpload() throws Exception {
		login();
		Intent opened = new Intent().putExtra("imagePath", photo(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "shot.jpg")).getPath());
		TakePictureShareActivity share;
		// The stub answers nothing while its lock is held, so the store lookup is still running.
		synchronized (stub) {
			share = Robolectric.buildActivity(TakePictureShareActivity.class, opened).setup().get();
			share.findViewById(R.id.take_picture_share_upload).performClick();
			// The upload shows its progress dialog even though the lookup has not answered.
			assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		}
		waitForRequests();
		assertEquals("恭喜您，图片上传成功！", ShadowToast.getTextOfLatestToast());
		// After the stub is released the upload succeeds and the share list opens.
		assertEquals(UserShareListActivity.class, classOf(shadowOf(share).getNextStartedActivity()));
	}

	@Test
	public void storeCheckedAgainKeepsItsEarlierPick() throws Exception {
		GPSUtil.setLocationInfo(RuntimeEnvironment.getApplication(), "23.1324", "113.3229");
		CompoundButton store = (CompoundButton) open(TakePictureShareActivity.class, new Intent()).findViewById(R.id.usershare_takepicture_share_store_check);
		store.performClick();
		AlertDialog placeDialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(placeDialog).clickOnItem(0);
		press(placeDialog, AlertDialog.BUTTON_POSITIVE);
		// A second click unchecks the store, so the label returns to 商店.
		store.performClick();
		assertEquals("商店", store.getText().toString());
		store.performClick();
		// Confirming the dialog without picking again keeps the store chosen before.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("天河城百...", store.getText().toString());
	}

	@Test
	public void rowsFetchTheirThumbnailsOffTheUIThreadAndFillTheShortestColumn() throws Exception {
		Thread ui = Thread.currentThread();
		List<Boolean> fetchedOnUi = new ArrayList<Boolean>();
		stub.route("/user_share/image/", request -> {
			// Records, at each image request, whether the UI thread's stack is inside an
			// IOUtil.imageOf call.
			fetchedOnUi.add(Arrays.toString(ui.getStackTrace()).contains("IOUtil.imageOf"));
			StubServer.Response image = new StubServer.Response(200, "image/png", "");
			// Every thumbnail answer is the first catalog share's photo, so all thumbnails share
			// one size.
			image.data = Base64.getDecoder().decode(stub.catalog.getJSONArray("shares").getJSONObject(0).getString("photo"));
			return image;
		});
		UserShareListActivity list = open(UserShareListActivity.class, new Intent());
		login();
		open(UserShareForMyActivity.class, new Intent());
		// Four list thumbnails plus one on the my-shares screen make five fetches, none made from
		// the UI thread.
		assertEquals(Arrays.asList(false, false, false, false, false), fetchedOnUi);
		// Four thumbnails of one size: the third goes to the right column, the fourth to the left.
		ViewGroup right = (ViewGroup) list.findViewById(R.id.usershare_scrollview_right_layout);
		assertEquals("张三", text(right.getChildAt(0), R.id.usershare_item_text));
	}

	@Test
	public void thumbnailAsWideAsItsColumnStaysDrawable() throws Exception {
		// A third of 150 px less 10 is the catalog photos' width, 40.
		RuntimeEnvironment.setQualifiers("w150dp-h400dp-mdpi");
		login();
		for (Class<? extends Activity> screen : Arrays.asList(UserShareListActivity.class, UserShareForMyActivity.class)) {
			ImageView image = (ImageView) rows(open(screen, new Intent())).get(0).findViewById(R.id.usershare_item_image);
			// A thumbnail already as wide as its column must not leave a recycled bitmap behind.
			assertFalse(((BitmapDrawable) image.getDrawable()).getBitmap().isRecycled());
		}
	}

	@Test
	public void shareListsThatFailOrComeBackEmptyHideTheirLoadingView() throws Exception {
		// An empty answer must hide the loading view and show the empty-list dialog.
		stub.route("/user_share/list_share_images/", request -> new JSONObject().put("total_count", 0).put("share_image_list", new JSONArray()));
		Activity empty = open(UserShareListActivity.class, new Intent());
		assertEquals(View.GONE, empty.findViewById(R.id.loadingIndicatorBlock).getVisibility());
		assertNotNull(dialog("恭喜您抢到了沙发，马上去分享吧！"));
		stub.route("/user_share/list_share_images/", request -> StubServer.error("服务器忙"));
		stub.route("/user_share/list_my_share_images/", request -> StubServer.error("服务器忙"));
		for (Class<? extends Activity> screen : Arrays.asList(UserShareListActivity.class, UserShareForMyActivity.class)) {
			// Clearing dialogs first means the 服务器忙 dialog found must come from this screen.
			ShadowDialog.reset();
			assertEquals(View.GONE, open(screen, new Intent()).findViewById(R.id.loadingIndicatorBlock).getVisibility());
			assertNotNull(dialog("服务器忙"));
		}
	}

	@Test
	public void blankCustomTagIsRefused() throws Exception {
		TakePictureShareActivity share = open(TakePictureShareActivity.class, new Intent());
		share.findViewById(R.id.take_picture_share_tag_6).performClick();
		// Confirming the custom tag dialog with nothing typed leaves tag 6 unchecked and the first
		// tag still checked.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertFalse(((CompoundButton) share.findViewById(R.id.take_picture_share_tag_6)).isChecked());
		assertTrue(((CompoundButton) share.findViewById(R.id.take_picture_share_tag_1)).isChecked());
	}

	@Test
	public void blankCommentIsRefused() throws Exception {
		UserShareViewActivity view = open(UserShareViewActivity.class, openedByRows(open(UserShareListActivity.class, new Intent())).get(0));
		// The stub's request count before submitting; it must not grow for a blank comment.
		int requests = stub.received.size();
		// Spaces alone count as a blank comment.
		type(view, R.id.usershareview_comment, "  ");
		view.findViewById(R.id.usershareview_submit).performClick();
		waitForRequests();
		assertEquals("请填写完整评论内容", ShadowToast.getTextOfLatestToast());
		assertEquals(requests, stub.received.size());
	}

}
