/*
 * Shows promotion categories from a MerchantCategoryTreeRequest as a flat list that can act as an
 * expandable tree. startLoading sends the request with the stored category and promotion-type ids.
 * The reply becomes a MerchantTopList, and one of its two category lists, chosen by disPlayStyle,
 * becomes displayList. With disPlayStyle false, a tap hands the chosen category back with result
 * code 101 and finishes. With it true, tapping a category that has children shows or hides them
 * directly below it, while tapping a leaf starts an activity from the caller's intent with the
 * choice added.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velbevan.betterprice.R;
import com.velbevan.betterprice.communication.MerchantCategoryTreeRequest;
import com.velbevan.betterprice.model.MerchantTopList;
import com.velbevan.betterprice.model.PromotionCategory;
import com.velbevan.betterprice.view.helper.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChoosePromotionCategoryAdapter extends LoadableAdapter {
	// 上下文
	private Activity context;

	// 商品分类的key
	private String category_id = "";

	// 促销分类的key
	private String promotion_type_id = "";

	// 当前显示的分类列表（含已展开的子分类）
	private List<PromotionCategory> displayList;

	// 分类列表
	private MerchantTopList commonCategoryGroup;

	// 显示样式
	private boolean disPlayStyle = false;

	public ChoosePromotionCategoryAdapter(Activity context,
			Handler handler, String category_id, String promotion_type_id,
			boolean disPlayStyle) {
		super(context, handler);
		this.context = context;
		this.category_id = category_id;
		this.promotion_type_id = promotion_type_id;
		this.disPlayStyle = disPlayStyle;
		// Starts empty so the list reports zero rows before the first reply.
		displayList = new ArrayList<PromotionCategory>();
	}

	@Override
	protected int alreadyDataCount() {
		return displayList == null ? 0 : displayList.size();
	}

	@Override
	protected void fetchDataFromResponseJSON(JSONObject responseJSON) {
		commonCategoryGroup = new MerchantTopList(responseJSON);
		if (disPlayStyle) {
			displayList = commonCategoryGroup.getAvailablePromotionCategorys();
		} else {
			displayList = commonCategoryGroup
					.getAdjustAvailablePromotionCategorys();
		}
	}

	@Override
	protected void startLoading(int pageNo, Handler handler) {
		MerchantCategoryTreeRequest chartsCategoryTreeRequest = new MerchantCategoryTreeRequest(
				this, activity, handler, category_id,
				promotion_type_id);
		chartsCategoryTreeRequest.setPageNo(pageNo);
		chartsCategoryTreeRequest.doRequest();
	}

	@Override
	protected Object itemOfDataList(int position) {
		return null;
	}

	/**
	 * Inserts only the direct children, at i+1 onward. Example: a parent at 2 with 3 children puts
	 * them at 3, 4 and 5, and the old row 3 moves to 6. Grandchildren stay hidden until their own
	 * parent is tapped, and the parent's child list must not be null.
	 */
	public void addItem(int i) {
		PromotionCategory promotionCategory = displayList
				.get(i);
		int addSize = promotionCategory.getSubCategorys().size();
		for (int j = 0; j < addSize; j++) {
			displayList.add(i + 1 + j,
					promotionCategory.getSubCategorys().get(j));
		}

	}

	/**
	 * Removes k rows just after i, always at i+1, because each removal shifts the rest up by one.
	 */
	public void deleteItem(int i, int k) {
		for (int j = 0; j < k; j++) {
			displayList.remove(i + 1);
		}
	}

	/**
	 * Sets the flag on this category and clears it on all its descendants, so re-expanding later
	 * shows one level, matching addItem.
	 */
	public void setCurrentItemExpandStatus(
			PromotionCategory promotionCategory, boolean expand) {
		promotionCategory.setExpand(expand);
		for (int i = 0; promotionCategory.getSubCategorys() != null
				&& i < promotionCategory.getSubCategorys().size(); i++) {
			setCurrentItemExpandStatus(
					promotionCategory.getSubCategorys().get(i), false);
		}
	}

	/**
	 * Counts visible rows under a category: its direct children plus, recursively, the rows under
	 * each expanded child. Example: 3 children, one of them expanded with 2 children, gives 5.
	 */
	public int CountCurrentItemBelow(PromotionCategory promotionCategory) {
		int countSize = promotionCategory.getSubCategorys().size();
		for (int i = 0; i < promotionCategory.getSubCategorys().size(); i++) {
			if (promotionCategory.getSubCategorys().get(i).isExpand()) {
				countSize = countSize
						+ CountCurrentItemBelow(promotionCategory
								.getSubCategorys().get(i));
			}
		}
		return countSize;
	}

	@Override
	protected int numberOfDataList() {
		return alreadyDataCount();
	}

	@Override
	protected void onDataItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent = context.getIntent();
		// The flag is set on the reused intent in both modes, before either branch uses it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (!disPlayStyle) {
			intent.putExtra("category_id", displayList.get(position)
					.getCategoryId());
			intent.putExtra("promotion_type_id", promotion_type_id);
			intent.putExtra("categoryname", displayList.get(position)
					.getCategoryName());
			context.setResult(101, intent);
			context.finish();
		} else {
			PromotionCategory promotionCategory = displayList
					.get(position);
			if (promotionCategory.getSubCategorys() != null) {
				if (!promotionCategory.isExpand()) {
					addItem(position);
					notifyDataSetChanged();
					promotionCategory.setExpand(true);
				} else {
					// The count must be taken while the descendants' expand flags still show which
					// levels are open; resetting them first would undercount and leave nested rows
					// in the list.
					int k = CountCurrentItemBelow(promotionCategory);
					deleteItem(position, k);
					notifyDataSetChanged();
					setCurrentItemExpandStatus(promotionCategory, false);
				}
			} else {

				intent.putExtra("category_id", displayList.get(position)
						.getCategoryId());
				intent.putExtra("promotion_type_id", promotion_type_id);
				intent.putExtra("categoryname", displayList.get(position)
						.getCategoryName());
				// A leaf in tree mode does not return a result; it starts the activity named by
				// the caller's intent with the choice added.
				context.startActivity(intent);

			}
		}
	}

	@Override
	protected View viewOfListRows(int position, View convertView,
			ViewGroup parent) {
		View view = ViewHelper.loadViewFromResourceId(
				R.layout.merchant_categorytree_row, context, null);

		// Inflated with no parent; the marker is shown before the shared helper builds the row.
		if (displayList.get(position).getCategoryId().equals(category_id))
			view.findViewById(R.id.merchant_category_currentselect)
					.setVisibility(View.VISIBLE);

		return ViewHelper.createMerchantCategoryTreeView(context, view, parent,
				displayList.get(position), disPlayStyle);
	}

}
