// Stand-in for the Renren Connect SDK (com.renren.api.connect.android), written for this project: only what the app calls.
package com.renren.api.connect.android.view;

import android.os.Bundle;

import com.renren.api.connect.android.exception.RenrenAuthError;

/** Renren.authorize calls back on the main thread. */
public interface RenrenAuthListener {
	void onComplete(Bundle values);

	void onRenrenAuthError(RenrenAuthError renrenAuthError);

	void onCancelLogin();

	void onCancelAuth(Bundle values);
}
