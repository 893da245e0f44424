package com.velbevan.betterprice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velbevan.betterprice.R;

/**
 * Drawn over the camera preview: a dark mask around the scanning frame and a red laser line.
 */
public class ViewfinderView extends View {

	private final Paint paint = new Paint();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		int width = getWidth(), height = getHeight();
		// The frame is inset by an eighth of the width on each side and spans the middle third of
		// the height. For a 480x800 view this gives left 60, right 420, top 266 and bottom 534,
		// using integer division.
		int left = width / 8, right = width - left, top = height / 3, bottom = height - top;
		paint.setColor(getResources().getColor(R.color.viewfinder_mask));
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, width, bottom, paint);
		canvas.drawRect(0, bottom, width, height, paint);
		paint.setColor(getResources().getColor(R.color.viewfinder_laser));
		canvas.drawRect(left, height / 2 - 1, right, height / 2 + 1, paint);
	}

}
