/*
 * Shows the service terms read from the asset "userserver.txt" in the layout's text view.
 * getPrivacyPolicyContent reads the whole asset into bytes and decodes them. On IOException it
 * logs and returns null, which the TextView shows as empty.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.velbevan.betterprice.util.LogUtils;
import com.velbevan.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;

public class UserServerActivity extends Activity {

	private TextView userServerTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_policy);
		userServerTextView = (TextView) findViewById(R.id.privacyPolicyText);
		userServerTextView.setText(getPrivacyPolicyContent());
	}

	private String getPrivacyPolicyContent() {
		String content = null;
		try {

			InputStream ins = getAssets().open("userserver.txt");
			byte[] byteArray = IOUtil.dataFromInputStream(ins);
			// Decoded with the platform default charset, which is UTF-8 on Android.
			content = new String(byteArray);

		} catch (IOException e) {
			LogUtils.e("BetterPrice", "read privacy policy content with error["
					+ e.getMessage() + "]!");
		}
		return content;
	}

}
