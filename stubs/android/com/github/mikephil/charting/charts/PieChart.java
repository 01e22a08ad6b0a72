/*
 * Stand-in for MPAndroidChart 2.x's PieChart (no registry the project reaches serves it): keeps
 * the data and centre text it is given and draws each slice as a plain arc in its colour, with
 * the centre text in the middle. Style settings are accepted and ignored; it does not animate.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;

import java.util.List;

public class PieChart extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private PieData data;
	private String centerText = "";
	private boolean drawCenterText = true;
	private float rotationAngle;

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(PieData data) {
		this.data = data;
	}

	public PieData getData() {
		return data;
	}

	public void setCenterText(String text) {
		centerText = text;
	}

	public String getCenterText() {
		return centerText;
	}

	public void setDrawCenterText(boolean enabled) {
		drawCenterText = enabled;
	}

	public void setRotationAngle(float angle) {
		rotationAngle = angle;
	}

	public void setDrawHoleEnabled(boolean enabled) {
	}

	public void setHoleColorTransparent(boolean enabled) {
	}

	public void setTransparentCircleColor(int color) {
	}

	public void setHoleRadius(float percent) {
	}

	public void setTransparentCircleRadius(float percent) {
	}

	public void setRotationEnabled(boolean enabled) {
	}

	public void setTouchEnabled(boolean enabled) {
	}

	public void animateY(int durationMillis, Easing.EasingOption easing) {
		invalidate();
	}

	/**
	 * Ignored in this stub; MPAndroidChart draws the slices named by highlights as selected,
	 * shifted out from the centre.
	 */
	public void highlightValues(Object[] highs) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		RectF oval = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2,
				(getHeight() + size) / 2);
		if (data != null) {
			List<Entry> entries = data.getDataSet().getYVals();
			float total = 0;
			for (Entry entry : entries) {
				total += entry.getVal();
			}
			float angle = rotationAngle;
			for (int i = 0; i < entries.size() && total > 0; i++) {
				float sweep = entries.get(i).getVal() / total * 360;
				paint.setColor(data.getDataSet().getColor(i));
				canvas.drawArc(oval, angle, sweep, true, paint);
				angle += sweep;
			}
		}
		if (drawCenterText && centerText != null) {
			paint.setColor(Color.DKGRAY);
			paint.setTextSize(size / 10);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(centerText, oval.centerX(), oval.centerY(), paint);
		}
	}
}
