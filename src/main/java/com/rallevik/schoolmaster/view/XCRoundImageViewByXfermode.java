/*
 * Clips the image to a circle by default, or to a rounded rectangle after setType(TYPE_ROUND).
 * setRoundBorderRadius sets the corner radius in dp, 10 by default. Both setters redraw the view.
 */
package com.rallevik.schoolmaster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view drawn as a circle (type 1) or a rounded rectangle (type 2) of the given corner
 * radius in dp.
 */
public class XCRoundImageViewByXfermode extends ImageView {

	public static final int TYPE_CIRCLE = 1;
	public static final int TYPE_ROUND = 2;

	private int type = TYPE_CIRCLE;
	private int radius = 10;
	private final Path clip = new Path();

	public XCRoundImageViewByXfermode(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setType(int type) {
		this.type = type;
		invalidate();
	}

	public void setRoundBorderRadius(int radius) {
		this.radius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clip.reset();
		RectF bounds = new RectF(0, 0, getWidth(), getHeight());
		// Any type other than TYPE_ROUND, not only TYPE_CIRCLE, gets the circle.
		if (type == TYPE_ROUND) {
			// Converts dp to px; 10 dp at density 3 gives 30 px corners.
			float r = radius * getResources().getDisplayMetrics().density;
			clip.addRoundRect(bounds, r, r, Path.Direction.CW);
		} else {
			clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		}
		// save and restore keep this clip from affecting anything drawn on the canvas after this
		// view.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
