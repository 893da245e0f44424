/*
 * Lays items out in three waterfall columns. addLayout appends each item to the column with the
 * smallest tracked height and adds the height the caller passes in. The callback is asked for more
 * items in two cases: when the last item of a batch leaves the tallest column less than 200 px
 * taller than the visible extent, or when a scroll reaches the bottom. clearData resets the three
 * counters and empties the columns before a fresh load.
 */
package com.velbevan.betterprice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.velbevan.betterprice.R;
import com.velbevan.betterprice.delegate.UserShareListCallBack;
import com.velbevan.betterprice.util.LogUtils;

public class UserShareScrollView extends ScrollView{
	/**
	 * These are running sums of the heights passed to addLayout, not measured view heights.
	 */
	int leftLayoutHeight=0;
	int centerLayoutHeight=0;
	int rightLayoutHeight=0;
	LinearLayout leftLayout;
	LinearLayout centerLayout;
	LinearLayout rightLayout;
	UserShareListCallBack userShareListCallBack;
	Context finalContext;

	public UserShareScrollView(Context context) {
		super(context);
	}
	public UserShareScrollView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		LogUtils.i("LONGDATA", "IN");
		// Inside the constructor the XML children are not yet attached, so these lookups can give
		// null. The other methods repeat the lookups for that reason.
		leftLayout = (LinearLayout)findViewById(R.id.usershare_scrollview_left_layout);
		centerLayout = (LinearLayout)findViewById(R.id.usershare_scrollview_center_layout);
		rightLayout = (LinearLayout)findViewById(R.id.usershare_scrollview_right_layout);
	}

	public void clearData(){
		leftLayoutHeight = 0;
		centerLayoutHeight = 0;
		rightLayoutHeight = 0;
		LogUtils.i("LONGDATA", "clearData");
		 leftLayout = (LinearLayout)findViewById(R.id.usershare_scrollview_left_layout);
		 centerLayout = (LinearLayout)findViewById(R.id.usershare_scrollview_center_layout);
		 rightLayout = (LinearLayout)findViewById(R.id.usershare_scrollview_right_layout);
		 leftLayout.removeAllViews();
		 centerLayout.removeAllViews();
		 rightLayout.removeAllViews();
	}

	/**
	 * For example, with heights of 300, 200 and 200, getMinLayout returns 1, so the item goes to
	 * the center column, which then reaches 200 + height.
	 */
	public void addLayout(View convertView,int height,boolean isLastItem) {
		leftLayout = (LinearLayout)findViewById(R.id.usershare_scrollview_left_layout);
		centerLayout = (LinearLayout)findViewById(R.id.usershare_scrollview_center_layout);
		rightLayout = (LinearLayout)findViewById(R.id.usershare_scrollview_right_layout);
		int layoutindex = getMinLayout();
		if(layoutindex==0){
			leftLayoutHeight+=height;
			leftLayout.addView(convertView);
		}else if(layoutindex==1){
			centerLayout.addView(convertView);
			centerLayoutHeight+=height;
		}else if(layoutindex==2){
			rightLayout.addView(convertView);
			rightLayoutHeight+=height;

		}
		
		int maxHight = getMaxHeight();

		// For example, a tallest column of 900 and an extent of 800 give a difference of 100,
		// which is under 200, so adding the last item triggers a load.
		if(maxHight - computeVerticalScrollExtent() <200&&isLastItem){
			if(getCallBack()!=null){
				getCallBack().doAction();
			}
		}
		
		
	}

	/**
	 * 返回最大的高度
	 */
	public int getMaxHeight() {
		return leftLayoutHeight>centerLayoutHeight?(leftLayoutHeight>rightLayoutHeight?leftLayoutHeight:rightLayoutHeight):(centerLayoutHeight>rightLayoutHeight?centerLayoutHeight:rightLayoutHeight);
	}
	
	/**
	 * 返回最小的那个
	 */
	public int getMinLayout(){
		// Ties resolve left first, then center: all equal gives 0, and left greater than center
		// with center equal to right gives 1.
		int minIndex = 0;
		if(leftLayoutHeight<=centerLayoutHeight){
			if(leftLayoutHeight<=rightLayoutHeight){
				return 0;
			}else{
				return 2;
			}
		}else if(leftLayoutHeight>centerLayoutHeight){
			if(centerLayoutHeight<rightLayoutHeight){
				return 1;
			}else if(centerLayoutHeight>rightLayoutHeight){
				return 2;
			}else{
				return 1;
			}
		}
		return minIndex;
	}
	
	public void setCallBack(UserShareListCallBack userShareListCallBack) {
		this.userShareListCallBack = userShareListCallBack;
	}
	public UserShareListCallBack getCallBack() {
		return userShareListCallBack;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	    // The callback fires on every scroll event while the view sits at the bottom, so it can
	    // run several times, and it can also run alongside the one in addLayout.
	    if(getScrollY()+getHeight()>= computeVerticalScrollRange()){
	    	if(getCallBack()!=null){
		    	getCallBack().doAction();
	    	}
		}
	}
    
    
}
