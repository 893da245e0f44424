/*
 * Edits the location of a User passed as a Serializable extra. The province spinner is filled from
 * DataManager, and each province selection refills the city spinner through showCitys. Both
 * spinners start on the user's current values when those are in the lists, and otherwise on their
 * first entry. Nothing is saved here; the caller gets the changed user back and must store it.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.velbevan.betterprice.model.local.DataManager;
import com.velbevan.betterprice.model.local.User;
import com.velbevan.betterprice.view.TopMenuView;

import java.util.Arrays;

/**
 * Picks a province and one of its cities for the "_user" it is given, and returns that user with
 * them (RESULT_OK, extra "_user").
 */
public class ChangeLocationActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	private Spinner provinceSpinner;
	private Spinner citySpinner;
	private Button locationChangeConfirmButton;
	/**
	 * A required extra: onCreate reads its province at once, so starting without "_user" fails.
	 */
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_location);

		TopMenuView topMenuView = (TopMenuView) findViewById(R.id.top_menu);
		topMenuView.getCenterTextView().setText("选择所在地");

		user = (User) getIntent().getSerializableExtra("_user");

		provinceSpinner = (Spinner) findViewById(R.id.provinceSpinner);
		citySpinner = (Spinner) findViewById(R.id.citySpinner);
		locationChangeConfirmButton = (Button) findViewById(R.id.locationChangeConfirmButton);
		locationChangeConfirmButton.setOnClickListener(this);

		String[] provinces = DataManager.availableProvinces(this);
		provinceSpinner.setAdapter(spinnerAdapter(provinces));
		// A province that is not in the list, such as null, leaves the first province selected.
		int province = Arrays.asList(provinces).indexOf(user.getProvince());
		if (province >= 0) {
			provinceSpinner.setSelection(province);
		}
		// Called directly, because the listener is only attached afterwards.
		showCitys();
		provinceSpinner.setOnItemSelectedListener(this);
	}

	private ArrayAdapter<String> spinnerAdapter(String[] items) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/** Fills the cities of the selected province, selecting the user's city when it is one of them. */
	private void showCitys() {
		String[] citys = DataManager.citysOfProvince(this, (String) provinceSpinner.getSelectedItem());
		citySpinner.setAdapter(spinnerAdapter(citys));
		// The user's stored city is looked up in whichever province is selected. After switching
		// province, the first city shows unless the old city name also appears there.
		int city = Arrays.asList(citys).indexOf(user.getCity());
		if (city >= 0) {
			citySpinner.setSelection(city);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Any selection, even of the same province, rebuilds the city list and resets the city
		// choice.
		showCitys();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		// Both values are read from the spinners at the moment of the tap.
		user.setProvince((String) provinceSpinner.getSelectedItem());
		user.setCity((String) citySpinner.getSelectedItem());
		Intent intent = new Intent();
		intent.putExtra("_user", user);
		setResult(RESULT_OK, intent);
		finish();
	}

}
