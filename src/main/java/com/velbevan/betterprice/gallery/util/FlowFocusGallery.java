/*
 * Shows images as a swipeable carousel with dot indicators and an optional timed auto-advance.
 * init must come first: it finds the dot layout in the Activity and installs the adapter, with
 * this gallery as its FlowFocusInterface. startInit then builds the dots and sets running, and
 * addThreadAutoImage starts a loop that posts a step to a Handler every five seconds until
 * stopFocus is called. Flings and timed steps both move through nextPic or lastPic, and these keep
 * currentPosition and the dots in step through setSelectItem.
 */
package com.velbevan.betterprice.gallery.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velbevan.betterprice.R;
import com.velbevan.betterprice.adapter.FlowFocusGalleryAdapter;
import com.velbevan.betterprice.adapter.delegate.FlowFocusInterface;

public class FlowFocusGallery extends Gallery implements FlowFocusInterface {
	Runnable runnable;
	boolean running = false;
	Activity context;
	LinearLayout focusLinearLayout;
	int[] imageSrc = { R.drawable.icon };
	int currentPosition = 0;

	/**
	 * Set by the last fast fling; after a rightward one it is true, so timed steps then go
	 * backward.
	 */
	boolean direction = false;
	final long WAITTIME = 5000;

	public FlowFocusGallery(Context context) {
		super(context);
	}

	public FlowFocusGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean flag = true;
		// With an empty adapter, Gallery's own fling handling runs. Otherwise a horizontal speed
		// past 600 in either direction steps one image, and returning true stops Gallery from also
		// scrolling, even for slower flings.
		if (getAdapter().getCount() == 0) {
			flag = super.onFling(e1, e2, velocityX, velocityY);
		} else if (velocityX > 600) {
			direction = true;
			lastPic();
		} else if (velocityX < -600) {
			direction = false;
			nextPic();
		}
		return flag;
	}

	public void stopFocus() {
		running = false;
	}

	public void init(Activity context) {
		this.context = context;
		focusLinearLayout = (LinearLayout) context
				.findViewById(R.id.index_flow_position_layout);

		FlowFocusGalleryAdapter focusAdapter = new FlowFocusGalleryAdapter(
				context, imageSrc, this);
		this.setAdapter(focusAdapter);
		this.setOnItemClickListener(focusAdapter);

		this.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				setSelectItem(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * 初始化焦点
	 */
	public void initFocusPoint() {
		focusLinearLayout.removeAllViews();
		for (int i = 0; i < getAdapter().getCount(); i++) {
			ImageView focusImageView = new ImageView(context);
			focusImageView.setPadding(5, 0, 5, 0);
			if (i == 0) {
				focusImageView.setImageResource(R.drawable.home_flow_dian_pressed);
			} else {
				focusImageView.setImageResource(R.drawable.home_flow_dian);
			}
			focusLinearLayout.addView(focusImageView);
		}
	}

	/**
	 * 重置所有焦点
	 */
	public void resetFocusPoint() {
		for (int i = 0; i < getAdapter().getCount(); i++) {
			((ImageView) focusLinearLayout.getChildAt(i))
					.setImageResource(R.drawable.home_flow_dian);
		}
	}

	/**
	 * 设置选中的焦点
	 * 
	 * @param index
	 */
	public void setSelectItem(int index) {
		// Resetting every dot first leaves exactly one marked as selected.
		resetFocusPoint();
		currentPosition = index;
		this.setSelection(index);
		((ImageView) focusLinearLayout.getChildAt(index))
				.setImageResource(R.drawable.home_flow_dian_pressed);
	}

	/**
	 * 下一张图片
	 */
	public void nextPic() {
		// With 4 items, position 3 wraps to 0.
		currentPosition = (currentPosition + 1) % getAdapter().getCount();
		setSelectItem(currentPosition);
	}

	/**
	 * 上一张图片
	 */
	public void lastPic() {
		// With 4 items, position 0 wraps to 3.
		if (currentPosition - 1 < 0) {
			currentPosition = (getAdapter().getCount() - 1)
					% getAdapter().getCount();
		} else {
			currentPosition = (currentPosition - 1) % getAdapter().getCount();
		}
		setSelectItem(currentPosition);
	}

	public void addThreadAutoImage(final Handler handler) {
		runnable = new Runnable() {
			public void run() {
				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.scale);
				setAnimation(animation);
				if (!direction) {
					nextPic();
				} else {
					lastPic();
				}

			}
		};
		new Thread(new Runnable() {
			public void run() {
				// running is read before each post, so a loop started while it is false, as before
				// startInit, ends at once; after stopFocus the loop ends once its current sleep
				// finishes.
				while (running) {
					// The step runs on the Handler's thread; the first one is posted right away,
					// before any wait.
					handler.post(runnable);
					try {
						Thread.currentThread();
						Thread.sleep(WAITTIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	@Override
	public void startInit() {
		initFocusPoint();
		running = true;
	}
}
