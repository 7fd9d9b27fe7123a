/*
 * Shows a three-page full-screen introduction in a ViewFlipper, with a row of three dots marking
 * the current page. A horizontal fling longer than FLING_MIN_DISTANCE moves one page forward or
 * back, updating currentIndex, the highlighted dot and the slide animations together. The button
 * on the last page opens MainTabActivity and closes this screen.
 */
package com.lorvelia.zxtyg;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.lorvelia.zxtyg.util.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class TeachPagesActivity extends Activity implements View.OnClickListener{
	private ViewFlipper viewFlipper;
	private GestureDetector detector;
	private Button btn_ljty;
	/** 判定为翻页滑动的最小距离 */
	private static final int FLING_MIN_DISTANCE = 120;
	private List<View> dots;
	/**
	 * currentIndex stays in 0..2 and matches both the flipper child and the dot index; oldPosition
	 * is the dot currently highlighted.
	 */
	private int currentIndex;
	/** 是否来自于程序启动 */
	private boolean isLaunchFromStartup = false;
	private int oldPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.teach_layout);
		viewFlipper = (ViewFlipper) this.findViewById(R.id.flipper);
		currentIndex = 0;
		
		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.v_dot1));
		dots.add(findViewById(R.id.v_dot2));
		dots.add(findViewById(R.id.v_dot3));
		// Pages 0 and 1 come from singe1 and singe2, and page 2 holds the start button, so dots
		// and flipper children line up by index.
		for (int i = 0; i < 3; i++) {
			View view=new View(this);
			if(i==2){
				view=this.getLayoutInflater().inflate(R.layout.teach_layout_last, null);
				btn_ljty=(Button)view.findViewById(R.id.btn_ljty);
				btn_ljty.setOnClickListener(this);
			}else{
				if(i==0){
					view=this.getLayoutInflater().inflate(R.layout.singe1, null);
				}
				if(i==1){
					view=this.getLayoutInflater().inflate(R.layout.singe2, null);
				}
			}
			viewFlipper.addView(view);
		}
				
		detector = new GestureDetector(new GestureDetector.OnGestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {

			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				boolean result = false;
				// Example: down at x=400 and up at x=250 gives 150 > 120, so the next page shows;
				// a 100 px drag turns no page.
				if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE) {
					// 当用户手指从右向左滑的时候
					gotoNextPage();
					result = true;
				} else if (e1.getX() - e2.getX() < -FLING_MIN_DISTANCE) {
					// 当用户手指从左向右滑的时候
					gotoPreviousPage();
					result = true;
				}
				return result;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All touches on the activity go to the detector, and the result says whether a fling
		// turned a page.
		return detector.onTouchEvent(event);
	}

	private void gotoPreviousPage() {
		// The bounds keep the index inside the dots list and stop the flipper from wrapping from
		// the first page to the last.
		if (currentIndex > 0) {
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal1);
			currentIndex--;

			dots.get(currentIndex).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = currentIndex;
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.teachpages_right_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.teachpages_right_out));
			viewFlipper.showPrevious();
		}
	}

	private void gotoNextPage() {
		if (currentIndex < 2) {
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal1);
			currentIndex++;
			
			dots.get(currentIndex).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = currentIndex;
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.teachpages_left_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.teachpages_left_out));
			viewFlipper.showNext();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the first back press, the key is consumed when the flag is set; otherwise the
		// activity finishes. Other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isLaunchFromStartup) {
				return true;
			} else {
				finish();
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// btn_ljty is the only view given this listener, so any click here leaves the intro for
		// the main tabs.
		IntentUtils.start(TeachPagesActivity.this, MainTabActivity.class,null);
		finish();
	}
}
