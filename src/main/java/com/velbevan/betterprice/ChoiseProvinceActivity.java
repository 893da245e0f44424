/*
 * The three pickers share this onCreate: a subclass changes only addressType and title, and the
 * screen's "id" extra chooses whose children are listed. Each picker passes the final pick up to
 * the one that opened it.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.velbevan.betterprice.adapter.AddressAdapter;

/**
 * First of the address pickers that EditReceiverActivity opens: lists the provinces. AddressAdapter
 * moves on to the city and area pickers; the area picker's result (code 1, "_province", "_city",
 * "_area") is handed back along the chain.
 */
public class ChoiseProvinceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_list);
		((TextView) findViewById(R.id.address_title)).setText(title());
		String id = getIntent().getStringExtra("id");
		// Without an "id" extra the empty string is passed, which is how the first picker lists
		// the top level.
		AddressAdapter addressAdapter = new AddressAdapter(this, new Handler(), addressType(), id == null ? "" : id);
		ListView addressList = (ListView) findViewById(R.id.address_list);
		addressList.setAdapter(addressAdapter);
		addressList.setOnItemClickListener(addressAdapter);
	}

	/** The AddressRequest type: "province" lists the provinces, or with a province id its cities. */
	protected String addressType() {
		return "province";
	}

	protected String title() {
		return "选择省份";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a finished pick (request 1 answered with code 1) is forwarded with the same code
		// and data. Backing out of a later picker leaves this one open for another choice.
		if (requestCode == 1 && resultCode == 1 && data != null) {
			setResult(1, data);
			finish();
		}
	}

}
