/*
 * On create, starts a background thread that fetches and decodes the same remote image twelve
 * times, logging each pass and adding every decoded Bitmap to the bitmaps list, while the aboutus
 * layout is shown.
 */
package com.lorvelia.zxtyg;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.lorvelia.zxtyg.net.HttpUtils;
import com.lorvelia.zxtyg.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class TestActivtiy extends Activity {
	List<Bitmap> bitmaps;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		bitmaps=new ArrayList<Bitmap>();
		new BitmapLoadThread().start();
	}
	
	class BitmapLoadThread extends Thread{
		@Override
		public void run() {
			for(int i=0;i<12;i++){
				Log.i("osme","来了"+i);
				Bitmap bitmap=BitmapUtils.decodeStreamBytes(HttpUtils.fetchStream("http://pic.decorsite.example/vr/1303/12/232_2124.webp"));
				bitmaps.add(bitmap);
				super.run();
			}
			
		}
	}
}
