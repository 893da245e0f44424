/*
 * Feeds a paged list of merchant promotions to a list view and drives the city filter on the title
 * bar's right button. LoadableAdapter calls startLoading for each page, which sends a
 * GroupListRequest with this adapter as its delegate. The base class's didSuccessFinishRequest
 * hands each successful response to fetchDataFromResponseJSON. That method appends promotions,
 * reads the user's city and shows a dialog when nothing is found. The city choice is kept in
 * currentSelectIndex, where 0 is the "不限" entry and 1 is the user's city; a changed choice goes to
 * the GroupBackCall, and the same index sets the flag sent with later page requests.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velbevan.betterprice.MerchantPromotionActivity;
import com.velbevan.betterprice.R;
import com.velbevan.betterprice.communication.GroupListRequest;
import com.velbevan.betterprice.delegate.GroupBackCall;
import com.velbevan.betterprice.model.MerchantPromotion;
import com.velbevan.betterprice.model.PromotionType;
import com.velbevan.betterprice.util.LogUtils;
import com.velbevan.betterprice.view.TopMenuView;
import com.velbevan.betterprice.view.helper.ViewHelper;
import com.velbevan.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupAdapter extends LoadableAdapter {
	Activity context;
	List<MerchantPromotion> groupList;

	/**
	 * Total taken from "total_promotion_count"; totalDataCount returns it, and hasMore falls back
	 * to it when the response gave no positive "rowcount".
	 */
	int totalCount;

	View loadingView;

	/**
	 * Passed unchanged to every GroupListRequest this adapter creates.
	 */
	String pageCount = "";

	/**
	 * Decides whether promotion types are parsed, whether the type layout is shown, and which
	 * loading view getLoadingView returns.
	 */
	boolean isFirstRequest = true;

	String promotionTypeId;

	Handler handler;

	GroupBackCall groupBackCallInterface;

	/**
	 * Index into the city dialog's entries: -1 until chosen, 0 for "不限", 1 for the user's city.
	 */
	int currentSelectIndex = -1;
	/**
	 * Holds the choice tapped in the city dialog until "确定" applies it. It is reset to -1 when the
	 * dialog opens and after confirm or cancel, so a dialog confirmed with no tap changes nothing.
	 */
	int tempSelectIndex = -1;

	/**
	 * Stays null until a first-request response carries "available_promotion_types"; that null
	 * check is what stops later pages from parsing the types again.
	 */
	List<PromotionType> availableType;
	
	String promotionType;
	
	String userCity;
	String userProvince;

	/**
	 * Passing -1 as currentSelectCityIndex lets the first response pick the default city.
	 */
	public GroupAdapter(Activity context,
			GroupBackCall groupBackCall, Handler handler, String promotionType,
			boolean isFirstRequest, int currentSelectCityIndex) {
		super(context, handler);
		this.context = context;
		this.groupBackCallInterface = groupBackCall;
		this.handler = handler;
		this.promotionType = promotionType;
		this.isFirstRequest = isFirstRequest;
		this.currentSelectIndex = currentSelectCityIndex;
	}

	@Override
	protected int alreadyDataCount() {
		return groupList != null ? groupList.size() : 0;
	}

	@Override
	protected void fetchDataFromResponseJSON(JSONObject responseJSON) {
		// The button is looked up again on each response, so the activity's layout must contain
		// R.id.top_menu whenever a page arrives.
		TopMenuView topMenuView = (TopMenuView) context.findViewById(R.id.top_menu);
		final Button titleRightButton = topMenuView.getRightButton();
		
		if(responseJSON.has("user_city")){
			userCity = responseJSON.optString("user_city");
		}
		
		if(responseJSON.has("user_province")){
			userProvince = responseJSON.optString("user_province");
		}
		
		// With no city in the response the province stands in for it, so the dialog and button can
		// still show a place name.
		if(StringUtil.isBlank(userCity)){
			userCity = userProvince;
		}
		LogUtils.i("z", "userCity:"+userCity);
		LogUtils.i("z", "userProvince:"+userProvince);
		
		totalCount = responseJSON.optInt("total_promotion_count");
		this.promotionTypeId = responseJSON.optString("promotion_type_id");

		// No results: if "不限" is already selected the only button closes the activity; otherwise
		// the dialog offers to widen the search to "不限".
		if(totalCount == 0){
			if(this.currentSelectIndex == 0){
				AlertDialog alert = new AlertDialog.Builder(context).create();
				alert.setTitle("很抱歉");  
				alert.setMessage("目前沒有团购信息，您可以过段时间再搜索.");
				alert.setButton("确定", new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.finish();
					}
				});
				alert.show();
			}else{
				AlertDialog alert = new AlertDialog.Builder(context).create();
				alert.setTitle("很抱歉");  
				alert.setMessage("您所在的城市没有团购信息，您可以选择不限城市的团购");
				// Switching sets the index to 0 before calling doAction, so the next startLoading
				// sends "yes".
				alert.setButton("不限城市", new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						titleRightButton.setText("不限");
						currentSelectIndex = 0;
						groupBackCallInterface.doAction(currentSelectIndex);
					}
				});
				alert.show();
				alert.setCancelable(false);
			}
		}
		// Builds the city entries each time it is clicked, so it uses the userCity of the latest
		// response; "不限" is always index 0, and the user's city, when known, is index 1.
		View.OnClickListener cityOnclickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tempSelectIndex = -1;
				final List<String> city = new ArrayList<String>();
				city.add("不限");
				if(!StringUtil.isBlank(userCity)){
					city.add(userCity);
				}
				
				final String[] citys = new String[city.size()];
				for(int i=0;i<city.size();i++){
					citys[i] =  city.get(i);
				}
				AlertDialog.Builder selectBuilder = (new AlertDialog.Builder(context))
						.setTitle("选择城市")
						.setSingleChoiceItems(citys, currentSelectIndex,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										tempSelectIndex = which;
									}
								}).setNegativeButton("确定",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										
										// Only a tap that differs from the current choice updates
										// the button and calls doAction. For example, with current
										// index 0, tapping the city sets which to 1, the button
										// shows citys[1] and doAction(1) runs.
										if(tempSelectIndex!=-1){
											if(currentSelectIndex!=tempSelectIndex){
												currentSelectIndex = tempSelectIndex;
												String currentCity = citys[currentSelectIndex];
												LogUtils.i("infoo", "currentCity:"+currentCity);
												titleRightButton.setText(currentCity);
												groupBackCallInterface.doAction(currentSelectIndex);
												tempSelectIndex = -1;
											}else{
												tempSelectIndex = -1;
											}
										}
										
									}
								}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										tempSelectIndex = -1;										
									}
								});
				selectBuilder.create().show();
			}
		};
		
		//默认为右边选择城市
		if(this.currentSelectIndex == -1){			
			// Runs only when no index was passed in: 1 if a city is known, else 0.
			if(!StringUtil.isBlank(userCity)){
				titleRightButton.setText(userCity);
				currentSelectIndex = 1;
			}else{
				titleRightButton.setText("不限");
				currentSelectIndex = 0;
			}	
		}		
		// Reattached on every response so the listener captures the current titleRightButton and
		// userCity.
		titleRightButton.setOnClickListener(cityOnclickListener);
		// Promotion types are parsed only from the first response of the first request, so later
		// pages do not add duplicates.
		if (isFirstRequest && availableType == null && responseJSON.has("available_promotion_types")) {
			if (availableType == null) {
				availableType = new ArrayList<PromotionType>();
			}
			JSONArray typesArray = responseJSON
					.optJSONArray("available_promotion_types");
			for (int i = 0; i < typesArray.length(); i++) {
				PromotionType types = new PromotionType(typesArray
						.optJSONObject(i));
				availableType.add(types);
			}
		}
		// Each page's promotions are appended, so positions in groupList match list rows across
		// pages.
		if (responseJSON.has("merchant_promotions")) {
			if (groupList == null) {
				groupList = new ArrayList<MerchantPromotion>();
			}
			JSONArray listArray = responseJSON.optJSONArray("merchant_promotions");
			for (int i = 0; i < listArray.length(); i++) {
				MerchantPromotion merchantPromotion = new MerchantPromotion(
						listArray.optJSONObject(i));
				groupList.add(merchantPromotion);
			}
		}
		// The type layout is shown only when the first request brought at least one type.
		if ((isFirstRequest && availableType != null) && availableType.size() > 0) {
			((LinearLayout) context.findViewById(R.id.grouplist_available_type_layout)).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View getLoadingView() {
		View re;
		// The row inflated for this adapter stays its loading view, so the one shown is the one hidden.
		if (loadingView != null) return loadingView;

		// Later requests use the indicator_row layout as the loading view that willBeginRequest
		// attaches; the first request keeps the base class's full-screen layout.
		if (isFirstRequest == false) {
			loadingView = LayoutInflater.from(activity).inflate(
					R.layout.indicator_row, null);

			re = loadingView;
		} else {
			re = super.getLoadingView();
		}

		return re;
	}

	@Override
	protected Object itemOfDataList(int position) {
		return groupList.get(position);
	}

	@Override
	protected int numberOfDataList() {
		return alreadyDataCount();
	}

	@Override
	protected void onDataItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// onItemClick routes here only for positions below numberOfDataList, so the index is
		// within groupList.
		MerchantPromotion merchantPromotion = groupList.get(position);
		Intent intent = new Intent(context,
				MerchantPromotionActivity.class);
		intent.putExtra("PromotionId", merchantPromotion.getPromotionId());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@Override
	protected int totalDataCount() {
		return totalCount;
	}

	@Override
	protected void startLoading(int pageNo, Handler handler) {

		// The last argument is "yes" only while "不限" (index 0) is selected, and empty for the
		// user's city or an unset index.
		GroupListRequest groupListRequest = new GroupListRequest(this, context,
				handler, this.promotionType, this.pageCount, currentSelectIndex==0?"yes":"");
		groupListRequest.setPageNo(pageNo);
		groupListRequest.doRequest();
	}

	@Override
	protected View viewOfListRows(int position, View convertView,
			ViewGroup parent) {
		MerchantPromotion merchantPromotion = groupList.get(position);
		return ViewHelper.createMerchantTopListView(context, convertView,
				parent, merchantPromotion.getMerchantName(), merchantPromotion);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A returned row that contains moreDataHintText is treated as clicked at once. This goes
		// through onOperationItemClick and requests the next page, so drawing that row loads more
		// without a tap.
		View viewFrom = super.getView(position, convertView, parent);
		View loadView = viewFrom.findViewById(R.id.moreDataHintText);
		if (loadView != null) {
			onItemClick(null, viewFrom, position, 0);
		}
		return viewFrom;
	}
}
