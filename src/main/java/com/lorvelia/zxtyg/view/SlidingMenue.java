/*
 * The host view (R.id.host) slides right to uncover a menu (R.id.menue), leaving hostOffset pixels
 * of host visible when open. onInterceptTouchEvent decides whether to capture a gesture.
 * onTouchEvent then drags the host and on release passes its position and speed to animateTo,
 * which posts MOVE_HOST_EVENT messages. Each message runs onFrame, which eases the host along the
 * quintic curve every 16 ms until it crosses an edge, then snaps it open or closed. The dragging,
 * flinging and closed flags are shared by these steps, and toggle starts the animation directly.
 */
package com.lorvelia.zxtyg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.ResourceTables;
import com.lorvelia.zxtyg.util.CommonUtils;

@SuppressLint("HandlerLeak")
public class SlidingMenue extends ViewGroup {

	private final Rect hitRect = new Rect();// 主界面的点击区域

	private static final int MENU_HOST_SHADOW_WIDTH = 7;// 投影宽度

	private View menuView;// 左侧的菜单控件
	private View hostView;// 除了菜单栏之外的主界面

	// 主面板偏移的距离值
	private int hostOffset;
	// 菜单的宽度
	private int contentWidth;

	private float animDuration;
	private QuinticInterpolator interpolator;

	// 当前动画的起始位置
	private int startPos;

	// 当前动画的移动距离
	private int moveDistance;

	// 动画开始时间
	private long startTime;

	// 下一次动画时间
	private long nextFrameTime;

	/**
	 * Current animated host position in pixels; it runs past 0 or contentWidth - 1 at the end of
	 * an animation, which is what stops onFrame.
	 */
	private float scrollPos;

	/**
	 * Distance from the host's left edge to the finger at ACTION_DOWN, subtracted during drags so
	 * the host moves with the finger instead of jumping its edge under it.
	 */
	private int touchOffset;
	private boolean tracking;
	private boolean dragging;
	private boolean flinging;
	/**
	 * Only the constructor, settleOpen and settleClosed change this, and onLayout uses it to place
	 * the host, so it reflects the last finished animation, not a drag in progress.
	 */
	private boolean closed;

	private final int flingThreshold;
	private final int velocityUnits;
	private final int maxVelocity;
	private final Handler handler;

	private GradientDrawable shadowDrawable;
	private Paint shadowPaint;

	private float downY;
	private float downX;
	private VelocityTracker velocityTracker;// 手指触屏速度的监测
	private int touchSlop;// 最小滑动距离

	private class MenuHandler extends Handler {
		public void handleMessage(Message m) {
			switch (m.what) {
			case MOVE_HOST_EVENT:
				onFrame();
				break;
			}
		}
	}

	public SlidingMenue(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingMenue(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		handler = new MenuHandler();

		TypedArray a = context.obtainStyledAttributes(attrs,
				ResourceTables.Styleable.SlidingMenue, defStyle, 0);
		// Styled attribute index 0 gives the host width left visible when open, defaulting to 150
		// dp; the menu gets the rest of the width.
		int d = (int) a.getDimension(0,
				CommonUtils.dp2px(context, 150.0F));
		hostOffset = d;

		final float density = getResources().getDisplayMetrics().density;
		// These constants are scaled by screen density and rounded; velocityUnits is the
		// millisecond unit given to computeCurrentVelocity, so on a density-2 screen velocities
		// are in pixels per 2000 ms and flingThreshold is 400.
		maxVelocity = (int) (MAX_FLING_VELOCITY * density + 0.5f);
		flingThreshold = (int) (FLING_THRESHOLD * density + 0.5f);
		velocityUnits = (int) (VELOCITY_UNITS * density + 0.5f);

		interpolator = new QuinticInterpolator();
		animDuration = 0.4f;

		a.recycle();

		shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				new int[] { 0x111111, 0x50111111 });

		shadowPaint = new Paint();

		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		closed = true;// 默认关闭
		setAlwaysDrawnWithCacheEnabled(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		menuView = findViewById(R.id.menue);
		if (menuView == null)
			throw new IllegalArgumentException(
					"No menu with the id R.id.Menu found in the layout");

		hostView = findViewById(R.id.host);
		if (hostView == null)
			throw new IllegalArgumentException(
					"no host with the id R.id.Host found in the layout");

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (widthMode == MeasureSpec.UNSPECIFIED
				|| heightMode == MeasureSpec.UNSPECIFIED)
			throw new RuntimeException("FlyInMenu cannot have UNSPECIFIED dimensions");

		menuView.measure(
				MeasureSpec.makeMeasureSpec(widthSize - hostOffset,
						MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));

		measureChild(hostView, widthMeasureSpec, heightMeasureSpec);

		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		final int width = r - l;
		final int height = b - t;

		// Example: a 720 px wide view with hostOffset 300 gives a 420 px menu, and an open host is
		// laid out from 420 to 1140, mostly off-screen.
		contentWidth = width - hostOffset;
		menuView.layout(0, 0, contentWidth, height);

		if (closed)
			hostView.layout(0, 0, width, height);
		else
			hostView.layout(contentWidth, 0, width + contentWidth, height);

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		final int shadowWidth = MENU_HOST_SHADOW_WIDTH;

		canvas.save();
		canvas.translate(hostView.getLeft() - shadowWidth, 0);
		canvas.restore();

		int width = menuView.getWidth();
		// Shadow strength falls as the host opens: the fraction is (menuWidth - hostLeft) /
		// menuWidth, so closed gives alpha 170, halfway 85 and fully open 0, when nothing is
		// drawn.
		if (width != 0)
			drawShadow(canvas, ((float) (width - hostView.getLeft())) / width);
	}

	/**
	 * 在onInterceptTouchEvent方法中拦截操作，如果是满足条件的，dragging = true;
	 * 打开或者关闭方法中通过beginDrag方法获取速度获取器，通过该类移动获取速度
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Log.i("osme", "sss" + ev.getAction());
		if (dragging)// 正在拖动时直接拦截
			return true;

		int action = ev.getAction();
		int left = hostView.getLeft();// 得到view左边到可是区域左边的距离
		float x = ev.getX();
		float y = ev.getY();

		Rect hitRect = this.hitRect;
		hostView.getHitRect(hitRect);// 获取主界面的矩形

		// Touches outside the host's current bounds, such as on the uncovered menu, are never
		// intercepted.
		if (!hitRect.contains((int) x, (int) y))// 判断当前移动的位置是不是在该控件内
			return false;// 不在的话也就不需要拦截了

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchOffset = (int) x - left;

			// A touch that lands while the host is animating or open takes over at once, and
			// beginDrag stops any running animation.
			if (flinging || !closed) {
				dragging = true;
				beginDrag(left);
				velocityTracker.addMovement(ev);
				Log.i("osme", "onInterceptTouchEvent:9999");
				return true;
			}

			downX = x;
			downY = y;
			tracking = true;
			Log.i("osme", "xDiff:ACTION_DOWN");

			break;

		case MotionEvent.ACTION_MOVE:
			if (tracking) {
				int xDiff = (int) Math.abs(downX - x);
				int yDiff = (int) Math.abs(downY - y);

				Log.i("osme", "xDiff:" + xDiff + "mTouchSlop:" + touchSlop);
				if (xDiff > touchSlop || yDiff > touchSlop) {
					tracking = false;
					// A drag is captured only if the menu is closed, the touch started in the left
					// half of hostOffset (x below 150 for 300), and the move is rightward and more
					// horizontal than vertical.
					if (closed && downX < hostOffset / 2 && x - downX > 0
							&& xDiff > yDiff) {
						dragging = true;
						beginDrag(left);
						velocityTracker.addMovement(ev);
						Log.i("osme", "xDiff:true" + downX + " hostOffset/2:"
								+ hostOffset / 2);
						return true;
					}

				}
			}

		}

		return false;
	}

	/**
	 * ACTION_UP中通过VelocityTracker得到滑动的速度，最后通过animateTo方法移动主界面
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dragging) {
			velocityTracker.addMovement(event);
			int action = event.getAction();

			switch (action) {
			case MotionEvent.ACTION_MOVE:
				moveHostTo((int) event.getX() - touchOffset);
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				Log.i("MyFrameLayout", "ACTION_UP");
				VelocityTracker velocityTracker = this.velocityTracker;
				velocityTracker.computeCurrentVelocity(velocityUnits);
				float velocityY = velocityTracker.getYVelocity();
				float velocityX = velocityTracker.getXVelocity();
				boolean negative;

				// Direction comes from the sign of X velocity alone; the speed is |Y| capped at
				// maxVelocity combined with X by hypot, e.g. vx -300, vy 400 and cap 300 give a
				// signed speed of about -424.3.
				negative = velocityX < 0;
				if (velocityY < 0)
					velocityY = -velocityY;
				if (velocityY > maxVelocity)
					velocityY = maxVelocity;

				velocityY = (float) Math.hypot(velocityX, velocityY);

				final int l = hostView.getLeft();

				if (velocityY < 0.01 && !closed)
					closeFrom(l);
				else
					animateTo(l, negative ? -velocityY : velocityY, false);

				break;
			}
		}
		return dragging || flinging || super.onTouchEvent(event);
	}

	/**
	 * 打开菜单
	 */
	private void openMenu() {
		openFrom(hostView.getLeft());
	}

	/**
	 * openFrom and closeFrom force an animation toward one side by passing plus or minus
	 * flingThreshold with animate set.
	 */
	private void openFrom(int left) {
		beginDrag(left);
		animateTo(left, flingThreshold, true);
	}

	/**
	 * 关闭菜单
	 */
	private void closeMenu() {
		closeFrom(hostView.getLeft());
	}

	private void closeFrom(int left) {
		beginDrag(left);
		animateTo(left, -flingThreshold, true);
	}

	/**
	 * Each drag gets a new VelocityTracker, released again in endDrag, and any pending frame
	 * message is removed so a running fling stops where it is.
	 */
	private void beginDrag(int left) {
		dragging = true;
		velocityTracker = VelocityTracker.obtain();
		scrollPos = hostView.getLeft();

		if (flinging) {
			flinging = false;

			handler.removeMessages(MOVE_HOST_EVENT);
		}

	}

	/**
	 * moveHostTo treats HOST_OPEN and HOST_CLOSE as snap commands rather than pixel positions.
	 */
	private static final int HOST_FREEZE_MODE = -10000;

	private static final int HOST_OPEN = HOST_FREEZE_MODE - 2;
	private static final int HOST_CLOSE = HOST_FREEZE_MODE - 1;

	private final static float MAX_FLING_VELOCITY = 150;

	private final static float FLING_THRESHOLD = 200;

	private final static float VELOCITY_UNITS = 1000;

	private static final int MOVE_HOST_EVENT = 1000;

	/**
	 * 动画移动到左边或者右边
	 */
	private void animateTo(int from, float velocity, boolean animate) {
		Log.i("osme", "fling");
		startPos = from;
		scrollPos = startPos;

		// Fast or forced moves follow the sign of velocity in 0.3 s; slow ones go to whichever
		// side is nearer in 0.4 s. The extra pixel makes the end cross onFrame's limits, e.g.
		// contentWidth 420 from 300 opens by 121 to 421, or closes to -1.
		if (animate || velocity >= flingThreshold || velocity < -flingThreshold) {
			if (velocity > 0)
				moveDistance = contentWidth - from + 1;
			else
				moveDistance = -(from + 1);

			animDuration = 0.3f;
		} else {
			if (from > contentWidth / 2)
				moveDistance = contentWidth - from + 1;
			else
				moveDistance = -(from + 1);

			animDuration = 0.4f;
		}
		startTime = SystemClock.uptimeMillis();
		nextFrameTime = startTime + 16L;// 每16毫秒一帧
		flinging = true;

		handler.removeMessages(MOVE_HOST_EVENT);
		handler.sendMessageAtTime(handler.obtainMessage(MOVE_HOST_EVENT),
				nextFrameTime);

		endDrag();
	}

	private void endDrag() {
		dragging = false;

		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Ordinary positions are clamped to 0..contentWidth; e.g. left 100, x 500 and contentWidth 420
	 * give a move of 320 instead of 400.
	 */
	private void moveHostTo(int x) {
		if (x == HOST_CLOSE) {
			hostView.offsetLeftAndRight(0 - hostView.getLeft());

			invalidate();

		} else if (x == HOST_OPEN) {
			hostView.offsetLeftAndRight(contentWidth - hostView.getLeft());
			invalidate();
		} else {
			final int l = hostView.getLeft();
			int move = x - l;
			if (x < 0) {
				move = -l;
			} else if (move > contentWidth - l) {
				move = contentWidth - l;
			}
			hostView.offsetLeftAndRight(move);

			hostView.invalidate();
		}
	}

	private class QuinticInterpolator implements Interpolator {
		/**
		 * f(t) = (t - 1)^5 + 1 goes from 0 to 1 with a fast start and slow finish, and keeps
		 * rising past t = 1, so an animation that runs long still crosses its end limit.
		 */
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t * t * t + 1;
		}
	}

	private void onFrame() {
		if (flinging) {
			updateScroll();

			if (scrollPos >= contentWidth - 1) {
				flinging = false;
				settleOpen();
			} else if (scrollPos < 0.0f) {
				flinging = false;
				settleClosed();
			} else {
				moveHostTo((int) scrollPos);
				// Frames are timed from the previous target time, not the current clock, so a late
				// frame does not shift the 16 ms grid.
				nextFrameTime += 16L;
				handler.sendMessageAtTime(
						handler.obtainMessage(MOVE_HOST_EVENT), nextFrameTime);
			}
		}
	}

	private void settleOpen() {
		moveHostTo(HOST_OPEN);
		if (closed)
			closed = false;
	}

	private void settleClosed() {
		moveHostTo(HOST_CLOSE);
		if (!closed)
			closed = true;
	}

	private void updateScroll() {

		long time = SystemClock.uptimeMillis();
		long dt = (time - startTime);
		// Example: 150 ms into a 0.3 s animation gives t 0.5 and f 0.96875, so opening from 0 by
		// 421 places the host at about 407.8.
		float t = dt / 1000.0f / animDuration;
		float start = startPos;
		float distance = moveDistance;

		scrollPos = interpolator.getInterpolation(t) * distance + start;

	}

	private final int MENU_SHADOW_ALPHA = 170;

	private void drawShadow(Canvas canvas, float alpha) {
		Paint paint = shadowPaint;
		int a = (int) (MENU_SHADOW_ALPHA * alpha);

		if (a > 0) {
			paint.setColor(Color.argb(a, 0, 0, 0));
			canvas.drawRect(0.0f, 0.0f, hostView.getLeft(), getHeight(), paint);
		}
	}

	/**
	 * Animates from the host's current position to the state opposite to closed.
	 */
	public void toggle() {
		if (closed)
			openMenu();
		else
			closeMenu();
	}

}
