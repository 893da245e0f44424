/*
 * Sets up a two-tab screen whose visible tab bar is a RadioGroup rather than the TabHost's own
 * indicators. Tab "f" hosts MyFavoriteTagsActivity and tab "u" hosts UserShareForMyActivity. When
 * the checked button changes, the listener restyles both buttons and switches the TabHost to the
 * matching index, so the first radio child must line up with tab 0 and the second with tab 1.
 */
package com.velbevan.betterprice;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

public class MyActivity extends TabActivity{
    /**
     * Kept as fields so the listener can restyle both buttons, whichever one was checked.
     */
    RadioButton radioButton0;
    RadioButton radioButton1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my);

        final RadioGroup group = (RadioGroup) this.findViewById(R.id.main_radio);
        final TabHost tabHost = getTabHost();

        // favorite tag tab
        tabHost.addTab(tabHost.newTabSpec("f").setIndicator("收藏")
                .setContent(new Intent(this, MyFavoriteTagsActivity.class)));

        // user share tab
        tabHost.addTab(tabHost.newTabSpec("u").setIndicator("分享")
                .setContent(new Intent(this, UserShareForMyActivity.class)));

        // Assumes the group's first two children are RadioButtons, in the same order the tabs are
        // added above.
        radioButton0 = (RadioButton)group.getChildAt(0);
        radioButton1 = (RadioButton)group.getChildAt(1);
        // Starting styles match tab 0 being selected, which is the tab a TabHost shows first.
        radioButton0.setBackgroundResource(R.drawable.maintab_toolbar_bg);
        radioButton1.setTextColor(Color.GRAY);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two known button ids are handled; any other checked id leaves styles
                // and the current tab unchanged.
                if (checkedId == radioButton0.getId()) {
                    radioButton0.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.my_shopping_cart_checked,0,0);
                    radioButton1.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.my_share_image,0,0);
                    radioButton0.setBackgroundResource(R.drawable.maintab_toolbar_bg);
                    radioButton1.setBackgroundResource(R.drawable.shape_black);
                    radioButton0.setTextColor(Color.WHITE);
                    radioButton1.setTextColor(Color.GRAY);
                    // Index 0 is the "f" tab because it was added first; tab 1 is "u".
                    tabHost.setCurrentTab(0);
                } else if (checkedId == radioButton1.getId()) {
                    radioButton1.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.my_share_image_checked,0,0);
                    radioButton0.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.my_shopping_cart,0,0);
                    radioButton0.setBackgroundResource(R.drawable.shape_black);
                    radioButton1.setBackgroundResource(R.drawable.maintab_toolbar_bg);
                    radioButton0.setTextColor(Color.GRAY);
                    radioButton1.setTextColor(Color.WHITE);
                    tabHost.setCurrentTab(1);
                }
            }
        });
    }
}
