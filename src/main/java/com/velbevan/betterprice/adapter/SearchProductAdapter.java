/*
 * Turns one keyword search response into a sectioned list: a header row with the summed shop
 * count, one row per product group, then a Taobao section with its own header and category rows.
 * fetchDataFromResponseJSON fills _groupList and _taobaoSearch, and alreadyDataCount,
 * itemOfDataList, isEnabled, viewOfListRows and onDataItemClick all rebuild the same row order
 * from those two fields. When the search came from a barcode scan and the server reports no match,
 * a dialog offers text search instead. The fuzzy-search keywords, when present, replace the Taobao
 * keyword in every intent this adapter starts.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.SearchRecentSuggestions;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velbevan.betterprice.ComparePriceActivity;
import com.velbevan.betterprice.ProductListOfGroupActivity;
import com.velbevan.betterprice.R;
import com.velbevan.betterprice.TaoBaoCategoryActivity;
import com.velbevan.betterprice.TaoBaoItemSearchActivity;
import com.velbevan.betterprice.communication.SearchProductRequest;
import com.velbevan.betterprice.image.ImageStore;
import com.velbevan.betterprice.model.ProductGroup;
import com.velbevan.betterprice.model.taobao.TaoBaoSearch;
import com.velbevan.betterprice.provider.SearchHistoryProvider;
import com.velbevan.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Doubles as the click listener for its own "no such product" dialog, so both dialog buttons end
 * in onClick.
 */
public class SearchProductAdapter extends LoadableAdapter implements DialogInterface.OnClickListener{

	/**
	 * Stays null unless the response had a non-empty category_list, so null means no group section
	 * at all, header included.
	 */
	private List<ProductGroup> _groupList;
	private TaoBaoSearch _taobaoSearch;
	private String _searchKeyword;
	private boolean _fromScan;
	/**
	 * Set when the response is an empty JSON object; it forces the row count to zero and disables
	 * every row.
	 */
	private boolean noData = false;
	private Activity context;
	
	/**
	 * Set only when the response carries barcode_fuzzy_search, and then newKeywords is sent to
	 * Taobao screens instead of the scanned keyword.
	 */
	boolean useNewKeywords = false;
	String newKeywords = "";

	public SearchProductAdapter(String searchKeyword, boolean fromScan, Activity context, Handler handler) { 
		super(context, handler);
		_searchKeyword = searchKeyword;
		_fromScan = fromScan;
		this.context = context;
	}
	
	@Override
	protected void startLoading(int pageNo, Handler handler) {
		// pageNo is ignored: the whole result arrives in one response, and the request gets this
		// adapter along with the inherited activity and the handler.
		SearchProductRequest request = new SearchProductRequest(_searchKeyword, this, activity, handler);
		request.doRequest();
	}

	@Override
	protected void fetchDataFromResponseJSON(JSONObject responseJSON) {
		
		// A JSONObject whose toString has length 2 is "{}", the empty object; the method does not
		// return here, so the steps below still run and find no keys.
		if(responseJSON.toString().length() == 2){
			noData = true;
			Toast.makeText(context, "服务器暂无数据，请返回重新搜索。", Toast.LENGTH_LONG).show();
			// Reopens the system search UI so the user can type a new query straight away.
			context.onSearchRequested();
		}

		// load product group data
		JSONArray groupsData = responseJSON.optJSONArray("category_list");
		// An empty array leaves _groupList null rather than empty, which keeps the header row from
		// appearing with no groups under it.
		if (groupsData != null && groupsData.length() > 0) {
			_groupList = new ArrayList<ProductGroup>();
			for (int i = 0; groupsData != null && i < groupsData.length(); i++) {
				ProductGroup group = new ProductGroup(groupsData.optJSONObject(i));
				_groupList.add(group);
			}
		} 
		
		// load taobao item data
		JSONObject taobaoSearchData = responseJSON.optJSONObject("taobao_search_result_in_category_tree");
		if (taobaoSearchData != null) {
			_taobaoSearch = new TaoBaoSearch(_searchKeyword, taobaoSearchData);
		} 
		
		// The saved query is the original keyword, not any fuzzy replacement.
		SearchRecentSuggestions suggestions = new SearchRecentSuggestions(activity, SearchHistoryProvider.AUTHORITY, SearchHistoryProvider.MODE);
		// Runs for every successful response, including the empty one, so even queries with no
		// results enter the suggestion history.
		suggestions.saveRecentQuery(_searchKeyword, null);
		
		// load fuzzy search result
		if (responseJSON.has("barcode_fuzzy_search")){
			useNewKeywords = true;
			newKeywords = responseJSON.optJSONObject("barcode_fuzzy_search").optString("keywords");
			Toast.makeText(activity, "商品("+newKeywords +")尚未被收录。\n此为购便宜智能搜索结果! ", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected int alreadyDataCount() {
		int count = 0;		
		if(!noData ){
			if (_groupList != null && _groupList.size() > 0) {
				// The + 1 is the section header row shown above the groups.
				count = _groupList.size() + 1;
			}
			if (_taobaoSearch != null) {
				// Starts at 1 for the Taobao header row.
				int taobaoCount = 1;
				if (_taobaoSearch.getRecommendCategorys() == null  || _taobaoSearch.getRecommendCategorys().length() <= 0) {
					// With no recommended categories the section holds a header and a single row,
					// so the count is 2.
					taobaoCount++;
				} else {
					// Header plus one row per recommended category; one more is added below for
					// the "all categories" row. Example: 3 groups and 4 recommended categories
					// with more available give 4 + 6 = 10 rows, with indexes 0 header, 1 to 3
					// groups, 4 Taobao header, 5 to 8 categories and 9 "all".
					taobaoCount = _taobaoSearch.getRecommendCategorys().length() + 1;
					if (_taobaoSearch.isMoreThanRecommendCategorys()) {
						taobaoCount++;
					}
				}
				count += taobaoCount;
			}
		}
		return count;
	}
	
	@Override
	protected int totalDataCount() {
		// Every row is present once the single response arrives, so total and loaded counts are
		// equal.
		return alreadyDataCount();
	}

	@Override
	protected int numberOfDataList() {
		return alreadyDataCount();
	}
	
	@Override
	protected Object itemOfDataList(int index) {
		if (_groupList != null) {
			if (index == 0) {
				// Index 0 is the group header, whose text uses the sum of every group's total
				// count.
				return "在网上商城, 找到 " + serverResultCount() + " 件商品:";
			} else if (index - 1 < _groupList.size()) { 
				return _groupList.get(index - 1);
			}
		}
		if (_taobaoSearch != null) {
			// The Taobao section begins right after the groups and their header, or at 0 when
			// there are no groups.
			int indexStart = _groupList != null ? _groupList.size() + 1 : 0;
			if (index == indexStart) {
				// The shown count is capped at 100 in the header text.
				return _taobaoSearch.getTotalResultCount() <= 100 ? "在淘宝网, 找到 " + _taobaoSearch.getTotalResultCount() + " 件商品:" : "在淘宝网, 找到超过 100 件商品:";
			} else if (_taobaoSearch.getRecommendCategorys() == null || _taobaoSearch.getRecommendCategorys().length() <= 0) {
				// With no recommended categories, the one row after the header maps to the first
				// entry of the full category list.
				return _taobaoSearch.getCategorys().optJSONObject(0);
			} else if (index < indexStart + _taobaoSearch.getRecommendCategorys().length() + 1) {
				// Shifts past the Taobao header, so the row at indexStart + 1 returns recommended
				// category 0.
				return _taobaoSearch.getRecommendCategorys().optJSONObject(index - (indexStart + 1));
			} else if (_taobaoSearch.isMoreThanRecommendCategorys()) {
				// The row after the last recommended category is a plain string; viewOfListRows
				// and onDataItemClick tell it apart from a category JSONObject.
				return "全部淘宝分类...";
			}
		}
		return null;
	}

	@Override
	public boolean isEnabled(int position) {
		// Both section headers are disabled, and with noData every row is.
		if (noData || _groupList != null && position == 0) {
			return false;
		} else if (_taobaoSearch != null && position == (_groupList != null ? _groupList.size() + 1 : 0)){
			return false;
		}
		return true;
	}
	
	@Override
	protected View viewOfListRows(int index, View view, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		if (noData) {
			// With noData the row count is zero, so this returns whatever view was passed in
			// unchanged.
			return view;
		} else {
			if (_groupList != null) {
				if (index == 0) {
					View seperator = inflater.inflate(R.layout.search_result_seperator, parent, false);
					TextView text = (TextView)seperator.findViewById(R.id.searchResultSeperatorText);
					text.setText((String)getItem(index));
					return seperator;
				} if (index - 1 < _groupList.size()) {
					ProductGroup group = (ProductGroup) getItem(index);
					View productgroup = inflater.inflate(R.layout.product_group_row, parent, false);
					ImageView groupImageView = (ImageView)productgroup.findViewById(R.id.productGroupImageView);
					if(!StringUtil.isBlank(group.getGroupLogo())){
							// A group with a logo URL gets its bitmap from the shared ImageStore,
							// which also receives the ImageView and a local file name.
							Bitmap bitmap = ImageStore.imageStore.getImage(group.getLocalImageName(), group.getGroupLogo(), groupImageView, context);
							groupImageView.setImageBitmap(bitmap);
					}else{
						// Without a logo, group ids "1" to "4" fall back to bundled drawables; any
						// other id leaves the ImageView as inflated.
						if("1".equals(group.getGroupId()))
							groupImageView.setImageResource(R.drawable.group1);
						else if("2".equals(group.getGroupId()))
							groupImageView.setImageResource(R.drawable.group2);
						else if("3".equals(group.getGroupId()))
							groupImageView.setImageResource(R.drawable.group3);
						else if("4".equals(group.getGroupId()))
							groupImageView.setImageResource(R.drawable.group4);
					}
					TextView groupTextView = (TextView) productgroup.findViewById(R.id.productGroupRowText);
					groupTextView.setText(group.getGroupName() +"(" +group.getTotalCount() +")");
					return productgroup;
				}
			}
			if (_taobaoSearch != null) {
				int indexStart = _groupList != null ? _groupList.size() + 1 : 0;
				if (index == indexStart) {
					View seperator = inflater.inflate(R.layout.search_result_seperator, parent, false);
					TextView text = (TextView)seperator.findViewById(R.id.searchResultSeperatorText);
					text.setText((String)getItem(index));
					return seperator;
				} else if (_taobaoSearch.getRecommendCategorys() == null || _taobaoSearch.getRecommendCategorys().length() <= 0) {
					// This layout is used for the lone row shown when Taobao has no recommended
					// categories.
					View nothingFound = inflater.inflate(R.layout.taobao_result_row, parent, false);
					return nothingFound;

				} else {
					Object obj = getItem(index);
					View categoryView = inflater.inflate(R.layout.taobao_category_row, parent, false);
					TextView categoryTextView = (TextView)categoryView.findViewById(R.id.taobaoCategoryRowText);
					if (obj instanceof JSONObject) {
						JSONObject category = (JSONObject) obj;
						categoryTextView.setText(category.optString("category_name"));
					} else {
						// Only the "all categories" string reaches this branch, so its text is
						// shown as is.
						categoryTextView.setText(obj.toString());
					}
					return categoryView;
				} 
			}
		}
		
		return null;
	}

	@Override
	protected void onDataItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Position 0 is the disabled header, so in practice this branch handles rows 1 to size;
		// didEndRequest also calls it directly with position 1.
		if (_groupList != null && position - 1 < _groupList.size()) {
			ProductGroup group = (ProductGroup) getItem(position);
			Intent intent = new Intent(activity, ProductListOfGroupActivity.class);
			intent.putExtra("_keyword", _searchKeyword);
			intent.putExtra("_groupid", group.getGroupId());
			// Request code 1010 lets the activity recognize results coming back from the group
			// list.
			activity.startActivityForResult(intent, 1010);
		} else if (_taobaoSearch != null) {
			int indexStart = _groupList != null ? _groupList.size() + 1 : 0;
			if(_taobaoSearch.getRecommendCategorys() != null && _taobaoSearch.getRecommendCategorys().length() > 0){
				// Rows up to the last recommended category open that category; the one row after
				// them opens the full item search with the search's own category id.
				if (position < indexStart + _taobaoSearch.getRecommendCategorys().length() + 1) {
					String categoryId = ((JSONObject) getItem(position)).optString("category_id");
					Intent intent = new Intent(activity, TaoBaoCategoryActivity.class);
					if(useNewKeywords && !StringUtil.isBlank(newKeywords)){
						intent.putExtra("_search_keyword", newKeywords);
					} else {
						intent.putExtra("_search_keyword", _taobaoSearch.getSearchKeyword());
					}
					intent.putExtra("_seller_nick", _taobaoSearch.getSellerNick());
					intent.putExtra("_category_id", categoryId);
					intent.putExtra("_product_id", _taobaoSearch.getProductId());
					activity.startActivity(intent);
				} else if (_taobaoSearch.isMoreThanRecommendCategorys()) {
					Intent intent = new Intent(activity, TaoBaoItemSearchActivity.class);
					if(useNewKeywords && !StringUtil.isBlank(newKeywords)){
						intent.putExtra("_search_keyword", newKeywords);
						} else {
						intent.putExtra("_search_keyword", _taobaoSearch.getSearchKeyword());
					}
					intent.putExtra("_seller_nick", _taobaoSearch.getSellerNick());
					intent.putExtra("_category_id", _taobaoSearch.getCategoryId());
					intent.putExtra("_product_id", _taobaoSearch.getProductId());
					activity.startActivity(intent);
				}
			} else {
				// The only clickable Taobao row here is the fallback row, which maps to the first
				// category in the full list.
				String categoryId = ((JSONObject) getItem(position)).optString("category_id");
				Intent intent = new Intent(activity, TaoBaoCategoryActivity.class);
				if(useNewKeywords && !StringUtil.isBlank(newKeywords)){
					intent.putExtra("_search_keyword", newKeywords);
				} else {
					intent.putExtra("_search_keyword", _taobaoSearch.getSearchKeyword());
				}
				intent.putExtra("_seller_nick", _taobaoSearch.getSellerNick());
				intent.putExtra("_category_id", categoryId);
				intent.putExtra("_product_id", _taobaoSearch.getProductId());
				activity.startActivity(intent);
			}
		}
	}

	@Override
	public void didFailRequest(JSONObject errorJSON) {
		super.didFailRequest(errorJSON);
		// The dialog appears only for scanned barcodes whose server error text starts with the "no
		// matching result" prefix; other failures get only the superclass handling.
		if (_fromScan && !StringUtil.isBlank(getErrorMessgae()) && getErrorMessgae().startsWith("没有符合条件")) {
			AlertDialog alertDlg = new AlertDialog.Builder(activity).create();
			alertDlg.setTitle("暂无此商品");
			if (errorJSON.has("barcode_fuzzy_search")){
				JSONObject barcode_info = errorJSON.optJSONObject("barcode_fuzzy_search");
				// Country is always shown when fuzzy data exists, and the vendor line is added
				// only when that data has vendor_name.
				if (barcode_info.has("vendor_name"))
					alertDlg.setMessage("条码: " + _searchKeyword + "\n地区: " +barcode_info.optString("country_name")+ "\n厂商: "+barcode_info.optString("vendor_name") +"\n\n我们会尽快收录此条码对应的商品, 试试文本搜索? ");
				else {
					alertDlg.setMessage("条码: " + _searchKeyword + "\n地区: " +barcode_info.optString("country_name") + "\n\n我们会尽快收录此条码对应的商品, 试试文本搜索? ");
				}
			} else {				
				alertDlg.setMessage("条码: " + _searchKeyword + "\n\n我们会尽快收录此条码对应的商品, 试试文本搜索? ");
			}
			alertDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", this);
			alertDlg.setButton(DialogInterface.BUTTON_POSITIVE, "文本搜索", this);
			alertDlg.show();
			// An AlertDialog builds its buttons during show(), so focus is moved to the
			// text-search button only after showing it.
			alertDlg.getButton(DialogInterface.BUTTON_POSITIVE).setFocusableInTouchMode(true);
			alertDlg.getButton(DialogInterface.BUTTON_POSITIVE).requestFocus(View.FOCUS_DOWN);
		}
	}
	
	@Override
	public void didEndRequest() {
		// Auto-opens the only group when there are no Taobao results, unless that group holds
		// exactly one product; position 1 is the first group row.
		if (_taobaoSearch == null && _groupList != null) {
			if (_groupList.size() == 1) {
				ProductGroup group = _groupList.get(0);
				if (group.getGroupProducts() != null && group.getGroupProducts().size() == 1) {
					
				} else {
					onDataItemClick(null, null, 1, 0);
				}
			} 
		} 
		// Runs after the auto-open check so the superclass finishes its own end-of-request
		// handling.
		super.didEndRequest();
	}
	
	private int serverResultCount() {
		int count = 0;
		if (_groupList != null) {
			for (ProductGroup group: _groupList) {
				count += group.getTotalCount();
			}
		}
		return count;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The positive button opens the compare-price screen for a text search; the negative
		// button, or any other, closes the current activity.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			Intent intent = new Intent(activity, ComparePriceActivity.class);
			activity.startActivity(intent);
		} else {
			activity.finish();
		}
	}
	
}
