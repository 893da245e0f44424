/*
 * Title bar with lazily revealed controls. Each getter finds its child by id, sets it to VISIBLE
 * and returns it, so calling a getter is what shows that control. Controls that are never
 * requested keep the visibility set in the layout. None of these methods hides a control again,
 * apart from the logo in getCenterTextView.
 */
package com.velbevan.betterprice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbevan.betterprice.R;

public class TopMenuView extends RelativeLayout {

	public TopMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopMenuView(Context context) {
		super(context);
	}

	/**
	 * Callers usually attach a listener to the returned button. Calling the getter twice is
	 * harmless, because it only sets VISIBLE again.
	 */
	public ImageButton getLeftImageButton(){
		ImageButton leftBtn = ((ImageButton)findViewById(R.id.top_left_imagebutton));
		leftBtn.setVisibility(View.VISIBLE);
		return leftBtn;
	}
	
	public Button getLeftButton(){
		Button leftBtn = ((Button)findViewById(R.id.top_left_button));
		leftBtn.setVisibility(View.VISIBLE);
		return leftBtn;
	}
	
	/**
	 * Requesting the center text permanently replaces the logo for this view instance, since
	 * nothing here makes the logo visible again.
	 */
	public TextView getCenterTextView(){
		//先将图标隐藏掉
		findViewById(R.id.top_center_logo).setVisibility(View.GONE);
		
		TextView centerTextView = ((TextView)findViewById(R.id.top_center_text));
		centerTextView.setVisibility(View.VISIBLE);
		return centerTextView;
	}
	
	public ImageButton getRightImageButton(){
		ImageButton rightBtn = ((ImageButton)findViewById(R.id.top_right_imagebutton));
		rightBtn.setVisibility(View.VISIBLE);
		return rightBtn;
	}
	
	public Button getRightButton(){
		Button rightBtn = ((Button)findViewById(R.id.top_right_button));
		rightBtn.setVisibility(View.VISIBLE);
		return rightBtn;
	}
}
