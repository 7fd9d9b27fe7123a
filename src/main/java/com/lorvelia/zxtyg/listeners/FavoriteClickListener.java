/*
 * Toggles a favourite in the local like table, keyed by vrid. A click queries for the id. If a row
 * exists, it is deleted and the icon is deselected. Otherwise the given ContentValues are
 * inserted, a like request is sent to the server, the count label shows count plus one and the
 * icon is selected. Both server callbacks are empty, so the request's result never changes local
 * state.
 */
package com.lorvelia.zxtyg.listeners;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelia.zxtyg.cache.CacheTables;
import com.lorvelia.zxtyg.cache.DatabaseManager;
import com.lorvelia.zxtyg.net.HttpRequester;
import com.lorvelia.zxtyg.net.RequestParams;
import com.lorvelia.zxtyg.net.ResponseCallback;
import com.lorvelia.zxtyg.util.ApiConfig;

import org.json.JSONObject;

public class FavoriteClickListener implements View.OnClickListener{

	/**
	 * Inserted unchanged on favouriting; a later click finds that row only if it holds vrid equal
	 * to id.
	 */
	private ContentValues values;
	private DatabaseManager db;
	private Cursor cursor;
	private String id;
	private ImageView favoriteIcon;
	private Context context;
	private TextView countView;
	/**
	 * Never updated, so each favouriting shows the constructor value plus one; a non-numeric value
	 * makes parseInt throw at that point, and unfavouriting leaves the label as it is.
	 */
	private String count;
	private String type;
	public FavoriteClickListener(ContentValues values,
			Context context,
			String id,
			ImageView favoriteIcon,
			TextView countView,
			String count,
			String type) {
		this.values = values;
		this.context = context;
		this.id = id;
		db = new DatabaseManager(context);
		this.favoriteIcon = favoriteIcon;
		this.countView = countView;
		this.count = count;
		this.type = type;
	}
	
	@Override
	public void onClick(View v) {
		db.open();
		cursor = db.query(CacheTables.likeTable, new String[] { "vrid" }, "vrid=?", new String[] { id });
		// A matching vrid row means the item is already a favourite, so this click removes it.
		if(cursor.moveToFirst()){
			db.open();
			db.delete(CacheTables.likeTable, "vrid=?",
					new String[] { id });
			db.close();
			favoriteIcon.setSelected(false);
		}else{
			db.open();
			db.insert(CacheTables.likeTable, values);
			db.close();
			
			RequestParams params = new RequestParams();
			params.putParam("requestype", "get");
			params.putParam("url", ApiConfig.vrCaseLikeUrl);
			params.putParam("fid", ""+id);
			params.putParam("type",""+type);
			new HttpRequester().request(params, new ResponseCallback() {

				@Override
				public void onError(Exception e, int id) {
				}

				@Override
				public void onSuccess(JSONObject res, int id) {
				}
				
			}, context, 2);
			
			// The label is raised right after the request is started, without waiting for the
			// server's reply.
			countView.setText(""+(Integer.parseInt(count)+1));
			favoriteIcon.setSelected(true);
		}
		cursor.close();
	}

}
