/*
 * Lets the user pick a city from a grouped, searchable list whose first row is the current
 * location. onCreate configures a location client, then a background thread fills tagLetter,
 * tagList and cityList and posts to cityHandler: message 1 shows the list and message 2 starts
 * locating. The data comes from To8toApplication's cached data, or from the citys.txt asset
 * through sortCityList when that is not ready. A located city returns through onReceiveLocation as
 * message 200 and replaces row 0. The search box filters by name or pinyin, the letter bar jumps
 * to a group and briefly shows a window overlay, and choosing a city returns it as result 100.
 */
package com.lorvelia.zxtyg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lorvelia.zxtyg.adapter.CityTagAdapter;
import com.lorvelia.zxtyg.entity.SerchFilter;
import com.lorvelia.zxtyg.util.IntentUtils;
import com.lorvelia.zxtyg.util.JsonParser;
import com.lorvelia.zxtyg.util.PinyinHelper;
import com.lorvelia.zxtyg.view.MyLetterListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelectCityActivity extends Activity implements View.OnClickListener  ,BDLocationListener  {
	
	private ImageView btn_left;
	private Button btn_right;
	private TextView top_title;
	private ProgressBar prpgressBar;
	private RelativeLayout relative;
	private SerchFilter city;
	private static final String BD09LL = "bd09ll";
	private MyLetterListView letter;
	/**
	 * overlayHider is one reused runnable, so removeCallbacks can cancel a pending hide before a
	 * new one is posted.
	 */
	private Handler overlayHandler;  
	private OverlayHideRunnable overlayHider;
	private WindowManager windowManager;  
	private TextView txtOverlay; 
	private LocationClient mLocationClient = null;
	private EditText et_search;;
	
	/**
	 * Text of the placeholder in row 0 while locating; CityItemClickListener refuses a row with
	 * this name.
	 */
	private static String  locatingName="定位中...";
	private ListView lv_city;
	private ArrayList<String> tagList;//分组标签列表
	/**
	 * Mixes String group headers and SerchFilter cities in display order, with row 0 reserved for
	 * the located city.
	 */
	private ArrayList<Object> cityList;//城市列表
	/**
	 * Gets one entry per header and per city as sortCityList appends them, and LetterTouchListener
	 * treats the index of a letter in it as a list position.
	 */
	private ArrayList<String> tagLetter = new ArrayList<String>();
	private CityTagAdapter cityAdapter;
	
	private Handler cityHandler;
	/** Set in onDestroy; locating asked for after it does not start. */
	private boolean destroyed;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectcityactivity);
		// The client is configured here but started only by message 2, which is sent only when no
		// city was located before.
		mLocationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType(BD09LL);
		option.setAddrType("all");
		option.setPriority(2);
		option.setProdName("zhuangxiutiyanguan");
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(this);

        tagList = new ArrayList<String>();
		cityList = new ArrayList<Object>();
		overlayHider = new OverlayHideRunnable();
		// Created on the main thread, so its messages run there. Message 1 means the lists are
		// filled, and message 2 starts locating. Message 200 carries the located city name, stores
		// it in To8toApplication.locatedCity and replaces row 0.
		cityHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Message 1 arrives after the background thread has filled the lists, so the
					// adapter is built once over full lists; until then, cityAdapter is null.
					relative.setVisibility(View.VISIBLE);
					prpgressBar.setVisibility(View.GONE);
					cityAdapter = new CityTagAdapter(SelectCityActivity.this, cityList,tagList);
					lv_city.setAdapter(cityAdapter);
					break;
				case 2:
					// Locating starts on the main thread, and not once the screen has closed.
					if (!destroyed) mLocationClient.start();
					break;
				case 200:
					To8toApplication.locatedCity=(String)msg.obj;
					// set keeps every other position where it was and replaces only the
					// placeholder or the earlier name.
					cityList.set(0, new SerchFilter("0", To8toApplication.locatedCity,""));
					cityAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};
		// The lists are filled off the main thread and handed over only through message 1, so
		// nothing on the main thread reads them before that.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(To8toApplication.getInstance().isReady()){//判断本地数据是否已经获取到
					tagLetter.addAll(To8toApplication.getInstance().getCityInitials());
					tagList.addAll(To8toApplication.getInstance().getCityLetters());
					cityList.addAll(To8toApplication.getInstance().getCityRows());
					// Row 0 is either the saved locatedCity or the placeholder, and only the
					// placeholder case starts location.
					if(TextUtils.isEmpty(To8toApplication.locatedCity)){
						cityList.add(0, new SerchFilter("0", locatingName,""));
						cityHandler.sendEmptyMessage(2);
					}else{
						cityList.add(0, new SerchFilter("0", To8toApplication.locatedCity,""));
					}
				}else{
					sortCityList();
				}
				// Sent in both branches, and also after sortCityList has caught a failure, so the
				// progress bar always gives way to whatever rows were added.
				cityHandler.sendEmptyMessage(1);
			}
		}).start();
		btn_left=(ImageView)findViewById(R.id.btn_back_list);
		btn_right=(Button)findViewById(R.id.btn_right);
		top_title=(TextView)findViewById(R.id.top_title);
		btn_left.setOnClickListener(this);
		btn_right.setVisibility(View.GONE);
		top_title.setText(getResources().getString(R.string.cs));
		lv_city=(ListView)findViewById(R.id.lv_city);
		relative=(RelativeLayout)findViewById(R.id.relative);
		prpgressBar=(ProgressBar)findViewById(R.id.progress);
		
		letter = (MyLetterListView) findViewById(R.id.letter);
		// An alpha of 100 out of 255 keeps the letter bar translucent.
		letter.getBackground().setAlpha(100);
		
		et_search=(EditText)findViewById(R.id.et_search);
		et_search.addTextChangedListener(searchEditTextOnChange);
		
		letter.setOnTouchingLetterChangedListener(new LetterTouchListener());
		lv_city.setOnItemClickListener(new CityItemClickListener());
		overlayHandler = new Handler();
		
		// The overlay is added straight to the window rather than to the layout, and it is neither
		// focusable nor touchable, so touches still reach the list; onDestroy must remove it.
		txtOverlay = (TextView) LayoutInflater.from(this).inflate(R.layout.char_hint, null);
		txtOverlay.setVisibility(View.INVISIBLE);
		txtOverlay.setBackgroundResource(R.drawable.bg_list_sel_alpha);
		txtOverlay.getBackground().setAlpha(125);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
		windowManager.addView(txtOverlay, lp);
		
	}
	
	/**
	 * Reads citys.txt, parses it into SerchFilter rows with JsonParser, and appends a header
	 * whenever the first pinyin letter changes, compared without regard to case. For the pinyin
	 * beijing, baoding, chengdu, the list becomes b, beijing, baoding, c, chengdu. Any exception
	 * is printed and ends the fill, and the rows already added are kept.
	 */
	public void sortCityList(){
		try {
			InputStream is = getResources().getAssets().open("citys.txt");
			String city = getStringByInpuStream(is);
			
			JSONObject object = new JSONObject(city);
			List<SerchFilter> cityArray = JsonParser.getInstance().getSerchFilters(object);
			
			if(cityArray != null){
				// city 此后保存上一个分组字母
				for(SerchFilter filter : cityArray){
					String pinyin = filter.pinyin;
					if(!city.equalsIgnoreCase(pinyin.substring(0, 1))){
						tagList.add(pinyin.substring(0, 1));
						tagLetter.add(PinyinHelper.toInitials(city)[0]);
						cityList.add(pinyin.substring(0, 1));
						city = pinyin.substring(0, 1);
					}
					cityList.add(filter);
					tagLetter.add(PinyinHelper.toInitials(filter.name)[0]);
				}
				// Same row 0 rule as the cached branch in onCreate.
				if(TextUtils.isEmpty(To8toApplication.locatedCity)){
					cityList.add(0, new SerchFilter("0", locatingName,""));
					cityHandler.sendEmptyMessage(2);
				}else{
					cityList.add(0, new SerchFilter("0", To8toApplication.locatedCity,""));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

	@Override
	protected void onDestroy() {
		// Set before anything else, so a message 2 still queued on cityHandler does not start a
		// client that is being torn down.
		destroyed = true;
		super.onDestroy();
		windowManager.removeView(txtOverlay);
		// A location still pending is not waited for: the client stops and lets go of this screen.
		if (mLocationClient != null) {
			// mLocationClient is already null here if onReceiveLocation has stopped it.
			mLocationClient.unRegisterLocationListener(this);
			mLocationClient.stop();
		}
	}
	
	private TextWatcher searchEditTextOnChange = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable editable) {
			// An empty key shows the full cityList again, and a non-empty key shows only matching
			// cities. Before message 1 the adapter is null, so typing changes nothing.
			String key=et_search.getText().toString();
			if (cityAdapter!=null && key.equals("")){
				cityAdapter.setItems(cityList);
				cityAdapter.setTag(key);//模糊查询的key
				cityAdapter.notifyDataSetChanged();
			}else if ((cityAdapter!=null && cityAdapter.getItems()!=null) && key.length()>0 ){
				cityAdapter.setItems(getSearchResult(key,cityList));
				cityAdapter.setTag(key);//模糊查询的key
				cityAdapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * Keeps, in their original order, only the SerchFilter rows whose name or pinyin contains the
	 * key (case-sensitive), so headers drop out. The contains check stops a row that matches on
	 * both from appearing twice. For example, the key cheng matches the pinyin chengdu.
	 */
	private ArrayList<Object> getSearchResult(String key,ArrayList<Object> list){
		ArrayList<Object> resultList = new ArrayList<Object>();
		for (Object object : list) {
			if (object instanceof SerchFilter) {
				String name = ((SerchFilter)object).name;
				String pinyin  = ((SerchFilter)object).pinyin;
				if (name!=null && name.contains(key)) {
					resultList.add(object);
				}
				if (pinyin!=null && pinyin.contains(key) && !resultList.contains(object)) {
					resultList.add(object);
				}
			}
		}
		
		return resultList;
	}

	@Override
	public void onClick(View view) {
		// Every id, the back image included, takes the default path: clear tagLetter, then finish
		// with a slide-right transition.
		switch (view.getId()) {
		 case R.id.btn_back_list:
		 default:
		 tagLetter.clear();
		 System.gc();
			finish();
		 overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			break;
		}
	}
	
	/**
	 * 从输入流中获得String
	 */
	public String getStringByInpuStream(InputStream is) throws IOException {
		// All bytes are gathered before decoding, and the single decode uses the platform default
		// charset.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		is.close();
		// 整体解码，避免多字节字符在缓冲区边界被截断
		return new String(out.toByteArray());
	}
	
	public class CityItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			city = (SerchFilter) adapterView.getItemAtPosition(position);
			// A null row, or the placeholder while still locating, is ignored and the screen stays
			// open; any other city sets result 100 with its name before going back.
			if(city==null||locatingName.equals(city.name)){
				return;
			}else {
				Intent intent = new Intent();
				intent.putExtra("name", city.name);
				SelectCityActivity.this.setResult(100,intent);
			}
			IntentUtils.back(SelectCityActivity.this);
		}
		
	}
	
	/**
	 * Posted 1000 ms after the latest letter touch to hide the overlay.
	 */
	private class OverlayHideRunnable implements Runnable {
		@Override
		public void run() {
			txtOverlay.setVisibility(View.GONE);
		}
	}
	
	class LetterTouchListener implements MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			txtOverlay.setVisibility(View.VISIBLE);
			txtOverlay.setText(s);
			
			// Letters are matched in lower case, so touching C looks for c, and setSelection then
			// jumps to that index.
			int position = tagLetter.indexOf(s.toLowerCase());
			lv_city.setSelection(position);
			
			overlayHandler.removeCallbacks(overlayHider);
			// Removing the pending hide first restarts the 1 s timer on every new letter, so the
			// overlay stays up while the finger keeps moving.
			overlayHandler.postDelayed(overlayHider, 1000);
		}

	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// The first non-empty city stops the client, ending the 5000 ms repeat. The suffix 市 is
		// stripped, and the name goes to cityHandler so the list update runs on the main thread.
		if(location!=null){
			String bd_city=location.getCity();
			if(!TextUtils.isEmpty(bd_city)){
			String city = bd_city.replace("市", "");
			// Setting the field to null also makes onDestroy skip stopping the client a second
			// time.
			if (mLocationClient != null && mLocationClient.isStarted()) {
				mLocationClient.unRegisterLocationListener(this);
				mLocationClient.stop();
				mLocationClient = null;
			}
			Message msg=cityHandler.obtainMessage();
			msg.obj=city;
			msg.what=200;
			cityHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * POI results are ignored.
	 */
	@Override
	public void onReceivePoi(BDLocation poiLocation) {
		
	}
	
	@Override
	public void onBackPressed() {
		// IntentUtils.back runs first, and then the default back handling finishes the activity.
		IntentUtils.back(SelectCityActivity.this);
		super.onBackPressed();
	}
}
