/*
 * Shows the user's saved companies and jiancai items in two lists, one per tab. A radio group
 * switches the tabs by tag. At the end of init, two AsyncTasks read the local tables sc_company
 * and jiancai off the main thread, then append the rows to the shared lists and notify each
 * adapter. Tapping a row opens GroupActivity with the row's position and a type, 2 for company and
 * 1 for jiancai, and a later result code 200 with that type and position removes the row. Long
 * clicks go through DeleteItemLongClickListener to the handler, whose messages either remove one
 * item or empty a list.
 */
package com.lorvelia.zxtyg;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorvelia.zxtyg.adapter.CompanyAdapter;
import com.lorvelia.zxtyg.adapter.CompanyAdapter2;
import com.lorvelia.zxtyg.cache.DatabaseManager;
import com.lorvelia.zxtyg.entity.Company;
import com.lorvelia.zxtyg.entity.Jiancai;
import com.lorvelia.zxtyg.listeners.DeleteItemLongClickListener;
import com.lorvelia.zxtyg.util.IntentUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity implements View.OnClickListener {

	private ImageView btn_left;
	private Button btn_right;
	private TextView top_title;
	private TabHost tabHost;
	/**
	 * Static, so other classes can reach the group without an instance; it holds the group of the
	 * most recently initialised SearchActivity.
	 */
	public static RadioGroup radioGroup;
	private ListView cp_lv,jc_lv;
    /**
     * Backing lists handed to the adapters below; clicks, handler messages and onActivityResult
     * all index into or remove from these same lists, so row positions match adapter positions.
     */
    private List<Company> companys=new ArrayList<Company>();
    private List<Jiancai> jiancais=new ArrayList<Jiancai>();
    private CompanyAdapter cp_adapter; 
    private CompanyAdapter2 jc_adapter;
	/**
	 * Tab tags, used both when the tabs are added and when the radio buttons choose a tab, so the
	 * two uses must match.
	 */
	public static final String TAB_ONE="ont";
	public static final String TAB_TWO="two";
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchactivity);
		init();
	}

	private void init() {
		// The adapters wrap the field lists themselves, so filling or trimming those lists and
		// then calling notifyDataSetChanged refreshes the rows without building a new adapter.
		cp_adapter=new CompanyAdapter(SearchActivity.this, companys);
		jc_adapter=new CompanyAdapter2(SearchActivity.this, jiancais);
		btn_left=(ImageView)findViewById(R.id.btn_back_list);
		btn_right=(Button)findViewById(R.id.btn_right);
		top_title=(TextView)findViewById(R.id.top_title);
		cp_lv=(ListView)findViewById(R.id.cp_lv);
		jc_lv=(ListView)findViewById(R.id.jc_lv);
		btn_right.setVisibility(View.GONE);
		top_title.setText("收藏");
		// The empty view must sit in the list's parent for ListView to show it; it starts hidden,
		// and ListView shows it whenever its adapter is empty, including before the load finishes.
		TextView emptyView1=new TextView(this);
		emptyView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView1.setText("您还没有公司收藏记录");
		emptyView1.setTextSize(20);
		emptyView1.setGravity(Gravity.CENTER);
		emptyView1.setVisibility(View.GONE);
		((ViewGroup) cp_lv.getParent()).addView(emptyView1);
		cp_lv.setEmptyView(emptyView1);
		
		TextView emptyView2=new TextView(this);
		emptyView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView2.setText("您还没有建材收藏记录");
		emptyView2.setTextSize(20);
		emptyView2.setGravity(Gravity.CENTER);
		emptyView2.setVisibility(View.GONE);
		((ViewGroup) jc_lv.getParent()).addView(emptyView2);
		jc_lv.setEmptyView(emptyView2);
		cp_lv.setAdapter(cp_adapter);
		jc_lv.setAdapter(jc_adapter);
		btn_left.setOnClickListener(this);
		tabHost = (TabHost) findViewById(R.id.tabs);
		// setup() is required before addTab when the TabHost is found by id rather than hosted by
		// a TabActivity.
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec(TAB_ONE).setIndicator("tab1").setContent(R.id.content_layout1));
		tabHost.addTab(tabHost.newTabSpec(TAB_TWO).setIndicator("tab2").setContent(R.id.content_layout2));
		radioGroup = (RadioGroup) findViewById(R.id.mainscreen_radiogroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Ids other than the two radio buttons leave the current tab unchanged.
				switch ( checkedId)
				{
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
		// Both lists share one handler, which tells a company message from a jiancai one by the
		// type of msg.obj.
		cp_lv.setOnItemLongClickListener(new DeleteItemLongClickListener(this, handler));
		cp_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The extras go to GroupActivity, and type and position come back in
				// onActivityResult. For example, tapping the third row sends position 2, and a
				// result of type 2 with position 2 later removes companys[2].
				bundle.putString("title", companys.get(position).getCname());
				bundle.putString("xid", companys.get(position).getId());
				bundle.putInt("position", position);
				bundle.putParcelable("object", companys.get(position));
				bundle.putInt("type", 2);
				IntentUtils.open(SearchActivity.this,
						  GroupActivity.class, bundle);
			}
		});
		jc_lv.setOnItemLongClickListener(new DeleteItemLongClickListener(this,handler));
		jc_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("title", jiancais.get(position).getCname());
				bundle.putString("xid", jiancais.get(position).getId());
				bundle.putInt("position", position);
				bundle.putParcelable("object", jiancais.get(position));
				bundle.putInt("type", 1);
				IntentUtils.open(
						SearchActivity.this, GroupActivity.class, bundle);
			}
		});
		// Each AsyncTask instance can be executed only once, so init must run only once per
		// activity; the two loads run independently, and either may finish first.
		companyTask.execute();
		jiancaiTask.execute();
	}

	AsyncTask<Object, Object, Object> companyTask=new AsyncTask<Object, Object, Object>() {
        

		@Override
		protected Object doInBackground(Object[] params) {
             return loadCompanies(params);
		}
		
		
		// Reads every row of sc_company. A row whose values fail to read is printed and skipped,
		// and the rest still load. Returns the rows read, for onPostExecute to show.
		protected List<Company> loadCompanies(Object... params) {
			 List<Company> rows=new ArrayList<Company>();
			 // Each load opens its own DatabaseManager and closes it before returning, whether or
			 // not a cursor came back.
			 DatabaseManager dManager=new DatabaseManager(SearchActivity.this);
			 dManager.open();
			  Cursor cursor=dManager.query("sc_company", null, null, null);
			  if(cursor!=null){
			  while (cursor.moveToNext()) {
				  try {
					rows.add(new Company(
							  cursor.getString(cursor.getColumnIndex("cp_id")),
							  cursor.getString(cursor.getColumnIndex("cp_cname")),
							  cursor.getString(cursor.getColumnIndex("cp_adds")),
							  cursor.getString(cursor.getColumnIndex("cp_koubei")),
							  cursor.getString(cursor.getColumnIndex("cp_vrcasenum")),
							  cursor.getString(cursor.getColumnIndex("cp_identified")),
							  cursor.getString(cursor.getColumnIndex("cp_cphoto"))
							  )); 
				} catch (Exception e) {
					e.printStackTrace();
				}
			  }   
			  cursor.close();
			  }
			  dManager.close();
			return rows;
			
			
			}
		
		// Runs on the main thread after the load, adding the rows read in the background and
		// telling the adapter.
		protected void onPostExecute(Object result) {
			// The cast holds because doInBackground returns the list built by loadCompanies; rows
			// are appended, so anything already in companys stays.
			companys.addAll((List<Company>) result);
			cp_adapter.notifyDataSetChanged();
		};
	};
	
	/**
	 * Loads the jiancai table the same way loadCompanies loads sc_company, but with six columns
	 * per Jiancai instead of seven, and appends the rows in onPostExecute.
	 */
	AsyncTask<Object, Object, Object> jiancaiTask=new AsyncTask<Object, Object, Object>() {
		@Override
		protected Object doInBackground(Object... params) {
			List<Jiancai> rows=new ArrayList<Jiancai>();
			DatabaseManager dManager=new DatabaseManager(SearchActivity.this);
			  dManager.open();
			  Cursor cursor=dManager.query("jiancai", null, null, null);
			  if(cursor!=null){
			  while (cursor.moveToNext()) {
				  try {
					rows.add(new Jiancai(
							cursor.getString(cursor.getColumnIndex("jc_id")), 
							cursor.getString(cursor.getColumnIndex("jc_cname")), 
							cursor.getString(cursor.getColumnIndex("jc_adds")), 
							cursor.getString(cursor.getColumnIndex("jc_koubei")),
							cursor.getString(cursor.getColumnIndex("jc_vrcasenum")),
							cursor.getString(cursor.getColumnIndex("jc_cphoto"))
							));
				} catch (Exception e) {
					e.printStackTrace();
				}
			 }
			  cursor.close();
		   }
			  dManager.close();
			return rows;
		}
		
		protected void onPostExecute(Object result) {
			jiancais.addAll((List<Jiancai>) result);
			jc_adapter.notifyDataSetChanged();
		};
	};

	@Override
	public void onClick(View view) {
		// Only the back image is registered with this listener.
		switch (view.getId()) {
		 case R.id.btn_back_list:
			 IntentUtils.back(SearchActivity.this);
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// IntentUtils.back runs first, and then the default back handling finishes the activity.
		IntentUtils.back(SearchActivity.this);
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent is told of each resume and its matching pause so that it can track the
		// page session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	// what 为 0 时删除单条收藏，为 1 时清空该类收藏
	Handler handler = new Handler() {

		// The handler is created with the activity on the main thread, so these list changes run
		// on the same thread as the adapters and the click handlers.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Object object = msg.obj;
				if(object instanceof Jiancai){
					Jiancai jc = (Jiancai) object;
					// remove(Object) drops the first element equal to the item sent; if none is
					// equal, the list stays as it was, and the adapter is notified either way.
					jiancais.remove(jc);
					jc_adapter.notifyDataSetChanged();
				}else if (object instanceof Company) {
					Company company = (Company) object;
					companys.remove(company);
					cp_adapter.notifyDataSetChanged();
				}
				break;
	
           case 1:
        	   Object object2 = msg.obj;
				if(object2 instanceof Jiancai){
					// Clearing depends only on the type of msg.obj, not on its contents.
					jiancais.clear();
					jc_adapter.notifyDataSetChanged();
				}else if (object2 instanceof Company) {
					companys.clear();
					cp_adapter.notifyDataSetChanged();
				}
		default:
			break;
		}

	}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 200 removes a row. type and position echo the bundle sent on click, and
		// a missing extra reads as -1, which skips removal.
		if (resultCode == 200) {
			int type=data.getIntExtra("type",-1);
			int position=data.getIntExtra("position", -1);
			if(type==1&&position!=-1){
				// remove(int) removes by index, so it assumes the list has not shifted since the
				// row was tapped.
				jiancais.remove(position);
				jc_adapter.notifyDataSetChanged();
			}else if(type==2&&position!=-1){
				companys.remove(position);
				cp_adapter.notifyDataSetChanged();
			}
		}
		
	}
	
	
}
