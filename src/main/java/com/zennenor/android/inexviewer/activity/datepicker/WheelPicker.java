/*
 * Horizontal row of scrollable text wheels with a shared highlight band drawn over their centre
 * row. Each addWheel call builds one column: a WheelView holding a vertical list of labels padded
 * by spacer rows, a shadow layer and a dimming layer, all stacked in one FrameLayout. The column's
 * index comes from a running counter, and position events from that column reach the single
 * listener tagged with it. totalWidth adds up the column widths and sizes the highlight band. The
 * band is cached on first draw, so columns added after that draw do not widen it.
 */
package com.zennenor.android.inexviewer.activity.datepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zennenor.android.inexviewer.activity.widget.TitleTextView;
import com.zennenor.android.inexviewer.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends FrameLayout {

	private static final String TAG = WheelPicker.class.getSimpleName();
	/**
	 * One listener shared by all wheels; may be null, since the per-wheel callbacks check it.
	 */
	private OnPositionChangedListener listener = null;

	public interface OnPositionChangedListener {
		/**
		 * @param wheel
		 *            ,with 0-indexed
		 * @param position
		 *            with 0-indexed
		 */
		void onPositionChanged(int wheel, int position);
	}

	/**
	 * Indexed by wheel number, in the order addWheel was called.
	 */
	private List<WheelView> wheels = new ArrayList<WheelView>();
	private List<View> dimViews = new ArrayList<View>();
	private int wheelCount = 0;
	private int totalWidth = 0;
	private Bitmap highlightBitmap = null;
	LinearLayout wheelRow;
	View overlayView;

	/**
	 * The row is added before the overlay, so the FrameLayout draws the overlay and its highlight
	 * on top of the wheels.
	 */
	public WheelPicker(final Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);

		wheelRow = new LinearLayout(context, attrs);
		wheelRow.setOrientation(LinearLayout.HORIZONTAL);
		wheelRow.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		addView(wheelRow, lp);
		initOverlay();
	}

	private void initOverlay() {
		this.overlayView = new View(getContext()) {
			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				drawHighlight(this, canvas);
			}
		};
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		addView(overlayView, lp);
	}

	/**
	 * The band is built once, when the view first has a size. It is view height / 6 tall, for
	 * example 75 px for a 450 px view, and totalWidth wide. Bitmap.createBitmap rejects a width of
	 * 0, so at least one wheel must be added before this first draws. The second fill covers only
	 * the lower half, so that half is tinted twice. The band is then drawn centred in both
	 * directions.
	 */
	private void drawHighlight(View view, Canvas canvas) {
		if (this.highlightBitmap == null && view.getWidth() > 0 && view.getHeight() > 0) {
			this.highlightBitmap = Bitmap.createBitmap(this.totalWidth, view.getHeight() / 6, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(this.highlightBitmap);
			Paint p = new Paint();

			p.setColor(Color.GRAY);
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(2);
			p.setAlpha(180);
			c.drawLine(0, 1, this.highlightBitmap.getWidth(), 1, p);
			c.drawLine(0, this.highlightBitmap.getHeight() - 1, this.highlightBitmap.getWidth(),
					this.highlightBitmap.getHeight() - 1, p);

			p.setColor(Color.argb(50, 195, 205, 225));
			p.setStyle(Paint.Style.FILL);
			c.drawRect(0, 1, this.highlightBitmap.getWidth(), this.highlightBitmap.getHeight() - 1, p);
			c.drawRect(0, this.highlightBitmap.getHeight() / 2 + 1, this.highlightBitmap.getWidth(),
					this.highlightBitmap.getHeight() - 1, p);
		}
		if (this.highlightBitmap != null) {
			canvas.drawBitmap(this.highlightBitmap, view.getWidth() / 2 - this.totalWidth / 2, view.getHeight() / 2
					- this.highlightBitmap.getHeight() / 2, null);
		}
	}

	/**
	 * The id lets callers find a row later: item rows use their index, and the spacers use -1 and
	 * -2.
	 */
	private void addLabel(String string, ViewGroup vg, int id, int height) {
		TitleTextView ttv = new TitleTextView(getContext());
		ttv.applyDefaultTypeface();
		ttv.setTextColor(Color.BLACK);
		ttv.setTextSize(30);
		ttv.setGravity(Gravity.CENTER);
		ttv.setText(string);
		ttv.setId(id);
		vg.addView(ttv, new LayoutParams(LayoutParams.MATCH_PARENT, height));
	}

	/**
	 * On first sized draw, caches a bitmap with a black-to-transparent gradient 90 scaled-density
	 * units deep. The same gradient is drawn again after a 180° rotation, so it shades the bottom
	 * edge as well. A translucent border is inset 2 px. The bitmap is not rebuilt if the size
	 * changes.
	 */
	private LinearLayout createShadowLayout() {
		final Context context = getContext();
		LinearLayout ll = new LinearLayout(context) {
			private Bitmap bitmap;
			private Paint bitmapPaint = new Paint();

			@Override
			protected void onDraw(Canvas canvas) {
				if (getWidth() > 0 && getHeight() > 0) {
					if (this.bitmap == null) {
						float density = DisplayUtil.getScaledDensity(context);

						this.bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

						Canvas c = new Canvas(this.bitmap);
						Shader shader = new LinearGradient(0, 0, 0, 90 * density, Color.BLACK, Color.TRANSPARENT,
								Shader.TileMode.CLAMP);
						this.bitmapPaint.setShader(shader);
						c.drawRect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), this.bitmapPaint);
						c.rotate(180, this.bitmap.getWidth() / 2, this.bitmap.getHeight() / 2);
						c.drawRect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), this.bitmapPaint);

						Paint p = new Paint();
						p.setColor(Color.DKGRAY);
						p.setStrokeWidth(4);
						p.setStyle(Paint.Style.STROKE);
						p.setAlpha(100);
						c.drawRect(2, 2, this.bitmap.getWidth() - 2, this.bitmap.getHeight() - 2, p);

						c.rotate(180, this.bitmap.getWidth() / 2, this.bitmap.getHeight() / 2);
					}
					canvas.drawBitmap(this.bitmap, 0, 0, this.bitmapPaint);
				}
			}
		};
		ll.setWillNotDraw(false);
		return ll;
	}

	/**
	 * Wheel numbers outside the added range are ignored; the position itself is passed on
	 * unchecked.
	 */
	public void setWheelPosition(int wheel, int position) {
		if (wheel >= 0 && this.wheels.size() > wheel) {
			this.wheels.get(wheel).setPosition(position);
			invalidate();
		}
	}

	/**
	 * ids are item indices set by addWheel; an id with no matching row does nothing.
	 */
	public void setViewVisibility(int wheel, int id, int visibility) {
		WheelView wv = this.wheels.get(wheel);
		if (wv != null) {
			View v = wv.findViewById(id);
			if (v != null) {
				v.setVisibility(visibility);
			}
		}
	}

	/**
	 * GONE removes the row from the column's layout, rather than leaving a blank gap.
	 */
	public void setViewVisible(int wheel, int id, boolean visible) {
		WheelView wv = this.wheels.get(wheel);
		View v = wv.findViewById(id);
		if (v != null) {
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void addWheel(String[] items, int width, int height) {
		addWheel(items, width, height, items.length);
	}

	/**
	 * itemCount lets a caller show only the first itemCount entries of items. wheelIndex is fixed
	 * per column so the callback can report which wheel moved.
	 */
	public void addWheel(String[] items, int width, int height, int itemCount) {
		final Context context = getContext();
		final int wheelIndex = this.wheelCount++;
		LinearLayout shadowLayout = createShadowLayout();

		width = DisplayUtil.dpToPixelsByDensity(context, width);
		this.totalWidth = (this.totalWidth + width);
		height = DisplayUtil.dpToPixelsByDensity(context, height);
		// Rounds the height up to even, for example 337 to 338, so the two spacers split it
		// evenly.
		height += height % 2;

		int rowSize = (int) (50 * DisplayUtil.getScaledDensity(context));
		WheelView wv = new WheelView(context, rowSize);
		this.wheels.add(wv);
		wv.setVerticalScrollBarEnabled(false);
		wv.setFadingEdgeLength(0);
		wv.setOnPositionChangedListener(new WheelView.WheelListener() {
			@Override
			public void onPositionChanged(int position) {
				if (WheelPicker.this.listener != null) {
					WheelPicker.this.listener.onPositionChanged(wheelIndex, position);
				}
			}
		});

		LinearLayout scrollerLayout = new LinearLayout(context);
		scrollerLayout.setOrientation(LinearLayout.VERTICAL);
		scrollerLayout.setBackgroundColor(Color.WHITE);
		// empty spacer rows let the first and last item reach the centre row
		addLabel("", scrollerLayout, -1, (height - rowSize) / 2);

		for (int i = 0; i < itemCount; i++) {
			addLabel(items[i], scrollerLayout, i, rowSize);
		}

		addLabel("", scrollerLayout, -2, (height - rowSize) / 2);

		scrollerLayout.setId(255255);
		wv.addView(scrollerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// When visible, the clickable dim layer sits above the wheel and takes its touches.
		View dimView = new View(context);
		dimView.setBackgroundColor(Color.argb(221, 0, 0, 0));
		dimView.setClickable(true);
		dimView.setVisibility(View.GONE);
		this.dimViews.add(dimView);

		FrameLayout container = new FrameLayout(context);
		container.setPadding(DisplayUtil.dpToPixelsByDensity(context, 2.0F), 0, 
				DisplayUtil.dpToPixelsByDensity(context, 2.0F), 0);
		container.addView(wv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		container.addView(shadowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		container.addView(dimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		this.wheelRow.addView(container, width, height);
	}

	/**
	 * Disabling shows every column's dim layer, and enabling hides them again.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			for (int i = 0; i < this.dimViews.size(); i++) {
				this.dimViews.get(i).setVisibility(View.GONE);
			}
		} else {
			for (int i = 0; i < this.dimViews.size(); i++) {
				this.dimViews.get(i).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Replaces any earlier listener; there is only one slot.
	 */
	public void setOnPositionChangedListener(OnPositionChangedListener listener) {
		this.listener = listener;
	}
}
