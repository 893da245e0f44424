/*
 * Wraps one ImageView in a ScrollView and does all of its work once, in the constructor: it
 * configures the image, pads the bottom, asks ImageStore for the bitmap, then adds the view.
 */
package com.velbevan.betterprice.image.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.velbevan.betterprice.image.ImageStore;

/**
 * The large view of one image (ProductImagesActivity): the image at url, cached as localName,
 * comes through ImageStore and scrolls when it is taller than the screen. isAdjustScreen fits it
 * to the screen's width; isNeedBottom leaves room below it for the gallery of other images.
 */
public class ViewScroll extends ScrollView {
	private ImageView imageView;

	public ViewScroll(Context context, String url, String localName, boolean isNeedBottom, boolean isAdjustScreen) {
		super(context);
		imageView = new ImageView(context);
		// Adjusting bounds, FIT_CENTER and a maximum width equal to the screen's pixel width scale
		// a wide image down while keeping its aspect ratio.
		if (isAdjustScreen) {
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels);
		}
		if (isNeedBottom) {
			// 80 is converted from density-independent units to pixels. At density 2.0 this gives
			// 160 px of bottom padding.
			setPadding(0, 0, 0, (int) (80 * context.getResources().getDisplayMetrics().density));
		}
		// A miss returns null and ImageStore sets the image on the view once it is downloaded.
		Bitmap bitmap = ImageStore.imageStore.getImageForBig(localName, url, imageView, (Activity) context);
		// A cached bitmap is shown at once. The context must be an Activity, because the call
		// above casts it and would otherwise throw ClassCastException.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
		// Full width with wrap-content height lets a tall image run past the viewport, which is
		// what gives the ScrollView something to scroll.
		addView(imageView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Lets go of the shown image. */
	public void clearBitmap() {
		imageView.setImageBitmap(null);
	}

}
