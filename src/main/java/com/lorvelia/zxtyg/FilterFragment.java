/*
 * Lets the user pick an address, a service area and a product type, then hands the three selected
 * ids to the hosting ShopsActivity when OK is pressed. Tapping a tab points the shared level-one
 * adapter at that tab's list, starts a FilterApi load if the list is empty, and slides the
 * level-one list in over the title bar. Loaded results come back through onFiltersLoaded, which
 * refills the lists in place. A product with children opens a second level list, and choosing an
 * entry writes its name and id into the tab and slides back to the title bar.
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

import com.lorvelia.zxtyg.adapter.FilterAdapter2;
import com.lorvelia.zxtyg.entity.Filter;
import com.lorvelia.zxtyg.net.FilterApi;

import java.util.ArrayList;
import java.util.List;

public class FilterFragment extends Fragment implements android.view.View.OnClickListener, FilterApi.FilterListener {
	
	private LinearLayout menuTitleLayout;
	private ListView levelOneList,levelTwoList;
	private ProgressBar progressBar;
	
	private List<Filter> appFilters,addressFilters,serviceAreaFilters,productFilters;
	private FilterAdapter2 levelOneAdapter,levelTwoAdapter;
	private LinearLayout productLayout,serviceAreaLayout,addressLayout;

	private TextView serviceAreaText,addressText,productTypeText,allText;
	/**
	 * These ids are null until a list selection or the all button sets them, and the OK button
	 * passes them on as they are.
	 */
	private String serviceAreaId,addressId,productId;
	/**
	 * Holds the FilterApi type of the open tab, so the shared level-one click handler knows which
	 * list and fields a position refers to; 0 after the all button.
	 */
	private int currentTab;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.jiajufilteview, null);
		menuTitleLayout=(LinearLayout)view.findViewById(R.id.menuetitle);
		levelOneList=(ListView)view.findViewById(R.id.levelone);
		levelTwoList=(ListView)view.findViewById(R.id.levetwo);
		progressBar=(ProgressBar)view.findViewById(R.id.pdlog);
  
		allText=(TextView)view.findViewById(R.id.tv_all);
		serviceAreaText=(TextView)view.findViewById(R.id.tv_fwqy);
		addressText=(TextView)view.findViewById(R.id.tv_bgdz);
		productTypeText=(TextView)view.findViewById(R.id.tv_productype);
		productLayout=(LinearLayout)view.findViewById(R.id.productlayout);
		serviceAreaLayout=(LinearLayout)view.findViewById(R.id.fwqylayout);
		addressLayout=(LinearLayout)view.findViewById(R.id.bgdzlayout);
		
	    allText.setOnClickListener(this);
		productLayout.setOnClickListener(this);
		serviceAreaLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		// Must run after allText is found, because initFilterLists writes its text.
		initFilterLists();
		levelOneAdapter=new FilterAdapter2(getActivity());
		levelTwoAdapter=new FilterAdapter2(getActivity());
		levelOneList.setAdapter(levelOneAdapter);
		levelTwoList.setAdapter(levelTwoAdapter);
		
		// The level-two list shows "全部" at position 0, followed by the children of the chosen
		// product, so list positions are one ahead of the child indexes: position 3 is child 2.
		levelTwoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the "all" entry and keeps the selected parent id
				if(position!=0){
					productTypeText.setText(levelTwoAdapter.getList().get(position).getName());	
					productId=levelTwoAdapter.getList().get(position).id;
				}
				switchBack(menuTitleLayout, levelTwoList);
			}
		});
		
		// One handler serves every tab, and currentTab selects which filter list the position
		// indexes into.
		levelOneList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {	
				
					if(currentTab==FilterApi.TYPE_PRODUCT){
						productTypeText.setText(productFilters.get(position).getName());	
						productId=productFilters.get(position).id;
						// Position 0 of the product list is taken as its top entry, so it closes
						// the panel instead of opening a second level.
						if(position==0){
							switchBack(menuTitleLayout, levelOneList);
						} else {
							// The level-two list is rebuilt on each product choice: the "全部" entry
							// with id "0" goes first, then that product's children.
							levelTwoAdapter.getList().clear();
							levelTwoAdapter.getList().add(new Filter("全部", "0"));
							levelTwoAdapter.getList().addAll(productFilters.get(position).getFilters());
							levelTwoAdapter.notifyDataSetChanged();
							switchPanel(levelTwoList, levelOneList);
						}
					} 
					if(currentTab==FilterApi.TYPE_ADDRESS){
						addressText.setText(addressFilters.get(position).getName());	
						addressId=addressFilters.get(position).id;
						switchBack(menuTitleLayout, levelOneList);
					}
					if(currentTab==FilterApi.TYPE_SERVICE_AREA){
						serviceAreaText.setText(serviceAreaFilters.get(position).getName());	
						serviceAreaId=serviceAreaFilters.get(position).id;
						switchBack(menuTitleLayout, levelOneList);
					}
				
			}
			
		});
		Button ok=(Button)view.findViewById(R.id.ok);
		ok.setOnClickListener(this);
		return view;
	}
	
 
	
	/**
	 * Sets up empty lists whose emptiness later tells onClick that a load is still needed.
	 */
	public void initFilterLists() {
		appFilters = new ArrayList<Filter>();
		serviceAreaFilters = new ArrayList<Filter>();
		addressFilters = new ArrayList<Filter>();
		appFilters = new ArrayList<Filter>();
		productFilters = new ArrayList<Filter>();
		allText.setText("全部");		 
	}
 	
 
	@Override
	public void onFiltersLoaded(List<Filter> result, int type) {
		progressBar.setVisibility(View.INVISIBLE);
		 
		  if(type==FilterApi.TYPE_PRODUCT){
			  // The lists are cleared and refilled rather than replaced, so they stay the same
			  // objects that onClick already passed to levelOneAdapter.setList.
			  productFilters.clear();
			  productFilters.addAll(result);
			 }
			
		if (type == FilterApi.TYPE_APP_FILTERS) {
			appFilters.clear();
			// Copies the application-wide filters instead of the result passed in.
			appFilters.addAll(To8toApplication.filters);
		}
		// Address and service area results fill both lists, so loading either tab also fills the
		// other and skips its load.
		if (type == FilterApi.TYPE_ADDRESS) {
			addressFilters.clear();
			serviceAreaFilters.clear();
			addressFilters.addAll(result);
			serviceAreaFilters.addAll(result);
		}
		if (type == FilterApi.TYPE_SERVICE_AREA) {
			addressFilters.clear();
			serviceAreaFilters.clear();
			addressFilters.addAll(result);
			serviceAreaFilters.addAll(result);
		}
		levelOneAdapter.notifyDataSetChanged();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ys:
			levelOneAdapter.setList(appFilters);
			levelOneAdapter.notifyDataSetChanged();
			levelOneAdapter.setList(appFilters);
			levelOneAdapter.notifyDataSetChanged();
			
			if (appFilters.size() == 0) {
				progressBar.setVisibility(View.VISIBLE);
				loadFilters(FilterApi.TYPE_APP_FILTERS);
			}
			switchPanel(levelOneList, menuTitleLayout);
		 	currentTab=FilterApi.TYPE_APP_FILTERS;
			break;
		case R.id.tv_all:
			// Resets all three choices to "全部" with id "0" without opening any panel.
			addressText.setText("全部");	
			addressId="0";
			serviceAreaText.setText("全部");	
			serviceAreaId="0";
			productTypeText.setText("全部");	
			productId="0";
			currentTab=0;
			break;
		case R.id.fwqylayout:
			levelOneAdapter.setList(serviceAreaFilters);
			levelOneAdapter.notifyDataSetChanged();
			// Loads only while the list is empty, and the list is set on the adapter before the
			// load returns so the in-place refill shows up.
			if (serviceAreaFilters.size() == 0) {
				progressBar.setVisibility(View.VISIBLE);
				loadFilters(FilterApi.TYPE_SERVICE_AREA);
			}
			switchPanel(levelOneList, menuTitleLayout);
			levelOneAdapter.setList(serviceAreaFilters);
			levelOneAdapter.notifyDataSetChanged();
		 	currentTab=FilterApi.TYPE_SERVICE_AREA;
			break;
		case R.id.bgdzlayout:
			levelOneAdapter.setList(addressFilters);
			levelOneAdapter.notifyDataSetChanged();
			 if (addressFilters.size() == 0) {
					progressBar.setVisibility(View.VISIBLE);
					loadFilters(FilterApi.TYPE_ADDRESS);
				}
			switchPanel(levelOneList, menuTitleLayout);
			levelOneAdapter.setList(addressFilters);
			levelOneAdapter.notifyDataSetChanged();
		 	currentTab=FilterApi.TYPE_ADDRESS;
			break;
		case R.id.productlayout:
			 if(productFilters.size()==0){
					progressBar.setVisibility(View.VISIBLE);
					loadFilters(FilterApi.TYPE_PRODUCT);
				}
				 
			switchPanel(levelOneList, menuTitleLayout);
			levelOneAdapter.setList(productFilters);
			levelOneAdapter.notifyDataSetChanged();
		 	currentTab=FilterApi.TYPE_PRODUCT;
			break;
		case R.id.ok:
			((ShopsActivity)getActivity()).updateJiancaishang(addressId, serviceAreaId, productId);
			break;
		default:
			break;
		}
	}

	/**
	 * Each call makes a new FilterApi with this fragment as listener, so results arrive through
	 * onFiltersLoaded.
	 */
	public void loadFilters(int type) {
		FilterApi api = new FilterApi();
		api.setListener(this);
		api.loadFilters(type, getActivity());
	}
	
	
	/**
	 * Visibility is switched right away while the slide animations run: the incoming view becomes
	 * VISIBLE and the outgoing one GONE.
	 */
	public void switchPanel(View toIn, View toOut) {
		Animation inAnim = AnimationUtils.loadAnimation(
				getActivity(), R.anim.push_left_in2);
		Animation outAnim = AnimationUtils.loadAnimation(
				getActivity(), R.anim.push_left_out2);
		
		toIn.startAnimation(inAnim);
		toOut.startAnimation(outAnim);

		toIn.setVisibility(View.VISIBLE);
		toOut.setVisibility(View.GONE);
	}
	
	/**
	 * Unlike switchPanel, the visibility changes wait for each animation to end. The outgoing view
	 * ends INVISIBLE, not GONE.
	 */
	public void switchBack(final View toIn, final View toOut) {
		// Stops any running animation on the outgoing view before the hiding animation starts.
		toOut.clearAnimation();
		Animation hiding = AnimationUtils.loadAnimation(
				getActivity(), R.anim.push_right_out3);
		hiding.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				toOut.setVisibility(View.INVISIBLE);
				
			}
		});
		toOut.startAnimation(hiding);

		Animation showing = AnimationUtils.loadAnimation(
				getActivity(), R.anim.push_right_in3);
		showing.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				toIn.setVisibility(View.VISIBLE);
			}
		});
		toIn.startAnimation(showing);
	}
}
