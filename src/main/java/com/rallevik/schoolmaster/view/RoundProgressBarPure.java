/*
 * Draws the same two-colour ring for a float percentage; setProgress stores the value as given and
 * redraws.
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
 * 圆环进度条 without text: a grey ring with the progress (a percentage, 0–100) drawn over it as an
 * arc from the top.
 */
public class RoundProgressBarPure extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float progress;

	public RoundProgressBarPure(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a twelfth of the shorter side; the oval is inset by half of it on each
		// side, so the outer edge of the stroke meets the view's edge.
		float width = Math.min(getWidth(), getHeight()) / 12f;
		float size = Math.min(getWidth(), getHeight()) - width;
		RectF oval = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2,
				(getHeight() + size) / 2);
		paint.setStrokeWidth(width);
		paint.setColor(getResources().getColor(R.color.round_color));
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(getResources().getColor(R.color.round_progress_color));
		// An angle of -90 starts the arc at the top; progress 25 sweeps 90 degrees clockwise,
		// ending at the right.
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
	}
}
