/*
 * Feeds synthetic preview frames to CaptureActivity through Robolectric's camera shadow. A frame
 * holding an EAN-13 code must start a search in ComparePriceActivity and finish the scanner. A
 * blank frame starts nothing, and a camera that cannot be opened shows an error dialog. The
 * activity is set up in a field initializer, so each test starts from a fresh one.
 */
package com.velbevan.betterprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {

	CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, new Intent()).setup().get();

	/** Hands the camera's preview callback one frame of the preview's size, with the barcode drawn in if one is given. */
	void previewFrame(String ean13) throws Exception {
		// The camera the activity opened is read from its private field "camera".
		Camera camera = ReflectionHelpers.getField(activity, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The buffer is sized like an NV21 frame: width*height luminance bytes plus half that many
		// chroma bytes. For example, 640x480 gives 307200 + 153600 = 460800 bytes.
		byte[] data = new byte[size.width * size.height * 3 / 2];
		// Filling with 255 makes every luminance byte white, so a frame with no code is blank.
		Arrays.fill(data, (byte) 255);
		if (ean13 != null) {
			// The code is drawn at full width and half the height. It is then copied into the
			// luminance rows starting a quarter of the way down, which centers it vertically, and
			// each set module becomes 0, i.e. black.
			BitMatrix matrix = new EAN13Writer().encode(ean13, BarcodeFormat.EAN_13, size.width, size.height / 2);
			for (int y = 0; y < matrix.getHeight(); y++) {
				for (int x = 0; x < matrix.getWidth(); x++) {
					data[(y + size.height / 4) * size.width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
				}
			}
		}
		// This hands the frame to the preview callback the activity registered, as if the camera
		// had delivered it.
		shadowOf(camera).invokePreviewCallback(data);
	}

	@Test
	public void scannedBarcodeIsSearched() throws Exception {
		previewFrame("6901234567892");
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(ComparePriceActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(Intent.ACTION_SEARCH, search.getAction());
		assertEquals("6901234567892", search.getStringExtra(SearchManager.QUERY));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void frameWithoutBarcodeKeepsScanning() throws Exception {
		previewFrame(null);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		// After a blank frame the scanner keeps listening, so the next frame with a code still
		// starts the search.
		previewFrame("6901234567892");
		assertEquals("6901234567892", shadowOf(activity).getNextStartedActivity().getStringExtra(SearchManager.QUERY));
	}

	/** A device whose camera cannot be opened, as when another app holds it. */
	@Implements(Camera.class)
	public static class ShadowBusyCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = ShadowBusyCamera.class)
	public void cameraThatCannotOpenShowsTheMessage() {
		// With Camera.open throwing, setup ends with the camera message as the latest alert
		// dialog.
		assertEquals(activity.getString(R.string.msg_camera_framework_bug),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

}
