/*
 * A Spinner whose dropdown dialog treats one adapter row as an "add receiver" entry. Tapping that
 * row opens EditReceiverActivity and keeps the current selection, while any other row is selected
 * as usual.
 */
package com.velbevan.betterprice.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.velbevan.betterprice.EditReceiverActivity;
import com.velbevan.betterprice.adapter.OrderReceiverAdapter;

public class ReceiverSpinner extends Spinner {
	public ReceiverSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ReceiverSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReceiverSpinner(Context context) {
		super(context);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final OrderReceiverAdapter adapter =(OrderReceiverAdapter)this.getAdapter();
		if(!adapter.isAddReceiverClick(which)){
			super.onClick(dialog, which);
		}else{
			 Intent i = new Intent(this.getContext(), EditReceiverActivity.class);
			 this.getContext().startActivity(i);
			 // Passing the current position to super lets the dialog close without selecting the
			 // "add" row.
			 super.onClick(dialog, this.getSelectedItemPosition());
		}
	}
}
