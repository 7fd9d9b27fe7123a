/*
 * Lets the user pick four shop filters (price, area, address and style) and send them to the
 * hosting ShopsActivity. A menu panel shows the current choice for each one. Tapping a category
 * loads its options through FilterApi if its list is still empty, slides the options ListView in
 * over the menu and records currentType. FilterApi answers in onFiltersLoaded, which fills the
 * matching list and refreshes the adapter; choosing an option stores its name and id and slides
 * the menu back. The ok button passes the four stored ids to updateCompnay.
 */
package com.lorvelia.zxtyg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvelia.zxtyg.adapter.FilterAdapter2;
import com.lorvelia.zxtyg.entity.Filter;
import com.lorvelia.zxtyg.net.FilterApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家筛选页面
 **/
public class ShopFilterFragment extends Fragment implements View.OnClickListener, FilterApi.FilterListener{
	private ListView listView;
	private LinearLayout menuTitle;
	private List<Filter> priceFilters;
	private List<Filter> areaFilters;
	private List<Filter> addressFilters;
	private List<Filter> styleFilters;
	private TextView priceText;
	private TextView areaText;
	private TextView addressText;
	private TextView styleText;
	private TextView allText;
	/**
	 * Ids of the chosen options: null until chosen, "0" after the all button, and passed as they
	 * are by the ok button.
	 */
	private String priceId;
	private String areaId;
	private String addressId;
	private String styleId;
	private LinearLayout priceLayout;
	private LinearLayout areaLayout;
	private LinearLayout addressLayout;
	private LinearLayout styleLayout;
	private FilterAdapter2 adapter;
	/**
	 * The category the options list currently shows; the item click handler uses it to decide
	 * which text and id to update, and it becomes 0 after the all button.
	 */
	private int currentType;
	private ProgressBar progressBar;	
	
    public ShopFilterFragment() {
		super();
	}
	@Override
    public View onCreateView( LayoutInflater inflater ,  ViewGroup container ,     Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shopfilteview, null);
		menuTitle=(LinearLayout) view.findViewById(R.id.menuetitle);
		listView = (ListView) view.findViewById(R.id.levelone);
        allText=(TextView) view.findViewById(R.id.tv_all);
        priceText=(TextView) view.findViewById(R.id.tv_ys);
        areaText=(TextView) view.findViewById(R.id.tv_fwqy);
        addressText=(TextView) view.findViewById(R.id.tv_bgdz);
        styleText=(TextView) view.findViewById(R.id.tv_style);
        priceLayout=(LinearLayout) view.findViewById(R.id.ysjglayout);
        areaLayout=(LinearLayout) view.findViewById(R.id.fwqylayout);
        addressLayout=(LinearLayout) view.findViewById(R.id.bgdzlayout);
        styleLayout=(LinearLayout) view.findViewById(R.id.zyfglayout);
        allText.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        styleLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
		initLists();
		progressBar = (ProgressBar) view.findViewById(R.id.pdlog);
		// onClick swaps the adapter's list with setList on each menu tap, so one ListView serves
		// all four categories.
		adapter = new FilterAdapter2(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	
            	// position indexes the list for currentType, which is the list last handed to the
            	// adapter for that category.
            	if(currentType==FilterApi.TYPE_6){
            		styleText.setText(styleFilters.get(position).getName());
            		styleId=styleFilters.get(position).id;
            		swapBack(menuTitle, listView);
            	}
            	if(currentType==FilterApi.TYPE_5){
            		priceText.setText(priceFilters.get(position).getName());
            		priceId=priceFilters.get(position).id;
            		swapBack(menuTitle, listView);
            	}
            	if(currentType==FilterApi.TYPE_8){
            		addressText.setText(addressFilters.get(position).getName());
            		addressId=addressFilters.get(position).id;
            		swapBack(menuTitle, listView);
            	}
            	if(currentType==FilterApi.TYPE_7){
            		areaText.setText(areaFilters.get(position).getName());
            		areaId=areaFilters.get(position).id;
            		swapBack(menuTitle, listView);
            	}
            }
        });
		
		Button ok=(Button) view.findViewById(R.id.ok);
		ok.setOnClickListener(this);
    return view;

}
	
	

	/**
	 * Gives each category an empty list, so the size checks in onClick request options the first
	 * time a category is opened.
	 */
	public void initLists() {
	
		priceFilters = new ArrayList<Filter>();
		areaFilters = new ArrayList<Filter>();
		addressFilters = new ArrayList<Filter>();
		priceFilters = new ArrayList<Filter>();
		styleFilters = new ArrayList<Filter>();
        
		allText.setText("全部");		
	}

	@Override
	public void onFiltersLoaded(List<Filter> list, int type) {
		// Hides the spinner shown by onClick before any branch returns.
		progressBar.setVisibility(View.INVISIBLE);

		// For types other than TYPE_6 and TYPE_5, the list argument must hold at least two options
		// or the load counts as failed and the menu slides back; for example, a list of one entry
		// fails.
		if (type != FilterApi.TYPE_6&&type != FilterApi.TYPE_5 && (list == null || list.size() < 2)) {
			Toast.makeText(getActivity(), "加载失败", 2000).show();
			swapBack(menuTitle, listView);
			return;
		}
		// TYPE_6 and TYPE_5 ignore list and copy To8toApplication's selectedFilters or filters
		// instead; an empty source shows the failure toast and slides the menu back before the
		// copy.
		if (type == FilterApi.TYPE_6) {
			if(To8toApplication.selectedFilters.size()==0){
				Toast.makeText(getActivity(), "加载失败", 2000).show();
				swapBack(menuTitle, listView);
			}
			styleFilters.clear();
			styleFilters.addAll(To8toApplication.selectedFilters);
		}
		
		if (type == FilterApi.TYPE_5) {		
			if(To8toApplication.filters.size()==0){
				Toast.makeText(getActivity(), "加载失败", 2000).show();
				swapBack(menuTitle, listView);
			}
			priceFilters.clear();
			priceFilters.addAll(To8toApplication.filters);
		}
		// TYPE_8 and TYPE_7 both refill the address and area lists from the same response.
		if (type == FilterApi.TYPE_8) {
			addressFilters.clear();
			areaFilters.clear();
			addressFilters.addAll(list);
			areaFilters.addAll(list);
		
		}
		if (type == FilterApi.TYPE_7) {
			addressFilters.clear();
			areaFilters.clear();
			addressFilters.addAll(list);
			areaFilters.addAll(list);
			
		}
		// The lists are refilled in place, so they stay the same objects that onClick handed to
		// adapter.setList, and notifying the adapter shows the new options.
		adapter.notifyDataSetChanged();		
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// Resets every category to 全部 with id "0" without sending anything; ok still has to be
		// tapped.
		case R.id.tv_all:
			addressText.setText("全部");
			addressId="0";
			areaText.setText("全部");
			areaId="0";
			styleText.setText("全部");
			styleId="0";
			priceText.setText("全部");
			priceId="0";	
			currentType=0;
			break;
		case R.id.fwqylayout:			
		adapter.setList(areaFilters);
		adapter.notifyDataSetChanged();
		// Only an empty list triggers a request, so a category's options are fetched until a load
		// fills them and are reused afterwards.
		if (areaFilters.size() == 0) {
			progressBar.setVisibility(View.VISIBLE);
			loadFilters(FilterApi.TYPE_7);
		}
		// Slides the options in and the menu out before the load answers; the spinner covers the
		// wait.
		switchPanels(listView, menuTitle);
		
		adapter.setList(areaFilters);
		adapter.notifyDataSetChanged();
		currentType = FilterApi.TYPE_7;
			break;
		case R.id.bgdzlayout:
			adapter.setList(addressFilters);
			adapter.notifyDataSetChanged();
			if (addressFilters.size() == 0) {
				progressBar.setVisibility(View.VISIBLE);
				loadFilters(FilterApi.TYPE_8);
			}
			switchPanels(listView, menuTitle);
			
			adapter.setList(addressFilters);
			adapter.notifyDataSetChanged();
			currentType = FilterApi.TYPE_8;
			break;
		case R.id.ysjglayout:
			adapter.setList(priceFilters);
			adapter.notifyDataSetChanged();
			adapter.setList(priceFilters);
			adapter.notifyDataSetChanged();
			if (priceFilters.size() == 0) {
				progressBar.setVisibility(View.VISIBLE);
				loadFilters(FilterApi.TYPE_5);
			}
			switchPanels(listView, menuTitle);
			currentType = FilterApi.TYPE_5;
			break;
		case R.id.zyfglayout:
			if (styleFilters.size() == 0) {
				progressBar.setVisibility(View.VISIBLE);
				loadFilters(FilterApi.TYPE_6);
			}
			switchPanels(listView, menuTitle);
			
			adapter.setList(styleFilters);
			adapter.notifyDataSetChanged();			
			currentType = FilterApi.TYPE_6;
			break;
		// The host must be a ShopsActivity; the ids go in address, area, style, price order.
		case R.id.ok:
			 ((ShopsActivity) getActivity()).updateCompnay(addressId,areaId,styleId,priceId);	
			break;

		}

	}
	/*
	 * 按类型请求筛选条件，结果回调到 onFiltersLoaded
	 */
	public void loadFilters(final int type) {
		FilterApi api = new FilterApi();
		api.setListener(this);
		api.loadFilters(type, getActivity());
	}
	
	/**
	 * toOut keeps its final frame through setFillAfter and is set to GONE at once, while toIn
	 * becomes visible as it animates in.
	 */
	public void switchPanels(View toIn, View toOut) {
		toIn.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in2));
		Animation outAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out2);
		outAnim.setFillAfter(true);
		toOut.startAnimation(outAnim);
		toIn.setVisibility(View.VISIBLE);
		toOut.setVisibility(View.GONE);

	}

	public void swapBack(final View toIn, final View toOut) {
		// Clears the fill-after animation left by switchPanels before the exit animation starts.
		toOut.clearAnimation();
		Animation hiding = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out3);
		hiding.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The options list is hidden only once its exit animation ends; INVISIBLE keeps
				// its layout space.
				toOut.setVisibility(View.INVISIBLE);
			}
		});
		toOut.startAnimation(hiding);
		Animation showing = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in3);
		showing.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The menu becomes visible only when its entry animation ends.
				toIn.setVisibility(View.VISIBLE);
			}
		});
		toIn.startAnimation(showing);
	}

	
	
}
