package com.velbevan.betterprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velbevan.betterprice.model.UserShareItem;
import com.velbevan.betterprice.util.GPSUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

public class SharesTest extends StubServerTest {

	void login() throws Exception {
		Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userEmailText)).setText("shopper@example.com");
		((EditText) login.findViewById(R.id.userPasswordText)).setText("secret1");
		login.findViewById(R.id.loginConfirmButton).performClick();
		waitForRequests();
	}

	<T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		waitForRequests();
		return activity;
	}

	/** The rows of a share list, column by column. */
	List<View> rows(Activity list) {
		List<View> rows = new ArrayList<View>();
		for (int column : new int[] { R.id.usershare_scrollview_left_layout, R.id.usershare_scrollview_center_layout,
				R.id.usershare_scrollview_right_layout }) {
			ViewGroup layout = (ViewGroup) list.findViewById(column);
			for (int i = 0; i < layout.getChildCount(); i++) {
				rows.add(layout.getChildAt(i));
			}
		}
		return rows;
	}

	void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	UserShareItem item(Intent intent) {
		return (UserShareItem) intent.getExtras().get("usershareitem");
	}

	/** Clicks each row's image of a share list and returns the screens they open. */
	List<Intent> openedByRows(Activity list) {
		List<Intent> opened = new ArrayList<Intent>();
		for (View row : rows(list)) {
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
			TextView comment = (TextView) row.findViewById(i % 2 == 0 ? R.id.usershare_comment_left_item_comment : R.id.usershare_comment_right_item_comment);
			comments.add(comment.getText().toString());
		}
		return comments;
	}

	@Test
	public void sharedPhotoHeadsTheShareListWithItsImageAndText() throws Exception {
		login();
		GPSUtil.setLocationInfo(RuntimeEnvironment.getApplication(), "23.1324", "113.3229");
		TakePictureActivity take = Robolectric.buildActivity(TakePictureActivity.class).setup().get();
		Intent camera = shadowOf(take).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(take).receiveResult(camera, Activity.RESULT_OK, null);
		TakePictureShareActivity share = open(TakePictureShareActivity.class, shadowOf(take).getNextStartedActivity());

		share.findViewById(R.id.take_picture_share_tag_6).performClick();
		AlertDialog tagDialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(tagDialog).getView()).setText("学生党必入");
		click(tagDialog, AlertDialog.BUTTON_POSITIVE);
		share.findViewById(R.id.usershare_takepicture_share_store_check).performClick();
		AlertDialog placeDialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(placeDialog).clickOnItem(0);
		click(placeDialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("天河城百...", text(share, R.id.usershare_takepicture_share_store_check));
		share.findViewById(R.id.take_picture_share_upload).performClick();
		waitForRequests();

		assertEquals("恭喜您，图片上传成功！", ShadowToast.getTextOfLatestToast());
		UserShareListActivity list = open(UserShareListActivity.class, shadowOf(share).getNextStartedActivity());
		Intent newest = null;
		List<View> rows = rows(list);
		List<Intent> opened = openedByRows(list);
		for (int i = 0; i < rows.size(); i++) {
			if ("学生党必入".equals(item(opened.get(i)).getTag())) {
				newest = opened.get(i);
				assertEquals("张三", text(rows.get(i), R.id.usershare_item_text));
			}
		}
		assertNotNull(newest);
		UserShareViewActivity view = open(UserShareViewActivity.class, newest);
		assertEquals("学生党必入", text(view, R.id.usershareview_tag));
		assertEquals("天河城百货", text(view, R.id.usershareview_address));
		boolean imageServed = false;
		for (StubServer.Request request : stub.received) {
			imageServed |= request.path.equals("/user_share/image/5.jpg");
		}
		assertTrue(imageServed);
	}

}
