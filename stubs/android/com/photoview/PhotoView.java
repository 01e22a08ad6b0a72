/*
 * Stand-in for PhotoView (a zoomable ImageView, repackaged as com.photoview; no registry serves
 * this copy): an ImageView that reports a tap on the picture with where it landed.
 */
package com.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	private float lastX, lastY;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPhotoTapListener(final PhotoViewAttacher.OnPhotoTapListener listener) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Fractions of the whole view here, taps beside the picture included; PhotoView
				// measures against the picture.
				listener.onPhotoTap(view, getWidth() == 0 ? 0 : lastX / getWidth(), getHeight() == 0 ? 0 : lastY / getHeight());
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		lastX = event.getX();
		lastY = event.getY();
		return super.onTouchEvent(event);
	}
}
