/*
 * Home screen of the app. onCreate sets up the database helper, the DataManager and a global
 * persistent cookie store before it inflates the layout. It then sends a new-version check whose
 * success callback, didSuccessFinishRequest, may show an update dialog. Buttons and labels route
 * to this activity's onClick and onTouch, each opening another screen, and typed searches end in
 * searchRequest. A background ApplicationStatusService is started in onCreate and stopped in
 * onDestroy with the same Intent.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velbevan.betterprice.communication.CheckNewVersionServerRequest;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.db.DBHelper;
import com.velbevan.betterprice.gallery.util.FlowFocusGallery;
import com.velbevan.betterprice.model.local.DataManager;
import com.velbevan.betterprice.util.PersistentCookieStore;
import com.velbevan.betterprice.util.TaoBaoSuggestUtil;
import com.velbevan.betterprice.view.TopMenuView;

import org.json.JSONObject;

public class HomeActivity extends Activity implements BetterPriceServerRequestDelegate, View.OnClickListener, View.OnTouchListener {
	
	AutoCompleteTextView searchEdit;
	ImageButton photoButton, settingButton, scanQrcodeButton, historyButton, searchButton;
	ImageButton xianshiButton, cuxiaoButton, rebangButton, kankanButton;
	FlowFocusGallery gallery;
	TextView myFavorite, myOrder;
	TaoBaoSuggestUtil taoBaoSuggestUtil;
	/**
	 * Kept so onDestroy can stop the service with the same Intent that onCreate used to start it.
	 */
	Intent application;
	/**
	 * Created in onCreate on the main thread, so it is bound to the UI looper; it is handed to the
	 * version-check request.
	 */
	private Handler handler;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Global helpers are set up before anything else, including the version check, whose
		// callback reads version data from DataManager.
		DBHelper.init(getApplication());
		DataManager.init(HomeActivity.this);
		PersistentCookieStore.createGlobalPersistentCookieStore(getApplication());
		
		setContentView(R.layout.main);
		
		handler = new Handler();
		
		//向Server端发出检测最新版本的请求
		new CheckNewVersionServerRequest(HomeActivity.this, this, handler).doRequest();
		
		//初始化按钮组件
		TopMenuView topMenuView = (TopMenuView) findViewById(R.id.top_menu);
		// The top menu's left and right buttons are reused here as the settings and barcode-scan
		// buttons by swapping their images.
		settingButton = topMenuView.getLeftImageButton();
		settingButton.setImageResource(R.drawable.home_function_settings);
		scanQrcodeButton = topMenuView.getRightImageButton();
		scanQrcodeButton.setImageResource(R.drawable.home_function_barcode);
		
		searchEdit = (AutoCompleteTextView) findViewById(R.id.index_search_edittext);
		
		historyButton = (ImageButton) findViewById(R.id.index_search_historyicon);
		searchButton = (ImageButton) findViewById(R.id.index_search_searchicon);
		
		xianshiButton = (ImageButton) findViewById(R.id.index_function_xianshituangou);
		cuxiaoButton = (ImageButton) findViewById(R.id.index_function_zhoubiancuxiao);
		rebangButton = (ImageButton) findViewById(R.id.index_function_xiaoshourebang);
		kankanButton = (ImageButton) findViewById(R.id.index_function_suibiankankan);
		
		photoButton = (ImageButton) findViewById(R.id.index_photo_button);
		
		
		myOrder = (TextView) findViewById(R.id.index_bottom_myorder);
		myFavorite = (TextView) findViewById(R.id.index_bottom_myfavorite);
		
		//为按钮添加点击事件	
		myOrder.setOnTouchListener(this);
		myFavorite.setOnTouchListener(this);
		
		settingButton.setOnClickListener(this);
		scanQrcodeButton.setOnClickListener(this);
		
		xianshiButton.setOnClickListener(this);
		cuxiaoButton.setOnClickListener(this);
		rebangButton.setOnClickListener(this);
		kankanButton.setOnClickListener(this);
		photoButton.setOnClickListener(this);
		
		//初始化图片滚动组件
		gallery = (FlowFocusGallery) findViewById(R.id.index_flow_gallery);
		// The gallery is started here and stopped with stopFocus in onStop.
		gallery.init(this);
		
		//开启后台服务
		application = new Intent(this, ApplicationStatusService.class);
        startService(application);
	}
	
	@Override
    protected void onStart() {
		super.onStart();

		// Created only once and kept across later onStart calls.
		if(taoBaoSuggestUtil == null){
			taoBaoSuggestUtil = new TaoBaoSuggestUtil();	
		}
		
		// Any editor action searches with the raw, untrimmed text, unlike the search button, which
		// trims. Returning false leaves the IME's own action handling in place.
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				searchRequest(searchEdit.getText().toString());
				return false;
			}
		});
		historyButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		
		searchEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			//文本改变后查询淘宝搜索建议
			public void afterTextChanged(Editable s) {
				// A fresh main-thread Handler gets an empty Message, so the suggestion lookup runs
				// on a later loop turn rather than inside afterTextChanged. It reads the field's
				// text at that later time.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						taoBaoSuggestUtil.searchTaoBaoSuggest(HomeActivity.this, new Handler(), searchEdit, searchEdit.getText().toString());
					}
				};
				handler.sendMessage(new Message());				
			}
		});
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	//覆写KeyDown方法重点实现返回键的功能
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity closes only when the confirm
		// button calls finish; the cancel button just lets the dialog dismiss.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			AlertDialog close = new AlertDialog.Builder(this).create();
			close.setTitle("提示");
			close.setMessage("是否退出购便宜？");
			close.setButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			close.setButton2("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					HomeActivity.this.finish();
				}
			});
			close.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        stopService(application);
    }
	
	@Override
    protected void onStop() {
        super.onStop();
        // Stops the gallery while the screen is hidden.
        gallery.stopFocus();
	}

	public void willBeginRequest() {

	}

	public void didSuccessFinishRequest(JSONObject responseJSON) {
		
		// Missing fields default to the installed values, so a reply without a version code never
		// prompts. Example: installed code 5, server 6 shows the dialog; server 5 or no field
		// shows nothing.
		int newVersionCode = responseJSON.optInt("current_version_code", DataManager.getVersionCode());
		final String newVersionName = responseJSON.optString("current_version_name", DataManager.getVersionName());
		final String newVersionURL = responseJSON.optString("market_url");
		
		if(newVersionCode > DataManager.getVersionCode()){
			
			AlertDialog alertDialog = new AlertDialog.Builder(HomeActivity.this).create();
	        alertDialog.setTitle("版本更新");
			// Builds whose merchant is "android" get a button that opens market_url through
			// ACTION_VIEW; all other builds get only an acknowledge button.
			if(DataManager.getVersionMerchant().equals("android")){
				alertDialog.setMessage("购便宜新版(" + newVersionName + ")已发布, 现在就去更新?");
				// A null listener means the button only dismisses the dialog.
				alertDialog.setButton("取消", (DialogInterface.OnClickListener)null);
				alertDialog.setButton2("立即更新", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        	Intent intent = new Intent(Intent.ACTION_VIEW);
			        	intent.setData(Uri.parse(newVersionURL));
			        	startActivity(intent);
			        }
			    });
			} else {
				alertDialog.setMessage("购便宜新版(" + newVersionName + ")已发布, 请及时更新!");
				alertDialog.setButton("我知道了", (DialogInterface.OnClickListener)null);
			}
			alertDialog.show();
			
		}
		
	}

	public void didFailRequest(JSONObject errorJSON) {

	}

	public void didEndRequest() {

	}
	
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // One item is added, with id Menu.FIRST + 1 and order 2; it leads to the exit confirmation
        // below.
        menu.add(Menu.NONE, Menu.FIRST + 1, 2, "退出").setIcon(
                android.R.drawable.ic_lock_power_off);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case Menu.FIRST + 1:
            {
                AlertDialog close = new AlertDialog.Builder(this).create();
    			close.setTitle("提示");
    			close.setMessage("是否退出购便宜？");
    			close.setButton("取消", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    					
    				}
    			});
    			close.setButton2("确定", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    					HomeActivity.this.finish();
    				}
    			});
    			close.show();
                break;
            }
            case Menu.FIRST:
            {
                // Starts this same activity class with FLAG_ACTIVITY_CLEAR_TOP and a "_back"
                // extra.
                Intent intent = new Intent(this, this.getClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("_back", "true");
                startActivity(intent);
                break;
            }
            case Menu.FIRST + 2:
            {
            	Intent intent = new Intent(this, TakePictureShareActivity.class);
    			startActivity(intent);
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

	public void onClick(View v) {
		// Matches the clicked view by identity against the stored fields. Most targets use
		// FLAG_ACTIVITY_CLEAR_TOP, so if that activity is already in the task, the activities
		// above it are cleared and it is brought forward.
		if(photoButton == v){
			Intent takePictureActivityIntent = new Intent(this, TakePictureActivity.class);
			startActivity(takePictureActivityIntent);
		} else if(xianshiButton == v){
			Intent intent = new Intent(this, GroupListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if(cuxiaoButton == v){
			Intent intent = new Intent(this, UserShareListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if(rebangButton == v){
			Intent intent = new Intent(this, MerchantGoodiesActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if(kankanButton == v){
			Intent intent = new Intent(this, GuangguangListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if(settingButton == v){
			Intent intent = new Intent(this, SettingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if(scanQrcodeButton == v){
			Intent intent = new Intent(this, CaptureActivity.class);
			startActivity(intent);
		} else if(historyButton == v){
			// Opens the platform search UI.
			onSearchRequested();
		} else if(searchButton == v){
			// Blank or whitespace-only input shows a toast. Otherwise the trimmed text is
			// searched, so "  milk " is sent as "milk".
			if(searchEdit.getText().toString().trim().length() != 0){
				searchRequest(searchEdit.getText().toString().trim());
			} else {
				Toast.makeText(this, "请输入要查询的内容！", Toast.LENGTH_LONG).show();
			}	
		}
	}

	public boolean onTouch(View view, MotionEvent motionEvent) {
		// ACTION_DOWN tints the label red. ACTION_UP restores white and opens the matching screen.
		// Returning true for DOWN is what lets the later UP reach this listener; any other action
		// returns false.
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN :{
				if (myOrder == view) {
					myOrder.setTextColor(Color.RED);
				} else if (myFavorite == view){ 
					myFavorite.setTextColor(Color.RED);
				}
				break;
			}
				
			case MotionEvent.ACTION_UP:{
				if (myOrder == view) {
					myOrder.setTextColor(Color.WHITE);
					Intent intent = new Intent(this, MyOrderStatusesActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if (myFavorite == view){
					myFavorite.setTextColor(Color.WHITE);
					Intent intent = new Intent(this, MyActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				break;
			}
			
			default:
				return false;
		}
		return true;
	}
	
    /**
     * Both search paths launch the comparison screen as an ACTION_SEARCH intent, with the query
     * under SearchManager.QUERY and "_fromScan" set to true.
     */
    public void searchRequest(String searchKey){
    	Intent intent = new Intent(this, ComparePriceActivity.class);
    	intent.putExtra(SearchManager.QUERY, searchKey);
    	intent.putExtra("_fromScan", true);
    	intent.setAction(Intent.ACTION_SEARCH);
    	startActivity(intent);
    }
	
}
