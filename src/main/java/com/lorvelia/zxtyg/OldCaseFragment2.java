/*
 * Builds a layered room picture: one full-height FrameLayout per case part, stacked in a
 * container, each holding an ImageView with that part's decoded bitmap. create must run before the
 * view is built, because onCreateView and loadParts read the static case, sorted parts and product
 * maps it fills. A touch is hit-tested from the top layer down by pixel alpha to pick a part; the
 * pick drives the ShowcaseFragment side menu, which calls back into replacePart or setBaseColor.
 * The circle menu either toggles the mirrored state of all layers or saves the case to the
 * database and file cache.
 */
package com.lorvelia.zxtyg;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.lorvelia.zxtyg.cache.ObjectFileCache;
import com.lorvelia.zxtyg.entity.DiyCase;
import com.lorvelia.zxtyg.entity.Menue;
import com.lorvelia.zxtyg.entity.OldCase;
import com.lorvelia.zxtyg.entity.OldProduct;
import com.lorvelia.zxtyg.entity.Part;
import com.lorvelia.zxtyg.util.BitmapLoadTask;
import com.lorvelia.zxtyg.util.BitmapUtils;
import com.lorvelia.zxtyg.util.CaseImageRenderer;
import com.lorvelia.zxtyg.util.CommonUtils;
import com.lorvelia.zxtyg.util.FileByteInverter;
import com.lorvelia.zxtyg.util.PartOrderComparator;
import com.lorvelia.zxtyg.util.StorageConfig;
import com.lorvelia.zxtyg.view.LoadingDialog;
import com.lorvelia.zxtyg.view.expandcirlemenue.SatelliteMenu;
import com.lorvelia.zxtyg.view.expandcirlemenue.SatelliteMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OldCaseFragment2 extends Fragment implements View.OnClickListener {

	private FrameLayout container;
	/**
	 * Static, so it is shared by every instance and replaced by each create call; list index i is
	 * matched to layer i in partLayouts.
	 */
	private static List<Part> parts;
	private List<FrameLayout> partLayouts;
	private File picDir;
	private CaseImageRenderer messageDialog;
	private LoadingDialog loadingDialog;
	private int screenWidth;
	private int screenHeight;
	private ImageView menuButton;
	public String productId;
	public String imageUrl;
	private ShowcaseFragment rightMenu;
	/**
	 * Keyed by part proid; these are fallbacks when a part has no buy image or buy product id of
	 * its own.
	 */
	private static Map<String, String> productImageUrls;
	private static Map<String, String> productIds;
	/**
	 * Layer index of the last part picked in handleTouch; replacePart reloads this layer, not the
	 * one named by its ordernum argument.
	 */
	public int selectedPartIndex;
	public boolean rotated;
	private static OldCase oldCase;
	private float widthScale;
	private float heightScale;
	private int offsetX;
	private int partWidth;
	

	static OldCaseFragment2 create(OldCase caseToShow) {
		OldCaseFragment2 fragment = new OldCaseFragment2();
		oldCase = caseToShow;
		parts = oldCase.getParts();
		// Layers are created in this list order, and handleTouch reads parts.get(i) for layer i,
		// so this sort fixes which part each layer stands for.
		Collections.sort(parts, new PartOrderComparator());
		productImageUrls = new HashMap<String, String>();
		productIds = new HashMap<String, String>();
		for (Part part : parts) {
					if(part.getMenus() == null) {
						continue;
						}
			
					for(Menue menu : part.getMenus()) {
						for(OldProduct product : menu.getProducts()) {
							// put overwrites, so for each proid only the last product of the last
							// menu is kept.
							productImageUrls.put(part.getProid(), "http://site.example" + product.getBtnpic());
							productIds.put(part.getProid(), product.getReal_productid());
						}
					}
				}
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// picDir and the screen size must be set before loadParts, which uses both.
		picDir = To8toApplication.imageDir;
		partLayouts = new ArrayList<FrameLayout>();
		View view = inflater.inflate(R.layout.oldcasefragment, null);
		this.container = (FrameLayout) view.findViewById(R.id.oldcasecontainer);
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		this.rightMenu = ShowcaseFragment.newInstance(oldCase, this);
		ft.add(R.id.rightmenuelayout, rightMenu);
		// commitAllowingStateLoss lets the side menu attach even if the activity state was already
		// saved.
		ft.commitAllowingStateLoss();
		loadingDialog = new CommonUtils().createLoadingDialog(getActivity(), "数据加载中...");
		DisplayMetrics dm = new DisplayMetrics();    
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);     
	    int screenWidth = dm.widthPixels;              //得到屏幕宽度  
	    int screenHeight = dm.heightPixels;  //得到屏幕高度  
	    int density = (int)dm.density;                 //得到屏幕密度  
	    this.screenWidth = screenWidth;
	    this.screenHeight = screenHeight;
	    messageDialog = new CaseImageRenderer(getActivity());
	    Log.i("osme", "old开始");
		loadParts();
		Log.i("osme", "完毕");
		menuButton = (ImageView) view.findViewById(R.id.mainmenue);
		menuButton.setOnClickListener(this);
		((ShowCaseActivity)getActivity()).hideProgressbar();
		// The activity must be a ShowCaseActivity, or these casts throw ClassCastException.
		final ShowCaseActivity activity = (ShowCaseActivity)getActivity();
		SatelliteMenu circleMenu = (SatelliteMenu) view.findViewById(R.id.circlemenue);
		List<SatelliteMenuItem> items = new ArrayList<SatelliteMenuItem>();
		items.add(new SatelliteMenuItem(2, R.drawable.roate));
		items.add(new SatelliteMenuItem(3, R.drawable.savetonative));
		circleMenu.addItems(items);
		circleMenu.setOnItemClickedListener(new SatelliteMenu.OnItemClickListener() {
			
			@Override
			public void onItemClicked(int id) {
				if(id == 3) {
					new Handler().postDelayed(new Runnable(){   
					    public void run() {
					    Gson gson = new Gson();
					    // The rotation flag is stored in the case first so it is part of the
					    // serialized JSON and restored by loadParts later.
					    oldCase.setHasroted(rotated);
						String json = gson.toJson(oldCase);
						saveDiyCase(json);
						Toast toast = Toast.makeText(getActivity(), "您的搭配已保存", Toast.LENGTH_LONG);
						toast.show();
					   }   
				    }, 800);  
				} else if(id == 2) {
					new Handler().postDelayed(new Runnable(){   
					    public void run() {
					    	// Only the flag is toggled here; the views already on screen are
					    	// flipped by rotateImageViews, while loadParts reads the flag only
					    	// when layers are first built.
					    	if(rotated) {
								rotated = false;
							} else {
								rotated = true;
							}
					    	new CaseImageRenderer(getActivity()).rotateImageViews(partLayouts);
					   }   
				    }, 800);  
				}
			   
				
			}
		});
		return view;	
	}
	
	
	public void loadParts() {
		rotated = oldCase.isHasroted();
		// Fits a 1024x768 frame to the screen height; the multiply comes first so integer division
		// loses less. Example: a 1280x720 screen gives partWidth 960, widthScale and heightScale
		// 0.9375, offsetX 160.
		partWidth = 1024 * screenHeight / 768;
		widthScale = Float.parseFloat(String.valueOf(partWidth)) / 1024;
		heightScale = Float.parseFloat(String.valueOf(screenHeight)) / 768;
		offsetX = (screenWidth - partWidth) / 2;
		// All layers are added before any image is loaded, so partLayouts.get(index) below works
		// whatever the order of ordernum values.
		for(Part part : parts) {
			FrameLayout layout = new FrameLayout(getActivity().getApplicationContext());
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(partWidth, screenHeight);
			ImageView image = new ImageView(getActivity());
			image.setLayoutParams(new FrameLayout.LayoutParams(partWidth, screenHeight));
			layout.addView(image);
			layout.setLayoutParams(lp);
			partLayouts.add(layout);
			container.addView(layout);
		}
		for( Part part : parts) {
			// A non-numeric ordernum throws here, outside the try, so it is not caught by it; an
			// index beyond the layer count throws inside the try and that part is skipped.
			int index = Integer.parseInt(part.getOrdernum());
			try {
				String picPath = part.getPic();
				// Drops any query string and keeps the last path segment, so "/a/b/c.png?v=2" is
				// read as picDir/c.png.
				if(picPath.contains("?")) {
					String[] pathParts = picPath.split("\\?");
					picPath = pathParts[0];
				}
				ImageView iv = (ImageView) partLayouts.get(index).getChildAt(0);
				File imageFile = new File(picDir, picPath.substring(picPath.lastIndexOf("/") + 1, picPath.length()));
				Bitmap bitmap = null;
				if(To8toApplication.debugEnabled) {
					// the file is inverted before decoding and inverted back afterwards
					FileByteInverter.invert(imageFile);
					bitmap = BitmapUtils.decodeSampledFile(imageFile.getPath(), partWidth, screenHeight);
					FileByteInverter.invert(imageFile);
				} else {
					bitmap = BitmapUtils.decodeSampledFile(imageFile.getPath(), partWidth, screenHeight);
				}
				Bitmap scaledBitmap = BitmapUtils.scaleBitmap(bitmap, partWidth, screenHeight);
				if(rotated) {
					scaledBitmap = BitmapUtils.mirrorBitmap(scaledBitmap, 360);
				}
				iv.setImageBitmap(scaledBitmap);
				// The base layer gets a black background, replaced by the part's own colour when
				// one is set.
				if(index == 0) {
					iv.setBackgroundColor(Color.parseColor("#000000"));
				}
				if(index == 0 && !"".equals(part.getColor()) && part.getColor() != null) {
					iv.setBackgroundColor(Color.parseColor(part.getColor()));
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
	}
		
	
	/**
	 * Each image is cleared from its view before its bitmap is recycled, so the view does not draw
	 * a recycled bitmap.
	 */
	public void recycleBitmaps() {
		if(partLayouts != null) {
			for(FrameLayout layout : partLayouts) {
				BitmapDrawable bd = (BitmapDrawable) ((ImageView)layout.getChildAt(0)).getDrawable();
				((ImageView)layout.getChildAt(0)).setImageBitmap(null);
				if(bd != null) {
					if(bd.getBitmap() != null) {
						bd.getBitmap().recycle();
					}
				}
			}
		}
	}
	
	
	/**
	 * Only ACTION_DOWN is handled. Layers are scanned from the last added (drawn on top) down, and
	 * a transparent pixel lets the search fall through to the layer beneath.
	 */
	public void handleTouch(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			boolean showMenuButton = true;
			for(int i = partLayouts.size() - 1; i >=0; i--) {
				ImageView image = (ImageView) partLayouts.get(i).getChildAt(0);
				BitmapDrawable bd = (BitmapDrawable) image.getDrawable();
				if(bd != null) {
					Bitmap bitmap = ((BitmapDrawable)image.getDrawable()).getBitmap();
					if(bitmap != null && !bitmap.isRecycled()) {
						Rect rect = new Rect();
						rect.set(offsetX, 0, bitmap.getWidth() + offsetX, bitmap.getHeight());
						// A touch outside the bitmap area returns at once, leaving the menu button
						// as it is.
						if(!rect.contains((int)event.getX(), (int)event.getY())) {
							return;
						}
						int color = bitmap.getPixel((int)event.getX() - offsetX, (int)event.getY());
						int alpha = Color.alpha(color);
						Part part = parts.get(i);
						String repalceType = part.getReplacetype();
						// An opaque pixel on a replaceable part selects it; products flagged by
						// ifxs "0" also update the current product info, falling back to the proid
						// maps when the buy fields are empty, "null" or null.
						if(alpha == 255 && (repalceType.equals("1") || repalceType.equals("0"))) {
							if(part.getIfxs().equals("0")) {
								String productId = part.getBuyproid();
								String iconUrl = part.getBuyimg();
								if("".equals(iconUrl) || "null".equals(iconUrl) || iconUrl == null) {
									iconUrl = productImageUrls.get(part.getProid());
								}
								if("".equals(productId) || "null".equals(productId) || productId == null) {
									productId = productIds.get(part.getProid());
								}
								setProductInfo(productId, iconUrl);
							}
							// Type "0" only records the selection and keeps the menu button; type
							// "1" opens the side menu with this part's menus.
							if(part.getReplacetype().equals("0")) {
								showMenuButton = true;
								selectedPartIndex = i;
								break;
							}
							rightMenu.setMenus(parts.get(i).getMenus());
							hideMenuButton();
							rightMenu.selectedOrderNum = i + "";
							showMenuButton = false;
							selectedPartIndex = i;
							break;
						} else if(part.getReplacetype().equals("0") && i == 0) {
							rightMenu.showColors(getActivity());
							hideMenuButton();
							showMenuButton = false;
							break;
						}
					}
				}
			}
			// Reached when no layer claimed the touch or a type "0" part was picked.
			if(showMenuButton) {
				showMenuButton();
			}
			}
	}
	
	public void showMenuButton() {
		// The visibility check stops the slide animation from restarting when the button is
		// already shown.
		if(menuButton.getVisibility() != View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in2);
			menuButton.startAnimation(animation);
			menuButton.setVisibility(View.VISIBLE);
			rightMenu.hideLists();
		}
	}
	
	public void hideMenuButton() {
		if(menuButton.getVisibility() == View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out2);
			menuButton.startAnimation(animation);
			menuButton.setVisibility(View.INVISIBLE);
		}
	}
	
	public void replacePart(final String ordernum, String goodsId, String productId, String imageUrl) {
		// The new image path is built from the case vrid and the chosen goods id.
		String picPath = "/pic/vr/newipad/pro_" +oldCase.getBaseinfo().getVrid() + "_" +  goodsId + ".png";
		List<Part> parts = oldCase.getParts();
		for(Part part : parts) {
			if(part.getOrdernum().equals(ordernum)) {
				part.setSelectedgoodsid(goodsId);
				// With an empty productId only the selected goods id is recorded; the buy fields
				// and picture path stay as they were.
				if(!"".equals(productId)) {
					part.setBuyimg(imageUrl);
					part.setBuyproid(productId);
					part.setPic(picPath);
				}
				break;
			}
		}
		// "-1" is treated like an empty id and leaves the current product info unchanged.
		if(!"".equals(productId) && !"-1".equals(productId)) {
			setProductInfo(productId, imageUrl);
		}
		String url = "http://site.example" + picPath;
		partLayouts.get(selectedPartIndex).setTag(url);
		// The loading dialog is shown and handed to the task only when the file is not yet in
		// picDir.
		if(!new File(picDir, url.substring(url.lastIndexOf("/") + 1, url.length())).exists()) {
			new BitmapLoadTask().execute(partLayouts.get(selectedPartIndex), url, partWidth, screenHeight , getActivity().getApplicationContext(), OldCaseFragment2.this, loadingDialog);
			loadingDialog.show();
		} else {
			new BitmapLoadTask().execute(partLayouts.get(selectedPartIndex), url, partWidth, screenHeight , getActivity().getApplicationContext(), OldCaseFragment2.this);
		}
	}
	
	public void setBaseColor(String colorHex) {
		List<Part> parts = oldCase.getParts();
		for(Part part : parts) {
			// The part with ordernum "0" is the one painted on layer 0 below.
			if(part.getOrdernum().equals("0")) {
				part.setColor(colorHex);
				break;
			}
		}
		ImageView imageView = (ImageView) partLayouts.get(0).getChildAt(0);
		// Color.parseColor throws IllegalArgumentException for text it cannot parse.
		imageView.setBackgroundColor(Color.parseColor(colorHex));
	}
	
	public void setProductInfo(String productId, String imageUrl) {
		this.productId = productId;
		this.imageUrl = imageUrl;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.mainmenue:
			// Opens the side menu's part list and slides the button out.
			rightMenu.animateVisibility(rightMenu.partList, null);
			hideMenuButton();
			break;
		}
	}
	
	public void saveDiyCase(String json) {
		messageDialog.showLoading(getResources().getString(R.string.onsaveing));
		DiyCase  diyCase = new DiyCase();
		diyCase.setIsnew("0");
		ShowCaseActivity activity = (ShowCaseActivity)getActivity();
		diyCase.setProductnum(activity.number);
		diyCase.setStyle(activity.fengge);
		diyCase.setTitle(activity.title);
		diyCase.setVrid(activity.vrid);
		diyCase.setHxid(activity.hxid);
		// Writes a DiyCase row built from the activity's fields: an update if a row with the same
		// vrid exists, otherwise a new save.
		LiteOrm mLiteOrm = LiteOrm.newSingleInstance(activity.getApplicationContext(), StorageConfig.appDirName);
		List<DiyCase> cases = mLiteOrm.query(new QueryBuilder(DiyCase.class).where("vrid=?", new String[]{activity.vrid}));
		if(cases.size() != 0) {
			Log.i("osmd" , "update：");
			mLiteOrm.update(diyCase);
		} else {
			Log.i("osmd","保存：" + mLiteOrm.save(diyCase));
		}
		// The full case object, including part choices, colour and rotation, is stored separately
		// under the vrid.
		ObjectFileCache.saveObject(oldCase, activity.vrid);
	}
	
}
