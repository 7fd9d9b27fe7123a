/*
 * Hosts the four main tabs in a TabHost and keeps a custom bottom bar in step with them. The bar
 * has four clickable layouts, each with an icon and a label, and a cursor image that slides
 * beneath the selected one. onCreate builds the tabs, wires the bar, measures the cursor stops,
 * prepares an exit popup and starts two services. Tab state lives in static fields, so the static
 * helpers change, sendZhaobiao and changeTab can be called from elsewhere. They only work after
 * onCreate has run, because they rely on the stored context and views. The menu key shows an exit
 * popup in place of the options menu.
 */
package com.lorvelia.zxtyg;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorvelia.zxtyg.download.MyDownService;
import com.lorvelia.zxtyg.service.To8oService;
import com.umeng.update.UmengUpdateAgent;

@SuppressLint("HandlerLeak")
public class MainTabActivity extends TabActivity implements
		android.view.View.OnClickListener {

	/** 标签主页 **/
	private static final String HOME = "home";
	/** 标签找我家 **/
	private static final String ZHAOWOJIA = "zhaowojia";
	/** 标签商家 **/
	private static final String SHANGJIA = "shangjia";
	/** 标签我的 **/
	private static final String WODE = "wode";

	/**
	 * Set to the running activity in onCreate so other code can reach it; the last created
	 * instance overwrites it.
	 */
	static MainTabActivity instance;

	/**
	 * The activity itself, used by the static helpers to read resources and start activities; it
	 * is null until onCreate runs.
	 */
	private static Context context;

	private RelativeLayout layout1, layout2, layout3, layout4;
	/**
	 * Static so the static helpers can restyle the bar; iv_couser is the sliding cursor and
	 * iv_menu the menu button icon.
	 */
	private static ImageView iv_01, iv_02, iv_03, iv_04, iv_couser, iv_menu;
	private static TextView tv_01, tv_02, tv_03, tv_04;
	/**
	 * Width in pixels of the decoded cursor bitmap, read once in init to work out the cursor
	 * stops.
	 */
	private int bmpW;// 横线图片宽度
	/**
	 * Left margin that centres the cursor under the first slot, derived in init from the screen
	 * width and bmpW.
	 */
	private static int offset = 0;// 图片移动的偏移量
	/**
	 * Holds the view id of the selected layout (R.id.layout1..4), not a 0-based index, so it is
	 * compared directly with v.getId().
	 */
	private static int currIndex;// 当前页卡编号
	/**
	 * one, two and three are the cursor's x offsets from its start for the second, third and
	 * fourth tabs; the first tab is at 0.
	 */
	private static int one;
	private static int two;
	private static int three;
	/**
	 * Shared by onClick and changeTab; each switch builds a new one and the cursor keeps its end
	 * position.
	 */
	private static Animation animation = null;

	/**
	 * Static so changeTab can switch pages by tag without an instance.
	 */
	private static TabHost tabHost;

	/**
	 * Exit popup built in initPopwindow and shown or dismissed by dispatchKeyEvent.
	 */
	private PopupWindow mPopupWindow;

	// 接收城市id
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created on the main thread, so the located city is written there. msg.obj
			// must be a String or the cast throws; a null obj sets the id to null.
			To8toApplication.locatedCity = (String) msg.obj;
		}
	};

	/* (non-Javadoc)
	 * @see android.app.TabActivity#onCreate(android.os.Bundle)
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asks the Umeng update agent to check for a new version as the activity starts.
		update(this);
		setContentView(R.layout.maintabactivity);

		context = this;
		instance = this;
		// initTab runs before init; the first tab added becomes the current page, which matches
		// init marking layout1 as selected.
		initTab();
		init();
		initPopwindow();
		// Sets the process-wide http.agent property, which the platform's HTTP stack reads as its
		// default User-Agent.
		System.setProperty("http.agent", "To8to_zxtyg_android_2.9");
		// 启动下载service
		startservice();
	}

	/**
	 * 
	 * 
	 * @Title: init
	 * @Description: TODO(初始化控件)
	 * @throws
	 */
	private void init() {
		iv_01 = (ImageView) findViewById(R.id.iv_01);
		iv_02 = (ImageView) findViewById(R.id.iv_02);
		iv_03 = (ImageView) findViewById(R.id.iv_03);
		iv_04 = (ImageView) findViewById(R.id.iv_04);

		tv_01 = (TextView) findViewById(R.id.tv_01);
		tv_02 = (TextView) findViewById(R.id.tv_02);
		tv_03 = (TextView) findViewById(R.id.tv_03);
		tv_04 = (TextView) findViewById(R.id.tv_04);

		iv_01.setImageDrawable(getResources().getDrawable(
				R.drawable.btn_home_hold));
		tv_01.setTextColor(getResources().getColor(R.color.baise));

		// Marks the home layout as selected so the first click on it is ignored by onClick.
		currIndex = R.id.layout1;

		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout3 = (RelativeLayout) findViewById(R.id.layout3);
		layout4 = (RelativeLayout) findViewById(R.id.layout4);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		// The bitmap is decoded only to learn its width; decodeResource scales it for screen
		// density, so bmpW is in screen pixels.
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.iv_cursor).getWidth();// 获取图片宽度
		iv_couser = (ImageView) findViewById(R.id.iv_couser);
		iv_menu = (ImageView) findViewById(R.id.iv_menu);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each slot is a fifth of the screen, and the cursor is centred in it. For example, a 1080
		// px screen and a 100 px cursor give (216 - 100) / 2 = 58.
		offset = (dm.widthPixels / 5 - bmpW) / 2;
		RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) iv_couser.getLayoutParams();
		layoutParam.leftMargin = offset;
		iv_couser.setLayoutParams(layoutParam);
		// A slot's width: with the numbers above, 58 * 2 + 100 = 216, so two = 432 and three =
		// 648.
		one = offset * 2 + bmpW;
		two = one * 2;
		three = one * 3;
	}

	/**
	 * 
	 * 
	 * @Title: initTab
	 * @Description: TODO(初始化tab)
	 * @throws
	 */
	private void initTab() {
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec(HOME).setIndicator(HOME)
				.setContent(new Intent(this, HomeActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec(ZHAOWOJIA)
				.setIndicator(ZHAOWOJIA)
				.setContent(new Intent(this, FindMeActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec(SHANGJIA)
				.setIndicator(SHANGJIA)
				.setContent(new Intent(this, ShopsActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(WODE).setIndicator(WODE)
				.setContent(new Intent(this, MeCentreActivity.class)));
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Tapping the tab that is already selected does nothing, so the cursor is not animated in
		// place.
		if (v.getId() != currIndex) {
			switch (v.getId()) {
			// Each case lights up the tapped tab, restores the icon and colour of the previous
			// one, and slides the cursor from the old stop to the new one. It then records the new
			// id and switches the page by tag.
			case R.id.layout1:
				iv_01.setImageDrawable(getResources().getDrawable(
						R.drawable.btn_home_hold));
				tv_01.setTextColor(getResources().getColor(R.color.baise));
				if (currIndex == R.id.layout2) {
					// TranslateAnimation offsets are relative to the cursor's laid-out position.
					// From one back to 0 returns it to the first slot.
					animation = new TranslateAnimation(one, 0, 0, 0);
					iv_02.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_zwj_normal));
					tv_02.setTextColor(getResources().getColor(
							R.color.text_apply));
				} else if (currIndex == R.id.layout3) {
					animation = new TranslateAnimation(two, 0, 0, 0);
					iv_03.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_sj_normal));
					tv_03.setTextColor(getResources().getColor(
							R.color.text_apply));
				} else if (currIndex == R.id.layout4) {
					animation = new TranslateAnimation(three, 0, 0, 0);
					iv_04.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_wd_normal));
					tv_04.setTextColor(getResources().getColor(
							R.color.text_apply));
				}
				currIndex = R.id.layout1;
				tabHost.setCurrentTabByTag(HOME);
				break;
			case R.id.layout2:
				iv_02.setImageDrawable(getResources().getDrawable(
						R.drawable.btn_zwj_hold));
				tv_02.setTextColor(getResources().getColor(R.color.baise));
				if (currIndex == R.id.layout1) {
					animation = new TranslateAnimation(0, one, 0, 0);
					iv_01.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_home_normal));
					tv_01.setTextColor(getResources().getColor(
							R.color.text_apply));
				} else if (currIndex == R.id.layout3) {
					animation = new TranslateAnimation(two, one, 0, 0);
					iv_03.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_sj_normal));
					tv_03.setTextColor(getResources().getColor(
							R.color.text_apply));
				} else if (currIndex == R.id.layout4) {
					animation = new TranslateAnimation(three, one, 0, 0);
					iv_04.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_wd_normal));
					tv_04.setTextColor(getResources().getColor(
							R.color.text_apply));
				}
				currIndex = R.id.layout2;
				tabHost.setCurrentTabByTag(ZHAOWOJIA);
				break;
			case R.id.layout3:
				iv_03.setImageDrawable(getResources().getDrawable(
						R.drawable.btn_sj_hold));
				tv_03.setTextColor(getResources().getColor(R.color.baise));
				if (currIndex == R.id.layout1) {
					animation = new TranslateAnimation(0, two, 0, 0);
					iv_01.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_home_normal));
					tv_01.setTextColor(getResources().getColor(
							R.color.text_apply));
				} else if (currIndex == R.id.layout2) {
					animation = new TranslateAnimation(one, two, 0, 0);
					iv_02.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_zwj_normal));
					tv_02.setTextColor(getResources().getColor(
							R.color.text_apply));
				} else if (currIndex == R.id.layout4) {
					animation = new TranslateAnimation(three, two, 0, 0);
					iv_04.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_wd_normal));
					tv_04.setTextColor(getResources().getColor(
							R.color.text_apply));
				}
				currIndex = R.id.layout3;
				tabHost.setCurrentTabByTag(SHANGJIA);
				break;
			case R.id.layout4:
				iv_04.setImageDrawable(getResources().getDrawable(
						R.drawable.btn_wd_hold));
				tv_04.setTextColor(getResources().getColor(R.color.baise));
				if (currIndex == R.id.layout1) {
					animation = new TranslateAnimation(0, three, 0, 0);
					iv_01.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_home_normal));
					tv_01.setTextColor(getResources().getColor(
							R.color.text_apply));
				} else if (currIndex == R.id.layout2) {
					animation = new TranslateAnimation(one, three, 0, 0);
					iv_02.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_zwj_normal));
					tv_02.setTextColor(getResources().getColor(
							R.color.text_apply));
				} else if (currIndex == R.id.layout3) {
					animation = new TranslateAnimation(two, three, 0, 0);
					iv_03.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_sj_normal));
					tv_03.setTextColor(getResources().getColor(
							R.color.text_apply));
				}
				currIndex = R.id.layout4;
				tabHost.setCurrentTabByTag(WODE);
				break;
			}
			// Without fill-after, the cursor would snap back to the first slot when the 200 ms
			// animation ends.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(200);
			iv_couser.startAnimation(animation);
		}
	}

	/**
	 * 
	 * 
	 * @Title: onMenuClick
	 * @Description: TODO(菜单按钮点击事件)
	 * @throws
	 */
	public void onMenuClick(View v) {
		// Opens the menu screen and shows the pressed menu icon; change() is what puts the normal
		// icon back.
		startActivity(new Intent(this, MenuActivity.class));
		iv_menu.setImageDrawable(getResources().getDrawable(
				R.drawable.btn_logo_menu_hold));
	}

	/**
	 * 
	 * 
	 * @Title: change
	 * @Description: TODO(菜单详情页隐藏状态)
	 * @param
	 * @return void 返回类型
	 * @throws
	 */
	public static void change() {
		// Throws if called before onCreate has set context and iv_menu.
		iv_menu.setImageDrawable(context.getResources().getDrawable(
				R.drawable.btn_logo_menu_normal));
	}

	/**
	 * 
	 * 
	 * @Title: sendZhaobiao
	 * @Description: TODO(找工长点击进入招标页按钮选中状态)
	 * @param
	 * @return void 返回类型
	 * @throws
	 */
	public static void sendZhaobiao() {
		// Does the same as onMenuClick, but through the stored context so it can be called
		// statically.
		Intent intent = new Intent(context, MenuActivity.class);
		context.startActivity(intent);
		iv_menu.setImageDrawable(context.getResources().getDrawable(
				R.drawable.btn_logo_menu_hold));
	}

	/**
	 * 
	 * 
	 * @Title: changeTab
	 * @Description: TODO(根据传进来的参数切换tab页)
	 * @param
	 * @return void 返回类型
	 * @throws
	 */
	public static void changeTab(int item_index) {
		// First dims whichever tab is selected now, so the tab being left always loses its
		// highlight.
		if (currIndex == R.id.layout1) {
			iv_01.setImageDrawable(context.getResources().getDrawable(
					R.drawable.btn_home_normal));
			tv_01.setTextColor(context.getResources().getColor(
					R.color.text_apply));
		} else if (currIndex == R.id.layout2) {
			iv_02.setImageDrawable(context.getResources().getDrawable(
					R.drawable.btn_zwj_normal));
			tv_02.setTextColor(context.getResources().getColor(
					R.color.text_apply));
		} else if (currIndex == R.id.layout3) {
			iv_03.setImageDrawable(context.getResources().getDrawable(
					R.drawable.btn_sj_normal));
			tv_03.setTextColor(context.getResources().getColor(
					R.color.text_apply));
		} else if (currIndex == R.id.layout4) {
			iv_04.setImageDrawable(context.getResources().getDrawable(
					R.drawable.btn_wd_normal));
			tv_04.setTextColor(context.getResources().getColor(
					R.color.text_apply));
		}
		// Only 2 (second tab) and 3 (third tab) select a page. The cursor animation starts from
		// the stop that matches currIndex.
		if (item_index == 2) {
			if (currIndex == R.id.layout1) {
				animation = new TranslateAnimation(0, one, 0, 0);
				iv_01.setImageDrawable(context.getResources().getDrawable(
						R.drawable.btn_home_normal));
				tv_01.setTextColor(context.getResources().getColor(
						R.color.text_apply));
			} else if (currIndex == R.id.layout3) {
				animation = new TranslateAnimation(two, one, 0, 0);
				iv_03.setImageDrawable(context.getResources().getDrawable(
						R.drawable.btn_sj_normal));
				tv_03.setTextColor(context.getResources().getColor(
						R.color.text_apply));
			} else if (currIndex == R.id.layout4) {
				animation = new TranslateAnimation(three, one, 0, 0);
				iv_04.setImageDrawable(context.getResources().getDrawable(
						R.drawable.btn_wd_normal));
				tv_04.setTextColor(context.getResources().getColor(
						R.color.text_apply));
			}
			// Switches the page first, then highlights the second tab and records it as selected.
			tabHost.setCurrentTabByTag(ZHAOWOJIA);
			iv_02.setImageDrawable(context.getResources().getDrawable(
					R.drawable.btn_zwj_hold));
			tv_02.setTextColor(context.getResources().getColor(R.color.baise));
			currIndex = R.id.layout2;
		} else if (item_index == 3) {
			if (currIndex == R.id.layout1) {
				animation = new TranslateAnimation(0, two, 0, 0);
				iv_01.setImageDrawable(context.getResources().getDrawable(
						R.drawable.btn_home_normal));
				tv_01.setTextColor(context.getResources().getColor(
						R.color.text_apply));
			} else if (currIndex == R.id.layout2) {
				animation = new TranslateAnimation(one, two, 0, 0);
				iv_02.setImageDrawable(context.getResources().getDrawable(
						R.drawable.btn_zwj_normal));
				tv_02.setTextColor(context.getResources().getColor(
						R.color.text_apply));
			} else if (currIndex == R.id.layout4) {
				animation = new TranslateAnimation(three, two, 0, 0);
				iv_04.setImageDrawable(context.getResources().getDrawable(
						R.drawable.btn_wd_normal));
				tv_04.setTextColor(context.getResources().getColor(
						R.color.text_apply));
			}
			tabHost.setCurrentTabByTag(SHANGJIA);
			iv_03.setImageDrawable(context.getResources().getDrawable(
					R.drawable.btn_sj_hold));
			tv_03.setTextColor(context.getResources().getColor(R.color.baise));
			currIndex = R.id.layout3;
		}
		// Plays whatever animation is in the shared field, with the same 200 ms fill-after slide
		// as onClick.
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(200);
		iv_couser.startAnimation(animation);
	}

	/**
	 * 
	 * 
	 * @Title: update
	 * @Description: TODO(版本升级)
	 * @param
	 * @return void 返回类型
	 * @throws
	 */
	public static void update(Context context) {
		// The agent pops up its own prompt when an update exists and checks on mobile data as well
		// as Wi-Fi.
		UmengUpdateAgent.update(context);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
	}

	public void exit() {
		// Finishes this activity, then kills the whole process, which ends every screen and the
		// services started in startservice.
		finish();
		android.os.Process.killProcess(android.os.Process.myPid()); // 结束进程
		System.exit(0);
	}

	/**
	 * 
	 * 
	 * @Title: initPopwindow
	 * @Description: TODO(关于退出应用的PopWindow)
	 * @throws
	 */
	public void initPopwindow() {
		// 自定义的单击事件
		View.OnClickListener exitListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap anywhere on the inflated popup view ends the process in the same way as
				// exit().
				MainTabActivity.this.finish();
				android.os.Process.killProcess(android.os.Process.myPid()); // 结束进程
				System.exit(0);
			}
		};
		// 实例化标题栏弹窗
		View popupView = LayoutInflater.from(this).inflate(
				R.layout.exitepopwindow, null);
		// 按钮监听
		popupView.setOnClickListener(exitListener);
		// 设置弹窗的宽高
		mPopupWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take key and touch input while shown.
		mPopupWindow.setFocusable(true);
		// 设置允许在外点击消失
		mPopupWindow.setOutsideTouchable(true);
		// 这个按钮所属的Activity窗口透明（没有半透明效果）BackgroundDrawable
		ColorDrawable dw = new ColorDrawable();
		// A background drawable is needed for outside touches to dismiss the popup; this one draws
		// nothing.
		mPopupWindow.setBackgroundDrawable(dw);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The menu key toggles the exit popup and back closes it, and the event is still passed to
		// super afterwards.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU) && (this.mPopupWindow != null)) {
			Log.i("osmd", "这里是:KeyEvent.KEYCODE_MENU");

			// A second menu press while the popup is up closes it again.
			if (!this.mPopupWindow.isShowing()) {
				// The popup appears along the bottom edge of the root view's window.
				this.mPopupWindow.showAtLocation(
						(View) findViewById(R.id.rootview), Gravity.BOTTOM, 0, 0);
				Log.i("osmd", "这里ss是:KeyEvent.KEYCODE_MENU");
			} else {
				this.mPopupWindow.dismiss();
			}
		}
		// Back still reaches super after the popup is dismissed, so the default back handling also
		// runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if ((this.mPopupWindow != null) && (this.mPopupWindow.isShowing()))
				this.mPopupWindow.dismiss();

		}
		return super.dispatchKeyEvent(event);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds one titled item; the menu does not open, because onMenuOpened returns false.
		menu.add("退出");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 
	 * 
	 * @Title: onMenuOpened
	 * @Description: TODO(菜单键取消选中状态)
	 * @param featureId
	 * @param menu
	 * @return
	 * @see android.app.Activity#onMenuOpened(int, android.view.Menu)
	 * @throws
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Returning false stops the options menu panel from opening, which leaves the menu key to
		// the exit popup.
		return false;// 取消选中状态
	}

	/**
	 * 加载动态库
	 */
	static {
		// Loads the native webp library when the class is loaded; if it is missing, the error is
		// swallowed and the class still loads.
		try {
			System.loadLibrary("webp");
		} catch (UnsatisfiedLinkError e) {
		}
	}

	/**
	 * 
	 * 
	 * @Title: startservice
	 * @Description: TODO(开启下载服务)
	 * @param
	 * @throws
	 */
	public void startservice() {
		// startService on a service that is already running only delivers another start request,
		// so calling this again does not create duplicates.
		Intent intent1 = new Intent(this, MyDownService.class);
		startService(intent1);
		Intent intentservice = new Intent();
		intentservice.setClass(this, To8oService.class);
		startService(intentservice);
	}

}
