/*
 * Sends one favorite item to the server as soon as the activity is created, without setting any
 * layout. The item comes from the launching intent. The request reports back through the delegate
 * callbacks: a progress dialog is shown while it runs, success marks the local user as registered
 * and closes the screen, and failure shows an error dialog.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

import com.velbevan.betterprice.communication.AddFavoriteRequest;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.model.FavoriteItem;
import com.velbevan.betterprice.model.local.DataManager;
import com.velbevan.betterprice.view.helper.ViewHelper;

import org.json.JSONObject;

public class AddFavoriteActivity extends Activity implements BetterPriceServerRequestDelegate{

	private ProgressDialog progressDialog;
	private Handler handler;
	
	private FavoriteItem favoriteItem;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.handler = new Handler();
		Bundle bundle = this.getIntent().getExtras();
		// The intent must carry a "_favoriteItem" extra; without extras getExtras returns null and
		// this line throws.
		this.favoriteItem = (FavoriteItem)bundle.get("_favoriteItem");

		AddFavoriteRequest req = new AddFavoriteRequest(this.favoriteItem, this, this,this.handler);
		req.doRequest();
		
	}

	@Override
	public void willBeginRequest() {
		if(progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("处理中,请稍候...");
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	@Override
	public void didSuccessFinishRequest(JSONObject responseJSON) {
		
		// Marks the user as registered only on the first successful request.
		if(!DataManager.currentUser().alreadyBeenARegister()) {
			DataManager.markedLocalUserAsRegister();
		}
		
		finish();
	}

	@Override
	public void didFailRequest(JSONObject errorJSON) {
		// The activity stays open after a failure.
		ViewHelper.popupErrorAlertDialog(this, "收藏失败", errorJSON);
	}

	@Override
	public void didEndRequest() {
		// Relies on willBeginRequest having run first, because progressDialog is only created
		// there.
		progressDialog.dismiss();
	}
}
