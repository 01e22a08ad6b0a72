/*
 * Stand-in for PhotoView's attacher (repackaged as com.photoview; no registry serves this copy):
 * only the tap listener the app uses.
 */
package com.photoview;

import android.view.View;

public class PhotoViewAttacher {

	public interface OnPhotoTapListener {
		/** x and y are the tap's place as fractions of the picture's width and height. */
		void onPhotoTap(View view, float x, float y);
	}
}
