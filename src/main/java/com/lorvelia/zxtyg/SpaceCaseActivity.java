/*
 * Lists design cases for one space, one part or whole houses, chosen by the intent's "type" extra,
 * in a pull-to-refresh list that loads 25 entries per page. LoadCase builds each request from the
 * current style, house-type or part filter and the sort order. Its callback appends the parsed
 * page to spaceParts or wholeCases and refreshes the matching adapter. Scrolling to the last row
 * asks for the next page, while a pull, a sort toggle or a filter choice goes through reload,
 * which starts again from page one. Tapping a row opens the case screen with that entry's details.
 */
package com.lorvelia.zxtyg;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvelia.zxtyg.adapter.FilterAdapter;
import com.lorvelia.zxtyg.adapter.JzAdapter;
import com.lorvelia.zxtyg.adapter.SpacePartAdapter;
import com.lorvelia.zxtyg.cache.DatabaseManager;
import com.lorvelia.zxtyg.entity.Filter;
import com.lorvelia.zxtyg.entity.SpacePartJZ;
import com.lorvelia.zxtyg.entity.WholeJZ;
import com.lorvelia.zxtyg.net.FilterApi;
import com.lorvelia.zxtyg.net.HttpRequester;
import com.lorvelia.zxtyg.net.RequestParams;
import com.lorvelia.zxtyg.net.ResponseCallback;
import com.lorvelia.zxtyg.util.ApiConfig;
import com.lorvelia.zxtyg.util.CommonUtils;
import com.lorvelia.zxtyg.util.IntentUtils;
import com.lorvelia.zxtyg.util.JsonParser;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SpaceCaseActivity extends FragmentActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener{
	/**
	 * loadtype also decides which list and adapter back the ListView (3 uses wholeCases, the
	 * others spaceParts), which filter the right-hand popup offers, and which extra request
	 * parameters are sent.
	 */
	private  int loadtype;//type 1表示从空间过来的，2表示局部，3全部
	private Button new_hotbtn;
	private PopupWindow poptwindow;
	/**
	 * Sent as the order_by request parameter and flipped by the right title button.
	 */
	private int hot_new=0;//0 最新，1最热
	private LinearLayout stylelayout,housetypelayout;
	private ListView mlistview;
	private int page_size=25;//每页25项
	/**
	 * Last page number requested; LoadCase adds one before sending, so a fresh load asks for page
	 * 1.
	 */
	private int page=0;
	/**
	 * Set when a page returns fewer than page_size entries; while true, reaching the bottom
	 * requests nothing more. Only reload clears it.
	 */
	private boolean loadover;
	private PullToRefreshListView pulltorefresh;
	private View footview;
	private TextView foottitle;
	private String styleid="0";//风格id
	/**
	 * Both ids go into every request and stay "0" until a popup choice replaces them; housetypeid
	 * is also stamped on every loaded entry as its hxid.
	 */
	private String housetypeid="0";//户型id
	private List<SpacePartJZ> spaceParts;//空间部分使用的实体类
	private List<WholeJZ> wholeCases;
	private SpacePartAdapter spacePartAdapter;
	private JzAdapter jzAdapter;
	/**
	 * styleFilters feeds the style popup and rightFilters the other popup, holding house types or
	 * parts depending on loadtype; each is fetched only while empty and then reused.
	 */
	private List<Filter>styleFilters,rightFilters;
	/**
	 * 存储下载中心中的案例
	 */
	private List<String> tagString;
	private FilterAdapter filterAdapter;
	private TextView stylename,housetypename;
	private String spaceid="0";//空间id
	private String partid="0";//局部id
	/**
	 * 是否正在加载数据
	 */
	private boolean isloading=false;
	/**
	 * Counts the reloads; an answer to a request sent before the last reload is dropped.
	 */
	private int reloads;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sapce_case_activity);
		/**
		 * 加载下载中心数据
		 */
		tagString=new ArrayList<String>();
		// The download-center values are read before init because both adapters receive tagString
		// when init builds them.
		DatabaseManager dbManager=new DatabaseManager(this);
		dbManager.open();
		Cursor cursor=dbManager.query("downloadcenter", new String[]{"SingleString"}, null, null);
		 while(cursor.moveToNext()){
			 try{
				 // A row whose read throws is logged and skipped, so the remaining rows still
				 // load.
				 tagString.add(cursor.getString(cursor.getColumnIndex("SingleString")));
			 }catch (Exception e) {
				e.printStackTrace();
			}
		 }
		 cursor.close();
		 dbManager.close();
		init();
	}
	
		/**
		 * 常规初始化
		 */
		public void init(){
			
			((ImageView)findViewById(R.id.btn_back_list)).setOnClickListener(this);//返回
		
			new_hotbtn=(Button)findViewById(R.id.btn_right);
			new_hotbtn.setOnClickListener(this);
			new_hotbtn.setBackgroundResource(R.drawable.newd);
			
			stylelayout=(LinearLayout)findViewById(R.id.stylelayout);
			housetypelayout=(LinearLayout)findViewById(R.id.houselayout);
			stylelayout.setOnClickListener(this);
			housetypelayout.setOnClickListener(this);
			
			pulltorefresh=(PullToRefreshListView)findViewById(R.id.mylist);
			pulltorefresh.setOnRefreshListener(this);//刷新载体
			
			stylename=(TextView) findViewById(R.id.style_name);
			housetypename=(TextView) findViewById(R.id.housetype);
			stylename.setText("所有风格");
			
			// Defaults to 1 when the extra is missing.
			loadtype=getIntent().getIntExtra("type", 1);
			if(loadtype==1||loadtype==3){
				// Types 1 and 3 take the space id from the intent; type 2 keeps spaceid and partid
				// at "0" until the part popup sets partid.
				spaceid=getIntent().getStringExtra("id");
				housetypename.setText("全部房型");
			}
			if(loadtype==2){
				housetypename.setText("全部局部");
			}
			Log.i("osmd", "type:"+loadtype);
			
			((TextView)findViewById(R.id.top_title)).setText(getIntent().getStringExtra("name"));
			
			spaceParts=new ArrayList<SpacePartJZ>();
			wholeCases=new ArrayList<WholeJZ>();
			styleFilters=new ArrayList<Filter>();
			rightFilters=new ArrayList<Filter>();
			footview=LayoutInflater.from(this).inflate(R.layout.footer, null);
			foottitle=(TextView)footview.findViewById(R.id.load_more_tv);
			foottitle.setText("正在加载更多");
			
			mlistview=pulltorefresh.getRefreshableView();
			// The footer is not selectable; its text changes to the no-more message once the last
			// short page arrives.
			mlistview.addFooterView(footview, null, false);
			
			spacePartAdapter=new SpacePartAdapter(spaceParts, SpaceCaseActivity.this, loadtype,tagString);
			jzAdapter=new JzAdapter(wholeCases, SpaceCaseActivity.this,loadtype,tagString);
			if(loadtype==3){
				mlistview.setAdapter(jzAdapter);
			}else{
				mlistview.setAdapter(spacePartAdapter);
			}
			mlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					// This fires on every scroll callback while the last row is visible. Repeats
					// send no extra requests because LoadCase does nothing while isloading is
					// true, and loadnextpage stops once loadover is set.
					if (firstVisibleItem + visibleItemCount == totalItemCount) {   //判断是不是最后一个了
						loadnextpage();
					}
					
				}
			});
			
			mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle mBundle=new Bundle();
					if(loadtype==3){//全部加载
						Bundle bundle=new Bundle();
						bundle.putBoolean("network", true);
						// Row positions here are one ahead of data indices, so position-1 is the
						// entry index. Type 3 reads wholeCases, the other types read spaceParts.
						bundle.putString("subcases", wholeCases.get(position-1).getSubcases().toString());
						bundle.putString("number", wholeCases.get(position-1).getCommentnum());
						bundle.putString("cname", wholeCases.get(position-1).getCname());
						bundle.putString("style", wholeCases.get(position-1).getStyle());
						bundle.putString("tel", wholeCases.get(position-1).getTel());
						bundle.putString("hxid", wholeCases.get(position-1).getHxid());
						
						Log.i("osmd", "PingmianActivity:");
						IntentUtils.start(SpaceCaseActivity.this, PingmianActivity.class,bundle);
					}else{//局部加载
						// Skips the tap when no entries have loaded yet.
						if(spaceParts.size()!=0){							
							SpacePartJZ casetemp=spaceParts.get(position-1);
							String vrid=casetemp.getVrid();
							String isnew=casetemp.getIsnew();
							mBundle.putString("isnew",spaceParts.get(position-1).getIsnew());
							mBundle.putString("vrid",vrid);
							
							String tempurl="http://decorsite.example/pic/vr/iphonepic_"+casetemp.getVrid()+".png";
							String title=casetemp.getTitle();
							String style=casetemp.getStyle_name();
							String number=casetemp.getProductnum();
							String mytagid=casetemp.getVrid()+""+casetemp.getVrid();
							String stittttle=casetemp.getVrid()+""+casetemp.getTitle();
							
							mBundle.putString("isnew", isnew);
							mBundle.putString("vrid", vrid);
							mBundle.putString("title", title);
							mBundle.putString("style", style);
							mBundle.putString("number", number);
							mBundle.putString("type", isnew);
							
							mBundle.putString("cname", casetemp.getTitle());
							mBundle.putString("style", casetemp.getStyle_name());
							mBundle.putString("number", casetemp.getProductnum());
							
							mBundle.putString("spaceid", spaceid);
							
							// hxid holds the house-type filter that was active when this entry's
							// page loaded.
							mBundle.putString("hxid", casetemp.getHxid());
							IntentUtils.start(SpaceCaseActivity.this, ShowCaseActivity.class,mBundle);
						}
					}
				}
			});
			
			//加载案例
			new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					LoadCase(1);
				};
			}.sendEmptyMessageDelayed(1, 400);
		}

	
	
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.stylelayout://风格选择
				createPopwindow(1);
				stylelayout.setBackgroundResource(R.drawable.space_slect_leftpressd);
				housetypelayout.setBackgroundResource(R.drawable.space_slect_rightmormal);
				break;
			case R.id.houselayout:
				// Types 1 and 3 filter by house type (TYPE_2) and type 2 by part (TYPE_4); both
				// use rightFilters, and loadtype stays the same for the life of the activity.
				if(loadtype==1||loadtype==3){
					createPopwindow(FilterApi.TYPE_2);
				}
				if(loadtype==2){
					createPopwindow(FilterApi.TYPE_4);	
				}
				
				stylelayout.setBackgroundResource(R.drawable.space_slect_leftmormal);
				housetypelayout.setBackgroundResource(R.drawable.space_slect_rightpressd);
				break;
			case R.id.btn_back_list:
				IntentUtils.goBack(this);
				break;
			case R.id.btn_right:
				// Flips hot_new between 0 (newest) and 1 (hottest) and swaps the icon; reload then
				// asks for page 1 in the new order.
				if(hot_new==0){
					hot_new=1;
					new_hotbtn.setBackgroundResource(R.drawable.hot);
					reload();
					
				}else{
					new_hotbtn.setBackgroundResource(R.drawable.newd);
					hot_new=0;
					reload();
				}
				break;
			default:
				break;
			}
		}
		/**
		 * 加载页面
		 * @param type
		 * 1为load 
		 * 2为load more
		 */
		public void LoadCase(int type){
			// Kept so a failed first-page load can restore the paging position that existed before
			// this call.
			final int previousPage=page;
			// A type 1 call made while a load is pending leaves page untouched and sends nothing.
			if(type==1&&!isloading){
				page=0;
			}
			if(!isloading){
				isloading=true;
				RequestParams params=new RequestParams();
				params.putParam("requestype", "get");
				// For example, a fresh load sets page 0 and then sends 1; after pages 1 and 2, a
				// load-more sends 3.
				page=page+1;
				params.putParam("page_no", String.valueOf(page));
				params.putParam("per_page", String.valueOf(page_size));
				params.putParam("style_id", styleid);
				params.putParam("type_id", housetypeid);
				params.putParam("order_by", String.valueOf(hot_new));
				params.putParam("url", ApiConfig.vrCaseListUrl);
				if(loadtype==1){
					params.putParam("from", "0");
					params.putParam("zone_id", spaceid);//zone_id是空间的id
				}
				if(loadtype==2){
					params.putParam("from", "1");
					params.putParam("part_id", partid);//part_id是局部的id
					params.putParam("zone_id", spaceid);
				}
				// Type 3 swaps the url and sends neither from nor zone_id.
				if(loadtype==3){
					params.putParam("url", ApiConfig.vrCaseWholeUrl);
					
				}
				// Captures the reload count at send time so the callbacks can detect a later
				// reload.
				final int reload=reloads;
				new HttpRequester().request(params, new ResponseCallback() {
					
					@Override
					public void onSuccess(JSONObject object, int tag) {
						if(reload!=reloads) return;
						isloading=false;
						// Tag 1, the type passed for a first-page load, means this answer replaces
						// the list. Old entries are cleared here rather than in reload, so the
						// list stays filled while the request is pending.
						if(tag==1){
							spaceParts.clear();
							wholeCases.clear();
							pulltorefresh.onRefreshComplete();
						}
						if(loadtype==1||loadtype==2){
							List<SpacePartJZ> pageParts=new JsonParser().getSpacePartJZList(object);
							for(SpacePartJZ casetemp:pageParts){//标记一下
								// Stamps the active house-type filter on each entry so a later tap
								// can pass it on as hxid.
								casetemp.setHxid(housetypeid);
							}
							spaceParts.addAll(pageParts);
							spacePartAdapter.notifyDataSetChanged();
							
							// A short page ends paging: for example, 10 entries, fewer than 25,
							// sets loadover and shows the no-more text.
							if(pageParts.size()<page_size){
								foottitle.setText("没有更多了");
								loadover=true;
							}
							
						}else{
							List<WholeJZ> pageCases=new JsonParser().getWholeJZList(object);
							for(WholeJZ  temp:pageCases){
								temp.setHxid(housetypeid);
							}
							wholeCases.addAll(pageCases);
							jzAdapter.notifyDataSetChanged();
							if(pageCases.size()<page_size){
								foottitle.setText("没有更多了");
								loadover=true;
							}
						}
						
					}
					
					@Override
					public void onError(Exception exception,int tag) {
						if(reload!=reloads) return;
						// Load-more failure: page 4 drops back to 3, so the next scroll retries
						// page 4. First-page failure starting from page 3: page becomes 1, drops
						// to 0, then previousPage restores 3.
						if(page!=0){
							page--;
						}
						if(tag==1){
							page=previousPage;
							pulltorefresh.onRefreshComplete();
						}
						isloading=false;
					}
				}, SpaceCaseActivity.this, type);
				
			}
		}
		/**
		 * 构建风格、户型或局部的下拉列表
		 * @param tag
		 * 类型，1表示为风格，其它表示户型或局部
		 */
		public void createPopwindow(final int tag){
			View view=LayoutInflater.from(this).inflate(R.layout.filter_powpwindow,null);
			final ListView listview=(ListView)view.findViewById(R.id.poplist);
			// A new 120×220 dp popup is built on every tap; the list it shows is the cached filter
			// list, when that list is filled.
			poptwindow=new PopupWindow(view, CommonUtils.dp(this, 120f) ,CommonUtils.dp(this, 220f),false);
			poptwindow.setFocusable(true); // 设置PopupWindow可获得焦点  
			poptwindow.setOutsideTouchable(true);
			poptwindow.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.popbg)));  
			poptwindow.update(); 
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position is used directly as the filter index because the popup list has no
					// header row.
					if(tag==1){
						styleid=styleFilters.get(position).getId();
						reload();
						poptwindow.dismiss();
						stylename.setText(styleFilters.get(position).getName());
					}else{
						if(tag==FilterApi.TYPE_4){
							partid=rightFilters.get(position).getId();
						}
						if(tag==FilterApi.TYPE_2){
							housetypeid=rightFilters.get(position).getId();
						}
						housetypename.setText(rightFilters.get(position).getName());
						reload();
						poptwindow.dismiss();
					}
				}
			});
			if(tag==1){
				filterAdapter=new FilterAdapter(SpaceCaseActivity.this, styleFilters);
				listview.setAdapter(filterAdapter);
				// Fetched only while the list is empty; the listener fills it and refreshes the
				// adapter already attached to the popup.
				if(styleFilters.size()==0){
					FilterApi filterApi=new FilterApi();
					filterApi.loadFilters(FilterApi.TYPE_1, this);
					filterApi.setListener(new FilterApi.FilterListener() {
						@Override
						public void onFiltersLoaded(List<Filter> filters, int type) {
							styleFilters.clear();
							styleFilters.addAll(filters);
							filterAdapter.notifyDataSetChanged();
						}
					});
				}
				int[] location = new int[2];
				stylelayout.getLocationOnScreen(location);
				int heights=stylelayout.getHeight();
				int widths=stylelayout.getWidth();
				
				poptwindow.setAnimationStyle(R.style.DropDownDown);  
				// With Gravity.TOP the popup is centred horizontally, so this x offset shifts it
				// left by half the style tab's width (plus 2 dp), and y puts its top just under
				// the tab.
				poptwindow.showAtLocation(stylelayout, Gravity.TOP,
						-(widths/2)+CommonUtils.dp(getApplicationContext(), 2f), location[1]+heights);
			}else{
				filterAdapter=new FilterAdapter(SpaceCaseActivity.this, rightFilters);
				listview.setAdapter(filterAdapter);
				if(rightFilters.size()==0){
					FilterApi filterApi=new FilterApi();
					filterApi.loadFilters(tag, this);
					filterApi.setListener(new FilterApi.FilterListener() {
						@Override
						public void onFiltersLoaded(List<Filter> filters, int type) {
							rightFilters.clear();
							rightFilters.addAll(filters);
							filterAdapter.notifyDataSetChanged();
						}
					});
				}
				int[] location = new int[2];
				housetypelayout.getLocationOnScreen(location);
				int heights=housetypelayout.getHeight();
				int widths=housetypelayout.getWidth();
				
				poptwindow.setAnimationStyle(R.style.DropDownDown);  
				// The house-type popup mirrors the style popup, shifting right by half the tab's
				// width below the right tab.
				poptwindow.showAtLocation(housetypelayout, Gravity.TOP, widths/2, location[1]+heights);
			}
			
		}
		/**
		 * 刷新listview，重新加载第一页
		 */
		@SuppressLint("NewApi")
		public void reload(){
			// isloading is cleared so this first-page request is not skipped while an earlier
			// request is still pending; that request's answer is dropped.
			reloads++;
			loadover=false;
			isloading=false;
			// Returns the list to its top so the new first page is shown from the start.
			mlistview.scrollTo(0, 0);
			pulltorefresh.setRefreshing(false);
			mlistview.setSelection(0);
			foottitle.setText("正在加载更多");
			LoadCase(1);
		}
		/**
		 * 自动加载下一页
		 */
		public void loadnextpage(){
			// After a short page, no further load-more requests are made until reload clears
			// loadover.
			if(!loadover){
				LoadCase(2);
			}
		}

		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			// A pull on the list is handled like any other reload.
			reload();
		}
		
		
		@Override
		public void onBackPressed() {
			IntentUtils.goBack(this);
			// IntentUtils.goBack runs before the default back handling.
			super.onBackPressed();
		}
		@Override
		protected void onResume() {
			super.onResume();
			// Pairs with MobclickAgent.onPause so the analytics session covers the time this
			// screen is visible.
			MobclickAgent.onResume(this);
		}
		@Override
		protected void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
}
