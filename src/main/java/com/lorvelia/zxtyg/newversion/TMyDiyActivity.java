/*
 * Shows the DiyCase rows stored in the local LiteOrm database as a list, filters them by style and
 * room type, and lets the user open one case or delete several at once. Two tab buttons share one
 * GridView. onClick picks the filter type, sieveData binds the matching cached filter list
 * (fetching it through FilterApi when it is empty) and toggles the grid, and a grid tap re-queries
 * the database using both the style and room-type state. Edit mode, per-row checks and the
 * selected cases live in static fields of DiyCaseAdapter, which the list-tap, select-all and
 * delete handlers all share.
 */
package com.lorvelia.zxtyg.newversion;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.ShowCaseActivity;
import com.lorvelia.zxtyg.entity.DiyCase;
import com.lorvelia.zxtyg.entity.Filter;
import com.lorvelia.zxtyg.net.FilterApi;
import com.lorvelia.zxtyg.util.IntentUtils;
import com.lorvelia.zxtyg.util.StorageConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的搭配
 */
public class TMyDiyActivity extends FragmentActivity implements OnClickListener
{

	private TextView txt_list_title;
	/**
	 * linear_download_bottom holds the select-all and delete buttons; it is shown only while edit
	 * mode is on.
	 */
	private LinearLayout btn_back,linear_btn_tab_homestyle,linear_btn_tab_hometype,linear_download_bottom;//顶部tab我的搭配样板房
	private TextView txt_tab_homestyle,txt_tab_hometype;
	private ImageView img_tab_homestyle_arrow,img_tab_hometype_arrow;

	private ListView list_content;
	private GridView grid_tab;
    private TextView txt_edit;
    private TextView txt_btn_download_checkall;
    private LinearLayout linear_btn_edit;
    private TextView txt_btn_download_delect;

	/**
	 * The one backing list of jzAdapter; every reload clears and refills it in place, so each
	 * adapter built on it sees the new rows.
	 */
	private List<DiyCase> listdatas;
	/**
	 * Cached style filters for the first tab; they are fetched once, the first time that tab opens
	 * with the list still empty.
	 */
	private List<Filter> styleFilters;
	/**
	 * Cached filters for the second tab, filled the same way as styleFilters.
	 */
	private List<Filter> rightFilters;
	private DiyCaseAdapter jzAdapter;
	private FilterTabAdapter mtabAdapter;

	/**
	 * Which filter tab the grid is serving; onClick sets it before sieveData reads it, and the
	 * grid tap handler reads it to choose a branch.
	 */
	private int type;
	/**
	 * Filter state kept across taps: stylename "全部" means any style and zonetypeid "0" means any
	 * room type; the two combine into one query.
	 */
	private String styleid = "0";
	private String housetypeid = "0";
	private String spaceid = "0";
	private String partid = "0";
	private String stylename = "全部";
	private String zonetypeid = "0";

	private boolean isloading = false;
	private boolean loadover;
	/**
	 * 1 or 2: tells the grid tap handler which static selection index in FilterTabAdapter gets the
	 * tapped position.
	 */
	private int istab;
	/**
	 * The tab that last opened the grid, used by onClick to tell "tap the same tab again" (close)
	 * from "switch tabs" (keep open).
	 */
	private int tabtype;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tactivity_mydiy);
		// Views must be bound first, since intiData sets the list adapter and intiEvent attaches
		// listeners to these fields.
		intiView();
		intiData();
		intiEvent();
	}

	private void intiView()
	{
        linear_download_bottom = (LinearLayout)findViewById(R.id.linear_download_bottom);
		btn_back = (LinearLayout) findViewById(R.id.btn_back_list);
		txt_list_title = (TextView) findViewById(R.id.txt_list_title);
		linear_btn_tab_homestyle = (LinearLayout) findViewById(R.id.linear_tab_btn_homestyle);
		linear_btn_tab_hometype = (LinearLayout) findViewById(R.id.linear_tab_btn_hometype);
		txt_tab_homestyle = (TextView) findViewById(R.id.txt_tab_homestyle);
		txt_tab_hometype = (TextView) findViewById(R.id.txt_tab_hometype);
		img_tab_homestyle_arrow = (ImageView) findViewById(R.id.img_tab_homestyle_arrow);
		img_tab_hometype_arrow = (ImageView) findViewById(R.id.img_tab_hometype_arrow);

		list_content = (ListView) findViewById(R.id.listview_list_content);
		grid_tab = (GridView) findViewById(R.id.gridview_tab);

		// Starts hidden, so the grid can only be tapped after onClick has run sieveData, which
		// creates mtabAdapter.
		grid_tab.setVisibility(View.GONE);

        txt_edit = (TextView)findViewById(R.id.txt_edit);txt_edit.setText("编辑");
        linear_btn_edit= (LinearLayout)findViewById(R.id.linear_edit);
		txt_btn_download_checkall= (TextView)findViewById(R.id.txt_btn_download_checkall);
        txt_btn_download_delect= (TextView)findViewById(R.id.txt_btn_download_delect);

		txt_list_title.setText("我搭配过的空间");
		txt_tab_homestyle.setText("所有风格");
		txt_tab_hometype.setText("全部房型");



	}

	private void intiData()
	{
		listdatas = new ArrayList<DiyCase>();
		styleFilters = new ArrayList<Filter>();
		rightFilters = new ArrayList<Filter>();

		// Builds the adapter before addData runs, because addData calls notifyDataSetChanged on
		// it.
		jzAdapter = new DiyCaseAdapter(listdatas, TMyDiyActivity.this,false);
		list_content.setAdapter(jzAdapter);

		addData();

	}

	private void intiEvent()
	{

		// 返回
		btn_back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		linear_btn_tab_homestyle.setOnClickListener(this);
		linear_btn_tab_hometype.setOnClickListener(this);

		// 选择风格
		grid_tab.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (type == FilterApi.TYPE_1)
				{
					// The style comes from the tapped filter, while zonetypeid keeps whatever the
					// room-type tab last set, so both filters apply together.
					stylename = styleFilters.get(position).getName();
						
						// Each of the four branches covers one pair of filter states: (all, all),
						// (style, all), (all, type), (style, type).
						LiteOrm orm = LiteOrm.newSingleInstance(TMyDiyActivity.this, StorageConfig.appDirName);
						List<DiyCase> findall  = null;
						if (stylename.equals("全部") && zonetypeid.equals("0"))
						{
							findall = orm.query(DiyCase.class);
						} else if (!stylename.equals("全部") && zonetypeid.equals("0"))
						{
							// Every room type of the chosen style, rows stored with hxid "0"
							// included.
							findall = orm.query(new QueryBuilder<DiyCase>(DiyCase.class).where(WhereBuilder.create(DiyCase.class)
								.equals("style", stylename)));
						} else if (stylename.equals("全部"))
						{
							// Every style of the chosen room type, as in the room type branch below.
							findall = orm.query(new QueryBuilder<DiyCase>(DiyCase.class).where(WhereBuilder.create(DiyCase.class)
								.noEquals("style", stylename).and().equals("hxid", zonetypeid)));
						} else
						{
							findall = orm.query(new QueryBuilder<DiyCase>(DiyCase.class).where(WhereBuilder.create(DiyCase.class)
								.equals("style", stylename).and().equals("hxid", zonetypeid)));
						}
						
						// Cleared even when the query returns nothing, so an empty result shows an
						// empty list and not stale rows.
						listdatas.clear();
						
						if (findall != null && findall.size() > 0)
						{
							listdatas.addAll(findall);
						} 
						
						
						grid_tab.setVisibility(View.GONE);
						// Position 0 is the "all" entry, so the tab shows the generic label "风格"
						// rather than that entry's name.
						if (position == 0)
							txt_tab_homestyle.setText("风格");
						else
							txt_tab_homestyle.setText(styleFilters.get(position).getName());

				} else
				{
					if (type == FilterApi.TYPE_4)
					{
						// The generic label is set for position 0 here; any other position takes
						// the filter's own name below.
						if (position == 0) txt_tab_hometype.setText("局部");
						partid = rightFilters.get(position).getId();
					}
					if (type == FilterApi.TYPE_2)
					{
						if (position == 0) txt_tab_hometype.setText("房型");
						// Keeps the tapped room-type id; it is read by this query and by later
						// style-tab queries.
						zonetypeid = rightFilters.get(position).getId();

					}
					if (position != 0) txt_tab_hometype.setText(rightFilters.get(position).getName());

					 LiteOrm orm = LiteOrm.newSingleInstance(TMyDiyActivity.this, StorageConfig.appDirName);
					List<DiyCase> list = null;
					// The same four-way choice as the style branch, now using the updated
					// zonetypeid.
					if (stylename.equals("全部") && zonetypeid.equals("0"))
					{
						list = orm.query(DiyCase.class);
					} else if (stylename.equals("全部") && !zonetypeid.equals("0"))
					{
						// With style "全部", this matches rows whose style differs from that literal
						// value and whose hxid equals the chosen room type.
						list = orm.query(new QueryBuilder<DiyCase>(DiyCase.class).where(WhereBuilder.create(DiyCase.class)
							.noEquals("style", stylename).and().equals("hxid", zonetypeid)));

					} else if (zonetypeid.equals("0"))
					{
						// Every room type of the chosen style.
						list = orm.query(new QueryBuilder<DiyCase>(DiyCase.class).where(WhereBuilder.create(DiyCase.class)
							.equals("style", stylename)));
					} else
					{
						list = orm.query(new QueryBuilder<DiyCase>(DiyCase.class).where(WhereBuilder.create(DiyCase.class)
							.equals("style", stylename).and().equals("hxid", zonetypeid)));
					}
					listdatas.clear();
					if (list != null && list.size() > 0)
					{
						listdatas.addAll(list);
					} 

					grid_tab.setVisibility(View.GONE);
				}
				
				for (int i =0; i < listdatas.size();i++){
				}
				

				// Records the tapped position in FilterTabAdapter's static selection for the tab
				// that opened the grid.
				if (istab == 1)
					FilterTabAdapter.firstTabSelected = position;
				else
					FilterTabAdapter.secondTabSelected = position;
				
				
				jzAdapter.notifyDataSetChanged();
				// mtabAdapter is never null here, because the grid only shows after sieveData has
				// created it.
				mtabAdapter.notifyDataSetChanged();

				hideAlltab();
			}
		});

		// 列表点击事件
		list_content.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // In edit mode a tap toggles the row's check, keyed by list position, and adds the
                // case to or removes it from the shared caseList.
                if(DiyCaseAdapter.editMode){ //编辑模式中，选中数据
                    if(DiyCaseAdapter.checkedMap.get(position)){
                        DiyCaseAdapter.checkedMap.put(position,false);
                        DiyCaseAdapter.caseList.remove(listdatas.get(position));
                    }else{
                        DiyCaseAdapter.checkedMap.put(position,true);
                        DiyCaseAdapter.caseList.add(listdatas.get(position));
                    }
                    jzAdapter.notifyDataSetChanged();
                }else{

					// Outside edit mode the tapped case's fields go to ShowCaseActivity, with type
					// "2" and from 2.
					Bundle b = new Bundle();

                    DiyCase jz = listdatas.get(position);
                    jz.getVrid();
                    b.putString("type", "2");
                    Log.i("osme", "isnew:" + jz.getIsnew());
                    b.putString("isnew", jz.getIsnew());
                    b.putString("vrid", jz.getVrid());
                    b.putString("title", jz.getTitle());
                    b.putString("style", jz.getStyle());
                    b.putString("number", jz.getProductnum());
                    b.putString("hxid", jz.getHxid());
                    b.putInt("from", 2);

                    IntentUtils.startActivity(TMyDiyActivity.this,ShowCaseActivity.class,b);

                }
            }
        });

        //编辑按钮
        linear_btn_edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each toggle starts with no selection; a new adapter on the same listdatas is
                // bound so rows redraw in the new mode.
                DiyCaseAdapter.caseList.clear();
                jzAdapter = new DiyCaseAdapter(listdatas,TMyDiyActivity.this,false);
                // The label decides the direction: "编辑" switches edit mode on and shows the bottom
                // bar, any other text switches it off.
                if (txt_edit.getText()=="编辑"){
                    DiyCaseAdapter.editMode = true;
                    txt_edit.setText("取消");
                    linear_download_bottom.setVisibility(View.VISIBLE);
                }else {
                    DiyCaseAdapter.editMode = false;
                    txt_edit.setText("编辑");
                    linear_download_bottom.setVisibility(View.GONE);
                }
                list_content.setAdapter(jzAdapter);
                jzAdapter.notifyDataSetChanged();
            }
        });

        txt_btn_download_checkall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // caseList is cleared first so that select-all run twice does not add the same
                // cases twice.
                DiyCaseAdapter.caseList.clear();
                for ( int i = 0; i < listdatas.size(); i++) {
                    DiyCaseAdapter.checkedMap.put(i,true);
                    DiyCaseAdapter.caseList.add(listdatas.get(i));
                    jzAdapter.notifyDataSetChanged();
                }

            }
        });


        txt_btn_download_delect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected the user only gets a toast and the database is left
                // unchanged.
                if (DiyCaseAdapter.caseList.size()!=0){

                    for(int i=0;i<DiyCaseAdapter.caseList.size();i++){
                        String value = DiyCaseAdapter.caseList.get(i).getVrid();

                        //删除数据库中的方法
                        LiteOrm orm = LiteOrm.newSingleInstance(TMyDiyActivity.this, StorageConfig.appDirName);
                        // The delete matches on vrid, so every stored row sharing a selected
                        // case's vrid is removed.
                        orm.delete(DiyCase.class,
                                WhereBuilder.create(DiyCase.class).equals("vrid",value));
                    }
                    listdatas.clear();
                    // Reloads the whole table, not the filtered query, so the list shows all
                    // remaining rows whatever the filter tabs show.
                    LiteOrm orm = LiteOrm.newSingleInstance(TMyDiyActivity.this, StorageConfig.appDirName);
                    ArrayList<DiyCase> findall = orm.query(DiyCase.class);
                    if (findall != null){
                        listdatas.addAll(findall);
                        // Positions shift after a delete, so the old position-keyed checks are
                        // dropped before the new adapter is bound.
                        DiyCaseAdapter.checkedMap.clear();
                        jzAdapter = new DiyCaseAdapter(listdatas,TMyDiyActivity.this,true);
                        list_content.setAdapter(jzAdapter);
                        jzAdapter.notifyDataSetChanged();
                        DiyCaseAdapter.caseList.clear();
                    }


                }else{
                    Toast.makeText(TMyDiyActivity.this,"请选中要删除的选项",Toast.LENGTH_SHORT).show();
                }

            }
        });
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.linear_tab_btn_homestyle:
			// Order matters: istab and type must be set before sieveData, which picks the filter
			// list and adapter from type.
			istab = 1;
			hideAlltab();
			type = FilterApi.TYPE_1;
			sieveData();

			// Grid hidden: open it for this tab. Open for this tab: close it. Open for the other
			// tab: keep it open and only move the highlight, since sieveData has already swapped
			// in this tab's filters.
			if (grid_tab.getVisibility() == View.GONE)
			{
				grid_tab.setVisibility(View.VISIBLE);
				txt_tab_homestyle.setSelected(true);
				img_tab_homestyle_arrow.setSelected(true);
				tabtype = 1;
			} else if (tabtype == 1 && grid_tab.getVisibility() == View.VISIBLE)
			{
				grid_tab.setVisibility(View.GONE);
				txt_tab_homestyle.setSelected(false);
				img_tab_homestyle_arrow.setSelected(false);
			} else
			{
				txt_tab_homestyle.setSelected(true);
				img_tab_homestyle_arrow.setSelected(true);
				tabtype = 1;
			}
			break;

		case R.id.linear_tab_btn_hometype:
			istab = 2;
			// Mirrors the style tab, using rightFilters, TYPE_2 and tabtype 2.
			hideAlltab();
			type = FilterApi.TYPE_2;
			sieveData();

			if (grid_tab.getVisibility() == View.GONE)
			{
				grid_tab.setVisibility(View.VISIBLE);
				txt_tab_hometype.setSelected(true);
				img_tab_hometype_arrow.setSelected(true);
				tabtype = 2;
			} else if (tabtype == 2 && grid_tab.getVisibility() == View.VISIBLE)
			{
				grid_tab.setVisibility(View.GONE);
				txt_tab_hometype.setSelected(false);
				img_tab_hometype_arrow.setSelected(false);
			} else
			{
				txt_tab_hometype.setSelected(true);
				img_tab_hometype_arrow.setSelected(true);
				tabtype = 2;
			}
			break;

		default:
			break;
		}
	}

	public void hideAlltab()
	{
		// Clears the highlight on both tabs; onClick then highlights only the tab whose grid stays
		// open.
		txt_tab_homestyle.setSelected(false);
		img_tab_homestyle_arrow.setSelected(false);

		txt_tab_hometype.setSelected(false);
		img_tab_hometype_arrow.setSelected(false);
	}

	private void addData() {

        // Loads every stored case with no filters; the adapter is notified only when the query
        // returns a list.
        listdatas.clear();
		LiteOrm orm = LiteOrm.newSingleInstance(TMyDiyActivity.this, StorageConfig.appDirName);
        ArrayList<DiyCase> findall = orm.query(DiyCase.class);
        if (findall != null){
            listdatas.addAll(findall);
            jzAdapter.notifyDataSetChanged();
        }

		loadover = true;


	}

	// 筛选数据
	public void sieveData()
	{

		if (type == FilterApi.TYPE_1)
		{
			// A new adapter is bound on each tab tap, so the grid always shows the current tab's
			// cached list.
			mtabAdapter = new FilterTabAdapter(TMyDiyActivity.this, styleFilters, 1);
			grid_tab.setAdapter(mtabAdapter);
			if (styleFilters.size() == 0) // 为空时获取数据
			{
				FilterApi filterApi = new FilterApi();
				filterApi.loadFilters(FilterApi.TYPE_1, this);
				// The callback refills the shared filter list in place and notifies mtabAdapter,
				// so the open grid redraws once the filters arrive.
				filterApi.setListener(new FilterApi.FilterListener()
				{
					@Override
					public void onFiltersLoaded(List<Filter> filters, int filterType)
					{
						styleFilters.clear();
						styleFilters.addAll(filters);
						mtabAdapter.notifyDataSetChanged();
					}
				});
			}

		} else
		{
			// Every type other than TYPE_1 uses rightFilters, and once filled it is not fetched
			// again.
			mtabAdapter = new FilterTabAdapter(TMyDiyActivity.this, rightFilters, 2);
			grid_tab.setAdapter(mtabAdapter);
			if (rightFilters.size() == 0) // 为空时获取数据
			{
				FilterApi filterApi = new FilterApi();
				filterApi.loadFilters(type, this);
				filterApi.setListener(new FilterApi.FilterListener()
				{
					@Override
					public void onFiltersLoaded(List<Filter> filters, int filterType)
					{
						rightFilters.clear();
						rightFilters.addAll(filters);
						mtabAdapter.notifyDataSetChanged();
					}
				});
			}
		}

	}

	@SuppressLint("NewApi")
public void reload(){
	// Resets the paging flags and scrolls to the top before re-querying all stored cases through
	// addData.
	loadover = false;
	isloading = false;
	list_content.scrollTo(0, 0);
	list_content.setSelection(0);
	
	addData();
}

}
