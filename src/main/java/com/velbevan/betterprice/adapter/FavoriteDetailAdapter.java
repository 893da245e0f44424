/*
 * Lists a user's favorites of one kind, loading them page by page through MyFavoriteTagsRequest
 * and showing promotions, TaoBao items and products each with its own row view and target screen.
 * The constructor builds the request filter once from the non-empty item type and key, and every
 * page request reuses it. Each response is appended to one FavoriteDetailItem, whose list then
 * drives the row count, the row views and the clicks by position. A long press asks for
 * confirmation, removes the item locally, hands its id to DeleteFavoriteAdapter, lowers the count
 * string and refreshes, closing the activity once the list is empty.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velbevan.betterprice.MerchantPromotionActivity;
import com.velbevan.betterprice.ProductActivity;
import com.velbevan.betterprice.R;
import com.velbevan.betterprice.TaoBaoItemActivity;
import com.velbevan.betterprice.communication.MyFavoriteTagsRequest;
import com.velbevan.betterprice.model.FavoriteDetailItem;
import com.velbevan.betterprice.model.MerchantPromotion;
import com.velbevan.betterprice.model.ProductItem;
import com.velbevan.betterprice.model.taobao.TaoBaoItem;
import com.velbevan.betterprice.view.helper.ViewHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class FavoriteDetailAdapter extends LoadableAdapter implements AdapterView.OnItemLongClickListener {
    private FavoriteDetailItem favoriteDetailItem;
    private Activity context;
    private Handler handler;
    private String itemType = "";
    private String itemKey = "";
    private String title = "";
    /**
     * Total number of favorites as a decimal string. It is parsed on demand and rewritten after
     * each deletion, so it must stay numeric while non-null.
     */
    String count;
    
    /**
     * Filter sent with every page request. It holds the type and key strings given to the
     * constructor, so later reassignments of the itemType field do not change it.
     */
    private HashMap<String, Object> requestParams;
    
    public FavoriteDetailAdapter(Activity context, Handler handler, String item_type, String item_key, String title, String count) {
        super(context, handler);
        
        this.context = context;
        this.handler = handler;
        this.itemType = item_type;
        this.itemKey = item_key;
        this.title = title;
        this.count = count;
        
        this.requestParams = new HashMap<String, Object>();
        
        // An empty type or key is left out of the request instead of being sent as an empty value.
        // Both arguments must be non-null because equals is called on them.
        if (!this.itemType.equals("")) {
            this.requestParams.put("item_type", this.itemType);
        }
        if (!this.itemKey.equals("")) {
            this.requestParams.put("item_key", this.itemKey);
        }
    }
    
    @Override
    protected int totalDataCount() {
        // A null count means zero; otherwise the string is parsed, e.g. "12" gives 12.
        return count!=null?Integer.parseInt(count):0;
    }
    
    @Override
    protected int alreadyDataCount() {
        // Counts only the items already received, so it is 0 until the first response arrives.
        return favoriteDetailItem!=null?favoriteDetailItem.getFavoriteItems().size():0;
    }
    
    @Override
    protected void fetchDataFromResponseJSON(JSONObject responseJSON) {
        // The first page creates the holder. Later pages are parsed into a temporary holder and
        // their items are appended in order. With pages of 10 the list grows to 10, 20 and then
        // 30, and earlier positions keep pointing at the same items.
        if (this.favoriteDetailItem == null) {
            this.favoriteDetailItem = new FavoriteDetailItem(responseJSON);
        } else {
            FavoriteDetailItem favoriteDetailItemTemp = new FavoriteDetailItem(responseJSON);
            
            for (int i = 0; i < favoriteDetailItemTemp.getFavoriteItems().size(); i++) {
                this.favoriteDetailItem.getFavoriteItems().add(favoriteDetailItemTemp.getFavoriteItems().get(i));
            }
        }
    }
    
    @Override
    protected Object itemOfDataList(int position) {
        // Rows and clicks read favoriteDetailItem by position directly instead of going through
        // this value.
        return  null;
    }
    
    @Override
    protected int numberOfDataList() {
        return alreadyDataCount();
    }
    
    @Override
    protected void onDataItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the item's runtime type. A promotion opens its screen by promotion id with
        // FLAG_ACTIVITY_CLEAR_TOP, a TaoBao item is passed whole as an extra, and a product passes
        // only its id. Any other type does nothing.
        if (this.favoriteDetailItem.getFavoriteItems().get(position) instanceof MerchantPromotion) {
            MerchantPromotion merchantPromotion = (MerchantPromotion)this.favoriteDetailItem.getFavoriteItems().get(position);
            
            Intent intent = new Intent(context, MerchantPromotionActivity.class);
            intent.putExtra("PromotionId", merchantPromotion.getPromotionId());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            
        } else if (this.favoriteDetailItem.getFavoriteItems().get(position) instanceof TaoBaoItem) {
            Intent intent = new Intent(this.activity, TaoBaoItemActivity.class);
            intent.putExtra("_taobao_item", (TaoBaoItem)this.favoriteDetailItem.getFavoriteItems().get(position));
            this.activity.startActivity(intent);
        } else if (this.favoriteDetailItem.getFavoriteItems().get(position) instanceof ProductItem) {
            Intent intent = new Intent(this.activity, ProductActivity.class);
            intent.putExtra("_product_id", ((ProductItem)this.favoriteDetailItem.getFavoriteItems().get(position)).getProductId());
            this.activity.startActivity(intent);
        }
    }
    
    @Override
    protected void startLoading(int pageNo, Handler handler) {
        // Every page uses the same requestParams and only the page number changes. This adapter is
        // passed as the request's first argument.
        MyFavoriteTagsRequest request = new MyFavoriteTagsRequest(this, this.activity, handler, this.requestParams);
        request.setPageNo(pageNo);
        request.doRequest();
    }
    
    @Override
    protected View viewOfListRows(int position, View convertView, ViewGroup parent) {
        View view = null;
        
        // Promotion rows are inflated fresh each time and ignore convertView, while TaoBao and
        // product rows pass convertView to the helper. An item of any other type yields a null
        // view.
        if (this.favoriteDetailItem.getFavoriteItems().get(position) instanceof MerchantPromotion) {
            View v = ViewHelper.loadViewFromResourceId(R.layout.merchant_top_list_row, this.context, parent);
            
            view = ViewHelper.createMerchantTopListView(this.context, v, parent, "", (MerchantPromotion)this.favoriteDetailItem.getFavoriteItems().get(position));
        } else if (this.favoriteDetailItem.getFavoriteItems().get(position) instanceof TaoBaoItem) {
            view = ViewHelper.createTaoBaoItemRowView(
                        (TaoBaoItem)this.favoriteDetailItem.getFavoriteItems().get(position),
                        this.activity, convertView, parent);
        } else if (this.favoriteDetailItem.getFavoriteItems().get(position) instanceof ProductItem) {
            view = ViewHelper.createProductRowView(
                    (ProductItem)this.favoriteDetailItem.getFavoriteItems().get(position),
                    this.activity, convertView, parent);
        }
        
        return view;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
        // The position is copied into a final local so the dialog's button listener can still read
        // it after this method has returned.
        final int deleteId = position;
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setMessage("确认删除吗？");
            builder.setTitle("提示");
            builder.setPositiveButton("确认",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            String productId = "";
                            // The id and type string used for the deletion depend on the item's
                            // runtime type, and an unmatched type leaves the id empty. Overwriting
                            // the itemType field here does not affect requestParams.
                            if (favoriteDetailItem.getFavoriteItems().get(deleteId) instanceof MerchantPromotion) {
                                MerchantPromotion merchantPromotion = (MerchantPromotion) favoriteDetailItem.getFavoriteItems().get(deleteId);
                                productId = merchantPromotion.getPromotionId();
                                itemType = "promotion";
                                
                            } else if (favoriteDetailItem.getFavoriteItems().get(deleteId) instanceof TaoBaoItem) {
                                TaoBaoItem taoBaoItem = (TaoBaoItem) favoriteDetailItem.getFavoriteItems().get(deleteId);
                                productId = taoBaoItem.getItemId();
                                itemType = "taobao_item";
                                
                            } else if (favoriteDetailItem.getFavoriteItems().get(deleteId) instanceof ProductItem) {
                                ProductItem productItem = (ProductItem) favoriteDetailItem.getFavoriteItems().get(deleteId);
                                productId = productItem.getProductId();
                                itemType = "product";
                            }
                            // The item is removed from the local list before the deletion adapter
                            // is built, so the row is gone on the refresh below whatever that
                            // adapter does.
                            favoriteDetailItem.getFavoriteItems().remove(deleteId);
                            new DeleteFavoriteAdapter(activity, handler,
                                    itemType, itemKey, title, productId);
                            // Removing the last item closes the hosting activity. The count update
                            // and the refresh below still run afterwards.
                            if(favoriteDetailItem.getFavoriteItems().size() == 0){
                                context.finish();
                            }
                            
                            // Keeps the total in step with the removal, e.g. "5" becomes "4", so
                            // that totalDataCount matches the shorter list.
                            int temp = Integer.parseInt(count);
                            temp = temp - 1;
                            count = "" + temp;
                            FavoriteDetailAdapter.this.notifyDataSetChanged();
                        }
                    });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
            // Returning true consumes the long press, so the list does not also treat it as a
            // normal click.
            return true;
    }

}
