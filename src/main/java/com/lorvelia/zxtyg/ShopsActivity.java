/*
 * Hosts a shop browser with two switchable lists, a company list fragment and a product list
 * fragment, each paired with its own filter fragment in a sliding side menu. Button clicks go
 * through onClick, which swaps the visible list and the menu fragment and records the current tab
 * in wichshow. Search and city changes read that tab to decide which list they address. Filter
 * fragments call updateCompnay or updateJiancaishang, which close the menu and pass the values to
 * the matching FilterListener. The company list and its filter are added at start, while the
 * product list and its filter are created only on the first switch to that tab.
 */
package com.lorvelia.zxtyg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.lorvelia.zxtyg.util.IntentUtils;
import com.lorvelia.zxtyg.util.ToastMessage;
import com.lorvelia.zxtyg.view.SlidingMenue;
import com.umeng.analytics.MobclickAgent;

public class ShopsActivity extends FragmentActivity implements OnClickListener {

	private ImageView cancelimg;// 清空

	private Button filter_btn;
	private Button serchbtn;
	private EditText serchedt;
	private Button zxcompany_btn;// 装修公司
	private Button jiajujiancai_btn;// 家居建材商

	public CompanyListFragment companyfragement;

	private ProductListFragment jiancfragment;

	private RadioGroup radioGroup;

	private LinearLayout jiajuLinearLayout;
	private LinearLayout compnayLayout;

	public SlidingMenue slidingmenue;
	public FilterFragment mJiajuMenueFragment;
	public ShopFilterFragment mCompanyMenueFragment;
	private LinearLayout top;
	private Button city_btn;
	private RelativeLayout menuelayout;
	/**
	 * Targets for filter values: cp_filterimp is the company list set in init, and
	 * cp_jiancaifilterimp is the product list, which stays null until the product tab is first
	 * opened.
	 */
	private FilterListener cp_filterimp, cp_jiancaifilterimp;
	/**
	 * Last code picked in the radio group; it is null until a radio button is checked, and
	 * updateCompnay sends it as the first filter value.
	 */
	private String cp_filter;
	private String keyword;

	/**
	 * wichshow=2,展示装修公司,wichshow=3,展示建材商
	 */
	private int wichshow = 2;

	public FilterListener getCp_jiancaifilterimp() {
		return cp_jiancaifilterimp;
	}

	public void setCp_jiancaifilterimp(FilterListener cp_jiancaifilterimp) {
		this.cp_jiancaifilterimp = cp_jiancaifilterimp;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopsactivity);
		// init must run first, because it binds serchbtn and the other views that the following
		// calls use.
		init();
		serchbtn.setOnClickListener(this);
		// Calling onClick directly runs the search-button branch once at start, so the button is
		// hidden, the text box is emptied and the keyboard is hidden.
		onClick(serchbtn);
		// Moving focus to the root view keeps the text box from holding focus when the screen
		// opens.
		findViewById(R.id.RootView).requestFocus();
		
	}

	private void init() {
		cancelimg = (ImageView) findViewById(R.id.cancle);
		cancelimg.setOnClickListener(this);
		serchbtn = (Button) this.findViewById(R.id.serch);
		serchedt = (EditText) this.findViewById(R.id.serchedt);
		serchedt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		serchedt.setInputType(InputType.TYPE_CLASS_TEXT);
		zxcompany_btn = (Button) this.findViewById(R.id.zxcompnay);
		jiajujiancai_btn = (Button) this.findViewById(R.id.jiaju);
		zxcompany_btn.setOnClickListener(this);
		jiajujiancai_btn.setOnClickListener(this);

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// The company list is committed at start, so it is the list shown by default, matching the
		// initial wichshow of 2.
		companyfragement = new CompanyListFragment();
		ft.add(R.id.companyfragment, companyfragement);
		ft.commit();
		radioGroup = (RadioGroup) findViewById(R.id.mainscreen_radiogroup);
		
		// From here the company list receives both radio-group changes and updateCompnay calls.
		setCp_filterimp(companyfragement);
		// 初始化查询条件
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each radio button maps to a fixed code. An id outside the four keeps the
						// previous cp_filter value, and the code is sent to the company list at
						// once.
						if (checkedId == R.id.radio_one) {
							cp_filter = "0";
						}
						if (checkedId == R.id.radio_two) {
							cp_filter = "3";
						}

						if (checkedId == R.id.radio_three) {
							cp_filter = "2";
						}

						if (checkedId == R.id.radio_four) {
							cp_filter = "1";
						}

						cp_filterimp.applyFilter(cp_filter);

					}
				});
		jiajuLinearLayout = (LinearLayout) this.findViewById(R.id.jiajufragment);
		compnayLayout = (LinearLayout) this.findViewById(R.id.companyfragment);
		top = (LinearLayout) findViewById(R.id.top);
		menuelayout = (RelativeLayout) findViewById(R.id.menue);

		FragmentTransaction fmt = getSupportFragmentManager()
				.beginTransaction();
		// The company filter fills the sliding menu first; opening the product tab replaces it
		// later.
		mCompanyMenueFragment = new ShopFilterFragment();
		fmt.add(R.id.menue, mCompanyMenueFragment);

		fmt.commit();

		slidingmenue = (SlidingMenue) this.findViewById(R.id.RootView);
		filter_btn = (Button) this.findViewById(R.id.btn_select);
		filter_btn.setOnClickListener(this);
		city_btn = (Button) this.findViewById(R.id.btn_city);
		city_btn.setOnClickListener(this);
		serchedt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 搜索框
				InputMethodManager imm = (InputMethodManager) ShopsActivity.this
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				// Forces the soft keyboard on when the box is tapped, or toggles it off if it is
				// already shown.
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

			}
		});

		serchedt.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				Log.i("osme", "EditorInfo.IME_ACTION_SEARCH:"
						+ EditorInfo.IME_ACTION_SEARCH + "    " + actionId);
				// Both the search key and an unspecified action start a search, after which focus
				// moves to the root view and the keyboard is hidden. Returning false lets the
				// default handling run as well.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
					serch();
					findViewById(R.id.RootView).requestFocus();
					hidinputsoft();
				}
				return false;
			}
		});
		serchbtn.setOnClickListener(this);
	}

	public void hidinputsoft() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		// The root view's window token is used, so the call does not depend on which child view
		// holds focus.
		inputMethodManager.hideSoftInputFromWindow(findViewById(R.id.RootView)
				.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle:
			serchedt.setText("");
			break;
		case R.id.serch:
			// 搜索
			serchbtn.setVisibility(View.GONE);
			serchedt.setText("");
			hidinputsoft();
			
			break;
		case R.id.btn_city:
			Intent toCity = new Intent(ShopsActivity.this,
					SelectCityActivity.class);
			// The request code 1 is never checked in onActivityResult; only the result code and
			// the returned data decide whether the city changes.
			startActivityForResult(toCity, 1);
			break;
		case R.id.btn_select:
			// Opens or closes the side menu that holds the current tab's filter fragment.
			slidingmenue.toggle();
			break;
		case R.id.zxcompnay:
			jiajuLinearLayout.setVisibility(View.GONE);
			compnayLayout.setVisibility(View.VISIBLE);
			top.setVisibility(View.VISIBLE);

			FragmentTransaction fm = getSupportFragmentManager()
					.beginTransaction();
			// Putting the company filter back in the menu container keeps the side menu in step
			// with the visible list.
			fm.replace(R.id.menue, mCompanyMenueFragment);
			fm.commit();

			zxcompany_btn
					.setBackgroundResource(R.drawable.shop_companypressd);
			jiajujiancai_btn
					.setBackgroundResource(R.drawable.shop_jiancainormal);
			wichshow = 2;
			break;
		case R.id.jiaju:
			// The product list and its filter are built only on the first visit. Later visits just
			// toggle visibility and swap the menu fragment, so the list keeps the pages it has
			// loaded.
			if (jiancfragment == null) {
				FragmentTransaction fmtr = getSupportFragmentManager()
						.beginTransaction();
				jiancfragment = new ProductListFragment();
				fmtr.add(R.id.jiajufragment, jiancfragment);
				mJiajuMenueFragment = new FilterFragment();
				fmtr.replace(R.id.menue, mJiajuMenueFragment);
				fmtr.commit();
				setCp_jiancaifilterimp(jiancfragment);

			}
			jiajuLinearLayout.setVisibility(View.VISIBLE);
			compnayLayout.setVisibility(View.GONE);
			FragmentTransaction fm1 = getSupportFragmentManager()
					.beginTransaction();
			fm1.replace(R.id.menue, mJiajuMenueFragment);
			fm1.commit();

			// The top bar is shown only on the company tab.
			top.setVisibility(View.GONE);
			zxcompany_btn
					.setBackgroundResource(R.drawable.shop_companynorml);
			jiajujiancai_btn
					.setBackgroundResource(R.drawable.shop_jiancaipressd);
			wichshow = 3;
			break;
		default:
			break;
		}
	}

	public FilterListener getCp_filterimp() {
		return cp_filterimp;
	}

	public void setCp_filterimp(FilterListener cp_filterimp) {
		this.cp_filterimp = cp_filterimp;
	}

	/**
	 * Implemented by the list fragments. The number and order of values depend on the caller:
	 * updateCompnay sends five, while updateJiancaishang forwards whatever it gets.
	 */
	public interface FilterListener {
		void applyFilter(String... filterparm);
	}

	/**
	 * Needs at least four strings, or the indexing throws, and any extra strings are dropped. For
	 * example, cp_filter "3" plus a, b, c, d gives applyFilter("3", a, b, c, d).
	 */
	public void updateCompnay(String... strings) {

		slidingmenue.toggle();
		cp_filterimp.applyFilter(cp_filter, strings[0], strings[1], strings[2],
				strings[3]);
	}
	/**
	 * Passes the strings through unchanged; cp_jiancaifilterimp is set only after the product tab
	 * has been opened once.
	 */
	public void updateJiancaishang(String... strings) {

		slidingmenue.toggle();
		cp_jiancaifilterimp.applyFilter(strings);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 100 with data counts as a city pick; any other result goes straight to
		// the superclass call.
		if (resultCode == 100 && data != null) {
			String ctryName = data.getStringExtra("name");
			Log.i("osme", "选择的城市：" + ctryName);
			// Picking the city already stored ends the method here, before the superclass call.
			if (ctryName.equals(To8toApplication.cityName)) {
				return;
			}
			// Cuts at the last "市", dropping it and anything after it, so "北京市" becomes "北京".
			if (ctryName.contains("市")) {
				ctryName = ctryName.substring(0, ctryName.lastIndexOf("市"));
			}
			city_btn.setText(ctryName);
			// The trimmed name goes into the static field on the application class before either
			// list is reset.
			To8toApplication.cityName = ctryName;
			// The visible list reloads now. The hidden one is emptied and put back to page 0, so
			// it fetches data for the new city when it is shown; a page it still waits for is dropped.
			if (wichshow == 2) {// 刷新装修公司
				// Setting fq and town to "0" before reload means the reload runs without the
				// earlier picks.
				companyfragement.fq = "0";
				companyfragement.town = "0";
				companyfragement.reload();
						if (jiancfragment != null) {// 重置建材商数据
							jiancfragment.items.clear();
							jiancfragment.adapter.notifyDataSetChanged();
							jiancfragment.page = 0;
							jiancfragment.resets++;
							jiancfragment.loading = false;
							jiancfragment.noMoreData = false;
							jiancfragment.qualifier = "0";
							jiancfragment.town = "0";
						}
			} else {// 刷新建材商
				// wichshow becomes 3 only in the product-tab branch, which creates jiancfragment
				// first, so it is non-null here.
				jiancfragment.qualifier = "0";
				jiancfragment.town = "0";
				jiancfragment.resetList();
				if (companyfragement != null) {
					companyfragement.companies.clear();
					companyfragement.adapter.notifyDataSetChanged();
					companyfragement.pageNo = 0;
					companyfragement.reloads++;
					companyfragement.loading = false;
					companyfragement.noMoreData = false;
					companyfragement.fq = "0";
					companyfragement.town = "0";
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Each resume and pause is reported to the analytics agent, each paired with the
	    // superclass call.
	    MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Only the first press of back opens dialog 0; held-key repeats are ignored. The
			// superclass is never called, so back does not close the activity directly, and
			// leaving happens only through the dialog.
			showDialog(0);
		}
		return false;
	}
	
	
	
	private void serch(){
		// An empty box only shows a toast. Otherwise the keyword and a type code go to the result
		// screen: 0 when wichshow is 2 for companies, and 1 for products.
		if (TextUtils.isEmpty(serchedt.getText())) {
			new ToastMessage(ShopsActivity.this,"请输入关键字");
		}else {
			keyword = serchedt.getText().toString();
			Bundle bundle = new Bundle();
			bundle.putString("keyword", keyword);
			if (wichshow==2) {// 搜索装修公司
				bundle.putInt("typcode", 0);
			} else {// 搜索建材商
				bundle.putInt("typcode", 1);
			}
			IntentUtils.startActivity(ShopsActivity.this, SerShopResultActivity.class, bundle);
		}
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// The same dialog is built for any id, since id is not read. Confirming finishes this
		// activity and then calls exit on the main tab activity's static instance. The cancel
		// button does nothing beyond closing the dialog.
		return new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您确定要退出体验馆？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								ShopsActivity.this.finish();
								MainTabActivity.instance.exit();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
	}

}
