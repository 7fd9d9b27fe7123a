/*
 * On a long press, shows a two-option dialog that deletes either the pressed entry or every row of
 * that entry's table, then notifies a Handler so the list can update. Company, Jiancai and
 * DownloadCenter items each map to their own table and key column, and other items get no dialog.
 * Option 0 sends what=0 with the deleted item in obj. Option 1 sends what=1, with the pressed item
 * in obj for Company and Jiancai but an empty message for DownloadCenter. Each delete opens and
 * closes the one shared DatabaseManager around a single call.
 */
package com.lorvelia.zxtyg.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.cache.DatabaseManager;
import com.lorvelia.zxtyg.entity.Company;
import com.lorvelia.zxtyg.entity.DownloadCenter;
import com.lorvelia.zxtyg.entity.Jiancai;

public class DeleteItemLongClickListener implements AdapterView.OnItemLongClickListener {

	private Context context;
	private Handler handler;
	/**
	 * Built once from the context and reused for every delete; each dialog action opens it before
	 * deleting and closes it afterwards.
	 */
	private DatabaseManager db;

	public DeleteItemLongClickListener(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		db = new DatabaseManager(context);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		Object object = parent.getItemAtPosition(position);
		if (object instanceof Company) {
			final Company company = (Company) object;
			new AlertDialog.Builder(context)
					.setTitle("请选择")
					.setItems(R.array.select_dialog_items1,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									// which is the index of the chosen entry in
									// select_dialog_items1; only 0 (this item) and 1 (all items)
									// do anything.
									switch (which) {
									case 0:
										db.open();
										// Removes only the rows whose cp_id equals this company's
										// id.
										db.delete("sc_company", "cp_id=?",
												new String[] { company.getId() });
										db.close();
										Message message = handler
												.obtainMessage();
										message.what = 0;
										message.obj = company;
										handler.sendMessage(message);
										dialog.dismiss();
										break;

									case 1:
										db.open();
										// A null where clause and null arguments delete every row
										// of sc_company.
										db.delete("sc_company", null, null);
										db.close();
										Message message1 = handler
												.obtainMessage();
										message1.what = 1;
										message1.obj = company;
										handler.sendMessage(message1);
										dialog.dismiss();
										break;
									}
								}

							}).create().show();
		}

		if (object instanceof Jiancai) {
			final Jiancai jiancai = (Jiancai) object;
			new AlertDialog.Builder(context)
					.setTitle("请选择")
					.setItems(R.array.select_dialog_items1,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										db.open();
										// Jiancai rows are matched on jc_id; option 1 below clears
										// the whole jiancai table.
										db.delete("jiancai", "jc_id=?",
												new String[] { jiancai.getId() });
										db.close();
										Message message = handler
												.obtainMessage();
										message.what = 0;
										message.obj = jiancai;
										handler.sendMessage(message);
										dialog.dismiss();
										break;

									case 1:
										db.open();
										db.delete("jiancai", null, null);
										db.close();
										Message message1 = handler
												.obtainMessage();
										message1.what = 1;
										message1.obj = jiancai;
										handler.sendMessage(message1);
										dialog.dismiss();
										break;
									}
								}

							}).create().show();
		}
		if (object instanceof DownloadCenter) {
			final DownloadCenter downloadCenter = (DownloadCenter) object;
			new AlertDialog.Builder(context)
					.setTitle("请选择")
					.setItems(R.array.select_dialog_items1,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										db.open();
										// DownloadCenter rows are matched on their SingleString
										// value, not on an id column.
										db.delete("downloadcenter",
												"SingleString=?",
												new String[] { downloadCenter
														.getSingleString() });
										db.close();
										Message message = handler
												.obtainMessage();
										message.what = 0;
										message.obj = downloadCenter;
										handler.sendMessage(message);
										dialog.dismiss();
										break;

									case 1:
										db.open();
										db.delete("downloadcenter", null, null);
										db.close();
										// An empty message, so for this clear-all case obj is null
										// and the receiver gets only what=1.
										handler.sendEmptyMessage(1);
										dialog.dismiss();
										break;
									}
								}

							}).create().show();
		}
		// Returning true marks every long press as handled, including items that show no dialog.
		return true;
	}
}
