/*
 * Draws a ring in two colours: a full circle in round_color, then round_progress_color over
 * progress percent of it, starting at the top and going clockwise. setProgress clamps the value to
 * 0..100 and redraws.
 */
package com.rallevik.schoolmaster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.rallevik.schoolmaster.R;

/**
 * 圆环进度条: a grey ring with the progress (0–100) drawn over it as an arc from the top.
 */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a twelfth of the shorter side, and the oval is made smaller by that amount
		// so the centred stroke stays inside the view; a 120 px view gets a 10 px stroke on a 110
		// px oval.
		float width = Math.min(getWidth(), getHeight()) / 12f;
		float size = Math.min(getWidth(), getHeight()) - width;
		RectF oval = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2,
				(getHeight() + size) / 2);
		paint.setStrokeWidth(width);
		paint.setColor(getResources().getColor(R.color.round_color));
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(getResources().getColor(R.color.round_progress_color));
		// Dividing by 100f keeps the sweep fractional; progress 33 sweeps 118.8 degrees.
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
	}
}
