/*
 * Builds a vertical stack of three rows: a custom-drawn colour strip, an alpha slider hidden by
 * default, and a size slider wrapped in its own layout so it can be hidden by id. Touches on the
 * strip become a 0 to 1 position, which colorAt maps to a colour stored in customColor, and the
 * listener hears only of changes. The sliders run from 0 to 100 and report progress divided by
 * 100, only for moves made by the user, so setting progress in code stays silent.
 */
package com.zz.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.zz.ui.R;

/**
 * Colour picker bar with an optional alpha slider and a size slider (R.id.ll_size_layout).
 * The leftmost cell of the colour bar is "no colour": it is reported as {@link #COLOR_NONE}.
 * Alpha and size are reported as fractions from 0 to 1.
 */
public class ColorSeekBar extends LinearLayout {

	/** The value the colour bar reports for its "no colour" cell. */
	public static final int COLOR_NONE = -100;

	/**
	 * The strip's colours from left to right. colorAt and onDraw both spread them evenly over the
	 * part after the no-colour cell, so what is drawn matches what is picked.
	 */
	private static final int[] PALETTE = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW,
			Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};
	/** Share of the bar's width taken by the "no colour" cell. */
	private static final float NONE_CELL = 0.08f;

	public interface OnColorChangeListener {
		void onColorChange(int color);
	}

	public interface OnSizeChangeListener {
		void onSizeChange(float size);
	}

	public interface OnAlphaChangeListener {
		void onAlphaChange(float alpha);
	}

	private OnColorChangeListener onColorChangeListener;
	private OnSizeChangeListener onSizeChangeListener;
	private OnAlphaChangeListener onAlphaChangeListener;

	private final ColorBar colorBar;
	private final SeekBar alphaBar;
	private final SeekBar sizeBar;
	/**
	 * Starts as PALETTE[0], which is also what colorAt gives at the thumb's starting point
	 * NONE_CELL.
	 */
	private int customColor = PALETTE[0];

	public ColorSeekBar(Context context) {
		this(context, null);
	}

	public ColorSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Each row is 28 dp high, converted to pixels with the screen density.
		int rowHeight = (int) (28 * getResources().getDisplayMetrics().density);

		colorBar = new ColorBar(context);
		addView(colorBar, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));

		alphaBar = new SeekBar(context);
		alphaBar.setMax(100);
		alphaBar.setProgress(100);
		alphaBar.setVisibility(GONE);
		alphaBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser && onAlphaChangeListener != null) onAlphaChangeListener.onAlphaChange(progress / 100f);
			}
		});
		addView(alphaBar, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));

		LinearLayout sizeLayout = new LinearLayout(context);
		// The id lets setViewVisibility hide the whole size row.
		sizeLayout.setId(R.id.ll_size_layout);
		sizeBar = new SeekBar(context);
		sizeBar.setMax(100);
		sizeBar.setProgress(50);
		sizeBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser && onSizeChangeListener != null) onSizeChangeListener.onSizeChange(progress / 100f);
			}
		});
		sizeLayout.addView(sizeBar, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
		addView(sizeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnColorChangeListener(OnColorChangeListener listener) {
		this.onColorChangeListener = listener;
	}

	public void setOnSizeChangeListener(OnSizeChangeListener listener) {
		this.onSizeChangeListener = listener;
	}

	public void setOnAlphaChangeListener(OnAlphaChangeListener listener) {
		this.onAlphaChangeListener = listener;
	}

	/** Shows or hides the alpha slider. */
	public void setShowAlphaView(boolean show) {
		alphaBar.setVisibility(show ? VISIBLE : GONE);
	}

	/** Sets the visibility of one of the bar's own views, e.g. R.id.ll_size_layout. */
	public void setViewVisibility(int viewId, int visibility) {
		View view = findViewById(viewId);
		if (view != null) view.setVisibility(visibility);
	}

	/** The chosen colour (opaque), or COLOR_NONE. */
	public int getCustomColor() {
		return customColor;
	}

	/** The size slider as a fraction from 0 to 1. */
	public float getSizeValue() {
		return sizeBar.getProgress() / 100f;
	}

	private void pick(float fraction) {
		int color = colorAt(fraction);
		// Moves within one colour do not repeat the callback.
		if (color == customColor) return;
		customColor = color;
		if (onColorChangeListener != null) onColorChangeListener.onColorChange(color);
	}

	/** The colour at a point of the bar, 0 (left) to 1 (right). */
	static int colorAt(float fraction) {
		// Example: 0.54 gives f = (0.54 - 0.08) / 0.92 * 7 = 3.5, so i = 3 (yellow) and t = 0.5,
		// mixed with green into rgb(128, 255, 0).
		if (fraction < NONE_CELL) return COLOR_NONE;
		float f = (fraction - NONE_CELL) / (1f - NONE_CELL) * (PALETTE.length - 1);
		// At fraction 1, f is 7; capping i at 6 keeps PALETTE[i + 1] in range, and t becomes 1,
		// giving magenta.
		int i = Math.min((int) f, PALETTE.length - 2);
		float t = Math.min(1f, f - i);
		int a = PALETTE[i], b = PALETTE[i + 1];
		return Color.rgb(mix(Color.red(a), Color.red(b), t), mix(Color.green(a), Color.green(b), t),
				mix(Color.blue(a), Color.blue(b), t));
	}

	private static int mix(int from, int to, float t) {
		// Linear blend of one channel, rounded: t = 0 gives from, and t = 1 gives to.
		return Math.round(from + (to - from) * t);
	}

	/** The colour strip: a crossed "no colour" cell, then the palette, with a thumb. */
	private class ColorBar extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final RectF rect = new RectF();
		private float thumb = NONE_CELL;

		ColorBar(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float w = getWidth(), h = getHeight();
			// The grey box and the palette leave a quarter of the height free above and below; the
			// thumb circle uses the full height.
			float pad = h / 4f, noneRight = w * NONE_CELL;
			paint.setShader(null);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.LTGRAY);
			rect.set(0, pad, noneRight, h - pad);
			canvas.drawRect(rect, paint);
			paint.setColor(Color.RED);
			paint.setStrokeWidth(2f);
			canvas.drawLine(0, h - pad, noneRight, pad, paint);
			// Null positions spread the palette evenly from the end of the no-colour cell to the
			// right edge.
			paint.setShader(new LinearGradient(noneRight, 0, w, 0, PALETTE, null, Shader.TileMode.CLAMP));
			rect.set(noneRight, pad, w, h - pad);
			canvas.drawRect(rect, paint);
			paint.setShader(null);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.DKGRAY);
			paint.setStrokeWidth(3f);
			// The circle's centre is kept between h / 2 and w - h / 2, so the thumb never leaves
			// the strip at either end.
			canvas.drawCircle(Math.max(h / 2f, Math.min(w - h / 2f, thumb * w)), h / 2f, h / 2f - 2f, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_UP:
					// While the finger is down, the parent may not take over the gesture, so a
					// scrolling container does not steal the drag; ACTION_UP lets it go again.
					getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
					// The touch x becomes a 0 to 1 fraction and is clamped; Math.max(1, ...)
					// avoids dividing by a zero width before layout.
					thumb = Math.max(0f, Math.min(1f, event.getX() / Math.max(1, getWidth())));
					pick(thumb);
					invalidate();
					return true;
				default:
					return super.onTouchEvent(event);
			}
		}
	}

	/**
	 * Empty start and stop callbacks, so each slider only has to give onProgressChanged.
	 */
	private abstract static class SimpleSeekBarListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}
}
