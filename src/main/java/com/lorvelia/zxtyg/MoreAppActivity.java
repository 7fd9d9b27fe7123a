/*
 * Shows a list of recommended apps fetched once from the server; tapping a row opens that app's
 * link with ACTION_VIEW. The adapter wraps the moreApps list itself, so loadApps appends into that
 * list and then notifies the adapter. The back button and the back key both close the screen
 * through IntentUtils.closeActivity.
 */
package com.lorvelia.zxtyg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvelia.zxtyg.adapter.MoreAppAdapter;
import com.lorvelia.zxtyg.net.HttpRequester;
import com.lorvelia.zxtyg.net.RequestParams;
import com.lorvelia.zxtyg.net.ResponseCallback;
import com.lorvelia.zxtyg.entity.MoreApp;
import com.lorvelia.zxtyg.util.IntentUtils;
import com.lorvelia.zxtyg.util.JsonParser;
import com.lorvelia.zxtyg.util.ToastMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MoreAppActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private MoreAppAdapter adapter;
	/**
	 * The adapter holds this same list, so it must be changed in place, never reassigned.
	 */
	private List<MoreApp> moreApps = new ArrayList<MoreApp>();
	private ListView listview;
	private ImageView btn_left;
	private Button btn_right;
	private TextView title_tv;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moreappactivity);
		init();
	}

	private void init() {
		adapter = new MoreAppAdapter(this, moreApps);
		listview = (ListView) findViewById(R.id.listview);
		btn_left = (ImageView) findViewById(R.id.btn_back_list);
		btn_right = (Button) findViewById(R.id.btn_right);
		title_tv = (TextView) findViewById(R.id.top_title);
		btn_left.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		btn_right.setVisibility(View.GONE);
		title_tv.setText("应用推荐");
		listview.setAdapter(adapter);
		// A single load with flag 0 and no paging.
		loadApps(0);
	}

	/**
	 * Only btn_left registers this listener, so any click closes the screen.
	 */
	public void onClick(View arg0) {
		IntentUtils.closeActivity(this);
	}

	public void loadApps(int flag) {
		RequestParams params = new RequestParams();
		params.putParam("requestype", "get");
		params.putParam("url", "http://www.homedecor.example/mobileapp/zxhelper.php?action=getrecommendapp");
		params.putParam("type", "1");
		new HttpRequester().request(params, new ResponseCallback() {
			@Override
			public void onError(Exception error, int flag) {
				new ToastMessage(MoreAppActivity.this,  getResources().getString(R.string.wlts)); 
			}

			@Override
			public void onSuccess(JSONObject json, int flag) {
				// Appends to the existing entries, so a second load would add its apps after the
				// first set.
				moreApps.addAll(JsonParser.getInstance().getMoreApps(json));
				adapter.notifyDataSetChanged();
			}
		}, this, flag);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The position indexes moreApps directly, which matches the rows because the adapter is
		// backed by the same list. Whatever app handles the link's URI is opened.
		intent.setData(Uri.parse(moreApps.get(position).getLink()));
		startActivity(intent);
	}

 
	public void onBackPressed() {
		// closeActivity runs before the default back handling.
		IntentUtils.closeActivity(this);
		super.onBackPressed();
	}

}
