/*
 * Shows a side panel for swapping parts of a case. It has a flat list of replaceable boxes and an
 * expandable list that holds either factories with their goods or color groups with their colors.
 * newInstance stores the case and the callback in static fields; onCreateView gathers the
 * replacers, and onActivityCreated wires both adapters and the click handlers. Tapping a replacer
 * finds its subbox, sets the colorMode, childless and paperMode flags and fills the factory list;
 * a later group or child tap reports the choice to the OldCaseFragment listener. Both adapters
 * read these shared flags and lists, so the flags must be set before notifyDataSetChanged runs.
 */
package com.lorvelia.zxtyg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvelia.zxtyg.entity.Box;
import com.lorvelia.zxtyg.entity.BoxReplacer;
import com.lorvelia.zxtyg.entity.ColorGroup;
import com.lorvelia.zxtyg.entity.Factory;
import com.lorvelia.zxtyg.entity.Goods;
import com.lorvelia.zxtyg.entity.MColor;
import com.lorvelia.zxtyg.entity.NewCase;
import com.lorvelia.zxtyg.entity.Subbox;
import com.lorvelia.zxtyg.image.ImageLoader2;
import com.lorvelia.zxtyg.util.BitmapUtils;
import com.lorvelia.zxtyg.util.FileByteInverter;
import com.lorvelia.zxtyg.util.JsonParser;
import com.lorvelia.zxtyg.util.StorageUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds mode flags and lists shared by the two click handlers and the two inner adapters; several
 * fields are static, so every instance of this fragment sees the same values.
 */
public class PartSelectFragment extends Fragment {
	private ExpandableListView groupList;
    public ListView partList;
	/**
	 * Every replacer of boxes whose subbox count is above zero; rebuilt on each onCreateView and
	 * used by showReplacers to restore the full list.
	 */
	private static List<BoxReplacer> allReplacers;
	/**
	 * Replacers currently listed. ReplacerAdapter is given this same list object, so showReplacers
	 * refills it in place and the adapter sees the change.
	 */
	private static List<BoxReplacer> replacers;
	private static File imageDir;
	private static NewCase newCase;
	private ReplacerAdapter partAdapter;
	/**
	 * Factories shown as groups when not in color mode; showFactories clears and refills it, and
	 * the child click handler indexes it by group and child position.
	 */
	private static List<Factory> factories;
	private static OldCaseFragment listener;
	private static FactoryAdapter factoryAdapter;
	/**
	 * When true the expandable list shows colorGroups and their colors; showColors sets it, while
	 * showFactories and the replacer click handler clear it.
	 */
	boolean colorMode;
	private List<ColorGroup> colorGroups;
	/**
	 * Set after a color replacer is picked: factory groups then report no children, and a group
	 * tap switches to the color list through showColors.
	 */
	boolean childless;
	/**
	 * Subbox of the last color replacer picked with box type 0; read by the group click handler.
	 */
	private Subbox selectedSubbox;
	/**
	 * modelId, hasProduct and buttonImg come from the first goods of a tapped factory group and
	 * are sent with changeBoxColor when a color is picked.
	 */
	private String modelId;
	private int hasProduct;
	private String buttonImg;
    /**
     * When true a goods tap goes to changeWallpaper instead of loadBoxImage.
     */
    public boolean paperMode;
    /**
     * Box id sent with color and wallpaper changes; starts empty and is set only by replacers that
     * have the color or paper flag.
     */
    public String boxId;
	/**
	 * Selected child as "group_child", for example group 2 and child 5 give "2_5"; the adapter
	 * marks the row whose key matches.
	 */
	private String selectedKey;

    public PartSelectFragment(){
        boxId = "";
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//优先使用应用已设定的图片目录
		if(To8toApplication.imageDir != null){
			imageDir = To8toApplication.imageDir;
		}else{
			// Falls back to the image cache directory for this activity; imageDir is static, so
			// the last onCreate sets it for all instances.
			imageDir = StorageUtils2.getImageCacheDir(getActivity());
		}
    }

    /**
     * Creates the fragment for the given case; returns null when the case is null.
     */
    public static PartSelectFragment newInstance(NewCase nCase, OldCaseFragment _listener) {
    	// The fragment is created first and then dropped for a null case; otherwise the case and
    	// listener replace the static ones, which onCreateView and the click handlers depend on.
    	PartSelectFragment fragment = new PartSelectFragment();

    	if(nCase == null){
    		fragment = null;
    	}else{
    		newCase = nCase;
    		listener = _listener;
    	}

    	return fragment;
    }
    
    
    @Override 
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
    	View view = inflater.inflate(R.layout.showcase_rightmenue, null);
    	
    	groupList = (ExpandableListView)view.findViewById(R.id.expandableListView);
        partList = (ListView)view.findViewById(R.id.partlist);

        // newCase must have been set through newInstance before the view is created.
        List<Box> boxs = newCase.getBoxs();

        allReplacers = new ArrayList<BoxReplacer>();

        // Only boxes with at least one subbox contribute; with subbox counts 0, 2 and 1, the
        // replacers of the second and third boxes are added.
        for (Box box:boxs){
            if (box.getSubbox_count()>0)
            allReplacers.addAll(box.getBoxReplacers());
        }
        Log.i("osme", "闯进了"+allReplacers.size());

        factories  = new ArrayList<Factory>();

        // A copy is used so that showReplacers can clear the shown list and still rebuild it from
        // allReplacers.
        replacers = new ArrayList<BoxReplacer>();
        replacers.addAll(allReplacers);

        // Color groups are loaded once and kept while the fragment instance lives.
        if(colorGroups == null){
    		colorGroups = JsonParser.getInstance().loadColorGroups(getActivity());
    	}
    	
    	return view;
    }
    
    
    @Override
    public void onActivityCreated (Bundle savedInstanceState){
    	
    	super.onActivityCreated(savedInstanceState);

    	// The adapters are built here, after onCreateView has created groupList, partList and the
    	// replacer list they use.
    	factoryAdapter = new FactoryAdapter(getActivity());		
		groupList.setAdapter(factoryAdapter);
		groupList.setGroupIndicator(null);

        Log.i("osme","这个是："+replacers.size());

        partAdapter = new ReplacerAdapter(LayoutInflater.from(getActivity()), replacers, getActivity());
        partList.setAdapter(partAdapter);
        // The replacer list starts hidden; showReplacers animates it into view.
        partList.setVisibility(View.GONE);

        partList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
									long id) {
				// Looks for the subbox whose id equals the tapped replacer's id; the first match
				// sets the flags and ends the loop, and with no match only the panel swap runs.
				List<Subbox> list = newCase.getSubboxs();
				paperMode = false;
				for(Subbox sb:list){
					BoxReplacer replacer = replacers.get(index);
					if(sb.getId().equals(replacer.getId())){
                        // For box type 0 the color and paper flags are checked separately, so a
                        // replacer with both runs both blocks and ends with paperMode true and
                        // childless false.
                        if (replacer.getBoxtype() == 0){
                            //显示子盒中的颜色选项
                                if (replacer.getIscolor() == 1) {

                                    showFactories(sb.getFactorys());
                                    // showFactories clears childless and colorMode, so they are
                                    // set again after it returns.
                                    childless = true;
                                    colorMode = false;
                                    if (colorGroups == null) {
                                        colorGroups = JsonParser.getInstance().loadColorGroups(getActivity());
                                    }
                                    Log.i("osme", " 容器:"+sb.getBox_name()+"换颜色" + childless);

                                    boxId = replacer.getBoxid();
                                    selectedSubbox = sb;

                                    paperMode = false;
                                }
                                //显示子盒中的壁纸选项
                                if(replacer.getIs_paper() == 1){
                                    showFactories(sb.getFactorys());
                                    childless = false;
                                    colorMode = false;
                                    paperMode = true;
                                    boxId = replacer.getBoxid();
                                }

                                // With neither flag this is a plain goods choice; boxId keeps
                                // whatever value it had.
                                if(replacer.getIs_paper() != 1  && replacer.getIscolor() != 1){

                                    paperMode = false;
                                    childless = false;
                                    colorMode = false;
                                    showFactories(sb.getFactorys());
                                }

                        } else {
                            //显示子盒中的颜色选项
                            if (replacer.getIscolor() == 1) {
                                // Other box types ignore the paper flag and do not record
                                // selectedSubbox.
                                showFactories(sb.getFactorys());
                                childless = true;
                                colorMode = false;
                                Log.i("osme", " 容器:"+sb.getBox_name()+"换颜色" + childless);

                                boxId = replacer.getBoxid();
                                paperMode = false;

                            }else {
                                paperMode = false;
                                childless = false;
                                colorMode = false;
                                showFactories(sb.getFactorys());
                            }
                        }

                        break;
					}
				}
				
				// Shows the factory list and slides the replacer list out.
				swapPanels( groupList, partList);
				
			}
		});

        groupList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                //换颜色时记录该分组首个商品的信息，再显示颜色列表
                if (childless) {
                    // Goods come from the first factory of selectedSubbox when the tapped position
                    // is at or past its factory count, otherwise from the tapped group of
                    // factories; if neither applies, the earlier values stay.
                    Goods goods = null;
                    if (selectedSubbox != null && selectedSubbox.getFactorys() != null
                            && selectedSubbox.getFactorys().size() <= groupPosition) {
                        goods = selectedSubbox.getFactorys().get(0).getGoods().get(0);
                    } else if (factories != null && factories.size() > groupPosition) {
                        goods = factories.get(groupPosition).getGoods().get(0);
                    }
                    if (goods != null) {
                        modelId = goods.getModel_id();
                        Log.i("osmd", "颜色:" + modelId);
                        buttonImg = goods.getButton_img();
                        // hasproduct is stored as text; a non-numeric value throws
                        // NumberFormatException here.
                        hasProduct = Integer.parseInt(goods.getHasproduct());
                    }
                    showColors(getActivity());
                }
                // Returning false lets the list still expand or collapse the tapped group.
                return false;
            }
        });

        groupList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
                                        int childPosition, long id) {
                // Sends the rgb text of the tapped color together with the stored boxId,
                // buttonImg, modelId and hasProduct.
                if (colorMode) {
                    listener.changeBoxColor(boxId, buttonImg, modelId,
                            colorGroups.get(groupPosition).getColors().get(childPosition).getRgb(), hasProduct);
                } else {
                    Goods goods = factories.get(groupPosition).getGoods().get(childPosition);
                    if (paperMode) {
                        Log.i("osmd", "壁纸");
                        listener.changeWallpaper(boxId, goods.getModel_id(), goods.getImg(),
                                "http://images.example/pic/" + goods.getButton_img(),
                                Integer.parseInt(goods.getHasproduct()));
                    } else {
                        // Box images use the goods' own box id rather than the stored boxId.
                        listener.loadBoxImage(goods.getBox_id(), goods.getModel_id(), goods.getImg(),
                                "http://images.example/pic/" + goods.getButton_img(),
                                Integer.parseInt(goods.getHasproduct()));
                    }
                }
                // Records the tapped child and redraws so getChildView can move the selection
                // mark.
                selectedKey = groupPosition + "_" + childPosition;
                factoryAdapter.notifyDataSetChanged();
                return false;
            }
        });

	}


    @Override
    public void onResume(){
        super.onResume();

    }
	/**
	 * 若 inView 未显示则以动画显示之；若 outView 正在显示则以动画隐藏之
	 * @param inView
	 * @param outView
	 */
	public void swapPanels(View inView,View outView){
		
		// Either view may be null, which makes this only show or only hide a panel; each animation
		// starts just before the visibility change.
		if(inView != null){
			if(inView.getVisibility() != View.VISIBLE){
				Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in2);
				inView.startAnimation(an);
				inView.setVisibility(View.VISIBLE);
			}
		}
		
		if(outView != null){
			if(outView.getVisibility() == View.VISIBLE){
				if(outView.getVisibility() == View.VISIBLE){
					Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out2);
					outView.startAnimation(an);
					// INVISIBLE keeps the hidden panel's layout space, unlike GONE.
					outView.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	/**
	 * Serves two data sets by reading the fragment's flags: colorGroups in color mode and
	 * factories otherwise, and in childless mode factory groups report no children.
	 */
	public class FactoryAdapter extends BaseExpandableListAdapter{
		Activity activity;
		LayoutInflater inflater;
		public FactoryAdapter(Activity _activity){
			activity = _activity;
			inflater = LayoutInflater.from(activity);
		}
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			if(colorMode){
                return colorGroups.get(groupPosition).getColors();
			}else{
                return childless? null:factories.get(groupPosition).getGoods().get(childPosition);
			}
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			
			// Ids are plain positions, matching hasStableIds returning false.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if(colorMode){
				return  colorGroups.get(groupPosition).getColors().size();
			}else{
                // With childless set, groups have no children, so a group tap goes to the group
                // click handler, which opens the color list.
                return childless? 0:factories.get(groupPosition).getGoods().size();
			}

		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view = null;
			// Color rows inflate a new view on every call and do not reuse convertView.
			if(colorMode){
				MColor tColor = colorGroups.get(groupPosition).getColors().get(childPosition);
				view = inflater.inflate(R.layout.showcase_rightmenue_item, null);
				view.findViewById(R.id.productimg).setVisibility(View.GONE);
			    TextView txtView= (TextView)view.findViewById(R.id.colortxt);
			    txtView.setVisibility(View.VISIBLE);
			    txtView.setText(tColor.getName());
			    // Color.parseColor accepts forms such as "#RRGGBB" and throws
			    // IllegalArgumentException for text it cannot read.
			    txtView.setBackgroundColor(Color.parseColor(tColor.getRgb()));
				String selectedKey = groupPosition+"_"+childPosition;
				if(selectedKey.equals(PartSelectFragment.this.selectedKey)){
					view.findViewById(R.id.selectag).setVisibility(View.VISIBLE);
				}else{
					view.findViewById(R.id.selectag).setVisibility(View.INVISIBLE);
				}
			}else if( childless){
				view = inflater.inflate(R.layout.showcase_rightmenue_item, null);
				String selectedKey = groupPosition+"_"+childPosition;
				if(selectedKey.equals(PartSelectFragment.this.selectedKey)){
					view.findViewById(R.id.selectag).setVisibility(View.VISIBLE);
				}else{
					view.findViewById(R.id.selectag).setVisibility(View.INVISIBLE);
				}	
			}else{
				Goods goods = factories.get(groupPosition).getGoods().get(childPosition);
				// Goods rows reuse convertView when one is passed in.
				if(convertView == null)
					view = inflater.inflate(R.layout.showcase_rightmenue_item, null);
				else
					view = convertView;
				String selectedKey = groupPosition+"_"+childPosition;
				if(selectedKey.equals(PartSelectFragment.this.selectedKey))
					view.findViewById(R.id.selectag).setVisibility(View.VISIBLE);
				else
					view.findViewById(R.id.selectag).setVisibility(View.INVISIBLE);
				
				view.findViewById(R.id.colortxt).setVisibility(View.GONE);
				ImageView imView  = ((ImageView)view.findViewById(R.id.productimg));
				imView.setVisibility(View.VISIBLE);
				// The file name is the text after the last '/', so "a/b/c.png" gives "c.png"; a
				// key without '/' is used whole, because lastIndexOf returns -1.
				String key = goods.getButton_img();
				// ImageLoader2.instance is called before each use of mImageFetcher.
				ImageLoader2.instance(getActivity(), 0);
                if(ImageLoader2.mImageFetcher.imageCache.memoryCache.get(key) != null){
                    ImageLoader2.instance(getActivity(), 0);
                    imView.setImageBitmap(ImageLoader2.mImageFetcher.imageCache.memoryCache.get(key));
                }else{
                    Bitmap bitmap = null;
                    try {
                        File imgFile = new File(imageDir, key.substring(key.lastIndexOf("/")+ 1,key.length()));
                        // With debugEnabled, FileByteInverter.invert is applied to the file before
                        // the read and again after it.
                        if(To8toApplication.debugEnabled){
                            FileByteInverter.invert(imgFile);
                            bitmap = BitmapUtils.decodeStreamSafe(new FileInputStream(imgFile));
                            FileByteInverter.invert(imgFile);
                        }else{
                            bitmap = BitmapUtils.decodeStreamSafe(new FileInputStream(imgFile));
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    imView.setImageBitmap(bitmap);
                    // Only decoded bitmaps are put in the memory cache, so a missing file is tried
                    // again on the next draw.
                    if(bitmap!=null){//填入缓存
                        ImageLoader2.instance(getActivity(), 0);
                        ImageLoader2.mImageFetcher.imageCache.memoryCache.put(key, bitmap);
                    }
                }
			}
		
			return view;
		}

		@Override
		public Object getGroup(int groupPosition) {
			// In childless mode the group object comes from colorGroups, even though the group
			// count still comes from factories.
			return colorMode? colorGroups.get(groupPosition):childless? colorGroups.get(groupPosition): factories.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			// The count follows colorMode only; childless keeps the factory count.
			return colorMode? colorGroups.size():factories.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if(convertView == null)
				convertView = inflater.inflate(R.layout.showcase_rightmenue_groupitem, null);
			TextView txtView = ((TextView)convertView.findViewById(R.id.productname));
			if(colorMode){
                txtView.setText(colorGroups.get(groupPosition).getColorgroupname());
			}else{
				// For positions outside factories the text is left unset, so a reused view keeps
				// its old text.
				if(groupPosition < factories.size()){
                    txtView.setText(factories.get(groupPosition).getFactory_name());
				}
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {

			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			// Every child can be tapped, so the child click handler receives every tap.
			return true;
		}
	
		
		
	}
	/**
	 * 隐藏两个面板
	 */
	public void hidePanels(){
		// Hides the replacer list first, then the group list.
		swapPanels(null, partList);
		swapPanels(null, groupList);
	}
	/**
	 * colorMode is set before notifyDataSetChanged so that the adapter switches to colorGroups
	 * before the list redraws.
	 */
	public void showColors(Context context){
		colorMode = true;
		if(colorGroups == null){
			colorGroups = JsonParser.getInstance().loadColorGroups(context);
		}
		factoryAdapter.notifyDataSetChanged();
		swapPanels( groupList, partList);
	}
	
	/**
	 * A null argument restores every replacer; the list is refilled in place because partAdapter
	 * holds this same list object.
	 */
	public void showReplacers(List<BoxReplacer> _replacers){
        replacers.clear();
		if(_replacers == null){
            replacers.addAll(allReplacers);
			if(!allReplacers.isEmpty())
				Log.i("osme","ts:"+allReplacers.get(0).getName()+allReplacers.size());
		}
		else
			replacers.addAll(_replacers);

		partAdapter.notifyDataSetChanged();

		// Slides the replacer list in and the group list out, in the same way as swapPanels.
		if(partList.getVisibility() != View.VISIBLE){
			Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in2);
			partList.startAnimation(an);
			partList.setVisibility(View.VISIBLE);
		}
		
		if(groupList != null && groupList.getVisibility() == View.VISIBLE){
			if(groupList.getVisibility() == View.VISIBLE){
				Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out2);
				groupList.startAnimation(an);
				groupList.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * 显示给定的厂商列表，并收起已展开的分组
	 */
	public void showFactories(List<Factory> fs){
		// Both flags are reset here, so callers that need childless or colorMode set them again
		// after this call.
		colorMode = false;
		childless = false;
        // If factories is still null, the old group data stays.
        if(factories!=null){
            factories.clear();
            factories.addAll(fs);
        }
		// Collapses expanded groups so that the new factories start closed.
		int count = groupList.getChildCount();
		for(int i=0;i<count;i++){
			if(groupList.isGroupExpanded(i)){
				groupList.collapseGroup(i);
			}
		}
		factoryAdapter.notifyDataSetChanged();
        // "1" holds no underscore, so no row is marked until a child is tapped.
        selectedKey = "1";
		swapPanels( groupList, partList);
	}
	
	
	
	/**
	 * Lists the given replacers with their icons, looking in the memory cache first and then in a
	 * file in imageDir.
	 */
	class ReplacerAdapter extends BaseAdapter{
		private List<BoxReplacer> replacers;
		private Context context;

		private LayoutInflater inflater;
		public ReplacerAdapter(LayoutInflater inflater,List<BoxReplacer> replacers, Context context){
			this.inflater = inflater;
			this.replacers = replacers;
			this.context = context;

		}
		
		@Override
		public int getCount() {
			return replacers.size();
		}

		@Override
		public Object getItem(int pos) {
			return replacers.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			
			return pos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if(convertView == null)
				view = inflater.inflate(R.layout.showcase_rightmenue_item, null);
			BoxReplacer bx = replacers.get(position);
			ImageView imgView = (ImageView)view.findViewById(R.id.productimg);
			try {
				// The icon text is both the cache key and, after its last '/', the file name in
				// imageDir.
				String key = bx.getIcon();
				ImageLoader2.instance(getActivity(), 0);

				if(ImageLoader2.mImageFetcher.imageCache.memoryCache.get(key) != null){
                    ImageLoader2.instance(getActivity(), 0);
                    imgView.setImageBitmap(ImageLoader2.mImageFetcher.imageCache.memoryCache.get(key));
				}else{
                    File imgFile = new File(imageDir, key.substring(key.lastIndexOf("/")+ 1,key.length()));
                    Bitmap bitmap = null;
                    if(To8toApplication.debugEnabled){
                        FileByteInverter.invert(imgFile);
                        bitmap = BitmapUtils.decodeStreamSafe(new FileInputStream(imgFile));
                        FileByteInverter.invert(imgFile);
                    }else{
                        bitmap = BitmapUtils.decodeStreamSafe(new FileInputStream(imgFile));
                    }

                    imgView.setImageBitmap(bitmap);
                    if(bitmap!=null){//填入缓存
                        ImageLoader2.instance(getActivity(), 0);
                        ImageLoader2.mImageFetcher.imageCache.memoryCache.put(key, bitmap);
                    }
				}
				
			} catch (FileNotFoundException e) {
				// When the file is missing, setImageBitmap is skipped, so a reused row keeps its
				// previous image.
				e.printStackTrace();
			}
			
			return view;
		}
		
	}

	}
