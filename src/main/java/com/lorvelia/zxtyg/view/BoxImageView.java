package com.lorvelia.zxtyg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvelia.zxtyg.OldCaseFragment;
import com.lorvelia.zxtyg.entity.Box;
import com.lorvelia.zxtyg.entity.Scene;
import com.lorvelia.zxtyg.util.CaseImageRenderer;

import java.util.List;

/**
 * The picture of one box of a new case, inside its cell (FrameLayout > LinearLayout > this).
 * CaseImageRenderer places it: a full-screen layer (point_x 0, type -1 here) fills the room, any
 * other box is a sprite centred on its point through the LinearLayout margins. The picture is
 * always drawn stretched over the view, whose size the renderer and the drag set.
 * <p>
 * A tap on an opaque pixel of a sprite selects its box through the fragment's
 * handleBoxSelected; a transparent pixel, a full-screen layer or a fixed box (type 2) lets the
 * touch fall through to the cells below and at last to the fragment's handleTouch. When
 * interactive, a sprite can then be dragged: like the renderer's reload of movedpointx/y, the
 * move shifts it and scales it by its distance from the left (position 0), right (1) or bottom
 * (3) edge, and the box keeps the moved point.
 */
public class BoxImageView extends ImageView {

	/** The x across which rotateLayoutImages mirrors the sprites: the room's width. */
	public int originalLeft;
	/** The box type, or -1 for a full-screen layer. */
	public int type = -1;

	private final float scale;
	private final int touchSlop;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint framePaint = new Paint();
	private final Rect bounds = new Rect();
	private OldCaseFragment fragment;
	private Box box;
	private boolean interactive;
	private boolean selected;
	private int originalWidth, originalHeight;

	// the drag under way: where it started and the unmoved sprite that it transforms
	private float downX, downY;
	private boolean dragging;
	private int startOffsetX, startOffsetY, baseLeft, baseTop;
	private float baseWidth, baseHeight;

	public BoxImageView(Context context, int offsetX, List<Scene> scenes, int screenHeight,
			int scaledWidth, float scale, int screenWidth) {
		super(context);
		this.originalLeft = scaledWidth;
		this.scale = scale;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(3);
		framePaint.setColor(Color.WHITE);
		framePaint.setPathEffect(new DashPathEffect(new float[] { 10, 6 }, 0));
	}

	public void setFragment(OldCaseFragment fragment) {
		this.fragment = fragment;
	}

	public void setBox(Box box) {
		this.box = box;
		type = box.getPoint_x() == 0 ? -1 : Integer.parseInt(box.getType());
	}

	public void setMImageBitmap(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	public void setOriginalWidth(int width) {
		originalWidth = width;
	}

	public void setOriginalHeight(int height) {
		originalHeight = height;
	}

	public void setSelectedState(boolean selected) {
		this.selected = selected;
		invalidate();
	}

	/**
	 * Follows rotateLayoutImages, which has just mirrored this sprite across the room: the box's
	 * points are mirrored too (so a saved rotated case reloads in place), and a box on the left
	 * wall is now on the right one and the other way round.
	 */
	public void refresh() {
		if (box == null || type == -1 || type == 2) {
			return;
		}
		float roomWidth = originalLeft / scale;
		box.setPoint_x(roomWidth - box.getPoint_x());
		if (box.getMovedpointx() != 0) {
			box.setMovedpointx(Math.round(roomWidth - box.getMovedpointx()));
		}
		if (box.getPosition() < 2) {
			box.setPosition(1 - box.getPosition());
		}
	}

	public void invalidateLayout() {
		requestLayout();
		invalidate();
	}

	/**
	 * Puts the box back as the case gave it: its own picture (box_img, mirrored when the room is),
	 * no colour, wallpaper, replacement or move, and the sprite back on its point at its first
	 * size. With restoreImage false only the place and size are restored. It always ends by
	 * telling the fragment's handler (100), which counts the restored cells.
	 */
	public void restoreOriginal(boolean restoreImage) {
		try {
			if (box != null) {
				box.setMovedpointx(0);
				box.setMovedpointy(0);
				if (type != -1) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							originalWidth > 0 ? originalWidth : LinearLayout.LayoutParams.WRAP_CONTENT,
							originalHeight > 0 ? originalHeight : LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins((int) (box.getPoint_x() * scale) - originalWidth / 2,
							(int) (box.getPoint_y() * scale) - originalHeight / 2, 0, 0);
					setLayoutParams(params);
				}
				if (restoreImage) {
					box.setSelectcolor("");
					box.setSelectbizhi("");
					box.setSelectedgoodsimg("");
					Bitmap bitmap = CaseImageRenderer.createBoxBitmap(fragment, box);
					if (bitmap != null) {
						setImageBitmap(bitmap);
						if (box.getType().equals("0")) {
							fragment.originalBitmaps.put(box.getBox_id(), bitmap);
							fragment.bitmaps.put(box.getBox_id(), bitmap);
						}
					}
				}
				setSelectedState(false);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			fragment.handler.sendEmptyMessage(100);
		}
	}

	private Bitmap shownBitmap() {
		Drawable drawable = getDrawable();
		if (!(drawable instanceof BitmapDrawable)) {
			return null;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		return bitmap == null || bitmap.isRecycled() ? null : bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = shownBitmap();
		bounds.set(0, 0, getWidth(), getHeight());
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, null, bounds, paint);
		}
		if (selected) {
			canvas.drawRect(bounds, framePaint);
		}
	}

	/** Whether (x, y) of this view falls on a pixel of the picture that is not transparent. */
	private boolean isOpaqueAt(float x, float y) {
		Bitmap bitmap = shownBitmap();
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return false;
		}
		int bx = (int) (x * bitmap.getWidth() / getWidth());
		int by = (int) (y * bitmap.getHeight() / getHeight());
		return bx >= 0 && by >= 0 && bx < bitmap.getWidth() && by < bitmap.getHeight()
				&& Color.alpha(bitmap.getPixel(bx, by)) != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (fragment == null || box == null || type == -1 || type == 2) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!isOpaqueAt(event.getX(), event.getY())) {
				return false;
			}
			if (fragment.cells != null) {
				for (FrameLayout cell : fragment.cells) {
					Object view = ((LinearLayout) cell.getChildAt(0)).getChildAt(0);
					if (view instanceof BoxImageView && view != this) {
						((BoxImageView) view).setSelectedState(false);
					}
				}
			}
			setSelectedState(true);
			fragment.handleBoxSelected(box);
			downX = event.getRawX();
			downY = event.getRawY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
			if (!dragging && interactive && Math.abs(dx) + Math.abs(dy) > touchSlop) {
				startDrag();
			}
			if (dragging) {
				moveTo(startOffsetX + (int) dx, startOffsetY + (int) dy);
			}
			return true;
		default:
			dragging = false;
			return true;
		}
	}

	/**
	 * Notes the sprite as it would be unmoved, from its present place and size. As in the
	 * renderer, a box counts as moved only when movedpointx is set.
	 */
	private void startDrag() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
		startOffsetX = box.getMovedpointx() == 0 ? 0
				: (int) (box.getMovedpointx() * scale - box.getPoint_x() * scale);
		startOffsetY = box.getMovedpointx() == 0 ? 0
				: (int) (box.getMovedpointy() * scale - box.getPoint_y() * scale);
		float k = depthScale(startOffsetX, startOffsetY);
		baseLeft = params.leftMargin - startOffsetX;
		baseTop = params.topMargin - startOffsetY;
		baseWidth = getWidth() / k;
		baseHeight = getHeight() / k;
		dragging = true;
	}

	/** The size factor of a sprite moved by (offsetX, offsetY) pixels, as the renderer reloads it. */
	private float depthScale(int offsetX, int offsetY) {
		float x = box.getPoint_x() * scale, y = box.getPoint_y() * scale;
		switch (box.getPosition()) {
		case 0:
			return x == 0 ? 1 : (x - offsetX) / x;
		case 1:
			return x == 0 ? 1 : (x + offsetX) / x;
		case 3:
			return y == 0 ? 1 : (y + offsetY) / y;
		default:
			return 1;
		}
	}

	private void moveTo(int offsetX, int offsetY) {
		float k = depthScale(offsetX, offsetY);
		if (k < 0.2f) {
			return;
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
		params.width = (int) (baseWidth * k + 0.5f);
		params.height = (int) (baseHeight * k + 0.5f);
		params.leftMargin = baseLeft + offsetX;
		params.topMargin = baseTop + offsetY;
		setLayoutParams(params);
		box.setMovedpointx(Math.round((box.getPoint_x() * scale + offsetX) / scale));
		box.setMovedpointy(Math.round((box.getPoint_y() * scale + offsetY) / scale));
	}
}
