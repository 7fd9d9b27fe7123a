/*
 * Shows a saved room design as a stack of image layers, one FrameLayout cell per box, and lets the
 * user tap a layer to open a part menu held in a PartSelectFragment. newInstance must run first,
 * because it puts the case, the box list, the screen size and the button image map in static
 * fields that onCreateView, handleTouch and the swap methods read. handleTouch hit-tests the layer
 * pixels to pick a box and sends it to the replacer, factory or panel views. loadBoxImage,
 * changeBoxColor and changeWallpaper are called with a new choice; each updates the matching Box
 * and then redraws that box's cell, either through ImageLoadTask or with a colour tint. Layer
 * bitmaps are recycled when the view or the fragment is destroyed.
 */
package com.lorvelia.zxtyg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvelia.zxtyg.entity.Box;
import com.lorvelia.zxtyg.entity.BoxReplacer;
import com.lorvelia.zxtyg.entity.Factory;
import com.lorvelia.zxtyg.entity.Goods;
import com.lorvelia.zxtyg.entity.NewCase;
import com.lorvelia.zxtyg.entity.Subbox;
import com.lorvelia.zxtyg.util.BitmapUtils;
import com.lorvelia.zxtyg.util.CaseImageRenderer;
import com.lorvelia.zxtyg.util.CommonUtils;
import com.lorvelia.zxtyg.util.ImageLoadTask;
import com.lorvelia.zxtyg.util.StorageUtils2;
import com.lorvelia.zxtyg.newversion.web.TCommWebActivity;
import com.lorvelia.zxtyg.view.BoxImageView;
import com.lorvelia.zxtyg.view.InterCeptFramelayout;
import com.lorvelia.zxtyg.view.LoadingDialog;
import com.lorvelia.zxtyg.view.expandcirlemenue.SatelliteMenu;
import com.lorvelia.zxtyg.view.expandcirlemenue.SatelliteMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OldCaseFragment extends Fragment implements OnClickListener {
	/**
	 * One layer per box. handleTouch pairs cells.get(i) with boxes.get(i), while the swap methods
	 * index cells by the box's level, so both orders are expected to match.
	 */
	public List<FrameLayout> cells;
	private CaseImageRenderer pageLoader;

	/**
	 * Flipped by the rotate menu item and passed to every ImageLoadTask, so new images follow the
	 * current orientation.
	 */
	public  boolean showOriginal;
	/**
	 * Counts message 100 arrivals during a restore and goes back to zero when it reaches the
	 * number of cells.
	 */
	private int loadedCount;
	public static int screenWidth, screenHeight;
	/**
	 * Margins of the scaled scene inside the screen, set by computeScale. They are added to view
	 * positions so those can be compared with raw screen touch coordinates.
	 */
	public int offsetX, offsetY;
	public static List<Box> boxes;
	public   static NewCase newCase;
	public File cacheDir;
	private TextView designButton, quoteButton;
	/**
	 * Factor from design size to screen size, set by computeScale and also passed to
	 * ImageLoadTask.
	 */
	public float scale;

 
	public String selectedModelId, selectedImageUrl;
	public LoadingDialog loadingDialog;
	public InterCeptFramelayout contentLayout;
	/**
	 * Per box id, the layer bitmap captured before the first colour or wallpaper change. Tints are
	 * applied to this stored base and not to the tinted image on screen, so colour changes don't
	 * stack.
	 */
	public Map<String, Bitmap> bitmaps, originalBitmaps;
	/**
	 * Keys are box id and model id joined as plain strings. Goods that produce the same joined key
	 * overwrite each other, and the last one wins.
	 */
	public static Map<String, String> buttonImageUrls;
	/**
	 * Toggled together with rotation only when the activity tag is 2. The reset item reads it to
	 * decide whether to rotate back first.
	 */
	public boolean isToggled;
	public PartSelectFragment menuFragment;
	public ImageView menuButton;
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// one message per restored cell; dismiss loading when all cells are done
			if (msg.what == 100) {
				loadedCount++;
				// Example: with 5 cells, the fifth message dismisses the loading view and resets
				// the counter, so the next restore starts again from zero.
				if (loadedCount == cells.size()) {
					pageLoader.dismissLoading(true);
					loadedCount = 0;
				}
			}
		};
	};
	private ImageView backButton;
	/**
	 * Index of the last box whose layer claimed a touch in handleTouch.
	 */
	public int selectedIndex;
	public static String sourceId;
	public int scaledWidth;
	public int scaledHeight;

	/**
	 * Fills the shared static state before the fragment exists, so every instance sees the most
	 * recently passed case. It makes two passes: one builds button URLs keyed by box id plus model
	 * id, for example box "7" with model "12" gives key "712"; the other tags each replacer with
	 * its box id and numeric type. Integer.parseInt throws if a box type is not numeric.
	 */
	static OldCaseFragment newInstance(NewCase newCase, String sourceId,
			int screenWidth, int screenHeight) {
		OldCaseFragment.screenWidth = screenWidth;
		OldCaseFragment.screenHeight = screenHeight;
		OldCaseFragment fragment = new OldCaseFragment();
		buttonImageUrls = new HashMap<String, String>();
		OldCaseFragment.newCase = newCase;
		boxes = newCase.getBoxs();
		for (Subbox subbox : newCase.getSubboxs()) {
			for (Factory factory : subbox.getFactorys()) {
				for (Goods goods : factory.getGoods()) {
					buttonImageUrls.put(goods.getBox_id() + goods.getModel_id(),
							 "http://homedeco.example/pic/"
									+ goods.getButton_img());
				}
			}
		}
		for (Box box : boxes) {
			String boxid = box.getBox_id();
			List<BoxReplacer> boxReplacers = box.getBoxReplacers();
			// Boxes without a replacer list are skipped, and their type is not parsed.
			if (boxReplacers != null) {
				for (BoxReplacer replacer : boxReplacers) {
					replacer.setBoxid(boxid);
					replacer.setBoxtype(Integer.parseInt(box.getType()));
				}
			}
		}

		OldCaseFragment.sourceId = sourceId;
		return fragment;
	}
 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The renderer, the cache directory, the cell list, the bitmap maps, the menu fragment and
		// the loading dialog are all set up before drawBoxes(this), which receives the whole
		// fragment.
		pageLoader = new CaseImageRenderer(getActivity());
		cacheDir = StorageUtils2.getImageCacheDir(getActivity());
		cells = new ArrayList<FrameLayout>();
		View view = inflater.inflate(R.layout.oldcasefragment, null);
		contentLayout = (InterCeptFramelayout) view
				.findViewById(R.id.oldcasecontainer);
		contentLayout.setFragment(this);
		FragmentManager supportFragmentManager = getActivity()
				.getSupportFragmentManager();
		FragmentTransaction beginTransaction = supportFragmentManager
				.beginTransaction();
		menuFragment = PartSelectFragment.newInstance(newCase, this);
		beginTransaction.add(R.id.rightmenuelayout, menuFragment);
		// commitAllowingStateLoss lets the menu be added even after the activity state was saved;
		// the cost is that this transaction is lost on restore.
		beginTransaction.commitAllowingStateLoss();
		bitmaps = new HashMap<String, Bitmap>();
		menuButton = (ImageView) view.findViewById(R.id.mainmenue);
		menuButton.setOnClickListener(this);
		originalBitmaps = new HashMap<String, Bitmap>();
		loadingDialog = new CommonUtils().createLoadingDialog(getActivity(),
				"数据加载中...");
		pageLoader.drawBoxes(this);
		ShowCaseActivity activity = (ShowCaseActivity) getActivity();
		backButton = (ImageView) view.findViewById(R.id.back);
		designButton = (TextView) view.findViewById(R.id.txt_btn_sheji);
		quoteButton = (TextView) view.findViewById(R.id.txt_btn_baojia);
		backButton.setOnClickListener(this);
		designButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String designUrl = "http://m.homedeco.example/sz/zb/index2.html?src_from=other&fromapp=app&pro_s_sourceid=1&device_src=3&ptag=3011210_2_12_375";
				TCommWebActivity.start(getActivity(), designUrl, "免费申请设计");
			}
		});
		quoteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String quoteurl = "http://m.homedeco.example/yezhu/zxbj.php?src_from=other&fromapp=app&pro_s_sourceid=1&device_src=3&ptag=3011210_2_11_374";
				TCommWebActivity.start(getActivity(), quoteurl, "申请免费报价");
			}
		});

		SatelliteMenu circleMenu = (SatelliteMenu) view
				.findViewById(R.id.circlemenue);

		// The item ids are matched in the listener below: 3 places a call, 2 toggles the rotation
		// and 1 resets.
		List<SatelliteMenuItem> items = new ArrayList<SatelliteMenuItem>();
		items.add(new SatelliteMenuItem(1, R.drawable.reset));
		items.add(new SatelliteMenuItem(2, R.drawable.roate));
		items.add(new SatelliteMenuItem(3, R.drawable.btn_phone));
		circleMenu.addItems(items);
		circleMenu.setOnItemClickedListener(new SatelliteMenu.OnItemClickListener() {
			@Override
			public void onItemClicked(int id) {
				if (id == 3) {
					// Each action is posted on a new Handler with an 800 ms delay instead of
					// running inside the click.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							CommonUtils.callPhone(getActivity(), getString(R.string.call_to8to));
						}
					}, 800);

				} else if (id == 2) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							// Both branches call rotateLayoutImages with false; only the
							// showOriginal flag differs, and later image loads read that flag.
							if (showOriginal) {
								showOriginal = false;
								pageLoader.rotateLayoutImages(cells, false);
							} else {
								showOriginal = true;
								pageLoader.rotateLayoutImages(cells, false);
							}
							ShowCaseActivity activity = (ShowCaseActivity) getActivity();
							if (activity.tag == 2) {
								if (isToggled) {
									isToggled = false;
								} else {
									isToggled = true;
								}

							}
						}
					}, 800);
				} else if (id == 1) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							ShowCaseActivity activity = (ShowCaseActivity) getActivity();
							// When the tag is 2, a pending rotation is undone with
							// rotateLayoutImages(true) and the initial state is always restored.
							// Otherwise a rotated view is only rotated back, and an unrotated view
							// is restored.
							if (activity.tag == 2) {
								if (isToggled) {
									isToggled = false;
									pageLoader.rotateLayoutImages(cells, true);
								}

								restoreInitialState();
							} else {
								if (showOriginal) {
									showOriginal = false;
									pageLoader.rotateLayoutImages(cells, true);
								} else {
									restoreInitialState();
								}
							}

						}
					}, 800);
				}

			}

		});
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		ShowCaseActivity activity = (ShowCaseActivity) getActivity();
		// Hides the activity's progress bar before the superclass call.
		activity.hideProgressbar();

		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Only ACTION_DOWN is examined. Layers are scanned from the highest index down, and the first
	 * layer whose box is not type "2" and whose pixel under the touch is not transparent ends the
	 * scan.
	 */
	public void handleTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN&&cells != null) {
			boolean handled = true;
			for (int i = cells.size() - 1; i >= 0; i--) {
				Box box = boxes.get(i);
				LinearLayout linearLayout = (LinearLayout) cells.get(i)
						.getChildAt(0);
				ImageView imageView = (ImageView) linearLayout.getChildAt(0);
				BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView
						.getDrawable();
				// A layer with no drawable or with a recycled bitmap cannot be sampled, so it is
				// skipped.
				if (bitmapDrawable == null) {
					continue;
				}
				Bitmap bitmap = bitmapDrawable.getBitmap();
				if (bitmap == null || bitmap.isRecycled()) {
					continue;
				}
				float l = imageView.getLeft() + offsetX;// 实际的左边距
				float r = imageView.getLeft() + offsetX + imageView.getWidth();
				float t = imageView.getTop() + offsetY;// 实际的上边距
				float b = imageView.getTop() + offsetY + imageView.getHeight();
				// 是否包含触控点
				float rawX = event.getRawX();
				float rawY = event.getRawY();
				// The comparisons are strict, so a touch exactly on a layer's edge counts as
				// outside it.
				boolean contained = l < rawX && rawX < r && t < rawY
						&& rawY < b;
				if (contained && bitmap.getWidth() != 0
						&& bitmap.getHeight() != 0 && imageView.getWidth() != 0) {
					// Ratio of the displayed width to the bitmap width. The same factor is used
					// for y, which assumes the image keeps its aspect ratio. Example: a 540 px
					// wide view showing a 1080 px bitmap gives 0.5, so a touch 100 px into the
					// view samples bitmap x 200.
					Float viewScale = Float.parseFloat("" + imageView.getWidth())
							/ bitmap.getWidth();
					int relativeX = (int) ((rawX - offsetX - imageView
							.getLeft()) / viewScale);
					int relativeY = (int) ((rawY - offsetY - imageView
							.getTop()) / viewScale);
					if (relativeX <= bitmap.getWidth() && relativeX >= 0
							&& relativeY <= bitmap.getHeight()
							&& relativeY >= 0) {
						// a transparent pixel means the touch falls through to the box below
						int alpha = Color.alpha(bitmap.getPixel(relativeX,
								relativeY));
						Log.i("osme", "产s品："
								+ boxes.get(i).getName());
						String type = box.getType();

						if (alpha != 0 && type.equals("2")) {
						}
						// Runs for every layer whose bounds contain the touch, even where the
						// pixel is transparent, so several layers may set the selected goods
						// before one claims the touch.
						if (box.getCanbuy().equals("1")&&Integer.parseInt(box.getHasproduct()) > 0) {
							String selectedgoodsbtnimg = box.getSelectedgoodsbtnimg();
							// The button image falls back in order: the box's own selected image,
							// then the map entry for box id plus model id, then the model image.
							if("".equals(box.getSelectedgoodsbtnimg())){
								selectedgoodsbtnimg=buttonImageUrls.get(box.getBox_id()
										+ box.getModel_id());
							}
							if ("".equals(selectedgoodsbtnimg)||selectedgoodsbtnimg==null) {
								selectedgoodsbtnimg=box.getModel_img();
							}

							setSelectedGoods( box.getBox_id(),
									box.getModel_id(),
									selectedgoodsbtnimg);
						}
						// Type "2" boxes and transparent pixels never claim the touch, so the scan
						// goes on to lower layers.
						if (alpha != 0 && !type.equals("2")) {
							Log.i("osme",
									"产品："
											+ boxes.get(i).getName());
							if (type.equals("0")) {

								List<Subbox> subboxs = newCase.getSubboxs();
								// The replacer checks do not depend on the subbox. With no
								// replacers or with several, the loop ends on its first pass; with
								// exactly one, it searches for the subbox whose id matches.
								for (Subbox subbox : subboxs) {
									List<BoxReplacer> boxReplacers = boxes
											.get(i).getBoxReplacers();
									if (boxReplacers == null
											|| boxReplacers.size() == 0) {
										menuFragment.hidePanels();
										break;
									} 
									if (boxReplacers.size() > 1) {
										menuFragment
												.showReplacers(boxReplacers);
										break;
									}
									if (subbox.getId().equals(
											boxReplacers.get(0).getId())) {
										List<Factory> factorys = subbox
												.getFactorys();

										if (1 == boxReplacers.get(0).getIs_paper()) {
											menuFragment.paperMode=true;	
										}else{
											menuFragment.paperMode=false;
										}
										
										
										menuFragment.showFactories(subbox
												.getFactorys());
										menuFragment.paperMode=true;	
										
										menuFragment.boxId=boxes.get(i).getBox_id();
										Log.i("osme",
												"颜色id:"
														+ boxes.get(i)
																.getBox_id());
										break;
									}

								}

								// Any type "0" hit marks the menu as childless and not in colour
								// mode, then hides the menu button.
								menuFragment.childless = true;
								menuFragment.colorMode = false;
								hideMenu();
							} else {
								menuFragment.paperMode=false;	
								Log.i("osme",
										"换产品："
												+ boxes.get(i)
														.getName());
								// For other types, more than one subbox shows the replacer
								// choices. Otherwise every subbox whose id matches the first
								// replacer shows its factories, and with no break the last match
								// is what remains shown.
								if (boxes.get(i).getSubbox_count() > 1) {
									List<BoxReplacer> boxReplacers = boxes
											.get(i).getBoxReplacers();
									menuFragment.showReplacers(boxReplacers);
								} else {
									Log.i("osme",
											"showmainmenue：" 
													+ box.getName());
									List<Subbox> subboxs = newCase.getSubboxs();

									if (subboxs != null || subboxs.size() > 0) {
										for (Subbox subbox : subboxs) {
											List<BoxReplacer> boxReplacers = boxes
													.get(i).getBoxReplacers();
											if (boxReplacers == null) {
												continue;
											}
											if (subbox
													.getId()
													.equals(boxReplacers.get(0)
															.getId())) {
												menuFragment.showFactories(subbox
														.getFactorys());
											}
										}
									}
								}
								Log.i("osme",
										"showmainmenue：255");
								hideMenu();
							}
							// handled = false means a layer claimed the touch, so showMenu below
							// runs only when no layer did.
							selectedIndex = i;
							handled = false;
							break;

						}
					}
				}

			}
			if (handled) {
				showMenu();
			}

		}
	}

	/**
	 * Acts only while the button is hidden: it slides the button in, re-adds the menu fragment if
	 * that was detached, and clears the menu's panels.
	 */
	public void showMenu() {

		if (menuButton.getVisibility() != View.VISIBLE) {

			Animation animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.push_right_in2);
			menuButton.startAnimation(animation);
			menuButton.setVisibility(View.VISIBLE);
			if (menuFragment.isDetached() || menuFragment == null) {
				FragmentManager supportFragmentManager = getActivity()
						.getSupportFragmentManager();
				FragmentTransaction beginTransaction = supportFragmentManager
						.beginTransaction();
				menuFragment = PartSelectFragment.newInstance(newCase, this);
				beginTransaction.add(R.id.rightmenuelayout, menuFragment);
				beginTransaction.commitAllowingStateLoss();

			}
			menuFragment.hidePanels();
		}
	}

	/**
	 * INVISIBLE keeps the button's layout space, so the layout does not shift while it is hidden.
	 */
	public void hideMenu() {
		if (menuButton.getVisibility() == View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.push_right_out2);
			menuButton.startAnimation(animation);
			menuButton.setVisibility(View.INVISIBLE);

		}
	}

	/**
	 * Finds the box by id and records the new model, goods image and button image on it, plus the
	 * product count unless hasProduct is -1. It then loads the image into the cell at the box's
	 * level. A box whose point_x is 0 loads unscaled; other boxes pass box scale times screen
	 * scale, for example 0.5 × 2 = 1.0.
	 */
	public void loadBoxImage(String boxId, String modelId,
			String goodsUrl ,String bntImageUrl ,int hasProduct ) {
		int level = 0;
		int point_x = 0;
		String canbuy = null;
		float scale = 1;
		Box box = null;
		Iterator<Box> iterator = newCase.getBoxs().iterator();
		while (iterator.hasNext()) {
			Box next = iterator.next();
			if (next.getBox_id().equals(boxId)) {
				box = next;
				level = Integer.parseInt(box.getLevel());
				point_x = (int) box.getPoint_x();
				scale = box.getScale();

				box.setModel_id(modelId);
				box.setSelectedgoodsimg(goodsUrl);
				canbuy = box.getCanbuy();
				if (hasProduct != -1) {
					box.setHasproduct(hasProduct + "");
				}
				box.setSelectedgoodsbtnimg(bntImageUrl) ;
				box.setModel_id(modelId);

				break;
			}
		}
		String imageUrl = null;
		if (box.getPoint_x()==0&&box.getPoint_y()==0) {
			imageUrl = "http://pic.homedeco.example/" + goodsUrl;
		}else{
			imageUrl = "http://pic.homedeco.example/" + goodsUrl ;
		}
		
		Log.i("osme", box.getName() + "去加载.." + imageUrl);
		// Updates the selection only for a buyable box that has at least one product.
		if (hasProduct> 0&&canbuy.equals("1")) {
			setSelectedGoods(boxId, modelId,
					 bntImageUrl);
		}
		FrameLayout frameLayout = cells.get(level);
		frameLayout.setTag(imageUrl);

		// The cache file name is the URL's last path segment, so ".../a/b.png" gives "b.png". A
		// missing cache file shows the loading dialog before the task runs; a cached file loads
		// without the dialog.
		File imageFile = new File(cacheDir, imageUrl.substring(
				imageUrl.lastIndexOf("/") + 1, imageUrl.length()));
		if (!imageFile.exists()) {
			Log.i("osmd",
					"不存在.."+ imageUrl.substring(
							imageUrl.lastIndexOf("/") + 1, imageUrl.length()));
			if (point_x == 0) {
				loadingDialog.show();
				new ImageLoadTask().execute(cells.get(level), imageUrl,
						getActivity().getApplicationContext(), this, box,
						showOriginal);
				Log.i("osme", "大图：");
			} else {
				loadingDialog.show();
				new ImageLoadTask().execute(cells.get(level), imageUrl,
						getActivity().getApplicationContext(), this, box,
						showOriginal, (scale * this.scale), (scale * this.scale));

				Log.i("osme", "xiao图：");
			}
		} else {
			if (point_x == 0) {
				new ImageLoadTask().execute(cells.get(level), imageUrl,
						getActivity().getApplicationContext(), this, box,
						showOriginal);
			} else {
				new ImageLoadTask().execute(cells.get(level), imageUrl,
						getActivity().getApplicationContext(), this, box,
						showOriginal, (scale * this.scale), (scale * this.scale));
			}
		}
	}

	/**
	 * Records the colour code, the model and the button image on the box, then tints its layer.
	 * The first change for a box stores the displayed bitmap as the base in both maps. If that
	 * stored base was later recycled, whatever the view shows now becomes the new base.
	 * Color.parseColor throws IllegalArgumentException for a code it cannot parse.
	 */
	public void changeBoxColor(String boxId, String imageUrl, String modelId,
			String code,int hasproduct) {
		int level = 0;
		String canbuy = "";
		Iterator<Box> iterator = newCase.getBoxs().iterator();
		while (iterator.hasNext()) {
			Box box = iterator.next();
			if (box.getBox_id().equals(boxId)) {
				level = Integer.parseInt(box.getLevel());
				box.setSelectcolor(code);
				canbuy = box.getCanbuy();
				
				box.setModel_id(modelId);
				box.setSelectedgoodsbtnimg(imageUrl) ;
				if (hasproduct != -1) {
					box.setHasproduct(hasproduct + "");
				}
 				break;
			}
		}
		// A null model id leaves the current selection unchanged.
		if (modelId != null) {
			if (hasproduct> 0&&canbuy.equals("1")) {
				setSelectedGoods(boxId, modelId,
						imageUrl);
			}
		}
		LinearLayout linearLayout = (LinearLayout) cells.get(level)
				.getChildAt(0);
		ImageView imageView = (ImageView) linearLayout.getChildAt(0);

		if (bitmaps.containsKey(boxId) && !bitmaps.get(boxId).isRecycled()) {
			Log.i("osme", "颜色存在");
			imageView.setImageBitmap(BitmapUtils.applyColorTint(
					bitmaps.get(boxId), Color.parseColor(code)));
		} else {
			if (bitmaps.containsKey(boxId)) {
				bitmaps.remove(boxId);
			}
			BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView
					.getDrawable();
			bitmaps.put(boxId, bitmapDrawable.getBitmap());
			originalBitmaps.put(boxId, bitmapDrawable.getBitmap());
			imageView.setImageBitmap(BitmapUtils.applyColorTint(
					bitmaps.get(boxId), Color.parseColor(code)));
		}

	}

	@Override
	public void onClick(View v) {
		// Back closes the activity. The main menu button opens the replacer panel with a null list
		// and hides itself.
		switch (v.getId()) {
		case R.id.back:
			getActivity().finish();
			break;
		case R.id.mainmenue:
			menuFragment.showReplacers(null);
			hideMenu();
			break;
		default:
			break;
		}

	}

	/**
	 * Recycles the bitmap of each layer and empties cells. The method runs from both onDestroyView
	 * and onDestroy; on the second call cells is already empty, so nothing is recycled twice.
	 * Bitmaps shared with the maps are recycled as well, which is why changeBoxColor checks
	 * isRecycled.
	 */
	public void recycleBitmaps() {
		if (cells != null) {
			for (FrameLayout frameLayout : cells) {
				LinearLayout linearLayout = (LinearLayout) frameLayout
						.getChildAt(0);
				ImageView imageView = (ImageView) linearLayout.getChildAt(0);
				BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView
						.getDrawable();
				if (bitmapDrawable != null) {
					Bitmap bitmap = bitmapDrawable.getBitmap();
					if (bitmap != null) {

						bitmap.recycle();
					}
				}
			}
			System.gc();
			cells.clear();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 2 with a user id other than the empty string triggers saving the
		// rotated boxes.
		if (!"".equals(To8toApplication.userId) && requestCode == 2) {
			pageLoader.saveRotatedBoxes(this);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows a loading view that cannot be cancelled. Cells holding a BoxImageView restore
	 * themselves, while plain cells report at once through message 100. The view is dismissed when
	 * the handler has counted one message per cell.
	 */
	public void restoreInitialState() {

		pageLoader.showLoadingCancelable("正在恢复初始状态", false);
		for (FrameLayout frameLayout : cells) {
			LinearLayout linearLayout = (LinearLayout) frameLayout
					.getChildAt(0);
			View childAt = linearLayout.getChildAt(0);
			if (childAt instanceof BoxImageView) {
				((BoxImageView) childAt).restoreOriginal(true);
			} else {
				handler.sendEmptyMessage(100);
			}
		}
	}

	/**
	 * A null box hides the panels and shows the menu button. Types "3", "1" and "0" open part
	 * choices, and any other type just shows the menu button.
	 */
	public void handleBoxSelected(Box box) {
		if (box == null) {
			Log.i("osme", "kongde");
			menuFragment.hidePanels();
			showMenu();
		} else {
			String type = box.getType();

			if (type.equals("3") || type.equals("1") || type.equals("0")) {
				if (box.getCanbuy().equals("1")
						&& Integer.parseInt(box.getHasproduct()) > 0) {
					setSelectedGoods(box.getBox_id(), box.getModel_id(),
							box.getSelectedgoodsimg()
							 );
				}

				if (type.equals("0")) {

					List<Subbox> subboxs = newCase.getSubboxs();
					for (Subbox subbox : subboxs) {
						if (subbox.getId().equals(
								box.getBoxReplacers().get(0).getId())) {
							// For type "0", the goods list of each factory is replaced with an
							// empty list before the factories are shown.
							List<Factory> factorys = subbox.getFactorys();
							if (factorys != null) {
								for (Factory factory : factorys) {
									factory.setGoods(new ArrayList<Goods>());
								}
							}
							menuFragment.showFactories(subbox.getFactorys());
							menuFragment.boxId = box.getBox_id();
							break;
						}
					}
					menuFragment.childless = true;
					menuFragment.colorMode = false;
					Log.i("osme", "颜色id:" + box.getBox_id());
					hideMenu();
				} else {
					// More than one subbox shows the replacer list. Otherwise the factories of
					// each subbox matching the first replacer are shown, as in handleTouch.
					if (box.getSubbox_count() > 1) {
						Log.i("osme", "大小：" + box.getSubbox_count());
						menuFragment.showReplacers(box
								.getBoxReplacers());
					} else {
						List<Subbox> subboxs = newCase.getSubboxs();
						menuFragment.paperMode=false;	
						if (subboxs != null || subboxs.size() > 0) {
							for (Subbox subbox : subboxs) {
								List<BoxReplacer> boxReplacers = box
										.getBoxReplacers();
								if (boxReplacers == null) {
									continue;
								}
								if (subbox
										.getId()
										.equals(boxReplacers.get(0)
												.getId())) {
									menuFragment.showFactories(subbox
											.getFactorys());
									Log.i("osme",
											"大小：" + menuFragment.paperMode);
								}
							}
						}

					}

					if (menuButton.getVisibility() == View.VISIBLE) {

						hideMenu();
					}
				}

			} else {
				Log.i("osme", box.getName() + "222");
				showMenu();
			}
		}

	}

	/**
	 * The map lookup is used when the URL is empty, null or the literal "null"; that lookup itself
	 * may return null.
	 */
	public void setSelectedGoods(String boxid, String modelid,
			String goodsimgurl) {
		selectedModelId = modelid;
		selectedImageUrl = goodsimgurl;
		if ("".equals(goodsimgurl)||goodsimgurl==null||"null".equals(goodsimgurl)) {
			selectedImageUrl = buttonImageUrls.get(boxid + modelid);
		}
	}
	/**
	 * Records the wallpaper code, the model, the button image and the product count on the box,
	 * then reloads its cell. ImageLoadTask gets the box's base bitmap and the flag true. Unlike
	 * loadBoxImage, only the screen scale is passed, without the box scale.
	 */
	public void changeWallpaper(String boxId, String modelId, String code,
			String imageUrl,int hasproduct) {

		int level = 0;
		Box current = null;
		String canbuy="";
		Iterator<Box> iterator = newCase.getBoxs().iterator();
		while (iterator.hasNext()) {
			Box box = iterator.next();
			if (box.getBox_id().equals(boxId)) {
				 
				level = Integer.parseInt(box.getLevel());
				box.setSelectbizhi(code);
				canbuy=box.getCanbuy();
				if (hasproduct != -1) {
					box.setHasproduct(hasproduct+ "");
				}
				box.setModel_id(modelId);
				box.setSelectedgoodsbtnimg(imageUrl) ;
 
				current = box;
				break;
			}
		}
		// The wallpaper code is used as a path on the image host, and its last segment names the
		// cache file checked below.
		String wallpaperPath = "http://pic.homedeco.example/" + code;
		Log.i("osme", wallpaperPath);

		if (modelId != null) {
			if (hasproduct> 0&&canbuy.equals("1")) {
				setSelectedGoods(boxId, modelId,
						imageUrl);
			}
		}
		FrameLayout frameLayout = cells.get(level);
		frameLayout.setTag(wallpaperPath);
		LinearLayout linearLayout = (LinearLayout) frameLayout.getChildAt(0);
		ImageView imageView = (ImageView) linearLayout.getChildAt(0);
		
		Bitmap bitmap = null;
		// The base is captured from the displayed drawable only the first time, so repeated
		// wallpaper changes start from the same bitmap.
		if (originalBitmaps.containsKey(boxId)) {
			Log.i("osme", "bizhi youle ：" + boxId);
			bitmap = originalBitmaps.get(boxId);
		} else  {
			originalBitmaps.put(boxId,
					((BitmapDrawable) imageView.getDrawable()).getBitmap());
			bitmaps.put(boxId,
					((BitmapDrawable) imageView.getDrawable()).getBitmap());
			bitmap = originalBitmaps.get(boxId);
		}
		File imageFile = new File(cacheDir, wallpaperPath.substring(
				wallpaperPath.lastIndexOf("/") + 1, wallpaperPath.length()));
		if (!imageFile.exists()) {

			loadingDialog.show();
			new ImageLoadTask().execute(cells.get(level), wallpaperPath,
					getActivity().getApplicationContext(), this, current,
					this.showOriginal, scale, scale, true, bitmap);
		} else {

			new ImageLoadTask().execute(cells.get(level), wallpaperPath,
					getActivity().getApplicationContext(), this, current,
					this.showOriginal, scale, scale, true, bitmap);
		}

	}


	/**
	 * Fits the design size to the screen, keeping the aspect ratio, and centres it. Example: on a
	 * 1080×1920 screen with a 1000×1000 design, the height scale 1.92 would make it 1920 wide,
	 * which is more than 1080, so the scale becomes 1.08. The result is 1080×1080 with offsetX 0
	 * and offsetY 420.
	 */
	public void computeScale(int width, int height) {
		scale = Float.parseFloat("" + OldCaseFragment.screenHeight)
				/ height;
		int fittedWidth = (int) (scale * width);
		if (fittedWidth > screenWidth) {
			scale = Float.parseFloat("" + OldCaseFragment.screenWidth)
					/ width;
		}
		scaledWidth = (int) (width * scale);
		scaledHeight = (int) (height * scale);

		offsetX = (this.screenWidth - scaledWidth) / 2;
		offsetY = (this.screenHeight - scaledHeight) / 2;
	}

	 
	public void onDestroy() {
		// Recycles again here because with a retained instance onDestroyView can run many times;
		// this call catches whatever the last view left behind.
		recycleBitmaps();
		 super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Keeps this instance and its fields across activity recreation, while onDestroyView still
		// recycles the layers each time the view is torn down.
		setRetainInstance(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i("osme", "什么时候...onDestroyView");
 
		// Runs after the superclass call, so the layer bitmaps are recycled each time the view
		// goes away, even though the instance itself is kept.
		recycleBitmaps();
	}
}
