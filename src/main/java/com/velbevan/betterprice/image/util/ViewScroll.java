package com.velbevan.betterprice.image.util;

import android.content.Context;
import android.widget.ScrollView;

public class ViewScroll extends ScrollView {

	public ViewScroll(Context context, String url, String localName, boolean isNeedBottom, boolean isAdjustScreen) {
		super(context);
	}

	public void clearBitmap() {
	}

}
