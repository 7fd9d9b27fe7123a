/*
 * Shows a floor plan picture and an alternate "original" picture for one Subcases, loading both on
 * a worker thread from the image directory or over HTTP and scaling them to fit the screen. The
 * worker hands the scaled plan to the main-thread Handler. The Handler shows it and places a 40x40
 * animated button for each anchor, using the scale and horizontal offset computed while sizing the
 * plan. Tapping an anchor opens ShowCaseActivity with the anchor's fields and the constructor
 * values. The tab button runs a two-half 3D rotation; the second half swaps the picture and anchor
 * visibility through Handler message 2.
 */
package com.lorvelia.zxtyg;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lorvelia.zxtyg.net.HttpUtils;
import com.lorvelia.zxtyg.entity.Anchor;
import com.lorvelia.zxtyg.entity.Subcases;
import com.lorvelia.zxtyg.util.ToastMessage;
import com.lorvelia.zxtyg.util.Rotate3dAnimation;
import com.lorvelia.zxtyg.util.IntentUtils;
import com.lorvelia.zxtyg.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FloorPlanFragment extends Fragment {

	private Button backButton;
	private ImageView imageView;
	private Button tabButton;
	/**
	 * Toggled by the tab click before the flip's second half runs, so FlipRunnable reads the state
	 * being switched to.
	 */
	public boolean showPlan=true;//true为显示平面图
	/**
	 * Set only while sizing the plan picture; anchor margins multiply raw anchor points by
	 * scale*2.
	 */
	private float scale;// 缩放比例
	/**
	 * Horizontal gap left of the centred plan picture, added to every anchor's left margin.
	 */
	private int imageOffsetX;
	public Subcases subcases;
	private ProgressBar progressBar;
    private RelativeLayout container;
    /**
     * Index 0 holds the scaled plan and index 1 the scaled original, which stays null if that
     * picture never loaded.
     */
    private Bitmap[] bitmaps=new Bitmap[2];
    /**
     * Cleared by the worker to leave its retry loop; reset in onCreateView so a rebuilt view loads
     * again.
     */
    private boolean loading=true;
    private List<Button> anchorButtons=new ArrayList<Button>();
    private int retryCount=0;
    private boolean fromSource;
    private String number;
    private String roomName;
    private String style;
    private List<Anchor> anchors;
    public String tel;
    private String chatId;
	/**
	 * Anchors are read from subcases here, so subcases must be non-null when the fragment is
	 * built.
	 */
	public FloorPlanFragment(Subcases subcases, boolean fromSource,
			String number, String roomName, String style, String tel, String chatId){
		this.subcases=subcases;
		this.fromSource=fromSource;
		this.number=number;
		this.roomName=roomName;
		this.style=style;
		this.anchors=subcases.getAnchor_list();
		this.tel=tel;
		this.chatId=chatId;
	}
    @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout layout=(RelativeLayout) inflater.inflate(R.layout.pingmian_fragment_item,container, false);
        this.container=(RelativeLayout) layout.findViewById(R.id.viewGroup);
        // Keeps the drawing cache the container's rotation animations use.
        this.container.setPersistentDrawingCache(RelativeLayout.PERSISTENT_ANIMATION_CACHE);
        imageView=(ImageView) layout.findViewById(R.id.iv);
        backButton=(Button) layout.findViewById(R.id.btn_back);
        tabButton=(Button) layout.findViewById(R.id.btn_tab);
        progressBar=(ProgressBar) layout.findViewById(R.id.progress);
        backButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				IntentUtils.back(getActivity());
			}
		});
        //电话操作
        Button btnCall=(Button) layout.findViewById(R.id.btn_call);
        // The call button is hidden only when tel is exactly the empty string.
        if("".equals(tel)){
        	btnCall.setVisibility(View.GONE);
        }else{
        	btnCall.setVisibility(View.VISIBLE);
        }
        btnCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each comma in tel becomes 'p', the dial-string pause character, before dialing.
				CommonUtils.call(tel.replace(",","p"),getActivity());

			}
		});
        // A view made again (the fragment back from a back stack) loads its pictures again.
        loading=true;
        retryCount=0;
        // All decoding, network and disk work happens here; results reach the views only through
        // handler messages.
        Thread loadThread=new Thread(new Runnable() {
			public void run() {
				Bitmap pm;
				Bitmap ysImg;
				 // Looks for a cached file named by the URL's last path segment first, then falls
				 // back to HTTP.
				 if(fromSource){//新浏览
					pm = loadCachedBitmap("http://pic.homedesign.example/" + subcases.getPingmianimg());
					ysImg = loadCachedBitmap("http://pic.homedesign.example/" + subcases.getOriginalimg());
					if (pm == null) {
						pm =HttpUtils.fetchBitmap("http://pic.homedesign.example/" + subcases.getPingmianimg());
					}
					if (ysImg == null) {
						ysImg =HttpUtils.fetchBitmap("http://pic.homedesign.example/" + subcases.getOriginalimg());
					}
				 }else{//缓存
					 String pmurl=subcases.getPingmianimg();
					 String ysImgUrl=subcases.getOriginalimg();
					 // Builds the same file name that getFileName gives, so both branches read the
					 // same cache files.
					 pm=BitmapFactory.decodeFile(To8toApplication.imageDir.getAbsolutePath()+File.separator+pmurl.substring(pmurl.lastIndexOf("/")+1));
					 ysImg=BitmapFactory.decodeFile(To8toApplication.imageDir.getAbsolutePath()+File.separator+ysImgUrl.substring(ysImgUrl.lastIndexOf("/")+1));
					 if (pm == null) {
						 pm=HttpUtils.fetchBitmap("http://pic.homedesign.example/" + subcases.getPingmianimg());
					 }
					 if (ysImg == null) {
						 ysImg=HttpUtils.fetchBitmap("http://pic.homedesign.example/" + subcases.getOriginalimg());
					 }
				 }
				
				 // Both pictures are fetched once before this loop. While pm is null, each pass
				 // sleeps 300 ms; retryCount runs 0..35, so message 3 is sent on the 36th pass,
				 // about 10.5 s in, and clearing loading ends the loop.
				 while(loading){
				 if(pm==null){
					 if(retryCount==35){
						 loading=false;
						 handler.sendEmptyMessage(3);
					 }
					 retryCount++;
					 SystemClock.sleep(300);
				 }else{
					 //保存图片
					 SaveBitmapThread pmThread=new SaveBitmapThread(pm, "http://pic.homedesign.example/" + subcases.getPingmianimg());
					 pmThread.start();
					 SaveBitmapThread ysImgThread=new SaveBitmapThread(ysImg, "http://pic.homedesign.example/" + subcases.getOriginalimg());
					 ysImgThread.start();
					 //平面图
					if (FloorPlanFragment.this.getActivity() == null) {
						break;
					}
					loading=false;
					// Only the plan is sized with haveAnchor true, so scale and imageOffsetX
					// describe the plan, not the original.
					int[]pmSize=computeScaledSize(pm,true);
					int[]ysImgSize=computeScaledSize(ysImg, false);
					bitmaps[0]=scaleBitmap(pm, pmSize);
					if(ysImg!=null){
						bitmaps[1]=scaleBitmap(ysImg, ysImgSize);
					}
					// Message 1 carries the scaled plan; anchors are placed on the main thread
					// when it arrives.
					Message msg=handler.obtainMessage();
					msg.obj=bitmaps[0];
					msg.what=1;
					handler.sendMessage(msg);
					
				 }
				}
			}
		});
        loadThread.start();
        tabButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				// Showing the plan: rotate 0 to 90 with direction 1; showing the original: rotate
				// 360 to 270 with direction -1.
				if(showPlan){
					animateFlip(1,0.0f, 90.0f);
				}else{
					animateFlip(-1,360.0f,270.0f);
				}
				// Safe to toggle right after starting: FlipRunnable runs only when the first half
				// ends, and then it reads the new value.
				showPlan=showPlan?false:true;
			}
		});
        return layout;
   }
   /**
    * The true flag asks for filtered, smoother scaling.
    */
   public static Bitmap scaleBitmap(Bitmap bitmap, int[] size) {        
       return Bitmap.createScaledBitmap(bitmap, size[0], size[1], true);      //创建了一张图片,最后一个参数表示图片是否过滤
   }
   /**
    * Fits the bitmap inside the screen while keeping its aspect ratio. It returns null when the
    * bitmap is null or the fragment has no activity. Example: screen 1080x1920 and image 800x600
    * give width-based ratio 1.35 and a size of 1080x810.
    */
   public synchronized int[] computeScaledSize(Bitmap bitmap,boolean haveAnchor) {
        int[] dim = null;
        int[]size=new int[2];
        if (bitmap != null) {
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            DisplayMetrics outMetrics = new DisplayMetrics();
            if(getActivity()!=null){
            	getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);// 获取屏幕宽高
            	float windowWidth = outMetrics.widthPixels;// 屏幕宽度
            	float windowHeight = outMetrics.heightPixels;// 屏幕高度
            	float ratio = 1.0f;// 缩放比例

            	// If the screen is relatively wider than the image, height limits the fit;
            	// otherwise width does.
            	if (windowWidth / windowHeight > width / height) { // 根据高缩
            		ratio = windowHeight / height;
            	} else {// 根据宽缩
            		ratio = windowWidth / width;
            	}
            	size[0] = (int) (width * ratio);
            	size[1] = (int) (height * ratio);
            	dim=size;
            	if(haveAnchor){
            		// Example: screen 1920x1080 and image 600x800 give ratio 1.35 and a size of
            		// 810x1080, so offset = (1920-810)/2 = 555.
            		imageOffsetX = (int) ((windowWidth - size[0]) / 2);
               	 	scale = ratio;// 换算比例
            	}
            }
        }
        return dim;
    }
   /**
    * One thread per picture, so writing a PNG never blocks the loader.
    */
   public class SaveBitmapThread extends Thread{
	   Bitmap bitmap;
	   String url;
	   public SaveBitmapThread(Bitmap bitmap,String url){
		   this.bitmap=bitmap;
		   this.url=url;
	   }
	   @Override
	   public void run() {
		   saveBitmap(bitmap, url);
	   }
   }
   /**
    * Writes the bitmap as PNG only when no file of that name exists yet; errors are printed and
    * otherwise ignored.
    */
   private void saveBitmap(Bitmap bitmap,String url) {
	    //保存队列图片
		if(bitmap!=null){
			   File myCaptureFile=new File(To8toApplication.imageDir,getFileName(url));
			    try {
			    	if(!myCaptureFile.exists()){
						myCaptureFile.createNewFile();
				    	FileOutputStream bos = new FileOutputStream(myCaptureFile);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
						bos.flush();
						bos.close();
						
			    	}
				} catch (Exception e) {
					e.printStackTrace();
					
				}
		}
   }
   /**
    * Returns the text after the last '/'; with no '/', lastIndexOf gives -1 and the whole string
    * is returned.
    */
   public String getFileName(String url){
		return url.substring(url.lastIndexOf("/")+1);
	}
   //加载已经缓存的图片
	public Bitmap loadCachedBitmap(String url){
		File myCaptureFile=new File(To8toApplication.imageDir,getFileName(url));
		Bitmap bitmap = null;
		if(myCaptureFile.exists()){
			try {
				bitmap = BitmapFactory.decodeStream(new FileInputStream(myCaptureFile));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Handles message 1 (plan loaded), 2 (flip swap from FlipRunnable) and 3 (plan never loaded).
     */
    Handler handler=new Handler(){
   	 public void handleMessage(Message msg) {
   		 switch (msg.what) {
			case 1:
				Bitmap pm=(Bitmap) msg.obj;
				progressBar.setVisibility(View.GONE);
				imageView.setImageBitmap(pm);
				if(anchors!=null){
					for(final Anchor anchor:anchors){
						if(anchor==null){
							continue;
						}
		   				RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		   	           //固定按钮宽高
		       				lp.width=40;
		       				lp.height=40;
		       			//按钮位置
		       			lp.leftMargin=(int)(Integer.valueOf(anchor.getPoint_x())*scale*2)+imageOffsetX;
						lp.topMargin=(int) (Integer.valueOf(anchor.getPoint_y())*scale*2);
						
						 if(FloorPlanFragment.this.getActivity()==null){
		            	   continue;
		               }
						Button btn=new Button(FloorPlanFragment.this.getActivity());
		           		btn.setLayoutParams(lp);
		           		btn.setBackgroundResource(R.drawable.anchor_bg);
		           		// The cast requires anchor_bg to be an animation-list drawable.
		           		AnimationDrawable anim=(AnimationDrawable) btn.getBackground();
		           		anim.start();
		           		container.addView(btn);
		           		// Kept so FlipRunnable can hide the anchors with the original picture and
		           		// show them again with the plan.
		           		anchorButtons.add(btn);
		           		btn.setOnClickListener(new View.OnClickListener() {
							
							public void onClick(View paramView) {
								Bundle bundle = new Bundle();
				                bundle.putString("isnew",anchor.getIsnew());
				                bundle.putString("vrid",anchor.getId());
				                bundle.putString("title", anchor.getTitle());
				                bundle.putString("style", style);
				                bundle.putString("number",number);
				                bundle.putString("type", anchor.getIsnew());
				                bundle.putString("tel", tel);
				                bundle.putString("hxid",chatId);
				                // Passes 1 for pictures loaded in the fromSource mode and 0
				                // otherwise.
				                if(fromSource){
				                	bundle.putInt("from", 1);
				                }else{
				                	bundle.putInt("from", 0);
				                }
				                IntentUtils.startActivity(FloorPlanFragment.this.getActivity(), ShowCaseActivity.class, bundle);
							}
						});
					}
				}
				break;
			case 2:
				// The bitmap may be null when the original never loaded; the view is then cleared.
				Bundle bundle = msg.getData();
				Bitmap bitmap=(Bitmap) bundle.getParcelable("bitmap");
				String label = bundle.getString("str");
				if(bitmap!=null){
					imageView.setImageBitmap(bitmap);
				}else{
					imageView.setImageDrawable(null);
				}
				tabButton.setText(label);
				break;
			case 3:
				progressBar.setVisibility(View.GONE);
				// Reached after the worker's retries run out without a plan picture.
				new ToastMessage(getActivity(), "抱歉暂没有该户型图");
				break;
			}
   	 	}
	};
	// start the 3d flip sequence: rotate the first half, then the listener
    // swaps the image and starts the second half
    private void animateFlip(int direction,float fromDegrees,float toDegrees) {
        // Rotates about the container's centre with depth 310; the first half uses an accelerating
        // interpolator.
        final float centerX = container.getWidth() / 2.0f;
        final float centerY = container.getHeight() / 2.0f;
        Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegrees, toDegrees,centerX, centerY, 310.0f, true);
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        // The listener starts the second half when this half ends.
        rotation.setAnimationListener(new FlipAnimationListener(direction));
        container.startAnimation(rotation);
    }
    // second half of the flip, rotate from 270degree to 360degree
    // or from 90degree back to 0degree
    private final class FlipRunnable implements Runnable {
        private final int direction;
        public FlipRunnable(int pDirection) {
            direction = pDirection;
        }
        public void run() {
            final float centerX = container.getWidth() / 2.0f;
            final float centerY = container.getHeight() / 2.0f;
            Rotate3dAnimation rotation;
            // Direction 1 ended at 90 degrees, so it continues from 270 to 360; direction -1 ended
            // at 270, so it goes from 90 back to 0. The content is swapped while the container is
            // edge-on.
            if (direction > -1) {
                rotation = new Rotate3dAnimation(270, 360, centerX,centerY, 310.0f, false);
            } else {
                rotation = new Rotate3dAnimation(90, 0, centerX, centerY,310.0f, false);
            }
            if(showPlan){
            	//显示平面图
            	Message msg = handler.obtainMessage();
                 Bundle bundle = msg.getData();
                 bundle.putParcelable("bitmap", bitmaps[0]);
                 bundle.putString("str","查看原始图");
                 msg.what=2;
                for(Button btn:anchorButtons){
             		btn.setVisibility(View.VISIBLE);
             	}
                handler.sendMessage(msg);
            }else{
            	//显示原始图
            	 Message msg = handler.obtainMessage();
                 Bundle bundle = msg.getData();
                 // A missing original puts null in the bundle, and message 2 then clears the image
                 // view.
                 if(bitmaps.length>1&&bitmaps[1]!=null){
                	 bundle.putParcelable("bitmap",bitmaps[1]);
                 }else{
                	 bundle.putParcelable("bitmap",null);
                 }
                 bundle.putString("str", "查看平面图");
                 msg.what=2;
                 for(Button btn:anchorButtons){
              		btn.setVisibility(View.GONE);
                 }
                handler.sendMessage(msg);
            }
            // Same 500 ms as the first half, but decelerating, so the two halves join smoothly.
            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());
            container.startAnimation(rotation);
        }
    }
    // After the flip animation of the first half is over, start the second
    // halt flip animation
    private final class FlipAnimationListener implements Animation.AnimationListener {
        private final int direction;
        private FlipAnimationListener(int pDirection) {
            direction = pDirection;
        }
        public void onAnimationStart(Animation animation) {
        }
        public void onAnimationEnd(Animation animation) {
            // Posting runs FlipRunnable on the UI thread after this animation callback has
            // returned.
            container.post(new FlipRunnable(direction));
        }
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
