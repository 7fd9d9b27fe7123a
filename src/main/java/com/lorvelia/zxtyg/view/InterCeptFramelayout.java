/*
 * A FrameLayout that, while the attached fragment's showOriginal flag is set, runs its intercept
 * decision on a copy of each touch event whose raw X is 1280 minus the original raw X.
 */
package com.lorvelia.zxtyg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.lorvelia.zxtyg.OldCaseFragment;

public class InterCeptFramelayout extends FrameLayout {

	OldCaseFragment fragment;

	public OldCaseFragment getFragment() {
		return fragment;
	}

	public void setFragment(OldCaseFragment fragment) {
		this.fragment = fragment;
	}

	public InterCeptFramelayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public InterCeptFramelayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InterCeptFramelayout(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (fragment != null)
			if (fragment.showOriginal) {
				// 保存原来的XY
				float oldx = ev.getX();
				float oldy = ev.getY();
				// 以屏幕左上角为原点，水平镜像X坐标
				MotionEvent mirrored = MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(), ev.getAction(),
						1280.0F - ev.getRawX(), ev.getRawY(),
						ev.getMetaState());

				// setLocation puts the view-local coordinates back, so only the raw coordinate is
				// mirrored and getX and getY match the original event.
				mirrored.setLocation(oldx, oldy);
				Log.i("osme", "重新设置:" + mirrored.getRawX() + "  " + (1280.0F - ev.getRawX()) + " xx:" + mirrored.getX()
						+ " xx:" + ev.getX());
				ev = mirrored;
			}
		return super.onInterceptTouchEvent(ev);
	};
}
