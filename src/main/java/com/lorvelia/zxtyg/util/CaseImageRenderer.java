/*
 * Builds and updates the on-screen picture of a case: one FrameLayout cell per Box from
 * OldCaseFragment's static list, each holding a LinearLayout around a BoxImageView. drawBoxes
 * first adds the empty cells and then fills each one from files in the fragment's cache directory,
 * with one pass for mirrored cases and one for plain cases. createBoxBitmap rebuilds the picture
 * for a single box, and the rotate methods mirror bitmaps already on screen. saveRotatedBoxes
 * folds the current choices back into the case and hands it to saveDiyCase, which writes a
 * database record and the cached case object. A shared LoadingDialog is shown during rotation.
 */
package com.lorvelia.zxtyg.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.lorvelia.zxtyg.ShowCaseActivity;
import com.lorvelia.zxtyg.To8toApplication;
import com.lorvelia.zxtyg.OldCaseFragment;
import com.lorvelia.zxtyg.cache.ObjectFileCache;
import com.lorvelia.zxtyg.entity.Box;
import com.lorvelia.zxtyg.entity.DiyCase;
import com.lorvelia.zxtyg.view.BoxImageView;
import com.lorvelia.zxtyg.view.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class CaseImageRenderer {
	
	private Context context;
	
	public LoadingDialog loadingDialog;
	
	/**
	 * The dialog is built here with no message, so the lazy creation in showLoading and
	 * showLoadingCancelable runs only if a caller later sets the public field to null.
	 */
	public CaseImageRenderer(Context context){
		this.context = context;
		if (loadingDialog == null) {
			loadingDialog=new CommonUtils().createLoadingDialog(context,null);
		}
		
	}
	
	/**
	 * Each container must hold a LinearLayout whose first child is a BoxImageView. Views with no
	 * BitmapDrawable or no bitmap are skipped. The dialog is shown non-cancelable and is left
	 * non-cancelable when dismissed.
	 */
	public void rotateLayoutImages(List<FrameLayout> layouts,boolean selected){
		showLoadingCancelable("",false);
		for (FrameLayout container : layouts) {
			BoxImageView boxImageView = (BoxImageView) ((LinearLayout) container.getChildAt(0)).getChildAt(0);
			BitmapDrawable bd = (BitmapDrawable) boxImageView.getDrawable();
			if (bd == null) continue;
			Bitmap bitmap = bd.getBitmap();
			if (bitmap == null) continue;
			// Measured before the bitmap is replaced. Example: originalLeft 500, left 100 and
			// width 200 give a left margin of 200.
			int posiX = boxImageView.originalLeft
					- boxImageView.getLeft()
					- boxImageView.getWidth();
			bitmap = BitmapUtils.mirrorBitmap(bitmap,360);
			boxImageView.setImageBitmap(bitmap);
			// Only types other than -1 and 2 are moved and resized to the mirrored bitmap; those
			// two types keep their layout.
			if (boxImageView.type != -1 && boxImageView.type != 2) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) boxImageView.getLayoutParams();
				params.leftMargin = posiX;
				params.width = bitmap.getWidth();
				params.height = bitmap.getHeight();
				boxImageView.setLayoutParams(params);
			}
			boxImageView.setInteractive(true);
			boxImageView.refresh();
			boxImageView.invalidateLayout();
			// When selected is true, the selected state of every processed view is cleared.
			if (selected) {
				boxImageView.setSelectedState(false);
			}
		}
		dismissLoading(false);
	}
	
	/**
	 * Same as rotateLayoutImages but for cells whose first child is a plain ImageView, with no
	 * change to layout.
	 */
	public void rotateImageViews(List<FrameLayout> layouts){
		showLoadingCancelable("",false);
		for (FrameLayout container : layouts) {
			ImageView imageView = (ImageView) container.getChildAt(0);
			BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
			if (bd == null) continue;
			Bitmap bitmap = bd.getBitmap();
			if (bitmap == null) continue;
			bitmap = BitmapUtils.mirrorBitmap(bitmap,360);
			imageView.setImageBitmap(bitmap);
		}
		dismissLoading(false);
	}
	
	/**
	 * The message is used only when the dialog is created. Dismissing a showing dialog before
	 * show() reopens it rather than skipping the call.
	 */
	public void showLoading(String message){
		if (loadingDialog==null) {
			loadingDialog=new CommonUtils().createLoadingDialog(context,message);
		}
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog.show();
	}

	/**
	 * Unlike showLoading, this sets the message and cancelable flag on every call.
	 */
	public void showLoadingCancelable(String message,boolean cancelable){
		if (loadingDialog==null) {
			loadingDialog=new CommonUtils().createLoadingDialog(context,message);
		}
		loadingDialog.setCancelable(cancelable);
		Log.i("osme",message);
		loadingDialog.setMessage(message);
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog.show();
	}

	public void dismissLoading(boolean cancalable){
		if (loadingDialog!=null) {
			loadingDialog.dismiss();
			loadingDialog.setCancelable(cancalable);
		}
	}

	//创建模型，贴上material
	public void drawBoxes(OldCaseFragment fragment) {
		// Runs before any cell is built because both passes below read fragment.scaledWidth,
		// scaledHeight, scale and offsetX.
		fragment.computeScale(1136,757);
		// First pass adds one cell per box in list order, so a cell's index is its box's position
		// in the list. The second pass finds cells by the box's level, so a level only picks the
		// right cell when it equals that index.
		for (final Box b : OldCaseFragment.boxes) {
			// Stops adding cells once the fragment has no activity; boxes after that point get no
			// cell, and their lookups in the second pass fail inside the per-box try.
			if (fragment.getActivity() == null) break;
			//每个cell代表一个模型
			final FrameLayout cell = new FrameLayout(fragment.getActivity().getApplicationContext());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					fragment.scaledWidth,fragment.scaledHeight);
			final LinearLayout container = new LinearLayout(
					fragment.getActivity());
			container.setLayoutParams(params);
			final BoxImageView boxImageView = new BoxImageView(fragment.getActivity(), fragment.offsetX,OldCaseFragment.newCase.getScenes(), OldCaseFragment.screenHeight,
					fragment.scaledWidth,fragment.scale,OldCaseFragment.screenWidth);

			boxImageView.setScaleType(ImageView.ScaleType.CENTER);
			container.addView(boxImageView);
			cell.addView(container);
			cell.setLayoutParams(params);
			fragment.cells.add(cell);
			fragment.contentLayout.addView(cell);
			Log.i("",fragment.cells.size()+"");
			boxImageView.setFragment(fragment);

		}
		// The mirrored branch mirrors every bitmap it places. It also sets showOriginal to true,
		// so every positioned box in this branch is made interactive.
		boolean roted = OldCaseFragment.newCase.isRoted();
		if (roted){
			fragment.showOriginal = roted;
			for (final Box b : OldCaseFragment.boxes) {
				// parseInt runs outside the try, so a non-numeric level ends the whole method with
				// NumberFormatException, while an out-of-range level only skips that box.
				int level = Integer.parseInt(b.getLevel());
				try {
					// A point_x of 0 marks a full-frame picture: the view fills the scaled frame
					// and the file is decoded sampled to that size. Any other value is a picture
					// centred on (point_x, point_y).
					if(b.getPoint_x() ==0){
						BoxImageView boxImageView = (BoxImageView) ((LinearLayout)fragment.cells.get(level).getChildAt(0)).getChildAt(0);

						boxImageView.setLayoutParams(new LinearLayout.LayoutParams(fragment.scaledWidth
								,fragment.scaledHeight));
						Bitmap bitmap ;
						// Concatenating with "" turns a null box_img into the text "null" instead
						// of throwing here.
						String imgurl = b.getBox_img()+"";
						File file = new File(fragment.cacheDir, imgurl.substring(imgurl.lastIndexOf("/") + 1, imgurl.length()));
						if (To8toApplication.debugEnabled){
							FileByteInverter.invert(file);
							bitmap = BitmapUtils.decodeSampledFile(file.getPath(),fragment.scaledWidth,fragment.scaledHeight);
							FileByteInverter.invert(file);
						}else {
							bitmap = BitmapUtils.decodeSampledFile(file.getPath(),fragment.scaledWidth,fragment.scaledHeight);
						}

						boxImageView.setBox(b);
						bitmap = BitmapUtils.scaleBitmap(bitmap,fragment.scaledWidth,fragment.scaledHeight);
						bitmap = BitmapUtils.mirrorBitmap(bitmap,360);
						boxImageView.setMImageBitmap(bitmap);
						//记录原图
						if (b.getType().equals("0")) {
							fragment.originalBitmaps.put(b.getBox_id(), bitmap);
							fragment.bitmaps.put(b.getBox_id(), bitmap);
						}
						// A saved colour or wallpaper choice is applied again through the fragment
						// after the base picture is set.
						if(b.getSelectcolor()!=null && !b.getSelectcolor().equals("")){
							fragment.changeBoxColor(b.getBox_id(),b.getSelectedgoodsbtnimg(),b.getModel_id(),b.getSelectcolor(),-1);
						}
						if(b.getSelectbizhi()!=null&& !b.getSelectbizhi().equals("")){
							fragment.changeWallpaper(b.getBox_id(),b.getModel_id(),b.getSelectbizhi(),b.getSelectedgoodsbtnimg(),-1);
						}
					}
					else{
						BoxImageView boxImageView = (BoxImageView) ((LinearLayout)fragment.cells.get(level).getChildAt(0)).getChildAt(0);
						boxImageView.setBox(b);

						String imgurl = b.getBox_img();
						// A chosen goods image replaces box_img, with ".png" removed before the
						// file name is taken. Example: ".../sofa.png" is looked up as "sofa".
						if (b.getSelectedgoodsimg()!=null&&!b.getSelectedgoodsimg().equals("")){
							imgurl = b.getSelectedgoodsimg()+"";
							imgurl =imgurl.replace(".png","");
						}
						File file = new File(fragment.cacheDir, imgurl.substring(imgurl.lastIndexOf("/") + 1, imgurl.length()));
						Bitmap bitmap;
						if (To8toApplication.debugEnabled){
							FileByteInverter.invert(file);
							bitmap = BitmapUtils.decodeStreamSafe(new FileInputStream(file));
							FileByteInverter.invert(file);

						}else {
							bitmap = BitmapUtils.decodeStreamSafe(new FileInputStream(file));
						}
						Matrix matrix = new Matrix();
						// The horizontal and vertical factors are each the product of three
						// scales. Example: wscale 1.2, scale 0.5 and fragment scale 2 give 1.2
						// horizontally.
						matrix.postScale(b.getWscale()*b.getScale()*fragment.scale, b.getHscale()*b.getScale()*fragment.scale);
						bitmap =Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
								bitmap.getHeight(), matrix, true);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

						// The margins centre the bitmap on the scaled point. Example: point_x 100,
						// fragment scale 2 and width 80 give a left edge of 160 and a right edge
						// of 240. A fixed width or height is used only when the picture would pass
						// the right or bottom edge of the frame; otherwise the view wraps its
						// content.
						int bottomPosi = (int)(bitmap.getHeight()/2+b.getPoint_y()*fragment.scale);
						int rightPosi=(int)(b.getPoint_x()*fragment.scale+bitmap.getWidth()/2);
						int topLevel =(int)(b.getPoint_y()*fragment.scale)-bitmap.getHeight()/2;
						int leftLevel =(int)(b.getPoint_x()*fragment.scale)-bitmap.getWidth()/2;



						if(bottomPosi>fragment.scaledHeight){
							params.height = bitmap.getHeight();
						}
						if(rightPosi>fragment.scaledWidth){
							params.width = bitmap.getWidth();
						}
						params.setMargins(leftLevel, topLevel, 0, 0);
						boxImageView.setLayoutParams(params);
						boxImageView.setMImageBitmap(BitmapUtils.mirrorBitmap(bitmap,360));
						boxImageView.setClickable(true);
						if(fragment.showOriginal){
							boxImageView.setInteractive(true);
						}else {
							boxImageView.setInteractive(false);
						}
						boxImageView.setOriginalHeight(bitmap.getHeight());
						boxImageView.setOriginalWidth(bitmap.getWidth());
						//记录原图
						if (b.getType().equals("0")) {
							fragment.originalBitmaps.put(b.getBox_id(), bitmap);
							fragment.bitmaps.put(b.getBox_id(), bitmap);
						}
						// A non-zero moved x means the box was dragged. The offsets are the scaled
						// distance from the original point. Positions 0, 1 and 3 derive a size
						// factor, and any other position keeps 1. Example: point_x 100, fragment
						// scale 2 and moved x 120 give offsetx 40; position 1 gives (200+40)/200 =
						// 1.2, so a width of 80 becomes 96, and position 0 gives 0.8.
						if(b.getMovedpointx()!=0){
							int position = b.getPosition();
							int changex = (int)(b.getMovedpointx()*fragment.scale);
							int changey = (int)(b.getMovedpointy()*fragment.scale);
							int offsetx = (int) (changex - b.getPoint_x()*fragment.scale);
							int offsety = (int) (changey - b.getPoint_y()*fragment.scale);
							float scale = 1;
							if(position==0){
								scale = ((b.getPoint_x()*fragment.scale - offsetx)/(b.getPoint_x()*fragment.scale));//缩放系数.
							}
							if(position==1){
								scale = ((b.getPoint_x()*fragment.scale + offsetx)/(b.getPoint_x()*fragment.scale));//缩放系数.
							}
							if(position==3){
								scale = ((b.getPoint_y()*fragment.scale + offsety)/(b.getPoint_y()*fragment.scale));//缩放系数.
							}
							// Adding 0.5 before the int cast rounds to the nearest pixel rather
							// than truncating.
							int imageNewWidth = (int) ((bitmap.getWidth() * scale) + 0.5f);
							int imageNewHeight = (int) ((bitmap.getHeight() * scale) + 0.5f);
							LinearLayout.LayoutParams boxParams = (LinearLayout.LayoutParams) boxImageView.getLayoutParams();
							boxParams.width=imageNewWidth;
							boxParams.height=imageNewHeight;

							// The margins are shifted by the same offsets, added to the centring
							// margins set above.
							boxParams.topMargin+=offsety;
							boxParams.leftMargin+=offsetx;
							boxImageView.setLayoutParams(boxParams);
							if(b.getSelectcolor()!=null && !b.getSelectcolor().equals("")){
								fragment.changeBoxColor(b.getBox_id(),b.getSelectedgoodsbtnimg(),b.getModel_id(),b.getSelectcolor(),-1);
							}
						}

					}
				}catch (Exception e){
					e.printStackTrace();
				}

			}

		}else {
			// The plain branch repeats the steps without mirroring. Its full-frame case also
			// honours a chosen goods image, and there the ".png" extension is kept.
			for (final Box b : OldCaseFragment.boxes) {
				int level = Integer.parseInt(b.getLevel());
				try {
					if(b.getPoint_x() ==0){
						BoxImageView boxImageView = (BoxImageView) ((LinearLayout)fragment.cells.get(level).getChildAt(0)).getChildAt(0);
						boxImageView.setLayoutParams(new LinearLayout.LayoutParams(fragment.scaledWidth
								, fragment.scaledHeight));
						Bitmap bitmap;
						String imgurl = b.getBox_img()+"";
						if (b.getSelectedgoodsimg()!=null&&!b.getSelectedgoodsimg().equals("")){
							imgurl = b.getSelectedgoodsimg()+"";
						}
						File file = new File(fragment.cacheDir, imgurl.substring(imgurl.lastIndexOf("/") + 1, imgurl.length()));
						if (To8toApplication.debugEnabled){
							FileByteInverter.invert(file);
							bitmap = BitmapUtils.decodeSampledFile(file.getPath(),fragment.scaledWidth,fragment.scaledHeight);
							FileByteInverter.invert(file);
						}else {
							bitmap = BitmapUtils.decodeSampledFile(file.getPath(),fragment.scaledWidth,fragment.scaledHeight);
						}

						boxImageView.setBox(b);
						bitmap = BitmapUtils.scaleBitmap(bitmap,fragment.scaledWidth,fragment.scaledHeight);
						boxImageView.setMImageBitmap(bitmap);
						// A null decode still goes into the maps below; deleteOnExit only marks
						// the file for removal when the VM exits.
						if (bitmap ==null){
							file.deleteOnExit();
						}
						//记录原图
						if (b.getType().equals("0")) {
							fragment.originalBitmaps.put(b.getBox_id(), bitmap);
							fragment.bitmaps.put(b.getBox_id(), bitmap);
						}
						if(b.getSelectcolor()!=null && !b.getSelectcolor().equals("")){
							fragment.changeBoxColor(b.getBox_id(),b.getSelectedgoodsbtnimg(),b.getModel_id(),b.getSelectcolor(),-1);
						}
						if(b.getSelectbizhi()!=null&& !b.getSelectbizhi().equals("")){
							fragment.changeWallpaper(b.getBox_id(),b.getModel_id(),b.getSelectbizhi(),b.getSelectedgoodsbtnimg(),-1);
						}
					}
					else{
						BoxImageView boxImageView = (BoxImageView) ((LinearLayout)fragment.cells.get(level).getChildAt(0)).getChildAt(0);
						boxImageView.setBox(b);
						String imgurl = b.getBox_img();
						if (b.getSelectedgoodsimg()!=null&&!b.getSelectedgoodsimg().equals("")){
							imgurl = b.getSelectedgoodsimg()+"";
							imgurl = imgurl.replace(".png","");
						}

						File file = new File(fragment.cacheDir, imgurl.substring(imgurl.lastIndexOf("/") + 1, imgurl.length()));
						// Boxes with an empty name have their image path and layout size logged.
						if (b.getName().equals("")){
							Log.i("osme",b.getBox_img());
						}
						Bitmap bitmap;
						if (To8toApplication.debugEnabled){
							FileByteInverter.invert(file);
							bitmap = BitmapUtils.decodeStreamSafe(new FileInputStream(file));
							FileByteInverter.invert(file);
						}else {
							bitmap = BitmapUtils.decodeStreamSafe(new FileInputStream(file));
						}
						Matrix matrix = new Matrix();
						matrix.postScale(b.getWscale()*b.getScale()*fragment.scale, b.getHscale()*b.getScale()*fragment.scale);
						// The scaled copy is kept apart from the decoded bitmap, and only the copy
						// is placed, measured and stored.
						Bitmap scaledBitmap =Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
								bitmap.getHeight(), matrix, true);
						int bottomPosi = (int)(scaledBitmap.getHeight()/2+b.getPoint_y()*fragment.scale);
						int rightPosi= (int)(b.getPoint_x()*fragment.scale+scaledBitmap.getWidth()/2);
						int topLevel = (int)(b.getPoint_y()*fragment.scale-scaledBitmap.getHeight()/2);
						int leftLevel = (int) (b.getPoint_x()*fragment.scale-scaledBitmap.getWidth()/2);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);


						if(bottomPosi>fragment.scaledHeight){
							params.height = scaledBitmap.getHeight();
						}
						if(rightPosi>fragment.scaledWidth){
							params.width = scaledBitmap.getWidth();
						}
						if (b.getName().equals("")){
							Log.i("osme",b.getBox_img()+""+params.width+""+params.height);
						}
						params.setMargins(leftLevel, topLevel, 0, 0);
						boxImageView.setLayoutParams(params);
						boxImageView.setMImageBitmap(scaledBitmap);
						boxImageView.setClickable(true);
						if(fragment.showOriginal){
							boxImageView.setInteractive(true);
						}else {
							boxImageView.setInteractive(false);
						}
						boxImageView.setOriginalHeight(scaledBitmap.getHeight());
						boxImageView.setOriginalWidth(scaledBitmap.getWidth());
						//记录原图
						if (b.getType().equals("0")) {
							fragment.originalBitmaps.put(b.getBox_id(), scaledBitmap);
							fragment.bitmaps.put(b.getBox_id(), scaledBitmap);
						}
						// Same drag adjustment as in the mirrored branch, applied to the scaled
						// copy.
						if(b.getMovedpointx()!=0){
							int position = b.getPosition();
							int changex = (int)(b.getMovedpointx()*fragment.scale);
							int changey = (int)(b.getMovedpointy()*fragment.scale);
							int offsetx = (int) (changex - b.getPoint_x()*fragment.scale);
							int offsety = (int) (changey - b.getPoint_y()*fragment.scale);
							int imageNewWidth = 0;
							int imageNewHeight = 0;
							float scale = 1;
							if(position==0){
								scale = ((b.getPoint_x()*fragment.scale - offsetx)/(b.getPoint_x()*fragment.scale));//缩放系数.
							}
							if(position==1){
								scale = ((b.getPoint_x()*fragment.scale + offsetx)/(b.getPoint_x()*fragment.scale));//缩放系数.
							}
							if(position==3){
								scale = ((b.getPoint_y()*fragment.scale + offsety)/(b.getPoint_y()*fragment.scale));//缩放系数.
							}
							imageNewWidth = (int) ((scaledBitmap.getWidth() * scale) + 0.5f);
							imageNewHeight = (int) ((scaledBitmap.getHeight() * scale) + 0.5f);
							LinearLayout.LayoutParams boxParams= (LinearLayout.LayoutParams) boxImageView.getLayoutParams();
							boxParams.width=imageNewWidth;
							boxParams.height=imageNewHeight;
							boxParams.topMargin+=offsety;
							boxParams.leftMargin+=offsetx;
							boxImageView.setLayoutParams(boxParams);
							if(b.getSelectcolor()!=null && !b.getSelectcolor().equals("")){
								fragment.changeBoxColor(b.getBox_id(),b.getSelectedgoodsbtnimg(),b.getModel_id(),b.getSelectcolor(),-1);
							}
							if (scaledBitmap ==null){
								file.deleteOnExit();
							}
						}
					}
				}catch (Exception e){
					Log.i("",e+" "+b.getName());
					e.printStackTrace();
				}

			}
		}

	}

	//创建素材图片
	public static  Bitmap createBoxBitmap(OldCaseFragment fragment, Box b){
		// Builds one box's picture the way drawBoxes does, but it ignores any chosen goods image
		// and, for positioned boxes, uses one uniform factor (scale times fragment scale) without
		// wscale or hscale. The picture is mirrored only when showOriginal is set. parseInt of the
		// level can throw NumberFormatException for a non-numeric level.
		boolean roted = OldCaseFragment.newCase.isRoted();

		int level = Integer.parseInt(b.getLevel());
		Bitmap bitmap = null;
		// Full-frame boxes are decoded sampled, scaled to the frame and then reach the final
		// mirror step.
		if(b.getPoint_x() ==0){
			String imgurl = b.getBox_img()+"";
			File file = new File(fragment.cacheDir, imgurl.substring(imgurl.lastIndexOf("/") + 1, imgurl.length()));
			if (To8toApplication.debugEnabled){
				FileByteInverter.invert(file);
				bitmap = BitmapUtils.decodeSampledFile(file.getPath(),fragment.scaledWidth,fragment.scaledHeight);
				FileByteInverter.invert(file);
			}else {
				bitmap = BitmapUtils.decodeSampledFile(file.getPath(),fragment.scaledWidth,fragment.scaledHeight);
			}
			bitmap = BitmapUtils.scaleBitmap(bitmap,fragment.scaledWidth,fragment.scaledHeight);
		}
		else{
			String imgurl = b.getBox_img();
			try {
				File file = new File(fragment.cacheDir, imgurl.substring(imgurl.lastIndexOf("/") + 1, imgurl.length()));
				if (To8toApplication.debugEnabled){
					FileByteInverter.invert(file);
					bitmap= BitmapUtils.decodeStreamSafe(new FileInputStream(file));
					FileByteInverter.invert(file);
				}else {
					bitmap= BitmapUtils.decodeStreamSafe(new FileInputStream(file));
				}
				Matrix matrix = new Matrix();
				matrix.postScale(b.getScale()*fragment.scale, b.getScale()*fragment.scale);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
				if(fragment.showOriginal){
					bitmap = BitmapUtils.mirrorBitmap(bitmap,360);
				}
				// A positioned box returns from inside the try. A FileNotFoundException leaves
				// bitmap null and falls through to the final step.
				return bitmap;

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		if(fragment.showOriginal){
			bitmap = BitmapUtils.mirrorBitmap(bitmap,360);
		}

		return bitmap;
	}
	
	/**
	 * Records showOriginal as the case's rotated flag, which picks the branch the next drawBoxes
	 * takes. Chosen goods images become box_img and are cleared, so a later load reads them as the
	 * base image. Wallpaper values that are null or at most 5 characters long are blanked. Then
	 * the case is persisted through saveDiyCase.
	 */
	public void saveRotatedBoxes(OldCaseFragment fragment){
		Gson gson = new Gson();
		if (fragment.showOriginal) {
			OldCaseFragment.newCase.setRoted(true);
		}else {
			OldCaseFragment.newCase.setRoted(false);
		}
		for (Box b : OldCaseFragment.newCase.getBoxs()) {
			if (b.getSelectedgoodsimg() != null && !b.getSelectedgoodsimg().equals("")) {
				b.setBox_img(b.getSelectedgoodsimg());
				b.setSelectedgoodsimg("");
			}
			if(b.getSelectbizhi() == null || b.getSelectbizhi().length()<=5) {
				b.setSelectbizhi("");
			}

		}
		String json = gson.toJson(OldCaseFragment.newCase);
		saveDiyCase(fragment);
	}
	
	/**
	 * The fragment's activity must be a ShowCaseActivity, or the cast throws ClassCastException.
	 * The record is marked new with "1" and keyed by OldCaseFragment.sourceId. It is updated when
	 * any row has that vrid and saved otherwise. The full case object is then written to
	 * ObjectFileCache under the same id.
	 */
	public void saveDiyCase(OldCaseFragment fragment){
		DiyCase dc = new DiyCase();
		dc.setIsnew("1");
		dc.setProductnum(OldCaseFragment.newCase.getProductnumber());
		ShowCaseActivity activity = (ShowCaseActivity) fragment.getActivity();
		dc.setStyle(activity.fengge);
		dc.setTitle(activity.title);
		dc.setVrid(OldCaseFragment.sourceId);
		dc.setHxid(activity.hxid);
		LiteOrm liteOrm = LiteOrm.newSingleInstance(activity.getApplicationContext(), StorageConfig.appDirName);
		ArrayList<DiyCase> list = liteOrm.query(new QueryBuilder<DiyCase>(DiyCase.class).where
				(WhereBuilder.create(DiyCase.class).equals("vrid", OldCaseFragment.sourceId)));
		if (list.size() != 0) {
			Log.i("", "update：");
			liteOrm.update(dc);
		} else {
			Log.i("", liteOrm.save(dc) + "");
		}
		ObjectFileCache.saveObject(OldCaseFragment.newCase, OldCaseFragment.sourceId);
	}
	


}
