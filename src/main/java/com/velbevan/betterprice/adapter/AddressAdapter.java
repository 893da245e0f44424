/*
 * Drives a three-level address picker. Each instance sends an AddressRequest for a type and id as
 * soon as it is built. The reply fills one list with provinces, cities or districts, depending on
 * which key it carries. Tapping a province or city opens the next picker activity for a result,
 * passing the chosen id. Tapping a district writes the joined province/city/district names into
 * the hosting activity's intent, sets result code 1 and finishes. The province and city names
 * stored from a district reply are read only when building that result.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velbevan.betterprice.ChoiseAreaActivity;
import com.velbevan.betterprice.ChoiseCityActivity;
import com.velbevan.betterprice.R;
import com.velbevan.betterprice.communication.AddressRequest;
import com.velbevan.betterprice.view.helper.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressAdapter extends LoadableAdapter {
	// 返回值
	private List<Object> resultList;
	/**
	 * Set only from a reply that has neither "provinces" nor "citys"; these two names make up the
	 * front of the returned address.
	 */
	private String resultProvinceName;
	private String resultCityName;

	// 上下文
	private Activity context;
	// 参数类型
	private String type;

	public AddressAdapter(Activity context, Handler handler, String type,
			String id) {
		super(context, handler);
		this.context = context;
		this.type = type;
		// Unlike the list hooks, the request fires straight from the constructor with the caller's
		// handler, so the reply can arrive before any paging starts.
		AddressRequest addressRequest = new AddressRequest(this, context,
				handler, type, id);
		addressRequest.doRequest();
	}

	/**
	 * 选择省
	 * 
	 */
	class Provinces {
		/**
		 * 省ID
		 */
		private String provinceId;

		/**
		 * 省名名称
		 */
		private String provinceName;

		/**
		 * optString yields "" for a missing key, so an incomplete entry still builds, with empty
		 * fields.
		 */
		public Provinces(JSONObject responseJSON) {
			provinceId = responseJSON.optString("province_id");
			provinceName = responseJSON.optString("province_name");
		}

		public String getProvinceId() {
			return provinceId;
		}

		public void setProvinceId(String provinceId) {
			this.provinceId = provinceId;
		}

		public String getProvinceName() {
			return provinceName;
		}

		public void setProvinceName(String provinceName) {
			this.provinceName = provinceName;
		}

	}

	/**
	 * 选择市
	 * 
	 */
	class Citys {
		/**
		 * 市ID
		 */
		private String cityId;

		/**
		 * 市名名称
		 */
		private String cityName;

		public Citys(JSONObject responseJSON) {
			cityId = responseJSON.optString("city_id");
			cityName = responseJSON.optString("city_name");
		}

		public String getCityId() {
			return cityId;
		}

		public void setCityId(String cityId) {
			this.cityId = cityId;
		}

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

	}

	/**
	 * 选择区
	 * 
	 */
	class Districts {
		/**
		 * 区名称
		 */
		private String districtName;
		/**
		 * 区ID
		 */
		private String districtId;

		public Districts(JSONObject responseJSON) {
			districtName = responseJSON.optString("district_name");
			districtId = responseJSON.optString("district_id");
		}

		public String getDistrictName() {
			return districtName;
		}

		public void setDistrictName(String districtName) {
			this.districtName = districtName;
		}

		public String getDistrictId() {
			return districtId;
		}

		public void setDistrictId(String districtId) {
			this.districtId = districtId;
		}

	}

	@Override
	protected void fetchDataFromResponseJSON(JSONObject responseJSON) {
		resultList = new ArrayList<Object>();
		// Key order decides the level: "provinces" wins over "citys", and a reply with neither is
		// read as a district reply.
		if (responseJSON.has("provinces")) {
			JSONArray jsonProvinces = responseJSON.optJSONArray("provinces");
			for (int j = 0; j < jsonProvinces.length(); j++) {
				Provinces provinces = new Provinces(
						jsonProvinces.optJSONObject(j));
				resultList.add(provinces);
			}
		} else if (responseJSON.has("citys")) {
			JSONArray jsonCitys = responseJSON.optJSONArray("citys");
			for (int j = 0; j < jsonCitys.length(); j++) {
				Citys citys = new Citys(jsonCitys.optJSONObject(j));
				resultList.add(citys);
			}
		} else {
			resultProvinceName = responseJSON.optString("province_name");
			resultCityName = responseJSON.optString("city_name");
			JSONArray jsonDistricts = responseJSON.optJSONArray("districts");
			// The null check lets a reply without a "districts" array leave the list empty instead
			// of failing.
			for (int j = 0; jsonDistricts != null && j < jsonDistricts.length(); j++) {
				Districts districts = new Districts(
						jsonDistricts.optJSONObject(j));
				resultList.add(districts);
			}
		}
		// A "province" request is expected to answer with cities, and the cast relies on that.
		// With exactly one city, the city list is skipped: the area picker opens at once for that
		// city_id with request code 1.
		if (resultList.size() == 1) {
			if (type.equals("province")) {
				Citys citys = (Citys) resultList.get(0);
				Intent intent = new Intent(context, ChoiseAreaActivity.class);
				intent.putExtra("id", citys.getCityId());
				context.startActivityForResult(intent, 1);
			}
		}
	}

	@Override
	protected Object itemOfDataList(int position) {
		return resultList.get(position);
	}

	@Override
	protected int alreadyDataCount() {
		// Guards the time before the first reply, when resultList is still null.
		return resultList == null ? 0 : resultList.size();
	}

	@Override
	protected int numberOfDataList() {
		return alreadyDataCount();
	}

	@Override
	protected void onDataItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The class of the row object decides the next step: province opens the city picker, city
		// opens the area picker, and anything else is taken to be a district.
		if (getItem(position) instanceof Provinces) {
			Provinces provinces = (Provinces) getItem(position);
			Intent intent = new Intent(context, ChoiseCityActivity.class);
			intent.putExtra("id", provinces.getProvinceId());
			context.startActivityForResult(intent, 1);
		} else if (getItem(position) instanceof Citys) {
			Citys citys = (Citys) getItem(position);
			Intent intent = new Intent(context, ChoiseAreaActivity.class);
			intent.putExtra("id", citys.getCityId());
			context.startActivityForResult(intent, 1);
		} else {
			Districts districts = (Districts) getItem(position);

			// Reuses the intent that started this activity to carry the result back to its caller.
			Intent intent = context.getIntent();
			// Example: province "A", city "B", district "C" give "A/B/C", while the three parts
			// also go back as separate extras.
			intent.putExtra("_address", resultProvinceName + "/" + resultCityName + "/" + districts.getDistrictName());	//中间用   /   隔开
			intent.putExtra("_province", resultProvinceName);
			intent.putExtra("_city", resultCityName);
			intent.putExtra("_area", districts.getDistrictName());
			// Result code 1 plus finish hands the address back to whichever activity started this
			// picker for a result.
			context.setResult(1, intent);
			context.finish();

		}
	}

	@Override
	protected void startLoading(int pageNo, Handler handler) {

	}

	@Override
	protected View viewOfListRows(int position, View convertView,
			ViewGroup parent) {
		// A fresh row is inflated on every call; convertView is not reused.
		View view = ViewHelper.loadViewFromResourceId(
				R.layout.address_list_row, context, parent);
		TextView item = (TextView) view
				.findViewById(R.id.address_list_row_item);
		if (getItem(position) instanceof Provinces) {
			Provinces provinces = (Provinces) getItem(position);
			item.setText(provinces.getProvinceName());
		} else if (getItem(position) instanceof Citys) {
			Citys citys = (Citys) getItem(position);
			item.setText(citys.getCityName());
		} else {
			Districts districts = (Districts) getItem(position);
			item.setText(districts.getDistrictName());
		}
		return view;
	}

}
