/*
 * Shows one Taobao item passed in through the intent, fills the header, price and seller rows from
 * it at once, then starts a TaoBaoItemRequest with this activity as its delegate. The delegate
 * callbacks drive the rest: willBeginRequest adds loading rows, didSuccessFinishRequest merges the
 * response into the same TaoBaoItem, and didEndRequest clears the loading rows and rebuilds the
 * inventory and spec tables from that item. The shared taoBaoItem and handler also serve the
 * add-favorite request, whose inner delegate toggles the operation buttons. Tapping the abstract
 * block opens the description screen only after a successful load.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.velbevan.betterprice.communication.AddTaoBaoFavoriteRequest;
import com.velbevan.betterprice.communication.TaoBaoItemRequest;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.image.ImageStore;
import com.velbevan.betterprice.model.taobao.TaoBaoItem;
import com.velbevan.betterprice.util.ServerSetting;
import com.velbevan.betterprice.view.helper.ViewHelper;
import com.velbevan.util.StringUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class TaoBaoItemActivity extends Activity implements View.OnClickListener, BetterPriceServerRequestDelegate {
	public static final int ADD_TAOBAO_FAVORITE_ACTION = 1311;
	
	/**
	 * Created in onCreate and handed to every request so their delegate callbacks can be posted
	 * back through it.
	 */
	private Handler handler;
	/**
	 * Read from the "_taobao_item" extra; later filled in by updateWithJSONData and read again
	 * when the tables are rebuilt.
	 */
	private TaoBaoItem taoBaoItem;
	private TextView itemTitleView;
	private ImageView itemImageView;
	private TextView itemPriceView;
	private TextView itemPostFeeView;
	private TextView item30VolumeView;
	private TextView itemTypeView;
	private TextView itemLeftTimeView;
	private TableLayout itemInventoryBlock;
	private TableLayout itemDetailSpecBlock;
	
	private TextView sellerNickNameView;
	private TextView sellerLocationView;
	private TextView sellerGoodRateView;
	
	private RelativeLayout taobaoItemAbstractBlockWrapper;
	/**
	 * Hidden until the detail request succeeds; onClick checks its visibility to decide whether
	 * the description screen may open.
	 */
	private ImageView itemDescriptionAccessIndicator;
	
	private LinearLayout itemOperationBlock;
	private LinearLayout itemOperationIndicatorBlock;
	private TableLayout itemOperationButtonBlock;
	private Button addFavoriteButton;
	private Button accessTaoBaoWapButton;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taobao_item);
        handler = new Handler();
        
        // Throws if the intent has no extras, so callers must always put the item under
        // "_taobao_item".
        taoBaoItem = (TaoBaoItem)this.getIntent().getExtras().get("_taobao_item");
        
        taobaoItemAbstractBlockWrapper = (RelativeLayout)this.findViewById(R.id.taobaoItemAbstractBlockWrapper);
        itemTitleView = (TextView)findViewById(R.id.taobaoItemTitleText);
        itemImageView = (ImageView)findViewById(R.id.taobaoItemImage);
        itemDescriptionAccessIndicator = (ImageView)findViewById(R.id.taobaoItemDescriptionAccessIndicator);
        itemPriceView = (TextView)findViewById(R.id.taobaoItemPriceText);
        itemPostFeeView = (TextView)findViewById(R.id.taobaoItemPostFeeText);
        item30VolumeView = (TextView)findViewById(R.id.taobaoItem30VolumeText);
        itemTypeView = (TextView)findViewById(R.id.taobaoItemTypeText);
        itemLeftTimeView = (TextView)findViewById(R.id.taobaoItemLeftTimeText);
        itemInventoryBlock = (TableLayout)findViewById(R.id.taobaoItemInventoryBlock);
        
        sellerNickNameView = (TextView)findViewById(R.id.taobaoItemSellerNickNameText);
        sellerLocationView = (TextView)findViewById(R.id.taobaoItemSellerLocationText);
        sellerGoodRateView = (TextView)findViewById(R.id.taobaoItemSellerGoodRateText);
        
        itemOperationBlock = (LinearLayout)findViewById(R.id.taobaoItemOperationBlock);
        itemOperationIndicatorBlock = (LinearLayout)findViewById(R.id.taobaoItemOperationIndicatorBlock);
        itemOperationButtonBlock = (TableLayout)findViewById(R.id.taobaoItemOperationButtonBlock);
        addFavoriteButton = (Button)findViewById(R.id.addTaoBaoItemFavoriteButton);
        accessTaoBaoWapButton = (Button)findViewById(R.id.accessTaoBaoItemWapButton);
        
        itemDetailSpecBlock = (TableLayout)findViewById(R.id.taobaoItemDetailSpecBlock);
        
        itemTitleView.setText(taoBaoItem.getTitle());
       
        // Passes the local file name, the remote URL, the target view and this activity to
        // ImageStore, which returns the bitmap to show now.
        itemImageView.setImageBitmap(ImageStore.imageStore.getImage(taoBaoItem.getLocalImageName(), taoBaoItem.getMediumImageURL(), itemImageView, this));
        
        itemPriceView.setText(taoBaoItem.getPriceDisplay());
        itemPostFeeView.setText(taoBaoItem.getPostFeeDisplay());
        item30VolumeView.setText(taoBaoItem.getItem30Volume()+"件");
        itemTypeView.setText(taoBaoItem.stuffStatusAlias());
        // A blank left-time value is replaced by a fixed run of full-width spaces rather than set
        // as empty text.
        itemLeftTimeView.setText(StringUtil.isBlank(taoBaoItem.getReadableLeftTime())?"　　　　　　　　　　":taoBaoItem.getReadableLeftTime());
        
        sellerNickNameView.setText(taoBaoItem.getSellerNick());
        sellerLocationView.setText(taoBaoItem.getSellerLocation());
        sellerGoodRateView.setText(taoBaoItem.getSellerGoodRate());
        
        RatingBar sellerCreditDiamondView = (RatingBar)findViewById(R.id.taobaoItemSellerCreditDiamond);
        RatingBar sellerCreditHeartView = (RatingBar)findViewById(R.id.taobaoItemSellerCreditHeart);
        RatingBar sellerCreditCrownView = (RatingBar)findViewById(R.id.taobaoItemSellerCreditCrown);
        RatingBar sellerCreditGoldenCrownView = (RatingBar)findViewById(R.id.taobaoItemSellerCreditGoldenCrown);
        
        // All four credit bars start hidden, so at most one of them is shown below.
        sellerCreditDiamondView.setVisibility(View.GONE);
        sellerCreditHeartView.setVisibility(View.GONE);
        sellerCreditCrownView.setVisibility(View.GONE);
        sellerCreditGoldenCrownView.setVisibility(View.GONE);
        
        // Nothing is shown when the credit image is null or the level is zero or less. For
        // example, an image name starting with "credit_heart" and level 3 shows only the heart bar
        // with 3 stars.
        if(taoBaoItem.getSellerCreditImage()!=null && taoBaoItem.getSellerCreditLevel()>0) {
        	if(taoBaoItem.getSellerCreditImage().startsWith("credit_diamond")) { 
        		sellerCreditDiamondView.setVisibility(View.VISIBLE);
				sellerCreditDiamondView.setNumStars(taoBaoItem.getSellerCreditLevel());
        	} else if(taoBaoItem.getSellerCreditImage().startsWith("credit_heart")) {
        		sellerCreditHeartView.setVisibility(View.VISIBLE);
				sellerCreditHeartView.setNumStars(taoBaoItem.getSellerCreditLevel());
        	} else if(taoBaoItem.getSellerCreditImage().startsWith("credit_crown")) {
        		sellerCreditCrownView.setVisibility(View.VISIBLE);
				sellerCreditCrownView.setNumStars(taoBaoItem.getSellerCreditLevel());
        	} else if(taoBaoItem.getSellerCreditImage().startsWith("credit_golden_crown")) {
        		sellerCreditGoldenCrownView.setVisibility(View.VISIBLE);
				sellerCreditGoldenCrownView.setNumStars(taoBaoItem.getSellerCreditLevel());
        	}
        }
        
        // onClick filters on this view and on the description indicator, so taps before a
        // successful load do nothing.
        taobaoItemAbstractBlockWrapper.setOnClickListener(this);
        
        // Loads the full item data; this activity is both the delegate and the context, and the
        // response is handled in the callbacks below.
        TaoBaoItemRequest request = new TaoBaoItemRequest(taoBaoItem, this, this, handler);
        request.doRequest();
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Menu.FIRST returns to HomeActivity with CLEAR_TOP and a "_backHome" flag. Every item,
    	// handled or not, still goes on to the superclass.
    	switch(item.getItemId()) {
    	case Menu.FIRST:
			{
				Intent backHomeIntent = new Intent(this, HomeActivity.class);
				backHomeIntent.putExtra("_backHome", "true");
				backHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				this.startActivity(backHomeIntent);
			}
			break;
    	default:
    	}
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// After a login started with USER_LOGIN_REQUEST_CODE comes back with RESULT_OK, the
    	// favorite request is sent again.
    	if(requestCode==UserLoginActivity.USER_LOGIN_REQUEST_CODE && resultCode==Activity.RESULT_OK) {
    		this.doAddFavorite();
    	}
    }

	@Override
	public void willBeginRequest() {
		// Puts a full-screen loading layout over the content. didEndRequest later hides it by the
		// loadingIndicatorBlock id.
		View loadingView = LayoutInflater.from(this).inflate(R.layout.loading, null);
		this.addContentView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		// Each table gets a temporary indicator row. didEndRequest removes every view from both
		// tables, so these rows never stay next to real data.
		View inventoryLoadingIndicatorBlock = ViewHelper.loadViewFromResourceId(R.layout.indicator_row, this, itemInventoryBlock);
		inventoryLoadingIndicatorBlock.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		inventoryLoadingIndicatorBlock.setPadding(10, 5, 10, 5);
		TextView indicatorTextView = (TextView)inventoryLoadingIndicatorBlock.findViewById(R.id.indicatorText);
		indicatorTextView.setTextColor(getResources().getColor(R.color.hint_color));
		indicatorTextView.setText("正在载入商品库存...");
		itemInventoryBlock.addView(inventoryLoadingIndicatorBlock);
		
		View detailSpecLoadingIndicatorBlock = ViewHelper.loadViewFromResourceId(R.layout.indicator_row, this, itemInventoryBlock);
		detailSpecLoadingIndicatorBlock.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		detailSpecLoadingIndicatorBlock.setPadding(10, 5, 10, 5);
		TextView detailSpecIndicatorTextView = (TextView)detailSpecLoadingIndicatorBlock.findViewById(R.id.indicatorText);
		detailSpecIndicatorTextView.setTextColor(getResources().getColor(R.color.hint_color));
		detailSpecIndicatorTextView.setText("正在载入详细规格...");
		itemDetailSpecBlock.addView(detailSpecLoadingIndicatorBlock);
	}
	
	@Override
	public void didSuccessFinishRequest(JSONObject responseJSON) {
		// Writes the response into the shared item that didEndRequest reads, and shows the
		// indicator that lets the description screen open.
		taoBaoItem.updateWithJSONData(responseJSON);
		itemDescriptionAccessIndicator.setVisibility(View.VISIBLE);
	}

	@Override
	public void didFailRequest(JSONObject errorJSON) {
		ViewHelper.popupErrorAlertDialog(this, "载入失败", errorJSON);
	}

	@Override
	public void didEndRequest() {
		// Clears the indicator rows added in willBeginRequest before the tables are rebuilt from
		// taoBaoItem.
		this.itemInventoryBlock.removeAllViews();
		this.itemDetailSpecBlock.removeAllViews();
		
		findViewById(R.id.loadingIndicatorBlock).setVisibility(View.GONE);
		
		// add inventory info 
		View taobaoItemSpecView = ViewHelper.loadViewFromResourceId(R.layout.taobao_item_spec_row, this, itemInventoryBlock);
		
		TextView valueTextView = (TextView)taobaoItemSpecView.findViewById(R.id.taobaoItemSpecValueText);
		// The first inventory row always shows the item count followed by "件", whether or not the
		// request succeeded.
		valueTextView.setText(taoBaoItem.getItemCount()+"件");
		
		TextView nameTextView = (TextView)taobaoItemSpecView.findViewById(R.id.taobaoItemSpecNameText);
		nameTextView.setTextSize(valueTextView.getTextSize());
		nameTextView.setText("库存:");
		
		this.itemInventoryBlock.addView(taobaoItemSpecView);
		
		// With no sale attributes the inventory table holds only the count row and gets extra
		// padding instead.
		if(taoBaoItem.getItemSaleAttributes()==null || taoBaoItem.getItemSaleAttributes().size()==0) {
			this.itemInventoryBlock.setPadding(20, 7, 20, 7);
		}
		int i = 0;
		// add sale attributes info
    	while(taoBaoItem.getItemSaleAttributes()!=null && i<taoBaoItem.getItemSaleAttributes().size()) {
    		// Before the first sale attribute only, a one-pixel hint-colored separator and a
    		// header row with an empty value are added.
    		if(i==0) {
    			View seperatorView = new View(this);
    			seperatorView.setPadding(10, 0, 10, 10);
    			seperatorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
    			seperatorView.setBackgroundColor(getResources().getColor(R.color.hint_color));
    			this.itemInventoryBlock.addView(seperatorView);
    			
    			taobaoItemSpecView = ViewHelper.loadViewFromResourceId(R.layout.taobao_item_spec_row, this, itemInventoryBlock);
    			TextView optionalNameTextView = (TextView)taobaoItemSpecView.findViewById(R.id.taobaoItemSpecNameText);
    			optionalNameTextView.setTextColor(getResources().getColor(R.color.hint_color));
    			optionalNameTextView.setText("可选规格:");
    			TextView optionalValueTextView = (TextView)taobaoItemSpecView.findViewById(R.id.taobaoItemSpecValueText);
    			optionalValueTextView.setText("");
    			this.itemInventoryBlock.addView(taobaoItemSpecView);
    		}
    		
    		HashMap<String, String> attributeData = taoBaoItem.getItemSaleAttributes().get(i);
    		
    		// Each attribute map gives one row, built from the first key its iterator returns. For
    		// example, a map holding "Color" to "Red" gives the row "Color:" and "Red".
    		String title = attributeData.keySet().iterator().next();
			String value = attributeData.get(title);
			
			taobaoItemSpecView = ViewHelper.loadViewFromResourceId(R.layout.taobao_item_spec_row, this, itemInventoryBlock);
			
			TextView saleAttributeNameTextView = (TextView)taobaoItemSpecView.findViewById(R.id.taobaoItemSpecNameText);
			saleAttributeNameTextView.setText(title+":");
			
			TextView saleAttributeValueTextView = (TextView)taobaoItemSpecView.findViewById(R.id.taobaoItemSpecValueText);
			saleAttributeValueTextView.setText(value);
    		
    		this.itemInventoryBlock.addView(taobaoItemSpecView);
    		
    		i+=1;
    	}	
    	
    	// With no detail attributes, one hint-colored placeholder row is added so the spec table
    	// is not left empty.
    	if(taoBaoItem.getItemAttributes()==null || taoBaoItem.getItemAttributes().size()==0) {
    		taobaoItemSpecView = ViewHelper.loadViewFromResourceId(R.layout.taobao_item_spec_row, this, itemDetailSpecBlock);
			TextView noneNameTextView = (TextView)taobaoItemSpecView.findViewById(R.id.taobaoItemSpecNameText);
			noneNameTextView.setTextColor(getResources().getColor(R.color.hint_color));
			noneNameTextView.setText("无");
			TextView noneValueTextView = (TextView)taobaoItemSpecView.findViewById(R.id.taobaoItemSpecValueText);
			noneValueTextView.setText("");
			
    		this.itemDetailSpecBlock.addView(taobaoItemSpecView);
    	}    	
    	i=0;
    	// add detail spec info
    	while(taoBaoItem.getItemAttributes()!=null && i<taoBaoItem.getItemAttributes().size()) {
    		HashMap<String, String> attributeData = taoBaoItem.getItemAttributes().get(i);
    		
    		// Like the sale attributes, each map gives one row from its first key, but this name
    		// gets no ":" suffix.
    		String title = attributeData.keySet().iterator().next();
			String value = attributeData.get(title);
			
			taobaoItemSpecView = ViewHelper.loadViewFromResourceId(R.layout.taobao_item_spec_row, this, itemDetailSpecBlock);
			
			TextView attributeNameTextView = (TextView)taobaoItemSpecView.findViewById(R.id.taobaoItemSpecNameText);
			attributeNameTextView.setText(title);
			
			TextView attributeValueTextView = (TextView)taobaoItemSpecView.findViewById(R.id.taobaoItemSpecValueText);
			attributeValueTextView.setText(value);
    		
    		this.itemDetailSpecBlock.addView(taobaoItemSpecView);
    		
    		i+=1;
    	}
    	
    	// The buttons are shown and wired only after the detail request ends, so neither works
    	// before then.
    	this.showItemOperationButtons();
    	addFavoriteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TaoBaoItemActivity.this.addFavorite();
			}
		});
    	accessTaoBaoWapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
		        // A non-empty redirect path is appended to the fixed server host. Otherwise the
		        // item's own wap detail URL is used. Both go through ServerSetting.url before the
		        // browser intent is started.
		        if(taoBaoItem.getWapDetailBPRedirectURL()!=null && !taoBaoItem.getWapDetailBPRedirectURL().equals("")) {
		        	intent.setData(Uri.parse(ServerSetting.url("http://www.shop-compare.example" + taoBaoItem.getWapDetailBPRedirectURL())));
		        } else {
		        	intent.setData(Uri.parse(ServerSetting.url(taoBaoItem.getWapDetailURL())));
		        }
		        startActivity(intent);
			}
		});
		// Set again here because updateWithJSONData may have changed the item's stuff status since
		// onCreate.
		itemTypeView.setText(taoBaoItem.stuffStatusAlias());
	}
	
	private void showItemOperationButtons() {
		itemOperationBlock.setVisibility(View.VISIBLE);
    	itemOperationButtonBlock.setVisibility(View.VISIBLE);
    	addFavoriteButton.setVisibility(View.VISIBLE);
    	accessTaoBaoWapButton.setVisibility(View.VISIBLE);
	}
	
	private void addFavorite() {
		this.doAddFavorite();
	}
	
	private void doAddFavorite() {
		// A separate delegate is used so the favorite request's callbacks affect only the
		// operation block and not the item tables.
		AddTaoBaoFavoriteRequest request = new AddTaoBaoFavoriteRequest(taoBaoItem, new AddTaoBaoFavoriteRequestDelegate(this), this, handler);
    	request.doRequest();
	}

	@Override
	public void onClick(View v) {
		if(v==taobaoItemAbstractBlockWrapper && itemDescriptionAccessIndicator.getVisibility()==View.VISIBLE) {
			Intent taoBaoItemDescriptionIntent = new Intent(this, TaoBaoItemDescriptionActivity.class);
			taoBaoItemDescriptionIntent.putExtra("_taobao_item", taoBaoItem);
			startActivity(taoBaoItemDescriptionIntent);
		}
	}
	
	/**
	 * Handles the add-favorite callbacks. It hides the buttons behind an indicator while the
	 * request runs and restores them when it ends.
	 */
	private class AddTaoBaoFavoriteRequestDelegate implements BetterPriceServerRequestDelegate {
		/**
		 * Used only as the parent of the error dialog.
		 */
		private Activity activity;
		public AddTaoBaoFavoriteRequestDelegate(Activity activity) {
			this.activity = activity;
		}
		
		@Override
		public void willBeginRequest() {
			itemOperationIndicatorBlock.setVisibility(View.VISIBLE);
			itemOperationButtonBlock.setVisibility(View.GONE);
		}

		@Override
		public void didSuccessFinishRequest(JSONObject responseJSON) {
			
		}

		@Override
		public void didFailRequest(JSONObject errorJSON) {
			ViewHelper.popupErrorAlertDialog(activity, "收藏失败", errorJSON);
		}

		@Override
		public void didEndRequest() {
			itemOperationIndicatorBlock.setVisibility(View.GONE);
			// Restores the same buttons that didEndRequest of the item request first showed.
			showItemOperationButtons();
		}
		
	}
}
