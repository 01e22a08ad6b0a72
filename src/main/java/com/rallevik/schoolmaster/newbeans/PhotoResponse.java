/*
 * Adds a single PictureDetail to the shared base reply; it stays null until set.
 */
package com.rallevik.schoolmaster.newbeans;

import com.rallevik.schoolmaster.mybase.BaseEntity;

public class PhotoResponse extends BaseEntity{
	
	private PictureDetail PictureDetail;

	public PictureDetail getPictureDetail() {
		return PictureDetail;
	}

	public void setPictureDetail(PictureDetail pictureDetail) {
		PictureDetail = pictureDetail;
	}
	
}
