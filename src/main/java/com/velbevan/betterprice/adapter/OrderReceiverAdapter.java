/*
 * Spinner adapter over a receiver list, with one extra trailing row for adding a receiver. The
 * base ArrayAdapter is given only receiver names, which sets its count. getItem composes the full
 * text for each receiver, and getCount adds one for the extra row. getDropDownView gives that last
 * position its own layout, and isAddReceiverClick lets callers recognise it.
 */
package com.velbevan.betterprice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velbevan.betterprice.R;
import com.velbevan.betterprice.model.local.Receiver;
import com.velbevan.betterprice.view.helper.ViewHelper;

import java.util.List;

public class OrderReceiverAdapter extends ArrayAdapter<String> {

	private List<Receiver> receiverList;

	public OrderReceiverAdapter(List<Receiver> receiverList, Context context) {
		super(context, android.R.layout.simple_spinner_item,
				toAdapterDatas(receiverList));
		this.receiverList = receiverList;
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	}

	/**
	 * Produces one name per receiver in list order, so adapter positions line up with receiverList
	 * indexes.
	 */
	private final static String[] toAdapterDatas(List<Receiver> receiverList) {
		String[] datas = null;
		if (receiverList != null) {
			datas = new String[receiverList.size()];
			for (int i = 0; i < receiverList.size(); i++) {
				Receiver receiver = receiverList.get(i);
				datas[i] = receiver.getReceiverName();
			}
		}
		return datas;
	}

	@Override
	public int getCount() {
		// Adds one for the trailing add row; for example, 3 receivers give 4 positions, and
		// position 3 is the add row.
		return super.getCount() + 1;
	}

	@Override
	public String getItem(int position) {
		String text = null;
		// Receiver rows become "name,(postcode)address,phone". Every position at or past the list
		// size gets the add-receiver label.
		if (position < receiverList.size()) {
			Receiver receiver = receiverList.get(position);
			StringBuilder sb = new StringBuilder();
			sb.append(receiver.getReceiverName());
			sb.append(",(");
			sb.append(receiver.getPostcode());
			sb.append(")");
			sb.append(receiver.getShippingAddress());
			sb.append(",");
			sb.append(receiver.getCellPhoneNumber());
			text = sb.toString();
		} else {
			text = "添加收货人...";
		}

		return text;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View dropDownView = null;
		if (position < receiverList.size()) {
			// A recycled view whose id differs from that layout id is dropped, so the base class
			// inflates a fresh one.
			if (convertView != null
					&& convertView.getId() != android.R.layout.simple_spinner_dropdown_item)
				convertView = null;
			dropDownView = super.getDropDownView(position, convertView,
					parent);
		} else {
			TextView view = null;
			// Reuses convertView only when its id equals the add_receiver_item id; otherwise the
			// layout is loaded anew.
			if (convertView != null
					&& convertView.getId() == R.layout.add_receiver_item)
				view = (TextView) convertView;
			if (view == null) {
				view = (TextView) ViewHelper.loadViewFromResourceId(
						R.layout.add_receiver_item, getContext(), parent);
			}
			view.setText(getItem(position));
			dropDownView = view;
		}
		return dropDownView;
	}

	public boolean isAddReceiverClick(int position) {
		// True only for the trailing extra row, whose position equals the list size.
		return position == receiverList.size();
	}

}
