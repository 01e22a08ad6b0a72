/*
 * Stand-in for the CircularAvatar view (no registry serves it): a round picture made of up to
 * five member pictures, drawn side by side in equal slices.
 */
package cn.kongnannan.circularavatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class CircularImageView extends ImageView {

	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageBitmaps(List<Bitmap> bitmaps) {
		this.bitmaps = new ArrayList<Bitmap>(bitmaps);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = Math.min(bitmaps.size(), 5);
		for (int i = 0; i < count; i++) {
			int left = getWidth() * i / count;
			int right = getWidth() * (i + 1) / count;
			canvas.drawBitmap(bitmaps.get(i), null, new Rect(left, 0, right, getHeight()), null);
		}
	}
}
