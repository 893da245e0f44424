/*
 * Launches the home activity under Robolectric against the stub server and prints to standard
 * output what its screen shows. It prints the app name with the stub's URL, then each visible text
 * or content description in view-tree order, then each promotion the flow gallery's adapter holds.
 */
package com.velbevan.betterprice;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import com.velbevan.betterprice.gallery.util.FlowFocusGallery;
import com.velbevan.betterprice.model.MerchantPromotion;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The start (README): the stub server, then HomeActivity launched as the launcher opens it, under
 * Robolectric; prints what the home screen shows.
 */
@Config(shadows = HomeTest.DeviceAbsSpinner.class)
public class HomeStart extends StubServerTest {

	@Test
	public void start() throws Exception {
		// setup() drives create, start and resume as a launch would, and waitForRequests runs
		// before anything is read from the screen.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitForRequests();
		System.out.println("== " + home.getString(R.string.app_name) + " (stub server at " + stub.url() + ")");
		print(home.getWindow().getDecorView());
		// The gallery is read through its adapter rather than its child views, since print does
		// not descend into it; every adapter item is cast to MerchantPromotion.
		Adapter promotions = ((FlowFocusGallery) home.findViewById(R.id.index_flow_gallery)).getAdapter();
		System.out.println("Promotions:");
		for (int i = 0; i < promotions.getCount(); i++) {
			MerchantPromotion promotion = (MerchantPromotion) promotions.getItem(i);
			System.out.println("  " + promotion.getProductName() + " " + promotion.getPriceDisplay() + " @ " + promotion.getMerchantName());
		}
	}

	/** The functions: each button's word and each text on the screen. */
	private static void print(View view) {
		// A view that is invisible or gone is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// An empty TextView falls through to its content description, which is how an image button
		// gets a label; a view with neither prints nothing, but its children are still visited.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("[" + ((TextView) view).getText() + "]");
		} else if (view.getContentDescription() != null) {
			System.out.println("[" + view.getContentDescription() + "]");
		}
		// The gallery's children are not walked, so its promotions appear only once, in the list
		// printed from the adapter.
		if (view instanceof ViewGroup && !(view instanceof FlowFocusGallery)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

}
