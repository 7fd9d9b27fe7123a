/*
 * Lists download records from the local "downloadcenter" table in two tabs, one for records in
 * progress (isDown "0") and one for finished records (isDown "1"). addData reloads both lists from
 * the database and notifies both adapters; it runs in onCreate and again in onRestart, after the
 * adapter's broadcast receiver is registered again. A RadioGroup switches the TabHost between the
 * two tabs. Long-pressing an item in progress sends an "onClick" broadcast with its SingleString,
 * and the finished list's delete listener reports removals back through handler.
 */
package com.lorvelia.zxtyg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorvelia.zxtyg.adapter.DownloadCenterAdapter;
import com.lorvelia.zxtyg.adapter.FinishedDownloadAdapter;
import com.lorvelia.zxtyg.cache.DatabaseManager;
import com.lorvelia.zxtyg.entity.DownloadCenter;
import com.lorvelia.zxtyg.listeners.CaseItemClickListener;
import com.lorvelia.zxtyg.listeners.DeleteItemLongClickListener;
import com.lorvelia.zxtyg.util.IntentUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DownMangerActivity extends Activity implements OnClickListener {
	
	private ImageView btn_left;
	private Button btn_right;
	private TextView top_title;
	private ListView downling_lv;
	private ListView downover_lv;
	private DownloadCenterAdapter downloadingAdapter;
	private FinishedDownloadAdapter downloadoverAdapter;
	/**
	 * Both lists back the two adapters and are cleared and refilled in place by addData, so the
	 * adapters always hold the same list objects.
	 */
	private List<DownloadCenter> loading_lists=new ArrayList<DownloadCenter>();
	private List<DownloadCenter> loadovew_lists=new ArrayList<DownloadCenter>();
	public static final String TAB_ONE="ont";
	public static final String TAB_TWO="two";
	private TabHost tabHost;
	/**
	 * radioGroup is static, so other classes can reach it; each onCreate replaces it with the new
	 * view.
	 */
	public static RadioGroup radioGroup;
	private DatabaseManager database;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downmangeractivity);
		//获取数据库
		database=new DatabaseManager(this);
		// init must run before addData, because addData notifies the adapters that init creates.
		init();
		addData();
		
	}
	
	private void init(){
		btn_left=(ImageView) findViewById(R.id.btn_back_list);
		btn_right=(Button) findViewById(R.id.btn_right);
		btn_left.setOnClickListener(this);
		btn_right.setVisibility(View.GONE);
		top_title=(TextView) findViewById(R.id.top_title);
		downling_lv=(ListView) findViewById(R.id.downling_lv);
		downover_lv=(ListView) findViewById(R.id.downover_lv);
		downloadingAdapter=new DownloadCenterAdapter(loading_lists, this);
		downloadoverAdapter=new FinishedDownloadAdapter(loadovew_lists,this);
		downling_lv.setAdapter(downloadingAdapter);
		downover_lv.setAdapter(downloadoverAdapter);
		downover_lv.setOnItemClickListener(new CaseItemClickListener(this));
		// The delete listener receives handler; messages with what 0 or 1 that reach handler
		// update the finished list in memory.
		downover_lv.setOnItemLongClickListener(new DeleteItemLongClickListener(this,handler));
		downling_lv.setOnItemLongClickListener(new DownloadingLongClickListener());
		top_title.setText("下载中心");
		//初始化Tab
		tabHost=(TabHost) findViewById(R.id.tabs);
		// setup() is required before addTab when the TabHost comes from findViewById rather than
		// from a TabActivity.
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec(TAB_ONE).setIndicator("tab1").setContent(R.id.content_layout1));
		tabHost.addTab(tabHost.newTabSpec(TAB_TWO).setIndicator("tab2").setContent(R.id.content_layout2));
		radioGroup=(RadioGroup) findViewById(R.id.mainscreen_radiogroup);
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Checked ids other than the two radio buttons leave the current tab unchanged.
				switch (checkedId) {
				case R.id.radio_one:
					tabHost.setCurrentTabByTag(TAB_ONE);
					
					break;
				case R.id.radio_two:
					tabHost.setCurrentTabByTag(TAB_TWO);
					
					break;

				default:
					break;
				}	
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_list:
			IntentUtils.goBack(this);
			break;

		default:
			break;
		}
		
	}
	
	
	public class DownloadingLongClickListener implements OnItemLongClickListener{

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			final DownloadCenter center=(DownloadCenter) parent.getItemAtPosition(position);
			AlertDialog.Builder builder = new AlertDialog.Builder(DownMangerActivity.this);
			// The chosen index (which) is never read, so every dialog item sends the same
			// broadcast: action "onClick", type 3 and the item's SingleString.
			builder.setTitle("请选择").setItems(R.array.select_dialog_items, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			       // The 'which' argument contains the index position
			       // of the selected item
			    	Intent intent=new Intent("onClick");
			    	Bundle bundle=new Bundle();
			    	bundle.putInt("type", 3);
			    	bundle.putString("SingleString", center.getSingleString());
			    	intent.putExtras(bundle);
			    	sendBroadcast(intent);
			        dialog.dismiss();
			    }
			});
			builder.create().show();
			
			return true;
		}
		
	}
	
	/**
	 * Clearing both lists first keeps repeated calls from duplicating rows; rows whose isDown is
	 * neither "0" nor "1", null included, land in neither list. Each call opens the database and
	 * closes it again after the cursor.
	 */
	public void addData(){
		loading_lists.clear();
		loadovew_lists.clear();
		database.open();
		Cursor query = database.query("downloadcenter",null, null, null);
		while (query.moveToNext()) {
			DownloadCenter downloadCenter=new DownloadCenter(query.getString(query.getColumnIndex("headurl")),query.getString(query.getColumnIndex("title")),query.getString(query.getColumnIndex("fengge")),query.getString(query.getColumnIndex("number")),query.getString(query.getColumnIndex("type")),query.getString(query.getColumnIndex("isDown")),query.getString(query.getColumnIndex("kid")),query.getString(query.getColumnIndex("subcases")),query.getInt(query.getColumnIndex("Max")),query.getInt(query.getColumnIndex("Progress")),query.getString(query.getColumnIndex("SingleString")),query.getString(query.getColumnIndex("isnew")));
			if("0".equals(downloadCenter.getIsDown())){
				loading_lists.add(downloadCenter);
			}else if("1".equals(downloadCenter.getIsDown())){
				loadovew_lists.add(downloadCenter);
			}
		}
		query.close();
		database.close();
		downloadingAdapter.notifyDataSetChanged();
		downloadoverAdapter.notifyDataSetChanged();
	}
	
	/**
	 * what 0 removes the DownloadCenter in msg.obj from the finished list, matched by equals and
	 * doing nothing if it is absent; what 1 empties that list; any other value is ignored. Only
	 * the in-memory list changes here.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				DownloadCenter objects=(DownloadCenter) msg.obj;
				loadovew_lists.remove(objects);
				downloadoverAdapter.notifyDataSetChanged();
				break;
			case 1:
				loadovew_lists.clear();
				downloadoverAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
		// that case is swallowed so onStop always completes.
		try{
			unregisterReceiver(downloadingAdapter.getReceiver());
		}catch(IllegalArgumentException e){
			
		}
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop unregistered the adapter's receiver: follow the downloads again, from where they are
		registerReceiver(downloadingAdapter.getReceiver(), new IntentFilter("downloadreceiver"));
		addData();
	}

	@Override
	public void onBackPressed() {
		// goBack runs before the default back handling finishes this activity.
		IntentUtils.goBack(this);
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the analytics library can time this screen.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
		
}
