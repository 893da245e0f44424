/*
 * Shows a fixed menu of application functions built from three parallel DataManager arrays
 * (titles, logos and activity classes), all indexed by row position. Nothing is loaded from the
 * network: the loading hooks are empty and the loaded count equals the title count, so every row
 * counts as loaded from the start. Tapping a row opens that row's activity. Only the first row
 * shows a hint block, and a long press on that row opens CaptureActivity.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbevan.betterprice.CaptureActivity;
import com.velbevan.betterprice.R;
import com.velbevan.betterprice.model.local.DataManager;
import com.velbevan.betterprice.view.helper.ViewHelper;

import org.json.JSONObject;

public class FunctionAdapter extends LoadableAdapter implements AdapterView.OnItemLongClickListener {
    private String[] functionTitles;
    private int[] functionLogos;
    
    /**
     * Must have at least as many entries as functionTitles, and so must functionLogos, since each
     * row indexes all three arrays by the same position.
     */
    private Class<Activity>[] functionClasses;
    
    private Activity context;
    
    public FunctionAdapter(Activity context) {
        // No handler is passed to the superclass, since this adapter never requests data.
        super(context, null);
        
        this.functionTitles = DataManager.applicationFunctionTitles(context);
        this.functionLogos  = DataManager.applicationFunctionLogos();
        this.functionClasses = DataManager.applicationFunctionClasses();
        
        this.context = context;
    }
    
    @Override
    protected void startLoading(int pageNo, Handler handler) {
    }
    
    @Override
    protected void fetchDataFromResponseJSON(JSONObject responseJSON) {
    }
    
    @Override
    protected int totalDataCount() {
        return this.functionTitles.length;
    }
    
    @Override
    protected int alreadyDataCount() {
        // Equal to the total, so the loaded and total counts always match.
        return totalDataCount();
    }
    
    @Override
    protected Object itemOfDataList(int position) {
        return this.functionTitles[position];
    }
    
    @Override
    protected int numberOfDataList() {
        return alreadyDataCount();
    }
    
    @Override
    protected View viewOfListRows(int position, View convertView, ViewGroup parent) {
        View functionRowView = ViewHelper.loadViewFromResourceId(R.layout.function_row, activity, parent);
        
        ImageView functionLogoImageView = (ImageView)functionRowView.findViewById(R.id.functionLogoImage);
        functionLogoImageView.setImageResource(this.functionLogos[position]);
        
        TextView functionTitleTextView = (TextView)functionRowView.findViewById(R.id.functionTitle);
        functionTitleTextView.setText(this.functionTitles[position]);
        
        LinearLayout functionHintBlockView = (LinearLayout)functionRowView.findViewById(R.id.functionHintBlock);
        // Only the first row shows the hint. INVISIBLE keeps the block's space in the other rows,
        // so row layout does not change with the hint.
        if (position == 0) {
            functionHintBlockView.setVisibility(View.VISIBLE);
        } else {
            functionHintBlockView.setVisibility(View.INVISIBLE);
        }
        
        return functionRowView;
    }
    
    @Override
    protected void onDataItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the class at the same position as the tapped title, clearing any activities above
        // it if it is already in the task.
        Intent intent = new Intent(activity, this.functionClasses[position]);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean ret = false;
        
        LinearLayout functionHintBlockView = (LinearLayout)view.findViewById(R.id.functionHintBlock);
        // Reads the hint block's visibility from the pressed row itself, so only the first row
        // reacts. Other rows return false and leave the long press unhandled.
        if (functionHintBlockView.getVisibility() == View.VISIBLE) {
            // start capture activity
            Intent intent = new Intent(this.context, CaptureActivity.class);
            this.context.startActivity(intent);
            
            ret = true;
        }
        
        return ret;
    }
}
