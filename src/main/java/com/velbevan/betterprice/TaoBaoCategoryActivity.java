/*
 * Shows Taobao items for a keyword, seller, category or product passed in the launching intent,
 * and lets the user narrow them with filters in a sliding drawer. onCreate builds one
 * TaoBaoCategory from the extras and hands it to the list adapter and to every search request, so
 * it is the state that the views and the network results pass through. Closing the drawer runs
 * doFiltering, which copies the controls into that object and sends a new search only when
 * something changed. The request answers through the delegate methods, which reload the list and
 * re-sync the drawer controls with setSearchOptionViews.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.Toast;

import com.velbevan.betterprice.adapter.TaoBaoCategoryAdapter;
import com.velbevan.betterprice.communication.SearchTaoBaoItemsByCategoryRequest;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.model.local.DataManager;
import com.velbevan.betterprice.model.taobao.TaoBaoCategory;
import com.velbevan.betterprice.view.TopMenuView;
import com.velbevan.betterprice.view.helper.ViewHelper;
import com.velbevan.util.StringUtil;

import org.json.JSONObject;

public class TaoBaoCategoryActivity extends Activity implements SlidingDrawer.OnDrawerCloseListener, 
															   SlidingDrawer.OnDrawerOpenListener,
															   BetterPriceServerRequestDelegate {

	private Handler 			handler;
	private TaoBaoCategory      taobaoCategory;
	private ListView            itemListView;
	private TaoBaoCategoryAdapter        taobaoCategoryAdapter;
	
	private ScrollView      searchOptionsBlock;
	private SlidingDrawer   searchOptionsBlockWrapper;
	private ImageView       searchOptionsOpener;
	private Spinner         searchLocationSpinner;
	private ArrayAdapter<String> locationSpinnerAdapter;
	private RadioGroup      searchOrderTypesBlock;
	private RadioButton     searchOrderBySellerCredit;
	private RadioButton     searchOrderByVolume;
	private RadioButton     searchOrderByPrice;
	private CheckBox        searchItemFromMall;
	private CheckBox        searchItemSupportCod;
	private CheckBox        searchItemPromiseSecurity;
	
	private static boolean  HAVE_HINTED = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; it enables the title-bar progress indicator that
		// willBeginRequest turns on and didEndRequest turns off.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		// 渲染界面
		setContentView(R.layout.taobao_category_search_result);
		//----------------顶部菜单
		final TopMenuView topMenuView = (TopMenuView) findViewById(R.id.top_menu);
		topMenuView.getCenterTextView().setText("淘宝商品");
		
		// findViews
		itemListView = (ListView) findViewById(R.id.taobao_item_list);
		
		// initializeVariables
		handler = new Handler();
		
		searchOptionsBlockWrapper = (SlidingDrawer)findViewById(R.id.taobaoSearchOptionsBlockWrapper);
		searchOptionsOpener    = (ImageView) findViewById(R.id.taobaoSearchOptionsOpener);
		searchOptionsBlock     = (ScrollView)findViewById(R.id.taobaoSearchOptionsBlock);
		searchLocationSpinner  = (Spinner) findViewById(R.id.taobaoSearchLocationSpinner);
		searchOrderTypesBlock  = (RadioGroup)findViewById(R.id.taobaoSearchOrderTypesBlock);
		searchOrderBySellerCredit = (RadioButton)findViewById(R.id.taobaoSearchOrderBySellerCredit);
		searchOrderByVolume = (RadioButton)findViewById(R.id.taobaoSearchOrderByVolume);
		searchOrderByPrice = (RadioButton)findViewById(R.id.taobaoSearchOrderByPrice);
		searchItemFromMall     = (CheckBox)findViewById(R.id.taobaoSearchItemFromMall);
		searchItemSupportCod   = (CheckBox)findViewById(R.id.taobaoSearchItemSupportCod);
		searchItemPromiseSecurity=(CheckBox)findViewById(R.id.taobaoSearchItemPromiseSecurity);
		
		// initialize from intent extras
		Intent intent = getIntent();
		// A missing key gives null, which is stored unchanged in the category below.
		String searchKeyword = intent.getExtras().getString("_search_keyword");
		String sellerNick = intent.getExtras().getString("_seller_nick");
		String categoryId = intent.getExtras().getString("_category_id");
		String productId = intent.getExtras().getString("_product_id");
		
		taobaoCategory = new TaoBaoCategory();
		taobaoCategory.setSearchKeyword(searchKeyword);
		taobaoCategory.setSellerNick(sellerNick);
		taobaoCategory.setCategoryId(categoryId);
		taobaoCategory.setProductId(productId);
		
		// configure
		taobaoCategoryAdapter = new TaoBaoCategoryAdapter(taobaoCategory, this, handler);
		itemListView.setAdapter(taobaoCategoryAdapter);
		itemListView.setOnItemClickListener(taobaoCategoryAdapter);
		
		// configure searchOpitons
		searchOptionsOpener.setImageResource(R.drawable.ic_tray_expand);
		
		// Starts empty; setSearchOptionViews fills it and picks the selection.
		locationSpinnerAdapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_item);
		locationSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		searchLocationSpinner.setAdapter(locationSpinnerAdapter);
		
		// Closing the drawer is what applies the filters, so both listeners must be set before the
		// user can open it.
		searchOptionsBlockWrapper.setOnDrawerCloseListener(this);
		searchOptionsBlockWrapper.setOnDrawerOpenListener(this);
		setSearchOptionViews();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case Menu.FIRST:
			Intent backHomeIntent = new Intent(this,HomeActivity.class);
			backHomeIntent.putExtra("_backHome", "true");
			// CLEAR_TOP brings back the existing HomeActivity and finishes the activities above
			// it, including this one.
			backHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
			startActivity(backHomeIntent);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onStart() {
	  super.onStart();
    
	}

	@Override
	public void onDrawerClosed() {
		// Filters are applied before the icon is reset, so a search can start as the drawer
		// finishes closing.
		doFiltering();
		searchOptionsOpener.setImageResource(R.drawable.ic_tray_expand);
	}
	
	@Override
	public void onDrawerOpened() {
		searchOptionsOpener.setImageResource(R.drawable.ic_tray_collapse);
	}
	
	/**
	 * Rebuilds the location list as "all regions" at position 0, then all cities, then all states,
	 * and sets every control from taobaoCategory. A stored city wins over a stored state;
	 * getPosition returns -1 for a name not in the list, which falls back to position 0.
	 */
	private void setSearchOptionViews() {
		locationSpinnerAdapter.clear();
		locationSpinnerAdapter.add("所有地区");
		for (String city : DataManager.taobaoAvailableLocationCitys(this)) {
			locationSpinnerAdapter.add(city);
		}
		for (String state : DataManager.taobaoAvailableLocationStates(this)) {
			locationSpinnerAdapter.add(state);
		}
		locationSpinnerAdapter.notifyDataSetChanged();
		int locationSelected = -1;
		if (!StringUtil.isBlank(taobaoCategory.getLocationCity())) {
			locationSelected = locationSpinnerAdapter.getPosition(taobaoCategory.getLocationCity());
		} else if (!StringUtil.isBlank(taobaoCategory.getLocationState())) {
			locationSelected = locationSpinnerAdapter.getPosition(taobaoCategory.getLocationState());
		}
		searchLocationSpinner.setSelection(locationSelected == -1 ? 0 : locationSelected);
		
		// Clearing first means a null or unrecognised sort value leaves no order button checked.
		this.searchOrderTypesBlock.clearCheck();
		if ("seller_credit".equals(taobaoCategory.getFirstSortBy())) {
			this.searchOrderBySellerCredit.setChecked(true);
		} else if ("volume".equals(taobaoCategory.getFirstSortBy())) {
			this.searchOrderByVolume.setChecked(true);
		} else if ("price".equals(taobaoCategory.getFirstSortBy())) {
			this.searchOrderByPrice.setChecked(true);
		}
		// Reset, then set from the flags, so each box ends equal to its flag.
		this.searchItemFromMall.setChecked(false);
		this.searchItemSupportCod.setChecked(false);
		this.searchItemPromiseSecurity.setChecked(false);
		if (taobaoCategory.isMall()) {
			this.searchItemFromMall.setChecked(true);
		}
		if (taobaoCategory.isCod()) {
			this.searchItemSupportCod.setChecked(true);
		}
		if (taobaoCategory.isSecurity()) {
			this.searchItemPromiseSecurity.setChecked(true);
		}
	}
	
	/**
	 * Copies the drawer controls into taobaoCategory and sets needRequest when any of them differs
	 * from the stored value, so closing an unchanged drawer sends nothing.
	 */
	private void doFiltering() {
		boolean needRequest = false;
		
		// Position 0 is "all regions"; any other item names a city or a state.
		if (searchLocationSpinner.getSelectedItemPosition() != 0) {
			// A changed selection is one equal to neither the stored city nor the stored state.
			if (!searchLocationSpinner.getSelectedItem().equals(taobaoCategory.getLocationCity()) 
					&& !searchLocationSpinner.getSelectedItem().equals(taobaoCategory.getLocationState())) {
				needRequest = true;
			}
			
			// Both are cleared and then matched again, cities first, so a name found in both lists
			// is stored as a city and never as a state.
			taobaoCategory.setLocationCity(null);
			taobaoCategory.setLocationState(null);
			for (String city : DataManager.taobaoAvailableLocationCitys(this)) {
				if (city.equals(searchLocationSpinner.getSelectedItem())) {
					taobaoCategory.setLocationCity(city);
					break;
				}
			}
			if (taobaoCategory.getLocationCity() == null) {
				for (String state : DataManager.taobaoAvailableLocationStates(this)) {
					if (state.equals(searchLocationSpinner.getSelectedItem())) {
						taobaoCategory.setLocationState(state);
						break;
					}
				}
			}
		} else if (!StringUtil.isBlank(taobaoCategory.getLocationCity()) || !StringUtil.isBlank(taobaoCategory.getLocationState())) {
			taobaoCategory.setLocationCity(null);
			taobaoCategory.setLocationState(null);
			needRequest = true;
		}
		
		// Only the checked button's value is written; with no button checked, the stored sort
		// order is kept as is.
		if (searchOrderBySellerCredit.isChecked() && !"seller_credit".equals(taobaoCategory.getFirstSortBy())) {
			taobaoCategory.setFirstSortBy("seller_credit");
			needRequest = true;
		} else if (searchOrderByVolume.isChecked() && !"volume".equals(taobaoCategory.getFirstSortBy())) {
			taobaoCategory.setFirstSortBy("volume");
			needRequest = true;
		} else if (searchOrderByPrice.isChecked() && !"price".equals(taobaoCategory.getFirstSortBy())) {
			taobaoCategory.setFirstSortBy("price");
			needRequest = true;
		}
		
		// The comparison must come before the setter below, or it would always see equal values.
		if (searchItemFromMall.isChecked() != taobaoCategory.isMall()) {
			needRequest = true;
		}
		taobaoCategory.setMall(searchItemFromMall.isChecked());
		
		if (searchItemSupportCod.isChecked() != taobaoCategory.isCod()) {
			needRequest = true;
		}		
		taobaoCategory.setCod(searchItemSupportCod.isChecked());
		
		if (searchItemPromiseSecurity.isChecked() != taobaoCategory.isSecurity()) {
			needRequest = true;
		}
		taobaoCategory.setSecurity(searchItemPromiseSecurity.isChecked());
		
		// The request reads the category just updated, so every field above has to be written
		// first.
		if (needRequest) {
			SearchTaoBaoItemsByCategoryRequest request = new SearchTaoBaoItemsByCategoryRequest(taobaoCategory, this, this, handler);
			request.doRequest();
		}
	}

	/******************  BETTER PRICE SERVER REQUEST DELEGATE ******************/
	@Override
	public void willBeginRequest() {
		Toast.makeText(this, "搜索中...", Toast.LENGTH_LONG).show();
		this.setProgressBarIndeterminateVisibility(true);
	}

	@Override
	public void didSuccessFinishRequest(JSONObject responseJSON) {
		// A response whose JSON text is under 10 characters counts as no result, e.g. "{}" is 2
		// characters long.
		if (responseJSON.toString().length() < 10) {
			Toast.makeText(this, "没有搜索到该分类\n请重新搜索", Toast.LENGTH_LONG).show();
		} else {
			// Old items are cleared and the adapter's restore runs before new data is loaded, so
			// results replace the list instead of being appended.
			taobaoCategory.getCategoryItemList().clear();
			taobaoCategoryAdapter.restore();
			// Both the category fields and the item list are read from the object under this key.
			JSONObject resultJSONData = responseJSON.optJSONObject("taobao_category_search_result");
			taobaoCategory.updateWithJSONData(resultJSONData);
			taobaoCategory.addItems(resultJSONData);
			// Re-syncs the drawer with the category values, which updateWithJSONData may have
			// changed.
			setSearchOptionViews();
			taobaoCategoryAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void didFailRequest(JSONObject errorJSON) { 
		ViewHelper.popupErrorAlertDialog(this, "", errorJSON);
	}

	@Override
	public void didEndRequest() {
		// Hides the indicator shown in willBeginRequest.
		this.setProgressBarIndeterminateVisibility(false);
	}

}
