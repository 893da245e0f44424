/*
 * Shows the privacy policy screen: a title in the top menu and the text of the bundled asset
 * privacyPolicy.txt.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.velbevan.betterprice.util.LogUtils;
import com.velbevan.betterprice.view.TopMenuView;
import com.velbevan.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;

public class PrivacyPolicyActivity extends Activity {
	private TextView privacyPolicyTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_policy);

		TopMenuView topView = (TopMenuView) findViewById(R.id.top_menu);
		topView.getCenterTextView().setText("隐私政策");

		privacyPolicyTextView = (TextView) this.findViewById(R.id.privacyPolicyText);
		privacyPolicyTextView.setText(getPrivacyPolicyContent());
	}

	/**
	 * Reads the whole asset into bytes and decodes them with the platform default charset. On
	 * IOException the error is logged and null is returned, so the text view is given null.
	 */
	private String getPrivacyPolicyContent() {
		String content = null;
		try {
			InputStream in = this.getAssets().open("privacyPolicy.txt");
			byte[] datas = IOUtil.dataFromInputStream(in);
			content = new String(datas);
		} catch (IOException e) {
			LogUtils.e("BetterPrice", "read privacy policy content with error[" + e.getMessage() + "]!");
		}

		return content;
	}
}
