/*
 * Lists the current user's receivers from DataManager, followed by one extra row for adding a new
 * receiver. Tapping a row opens EditReceiverActivity, with the receiver and its index for an
 * existing entry and with no extras for the add row. A long press on a receiver asks for
 * confirmation, then deletes it from local storage and from the in-memory list. The adapter is
 * built in onStart and refreshed in onResume so edits made on the editor screen show on return.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velbevan.betterprice.model.local.DataManager;
import com.velbevan.betterprice.model.local.Receiver;
import com.velbevan.betterprice.view.TopMenuView;
import com.velbevan.betterprice.view.helper.ViewHelper;

public class ManageReceiversActivity extends Activity {
	
	private ListView receiverList;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.manage_receiver);
		
		TopMenuView topMenuView = (TopMenuView) findViewById(R.id.top_menu);
		topMenuView.getCenterTextView().setText("收货人管理");
	}
            
	@Override
    protected void onStart() 
    {
		
		super.onStart();
		
		// The list and its adapter are rebuilt on every onStart. The adapter also serves as the
		// click and long-click listener.
		receiverList = (ListView) findViewById(R.id.receiverList);
        LocalReceiverAdapter localReceiverAdapter = new LocalReceiverAdapter(this);
        receiverList.setAdapter(localReceiverAdapter);
        receiverList.setOnItemClickListener(localReceiverAdapter);
        receiverList.setOnItemLongClickListener(localReceiverAdapter);
	}
	
	protected void onResume() 
	{
		super.onResume();
		// onStart always runs before onResume, so the adapter is set here; this refresh picks up
		// receivers changed while away.
		LocalReceiverAdapter localReceiverAdapter = (LocalReceiverAdapter)receiverList.getAdapter();
		localReceiverAdapter.notifyDataSetChanged();
	}
	
	private class LocalReceiverAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
		
		private Context context;
		
		public LocalReceiverAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public int getCount() {
			// Receiver count plus one for the add row; a null list gives just that row. Example: 3
			// receivers give 4 rows, 0–2 receivers and 3 the add row.
			return DataManager.currentUser().getReceivers() !=null ? 
					DataManager.currentUser().getReceivers().size() + 1 : 1;
		}

		@Override
		public Object getItem(int position) {
			// Any position at or past the list's end yields the add-row label string instead of a
			// Receiver.
			return DataManager.currentUser().getReceivers() != null && 
					position < DataManager.currentUser().getReceivers().size() ?
							DataManager.currentUser().getReceivers().get(position) : "添加收货人...";
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View ret = null;
			// A new row view is inflated on each call. Every position except the one equal to the
			// list size shows a receiver; with a null list, only the add item is shown.
			if(DataManager.currentUser().getReceivers() !=null && 
					position != DataManager.currentUser().getReceivers().size()){
				ret = ViewHelper.loadViewFromResourceId(R.layout.receiver_row, context, parent);	
				Receiver receiver = (Receiver) this.getItem(position);
				TextView receiverNameTextView = (TextView)ret.findViewById(R.id.receiverNameText);
				receiverNameTextView.setText(receiver.getReceiverName());
				
				TextView receiverInfoTextView = (TextView)ret.findViewById(R.id.receiverInfoText);
				// Shows "(postcode),address,phone".
				receiverInfoTextView.setText("(" + receiver.getPostcode() + ")," + receiver.getShippingAddress() + "," + receiver.getCellPhoneNumber());
				
				TextView receiverAddressText = (TextView)ret.findViewById(R.id.receiverAddressText);
				// Shows "province/city/district".
				receiverAddressText.setText(receiver.getProvince() + "/" + receiver.getCity() + "/" + receiver.getDistrict());
			}else {
				ret = (TextView) ViewHelper.loadViewFromResourceId(R.layout.add_local_receiver_item, context, parent);
				((TextView) ret).setText((CharSequence) this.getItem(position));
			}
			return ret;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			
			Intent intent = new Intent(context, EditReceiverActivity.class);
			// The add row gets no extras; an existing row passes the receiver and its index so the
			// editor can tell which entry it is.
			if(DataManager.currentUser().getReceivers() !=null && 
					position < DataManager.currentUser().getReceivers().size()) {
				intent.putExtra("_receiver", DataManager.currentUser().getReceivers().get(position));
				intent.putExtra("_position", position);
			}
			context.startActivity(intent);
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> adapter, View view,
				int position, long id) {
			
			// the last row is the "add receiver" item and cannot be deleted
			if(DataManager.currentUser().getReceivers() == null || 
					position >= DataManager.currentUser().getReceivers().size()) {
				return false;
			}
			// Copied into finals so the dialog callback can use them after this method returns.
			final Receiver deleteReceiver = DataManager.currentUser().getReceivers().get(position);
			final int positionFinal = position;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("确认删除吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Deletes from local storage first, then removes the same index from
							// the in-memory list and refreshes the rows.
							DataManager.deleteReceiverForLocalUser(deleteReceiver);
							DataManager.currentUser().getReceivers().remove(positionFinal);
							notifyDataSetChanged();
						}
					});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			
			return true;
		}
	}

}
