/*
 * Shows a search's category tree as one flat list of indented rows that unfold in place. Each
 * response replaces the list with the top-level categories. Tapping a category that has a
 * sub-category list inserts its direct children right below it or, if it is already expanded,
 * removes every visible row beneath it and clears the expanded flags through its subtree. Tapping
 * a category with no sub-category list opens TaoBaoCategoryActivity for that category within the
 * same search. The getParent value of each model acts as its nesting depth and sets the row's
 * indent and text size.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbevan.betterprice.R;
import com.velbevan.betterprice.TaoBaoCategoryActivity;
import com.velbevan.betterprice.communication.SearchTaoBaoItemsRequest;
import com.velbevan.betterprice.model.TaoBaoSearchCategoryModel;
import com.velbevan.betterprice.model.taobao.TaoBaoSearch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaoBaoItemSearchAdapter extends LoadableAdapter {
	private List<TaoBaoSearchCategoryModel> dataList;
	private TaoBaoSearch taobaoSearch;
	private Activity context;
	public TaoBaoItemSearchAdapter(TaoBaoSearch taobaoSearch, Activity context, Handler handler){
		super(context, handler);
		this.taobaoSearch = taobaoSearch;
		this.context = context;
	}
	@Override
	protected void startLoading(int pageNo, Handler handler) {
		SearchTaoBaoItemsRequest request = new SearchTaoBaoItemsRequest(taobaoSearch, this, activity, handler); 
		request.setPageNo(pageNo);
		request.doRequest();
	}
	@Override
	protected void fetchDataFromResponseJSON(JSONObject responseJSON) {
		JSONArray categorys_JSONArray = responseJSON.optJSONObject("taobao_search_result_in_category_tree")
										.optJSONArray("categorys");
			
		// A new list is built on every response, so a later page replaces the rows rather than
		// adding to them.
		dataList = new ArrayList<TaoBaoSearchCategoryModel>();
		for(int i = 0; i < categorys_JSONArray.length();i++){
			TaoBaoSearchCategoryModel taoBaoSearchCategoryModel = new TaoBaoSearchCategoryModel(categorys_JSONArray.optJSONObject(i),0);
			dataList.add(taoBaoSearchCategoryModel);
		}
	}

	@Override
	protected int alreadyDataCount() {
		return dataList != null ? dataList.size() : 0;
	}

	/**
	 * The total is the loaded count, so the adapter never reports more rows than it holds.
	 */
	@Override
	protected int totalDataCount() {
		return alreadyDataCount();
	}
	protected int numberOfDataList() {
		return alreadyDataCount();
	}
	/**
	 * Inserts only the direct children, in order, just after the tapped row. For example, tapping
	 * row 2 with 3 children puts them at 3, 4 and 5 and moves the old row 3 to 6.
	 */
	public void addItem(int position){
		TaoBaoSearchCategoryModel taoBaoSearchCategoryModel = (TaoBaoSearchCategoryModel) getItem(position);
		int childSize = taoBaoSearchCategoryModel.getSubCategorys().size();
		for(int i =0; i < childSize; i++){
			dataList.add(position + 1 + i, taoBaoSearchCategoryModel.getSubCategorys().get(i) );
		}
	}
	/**
	 * Each removal shifts the next row into the same index, so removing at currentPosition + 1
	 * count times clears exactly the count rows below the tapped one.
	 */
	public	void	deleteItem(int currentPosition, int count){
		for(int i = 0; i < count; i++){
			dataList.remove(currentPosition + 1);
		}
	}
	@Override
	protected Object itemOfDataList(int position) {
		return dataList.get(position);
	}
	@Override
	protected View viewOfListRows(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		String levelLayer = "";
		TaoBaoSearchCategoryModel taoBaoSearchCategoryModel = (TaoBaoSearchCategoryModel) getItem(position);
		View taobaoCategoryRowView = inflater.inflate(R.layout.taobao_category_row, parent, false);
		TextView categoryTextView = ((TextView) taobaoCategoryRowView.findViewById(R.id.taobaoCategoryRowText));
		ImageView taobao_category_row_image = ((ImageView) taobaoCategoryRowView.findViewById(R.id.taobao_category_row_image));
		taobao_category_row_image.setVisibility(View.VISIBLE);
		// Depth 0 gets text size 21, depth 1 gets 20, and any deeper level gets 18.
		if(taoBaoSearchCategoryModel.getParent() == 0){
			categoryTextView.setTextSize(21.0f);
		}else if(taoBaoSearchCategoryModel.getParent() == 1){
			categoryTextView.setTextSize(20.0f);
		}else{
			categoryTextView.setTextSize(18.0f);
		}		
			// The arrow shows only for leaves, meaning rows whose sub-category list is null or
			// empty.
			if (taoBaoSearchCategoryModel.getSubCategorys() == null || taoBaoSearchCategoryModel.getSubCategorys().size() == 0) {
				taobaoCategoryRowView.findViewById(R.id.arrowarrow).setVisibility(
						View.VISIBLE);
			} else {
				taobaoCategoryRowView.findViewById(R.id.arrowarrow).setVisibility(
						View.GONE);
			}
			// A non-null list, even an empty one, gets the south or east circle based on the
			// expanded flag. Only a null list gets the reminder image.
			if(taoBaoSearchCategoryModel.getSubCategorys() != null){
				if (taoBaoSearchCategoryModel.isExpand()) {
					taobao_category_row_image.setImageResource(R.drawable.circle_south);
				} else {
					taobao_category_row_image.setImageResource(R.drawable.circle_east);
				}
			}else{
				taobao_category_row_image.setImageResource(R.drawable.reminder);
			}
		// Adds one tab per depth level. A depth-2 row gets two tabs in the tab text view before
		// its name.
		for(int i = 0; i < taoBaoSearchCategoryModel.getParent(); i++){
			levelLayer = levelLayer + "	";
		}
		TextView taobaoCategoryTabText = (TextView) taobaoCategoryRowView.findViewById(R.id.taobaoCategoryTabText);
		taobaoCategoryTabText.setText(levelLayer);
		categoryTextView.setText(taoBaoSearchCategoryModel.getCategoryName());
		return taobaoCategoryRowView;
	}
	@Override
	protected void onDataItemClick(AdapterView<?> parent, View view, int position,long id) {
			TaoBaoSearchCategoryModel taoBaoSearchCategoryModel =  (TaoBaoSearchCategoryModel) getItem(position);
			// Rows with a sub-category list toggle open or closed. Only rows whose list is null
			// start a new activity.
			if(taoBaoSearchCategoryModel.getSubCategorys() != null){
				if(taoBaoSearchCategoryModel.isExpand()== false){
					addItem(position);
					notifyDataSetChanged();
					taoBaoSearchCategoryModel.setExpand(true);
				}else{
					// The row count must be taken before the flags are cleared, because
					// CountCurrentItemBelow follows the expanded flags of descendants. Clearing
					// them first would leave the rows of deeper open branches in the list.
					deleteItem(position, CountCurrentItemBelow(taoBaoSearchCategoryModel));
					notifyDataSetChanged();
					setCurrentItemExpandStatus(taoBaoSearchCategoryModel, false);
				}
			}else{
				Intent intent = new Intent(activity, TaoBaoCategoryActivity.class);
				intent.putExtra("_search_keyword", taobaoSearch.getSearchKeyword());
				intent.putExtra("_seller_nick", taobaoSearch.getSellerNick());
				intent.putExtra("_category_id", taoBaoSearchCategoryModel.getCategoryId());
				intent.putExtra("_product_id", taobaoSearch.getProductId());
				activity.startActivity(intent);
			}
	}
	/**
	 * Sets the given flag on this node only. Every descendant is forced to false whatever status
	 * is, so a later expand shows just the direct children again.
	 */
	public void setCurrentItemExpandStatus(TaoBaoSearchCategoryModel taoBaoSearchCategoryModel, boolean status){
		taoBaoSearchCategoryModel.setExpand(status);
		for(int i = 0; taoBaoSearchCategoryModel.getSubCategorys() != null && i < taoBaoSearchCategoryModel.getSubCategorys().size(); i++){
			setCurrentItemExpandStatus(taoBaoSearchCategoryModel.getSubCategorys().get(i), false);
		}
	}
	/**
	 * Counts the direct children plus, recursively, the visible rows under each expanded child.
	 * For example, 3 children where the second is expanded with 2 children gives 3 + 2 = 5. The
	 * argument's sub-category list must be non-null.
	 */
	public int CountCurrentItemBelow(TaoBaoSearchCategoryModel taoBaoSearchCategoryModel){
		int countSize = taoBaoSearchCategoryModel.getSubCategorys().size();
		for(int i = 0; i < taoBaoSearchCategoryModel.getSubCategorys().size(); i++){
			if(taoBaoSearchCategoryModel.getSubCategorys().get(i).isExpand() == true){
				countSize = countSize + CountCurrentItemBelow(taoBaoSearchCategoryModel.getSubCategorys().get(i));
			}
		}
		return countSize;
	}
}
