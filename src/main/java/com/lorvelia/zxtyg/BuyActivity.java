/*
 * Shows one product's detail and the shops that sell it. onCreate reads the "productimg" and
 * "productid" extras, draws the thumbnail and wires a full-screen overlay (frameLayout) that
 * slides in when the thumbnail is tapped and slides out when the overlay itself is tapped, then
 * calls LoadShop. The LoadShop callback fills the datas list behind the shop ListView, writes the
 * model, spec and material text, and loads the product logo into the overlay image. The overlay's
 * visibility is switched only by the two animation listeners.
 */
package com.lorvelia.zxtyg;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvelia.zxtyg.adapter.ProductShopAdapter;
import com.lorvelia.zxtyg.image.ImageLoader2;
import com.lorvelia.zxtyg.entity.ProductDetaile;
import com.lorvelia.zxtyg.entity.ProductShop;
import com.lorvelia.zxtyg.net.HttpRequester;
import com.lorvelia.zxtyg.net.RequestParams;
import com.lorvelia.zxtyg.net.ResponseCallback;
import com.lorvelia.zxtyg.util.ApiConfig;
import com.lorvelia.zxtyg.util.BitmapLoader;
import com.lorvelia.zxtyg.util.IntentUtils;
import com.lorvelia.zxtyg.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BuyActivity extends Activity implements OnClickListener{
	
	private ImageView prodimg;
	private String productimg;
	private String productid;
	private List<ProductShop> datas;
	private ProductShopAdapter shopadapter;
	private ProductDetaile mpProductDetaile;
	private TextView proimfo;
	private FrameLayout frameLayout;
	private ImageView expanded_image;
	private Animation in;
	private Animation out;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature and fullscreen flag are set before super.onCreate and setContentView,
		// because window features must be requested before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyactivity);
		findViewById(R.id.btn_right).setVisibility(View.GONE);
		findViewById(R.id.btn_back_list).setOnClickListener(this);
		expanded_image = (ImageView) findViewById(R.id.expanded_image);
		ListView shoplist=(ListView) findViewById(R.id.shoplist);
		proimfo=(TextView) findViewById(R.id.proinfo);
		frameLayout=(FrameLayout) findViewById(R.id.frameLayout);
		prodimg=((ImageView) findViewById(R.id.proidimg));
		prodimg.setScaleType(ScaleType.FIT_XY);
		productimg=getIntent().getStringExtra("productimg");
		productid=getIntent().getStringExtra("productid");
		Log.i("osme", prodimg+"");
		BitmapLoader.getInstance().display(productimg, prodimg);
		prodimg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomImageFromThumb();
			}
		});
		
		// datas is handed to the adapter once; LoadShop later adds to this same list and calls
		// notifyDataSetChanged rather than building a new list.
		datas=new ArrayList<ProductShop>();
		shopadapter=new ProductShopAdapter(datas,this);
		shoplist.setAdapter(shopadapter);	
		in=AnimationUtils.loadAnimation(this, R.anim.head_in);
		out=AnimationUtils.loadAnimation(this, R.anim.head_out);
		// The in animation makes the overlay visible as soon as it starts, so the slide-in is on
		// screen; out hides it only when it ends, so the slide-out stays visible until it
		// finishes.
		in.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				frameLayout.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});

		out.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				frameLayout.setVisibility(View.GONE);
			}
		});
		frameLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				frameLayout.setAnimation(out);
				frameLayout.startAnimation(out);			}
		});
		LoadShop();
		
		
	}
	
	protected void zoomImageFromThumb() {
		frameLayout.setAnimation(in);
		frameLayout.startAnimation(in);
	}

	/**
	 * Picks the id parameter name from the "isold" extra: true sends productid as "gid", false or
	 * absent sends it as "fmid"; for example isold=true and productid "42" gives gid=42.
	 */
	public void LoadShop(){
		RequestParams params=new RequestParams();
		params.putParam("url", ApiConfig.productDetailUrl);
		if(getIntent().getBooleanExtra("isold", false)){
			params.putParam("gid", productid);
		}else{
			params.putParam("fmid", productid);
		}
		params.putParam("requestype", "get");
		HttpRequester hr=new HttpRequester();
		hr.request(params, new ResponseCallback() {
			
			@Override
			public void onSuccess(JSONObject jsonobj, int type) {
				mpProductDetaile=JsonParser.getInstance().getProductDetail(jsonobj);
				// A null parse result leaves the list, the text and the overlay image untouched,
				// and onError below does nothing, so a failed load leaves the screen as it was.
				if(mpProductDetaile!=null){
					datas.addAll(mpProductDetaile.getShops());
					shopadapter.notifyDataSetChanged();
					proimfo.setText("型号："+mpProductDetaile.getName()+"\n规格:"+mpProductDetaile.getGuige()+"\n材料："+mpProductDetaile.getMaterial());
					// ImageLoader2 is given this activity through instance before loadBitmap is
					// called on it.
					ImageLoader2.instance(BuyActivity.this, 0);
					ImageLoader2.loadBitmap(mpProductDetaile.getLogo(), expanded_image);
				}
				
			}
			
			@Override
			public void onError(Exception exception, int type) {
				
			}
		}, this, 12);
		
	}

	/**
	 * Only the title bar's back image registers this activity as its click listener, so every
	 * click that arrives here means go back.
	 */
	@Override
	public void onClick(View v) {
		IntentUtils.goBack(this);		
	}
	

}
