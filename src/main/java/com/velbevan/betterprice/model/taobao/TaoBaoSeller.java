/*
 * Holds one seller's profile read from a JSON object. The constructor passes the JSON to
 * BaseModel, and initialWithJSONData copies each seller_* key into a field. Two derived getters
 * then format a location label and a good-review percentage from those fields, while the plain
 * getters and setters expose the raw values.
 */
package com.velbevan.betterprice.model.taobao;

import com.velbevan.betterprice.model.BaseModel;
import com.velbevan.util.StringUtil;

import java.math.BigDecimal;

import org.json.JSONObject;

public class TaoBaoSeller extends BaseModel{

	/**
	 * 卖家的昵称
	 */
	private String sellerNickName;
	/**
	 * 卖家的信用分
	 */
	private int sellerScore;
	/**
	 * 卖家信用描述
	 */
	private String sellerScoreAlias;
	/**
	 * 卖家所在省
	 */
	private String sellerLocationState;
	/**
	 * 卖家所在城市
	 */
	private String sellerLocationCity;
	/**
	 * 卖家信用等级
	 */
	private int sellerCreditLevel;
	/**
	 * 卖家信用图片
	 */
	private String sellerCreditImageName;
	
	/**
	 * Count of all ratings; getSellerGoodRate divides sellerGoodNum by this to get a percentage.
	 */
	private int sellerTotalNum;
	private int sellerGoodNum;
	
	public TaoBaoSeller(JSONObject jsonData) {
		super(jsonData);
	}

	@Override
	protected void initialWithJSONData(JSONObject jsonData) {
		// org.json opt* calls do not throw on a missing key: an absent string key yields "" and an
		// absent or non-numeric int key yields 0, so every field is non-null after parsing.
		sellerNickName			= jsonData.optString("seller_nick");
		sellerScore 			= jsonData.optInt("seller_score");
		sellerScoreAlias 		= jsonData.optString("seller_score_alias");
		sellerLocationState 	= jsonData.optString("seller_state");
		sellerLocationCity 		= jsonData.optString("seller_city");
		sellerCreditLevel		= jsonData.optInt("seller_credit_level");
		sellerCreditImageName 	= jsonData.optString("seller_credit_image");
		
		sellerTotalNum			= jsonData.optInt("seller_total_num");
		sellerGoodNum			= jsonData.optInt("seller_good_num");
	}

	/**
	 * Builds a display label from city and province, checked with StringUtil.isBlank. Both blank
	 * gives "". Only one set gives that one. Both set and different gives "city(state)", e.g. city
	 * "A", state "B" gives "A(B)".
	 */
	public String getSellerLocation() {
		if (StringUtil.isBlank(sellerLocationState) && StringUtil.isBlank(sellerLocationCity)) {
			return "";
		} else if (StringUtil.isBlank(sellerLocationState) || StringUtil.isBlank(sellerLocationCity)) {
			// 只有一个有值时返回有值的那个
			return StringUtil.isBlank(sellerLocationCity) ? sellerLocationState : sellerLocationCity;
		} else {
			// Equal values are shown once, so "A" and "A" give "A" rather than "A(A)".
			return sellerLocationCity.equals(sellerLocationState) ? sellerLocationCity : sellerLocationCity + "(" + sellerLocationState +")";
		}
	}
	
	/**
	 * Formats good/total as a percentage rounded half-up to two decimals. For example, 2 good of 3
	 * total gives 66.666…, which becomes "66.67%". If either count is zero or negative it returns
	 * "", which also avoids dividing by zero.
	 */
	public String getSellerGoodRate() {
		if (sellerGoodNum > 0 && sellerTotalNum > 0) {
			// The double result is wrapped in a BigDecimal only so setScale can round it; toString
			// then always shows exactly two decimals, e.g. 1 of 1 gives "100.00%".
			return new BigDecimal((100.0 * sellerGoodNum) / sellerTotalNum).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "%";
		}
		return "";
	}
	
	public String getSellerNickName() {
		return sellerNickName;
	}

	public void setSellerNickName(String sellerNickName) {
		this.sellerNickName = sellerNickName;
	}

	public int getSellerScore() {
		return sellerScore;
	}

	public void setSellerScore(int sellerScore) {
		this.sellerScore = sellerScore;
	}

	public String getSellerScoreAlias() {
		return sellerScoreAlias;
	}

	public void setSellerScoreAlias(String sellerScoreAlias) {
		this.sellerScoreAlias = sellerScoreAlias;
	}

	public String getSellerLocationState() {
		return sellerLocationState;
	}

	public void setSellerLocationState(String sellerLocationState) {
		this.sellerLocationState = sellerLocationState;
	}

	public String getSellerLocationCity() {
		return sellerLocationCity;
	}

	public void setSellerLocationCity(String sellerLocationCity) {
		this.sellerLocationCity = sellerLocationCity;
	}

	public int getSellerCreditLevel() {
		return sellerCreditLevel;
	}

	public void setSellerCreditLevel(int sellerCreditLevel) {
		this.sellerCreditLevel = sellerCreditLevel;
	}

	public String getSellerCreditImageName() {
		return sellerCreditImageName;
	}

	public void setSellerCreditImageName(String sellerCreditImageName) {
		this.sellerCreditImageName = sellerCreditImageName;
	}

	public int getSellerTotalNum() {
		return sellerTotalNum;
	}

	public void setSellerTotalNum(int sellerTotalNum) {
		this.sellerTotalNum = sellerTotalNum;
	}

	public int getSellerGoodNum() {
		return sellerGoodNum;
	}

	public void setSellerGoodNum(int sellerGoodNum) {
		this.sellerGoodNum = sellerGoodNum;
	}
}
