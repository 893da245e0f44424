/*
 * Syncs the user's receivers from the server into local storage and shows no rows of its own. The
 * constructor starts a ReceiverRequest right away. When fetchDataFromResponseJSON gets a response
 * with a receivers array, each server receiver is matched against the locally stored ones by
 * receiver name and postcode. A match has its fields overwritten and is saved back, and an
 * unmatched receiver is saved as a new local entry. The list hooks report zero or null.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velbevan.betterprice.communication.ReceiverRequest;
import com.velbevan.betterprice.model.local.DataManager;
import com.velbevan.betterprice.model.local.Receiver;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReceiverAdapter extends LoadableAdapter {
	
	public ReceiverAdapter(Activity context, Handler handler) {
		super(context, handler);
		ReceiverRequest receiverRequest=new ReceiverRequest(this, context, handler);
		receiverRequest.doRequest();
	}

	@Override
	protected int alreadyDataCount() {
		return 0;
	}

	@Override
	protected void fetchDataFromResponseJSON(JSONObject responseJSON) {
		if(responseJSON.has("receivers")){
			// Reset to true at the end of each outer pass, so each server receiver starts
			// unmatched.
			boolean unmatched=true;
		    List<Receiver> localReceivers=DataManager.fetchAllReceiver();
		    JSONArray array=responseJSON.optJSONArray("receivers");
		    
		    // merge server receivers into local ones, matched by name and postcode
		    for(int i=0;i<array.length();i++){
		    	Receiver receiver=new Receiver(array.optJSONObject(i));
		    	for(int j=0;j<localReceivers.size()&&localReceivers!=null;j++){
		    		Receiver localReceiver=localReceivers.get(j);
		    		if(localReceiver.getReceiverName().equals(receiver.getReceiverName())&&localReceiver.getPostcode().equals(receiver.getPostcode())){
		    			localReceiver.setCellPhoneNumber(receiver.getCellPhoneNumber());
				        localReceiver.setCity(receiver.getCity());
				        localReceiver.setDistrict(receiver.getDistrict());
				        localReceiver.setPostcode(receiver.getPostcode());
				        localReceiver.setProvince(receiver.getProvince());
				        localReceiver.setReceiverName(receiver.getReceiverName());
				        localReceiver.setShippingAddress(receiver.getShippingAddress());
				        DataManager.saveReceiverForLocalUser(localReceiver);
		    			unmatched=false;
		    		}
		    		// Stops at the first match, so one server receiver updates at most one local
		    		// receiver even when several share its name and postcode.
		    		if(!unmatched){
		    			break;
		    		}
		    	}
		    	// A server receiver with no local counterpart is saved as a new local entry.
		    	if(unmatched){
			    	DataManager.saveReceiverForLocalUser(receiver);
			    }
		    	unmatched=true;
		    }
		}
	}

	@Override
	protected void startLoading(int pageNo, Handler handler) {
	}

	@Override
	protected Object itemOfDataList(int position) {
		return null;
	}

	@Override
	protected int numberOfDataList() {
		return 0;
	}

	@Override
	protected View viewOfListRows(int position, View convertView,
			ViewGroup parent) {
		return null;
	}

	@Override
	protected void onDataItemClick(AdapterView<?> parent, View view,
			int position, long id) {

	}

}
