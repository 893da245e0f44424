/*
 * Shows one image bounded by the display size. It reads the "imageUrl" extra, derives a cache name
 * from the URL's last path segment, and asks ImageStore for the bitmap, passing the ImageView as
 * well. The bitmap is set here only if one comes back at once.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.velbevan.betterprice.image.ImageStore;
import com.velbevan.betterprice.view.TopMenuView;

public class UserServerViewImageActivity extends Activity {
	ImageView image;
	Bitmap bm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usershare_view_image);

		TopMenuView topMenuView = (TopMenuView) findViewById(R.id.top_menu);
		topMenuView.getCenterTextView().setText("图片预览");
		Intent intent = getIntent();
		String url = intent.getExtras().getString("imageUrl");
		// Example: "a/b/pic.jpg" gives "share_view_big_pic.jpg"; a URL with no "/" has lastIndexOf
		// -1, so the whole URL is kept.
		String imgName = "share_view_big_"
				+ url.substring(url.lastIndexOf("/") + 1, url.length());

		image = (ImageView) findViewById(R.id.usershare_view_image_pic);

		// Android applies these maximums only when adjustViewBounds is enabled on the view.
		image.setMaxWidth(getWindowManager().getDefaultDisplay().getWidth());
		image.setMaxHeight(getWindowManager().getDefaultDisplay().getHeight());

		bm = ImageStore.imageStore.getImageForBig(imgName, url, image, this);

		if (bm != null) {
			image.setImageBitmap(bm);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
