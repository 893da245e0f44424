/*
 * Runs a live barcode scan. onResume builds a ZXing reader for the formats enabled in the
 * preferences and opens the camera with this activity as its preview callback. onPreviewFrame then
 * tries every frame until one decodes, and handleDecode hands the text to ComparePriceActivity as
 * a search and closes the scanner. onPause releases the camera, so scanning only runs while the
 * screen is in front.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Scans a barcode from the camera's preview frames and searches the decoded code the way the home
 * screen searches.
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback {

	/**
	 * Null whenever no camera is held: before onResume, after onPause, or when opening failed.
	 */
	private Camera camera;
	/**
	 * Replaced on each onResume, so changed format preferences take effect when the user returns.
	 */
	private MultiFormatReader multiFormatReader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		// With false as the last argument, the XML defaults are written only the first time, so
		// the user's later choices are kept.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
		((TextView) findViewById(R.id.status_view)).setText(R.string.msg_default_status);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
		// Each format group defaults to on when its preference has never been set.
		if (prefs.getBoolean("preferences_decode_1D", true)) {
			formats.add(BarcodeFormat.EAN_13);
			formats.add(BarcodeFormat.EAN_8);
			formats.add(BarcodeFormat.UPC_A);
			formats.add(BarcodeFormat.UPC_E);
			formats.add(BarcodeFormat.CODE_39);
			formats.add(BarcodeFormat.CODE_128);
			formats.add(BarcodeFormat.ITF);
		}
		if (prefs.getBoolean("preferences_decode_QR", true)) {
			formats.add(BarcodeFormat.QR_CODE);
		}
		if (prefs.getBoolean("preferences_decode_Data_Matrix", true)) {
			formats.add(BarcodeFormat.DATA_MATRIX);
		}
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
		try {
			// Any failure while opening the camera or starting the preview leads to the dialog
			// below, whose button closes the screen.
			camera = Camera.open();
			camera.setPreviewDisplay(((SurfaceView) findViewById(R.id.preview_view)).getHolder());
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			camera = null;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.app_name));
			builder.setMessage(getString(R.string.msg_camera_framework_bug));
			builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.show();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared first so no frame reaches onPreviewFrame after release, and
			// camera is nulled so a second onPause does nothing.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	/** Decodes one preview frame; a frame with no barcode leaves the screen waiting for the next. */
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Read for every frame, because how the buffer is laid out depends on the preview size.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The crop covers the whole frame from (0,0) at full width and height, without mirroring.
		// For a 640x480 preview that is the first 307,200 bytes, the luminance plane.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
		try {
			// decodeWithState reuses the hints set in onResume instead of rebuilding the readers
			// for each frame.
			handleDecode(multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))));
		} catch (ReaderException re) {
			// no barcode in this frame
		} finally {
			// Clears what this attempt left in the reader, whether or not it found a code.
			multiFormatReader.reset();
		}
	}

	private void handleDecode(Result rawResult) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The beep defaults to on and the 200 ms vibration defaults to off.
		if (prefs.getBoolean("preferences_play_beep", true)) {
			MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
			// MediaPlayer.create returns null when the sound cannot be prepared; the scan then
			// goes on silently.
			if (player != null) {
				player.start();
			}
		}
		if (prefs.getBoolean("preferences_vibrate", false)) {
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200L);
		}
		Intent intent = new Intent(this, ComparePriceActivity.class);
		intent.putExtra(SearchManager.QUERY, rawResult.getText());
		// Marks the query as scanned; ComparePriceActivity passes this flag on to its search.
		intent.putExtra("_fromScan", true);
		intent.setAction(Intent.ACTION_SEARCH);
		startActivity(intent);
		// The scanner closes here, so going back from the results skips it.
		finish();
	}

}
