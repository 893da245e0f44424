/*
 * Supplies a paged list of products of the given type to a list view through the LoadableAdapter
 * flow. startLoading sends a GuangguangRequest with this adapter as its delegate. Each successful
 * response is appended to data by fetchDataFromResponseJSON. Drawing a trailing row that holds
 * moreDataHintText requests the next page, and tapping a product opens ProductActivity for its id.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.velbevan.betterprice.ProductActivity;
import com.velbevan.betterprice.R;
import com.velbevan.betterprice.communication.GuangguangRequest;
import com.velbevan.betterprice.model.ProductItem;
import com.velbevan.betterprice.view.helper.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuangguangAdapter extends LoadableAdapter {
    /**
     * Null until a response carries "product_list"; alreadyDataCount reads null as zero rows.
     */
    private List<ProductItem> data;
    Activity context;
    String pageCount = "";
    String type;
    /**
     * Chooses the loading view and whether guangguanglist_layout is made visible.
     */
    boolean isFirstRequest;
    View loadingView;
    int totalCount;
    Handler handler;

    public GuangguangAdapter(Activity context, Handler handler, String type, boolean isFirstRequest) {
        super(context, handler);
        this.context = context;
        this.handler = handler;
        this.type = type;
        this.isFirstRequest = isFirstRequest;
    }

    @Override
    protected int alreadyDataCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    protected void fetchDataFromResponseJSON(JSONObject responseJSON) {
        // optInt yields 0 when "total_count" is missing; with no positive "rowcount" either,
        // hasMore then reports no more pages.
        totalCount = responseJSON.optInt("total_count");
        if (responseJSON.has("product_list")) {
            if (data == null) {
                data = new ArrayList<ProductItem>();
            }
            JSONArray productArray = responseJSON.optJSONArray("product_list");
            for (int i = 0; i < productArray.length(); i++) {
                ProductItem productItem = new ProductItem(productArray.optJSONObject(i));
                data.add(productItem);
            }
        }
        // Repeated on every response while isFirstRequest is true; the layout must exist in the
        // activity.
        if(isFirstRequest){
        	((LinearLayout)context.findViewById(R.id.guangguanglist_layout)).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int totalDataCount() {
        return totalCount;
    }

    @Override
    protected Object itemOfDataList(int position) {
        return data.get(position);
    }

    @Override
    protected int numberOfDataList() {
        return alreadyDataCount();
    }

    @Override
    protected void onDataItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For positions below numberOfDataList, getItem returns the entry from data, and only
        // those positions reach this method, so the cast holds.
        ProductItem productItem = (ProductItem) getItem(position);
        Intent intent = new Intent(activity, ProductActivity.class);
        intent.putExtra("_product_id", productItem.getProductId());
        activity.startActivity(intent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewFrom = super.getView(position, convertView, parent);
        View loadView = viewFrom.findViewById(R.id.moreDataHintText);
        // Drawing the more row acts as a click on it, so onOperationItemClick advances the page
        // and requests it without a tap.
        if (loadView != null) {
            onItemClick(null, viewFrom, position, 0);
        }
        return viewFrom;
    }

    @Override
    protected void startLoading(int pageNo, Handler handler) {
        // The page number is set on the request before doRequest, which takes _page from the base
        // class: 1 first, then 2, 3 and so on.
        GuangguangRequest guangguangRequest = new GuangguangRequest(this, context, handler, pageCount, type);
        guangguangRequest.setPageNo(pageNo);
        guangguangRequest.doRequest();
    }

    @Override
    protected View viewOfListRows(int position, View convertView, ViewGroup parent) {
        ProductItem productItem = (ProductItem) getItem(position);
        System.gc();
        return ViewHelper.createProductRowView(productItem, context, convertView, parent);
    }
    
    @Override
    public View getLoadingView() {
        View re;
        // The row inflated for this adapter stays its loading view, so the one shown is the one hidden.
        if (loadingView != null) return loadingView;
        // With isFirstRequest false, willBeginRequest attaches this small indicator_row instead of
        // the base class's full-screen loading layout.
        if (isFirstRequest == false) {
            loadingView = LayoutInflater.from(activity).inflate(R.layout.indicator_row, null);
            re = loadingView;
        } else {
            re = super.getLoadingView();
        }
        return re;
    }

}
