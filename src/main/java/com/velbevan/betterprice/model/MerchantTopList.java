/*
 * Builds a merchant promotion list from one JSON object. Scalar fields are copied with org.json's
 * opt getters, and the promotion type and promotion arrays become lists. The selected promotion
 * type is then resolved against those types. Finally the category tree is read and flattened by
 * adjust into a second list. initialWithJSONData must fill availablePromotionTypes before the type
 * is resolved, and must create adjustAvailablePromotionCategorys before adjust appends to it.
 * Missing scalar keys end up as empty strings, false or 0 rather than null.
 */
package com.velbevan.betterprice.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MerchantTopList extends BaseModel {

	private String subscribeCount;
	private String description;
	private String title;
	private List<PromotionType> availablePromotionTypes;
	private List<PromotionCategory>availablePromotionCategorys;
	private List<PromotionCategory>adjustAvailablePromotionCategorys;
	private boolean hasManyMerchantCategorys;
	private String listId;
	private List<MerchantPromotion> merchantPromotions;
	private String logoImageUrl;
	private String currentBatchNo;
	private int totalPromotionCount;
	private String merchantName;
	private int promotionTypeId;
	/**
	 * Holds the entry of availablePromotionTypes whose type id equals promotionTypeId, or null
	 * when none matches; setPromotionTypeId does not update it.
	 */
	private PromotionType currentTypeObject;
	
	public PromotionType getCurrentTypeObject() {
		return currentTypeObject;
	}

	public void setCurrentTypeObject(PromotionType currentTypeObject) {
		this.currentTypeObject = currentTypeObject;
	}

	public MerchantTopList(JSONObject jsonData) {
		super(jsonData);
	}
	

	/**
	 * Scans availablePromotionTypes in order and returns the first entry whose type id, parsed as
	 * a decimal int, equals type_id, or null if none does. A type id that is not a decimal integer
	 * makes Integer.parseInt throw NumberFormatException. The list must be non-null, which
	 * initialWithJSONData ensures by always creating it.
	 */
	public PromotionType getCurrentTypeObjectByTypeId(int type_id){
		for(int i=0;i<availablePromotionTypes.size();i++){
			if(Integer.parseInt(availablePromotionTypes.get(i).getTypeId())==type_id){
				return availablePromotionTypes.get(i);
			}
		}
		return null;
	}
	
	
	@Override
	protected void initialWithJSONData(JSONObject jsonData) {
		this.subscribeCount = jsonData.optString("subscribe_count");
		this.description = jsonData.optString("description");
		this.title = jsonData.optString("title");
		
		this.hasManyMerchantCategorys = jsonData.optBoolean("has_many_merchant_categorys");
		this.listId = jsonData.optString("list_id");
		this.logoImageUrl = jsonData.optString("logo_image_url");
		this.currentBatchNo = jsonData.optString("current_batch_no");
		// optInt yields 0 for a missing or non-numeric key, so a 0 here cannot be told apart from
		// an absent count.
		this.totalPromotionCount = jsonData.optInt("total_promotion_count");
		this.merchantName = jsonData.optString("merchant_name");
		// A missing key gives 0 here; the isNull check further down then replaces it with the
		// first available type id.
		this.promotionTypeId = jsonData.optInt("promotion_type_id");
		
		
		JSONArray promotiontypesjsonarray = jsonData.optJSONArray("available_promotion_types");
		// Always a list, possibly empty, so getCurrentTypeObjectByTypeId can iterate it without a
		// null check.
		this.availablePromotionTypes = new ArrayList<PromotionType>();
		for (int i = 0; promotiontypesjsonarray != null && i < promotiontypesjsonarray.length(); i++) {
			JSONObject typeobject = promotiontypesjsonarray.optJSONObject(i);
			PromotionType typeitem = new PromotionType(typeobject);
			availablePromotionTypes.add(typeitem);
		}
		
		JSONArray merchant_promotionsjsonarray = jsonData.optJSONArray("merchant_promotions");
		this.merchantPromotions = new ArrayList<MerchantPromotion>();
		for (int i = 0; merchant_promotionsjsonarray != null && i < merchant_promotionsjsonarray.length(); i++) {
			JSONObject merchant_promotionsobject = merchant_promotionsjsonarray.optJSONObject(i);
			MerchantPromotion chartsItem = new MerchantPromotion(merchant_promotionsobject);
			merchantPromotions.add(chartsItem);
		}
		
		//在返回的json数据里，如果promotion_type_id源数据为空，则默认取availble_promtion_type的第一个值
		if(jsonData.isNull("promotion_type_id")&&availablePromotionTypes!=null&&availablePromotionTypes.size()>0){
			promotionTypeId = Integer.parseInt(availablePromotionTypes.get(0).getTypeId());
			
		}
		// Runs after the fallback so it sees the final id; in the example above it returns the
		// type with id "3", while an id matching no type leaves currentTypeObject null.
		currentTypeObject = getCurrentTypeObjectByTypeId(promotionTypeId);
		
		// When the key is absent or not an array the tree stays null, not empty, so
		// getAvailablePromotionCategorys callers must check for null.
		if(jsonData.optJSONArray("available_merchant_categorys")!=null){
			this.availablePromotionCategorys = new ArrayList<PromotionCategory>();
			for(int i=0;i<jsonData.optJSONArray("available_merchant_categorys").length();i++ ){
				JSONObject categoryData = jsonData.optJSONArray("available_merchant_categorys").optJSONObject(i);
				PromotionCategory promotionCategory = new PromotionCategory(categoryData,0);
				availablePromotionCategorys.add(promotionCategory);
			}
		}else{
			availablePromotionCategorys = null;
		}
		// Created fresh before adjust, since adjust only appends and would throw on a null list or
		// repeat entries held in an older one.
		this.adjustAvailablePromotionCategorys = new ArrayList<PromotionCategory>();
		adjust(availablePromotionCategorys);
	}

	/**
	 * 将availablePromotionCategorys树形结构展开，依次加入adjustAvailablePromotionCategorys平铺列表
	 * @param availablePromotionCategorys
	 */
	public void adjust(List<PromotionCategory> availablePromotionCategorys) {
		// Pre-order depth-first walk: each category is appended before its sub-categories, so a
		// tree A(A1, A2), B flattens to A, A1, A2, B. A null list adds nothing. Calling it again
		// appends the same categories a second time.
		for(int i=0;availablePromotionCategorys!=null&&i<availablePromotionCategorys.size();i++){
			adjustAvailablePromotionCategorys.add(availablePromotionCategorys.get(i));
			if(availablePromotionCategorys.get(i).getSubCategorys()!=null){
				adjust(availablePromotionCategorys.get(i).getSubCategorys());
			}
		}
	}


	/**
	 * Returns the list filled by adjust, which is empty when the JSON had no
	 * available_merchant_categorys array.
	 */
	public List<PromotionCategory> getAdjustAvailablePromotionCategorys() {
		return adjustAvailablePromotionCategorys;
	}

	public void setAdjustAvailablePromotionCategorys(
			List<PromotionCategory> adjustAvailablePromotionCategorys) {
		this.adjustAvailablePromotionCategorys = adjustAvailablePromotionCategorys;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubscribeCount() {
		return subscribeCount;
	}

	public void setSubscribeCount(String subscribeCount) {
		this.subscribeCount = subscribeCount;
	}

	public List<PromotionType> getAvailablePromotionTypes() {
		return availablePromotionTypes;
	}

	public void setAvailablePromotionTypes(
			List<PromotionType> availablePromotionTypes) {
		this.availablePromotionTypes = availablePromotionTypes;
	}

	public boolean isHasManyMerchantCategorys() {
		return hasManyMerchantCategorys;
	}

	public void setHasManyMerchantCategorys(boolean hasManyMerchantCategorys) {
		this.hasManyMerchantCategorys = hasManyMerchantCategorys;
	}

	public String getListId() {
		return listId;
	}

	public void setListId(String listId) {
		this.listId = listId;
	}

	public List<MerchantPromotion> getMerchantPromotions() {
		return merchantPromotions;
	}

	public void setMerchantPromotions(List<MerchantPromotion> merchantPromotions) {
		this.merchantPromotions = merchantPromotions;
	}

	public String getLogoImageUrl() {
		return logoImageUrl;
	}

	public void setLogoImageUrl(String logoImageUrl) {
		this.logoImageUrl = logoImageUrl;
	}

	public String getCurrentBatchNo() {
		return currentBatchNo;
	}

	public void setCurrentBatchNo(String currentBatchNo) {
		this.currentBatchNo = currentBatchNo;
	}

	public int getTotalPromotionCount() {
		return totalPromotionCount;
	}

	public void setTotalPromotionCount(int totalPromotionCount) {
		this.totalPromotionCount = totalPromotionCount;
	}


	public String getMerchantName() {
		return merchantName;
	}


	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}


	public int getPromotionTypeId() {
		return promotionTypeId;
	}


	public void setPromotionTypeId(int promotionTypeId) {
		this.promotionTypeId = promotionTypeId;
	}


	public List<PromotionCategory> getAvailablePromotionCategorys() {
		return availablePromotionCategorys;
	}


	public void setAvailablePromotionCategorys(
			List<PromotionCategory> availablePromotionCategorys) {
		this.availablePromotionCategorys = availablePromotionCategorys;
	}
	
	
}
