/*
 * Shows a single-choice list dialog and passes the chosen index and text to a listener only when
 * the positive button is pressed. Tapping a row just records its index in mPosition. Each call to
 * show resets mPosition to 0 to match the first row, which starts out checked. The negative button
 * only closes the dialog.
 */
package com.galdanex.lib.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

	private Context ctx;
	private OnItemSelectedListener listener;
	private int mPosition = 0;

	public DialogUtil(Context ctx) {
		this.ctx = ctx;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	public void show(final String[] items) {
		mPosition = 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				mPosition = whichButton;
			}
		});
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// The bound check means an empty array never reaches the listener: mPosition stays
				// 0, and 0 is not less than a length of 0.
				if (listener != null && items.length > mPosition) {
					listener.onItemSelected(mPosition, items[mPosition]);
				}
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				
			}
		});
		
		builder.create().show();
	}

	public void show(final String[] items, OnItemSelectedListener listener) {
		this.listener = listener;
		show(items);
	}

	public static interface OnItemSelectedListener {
		public void onItemSelected(int position, String value);
	}


}
