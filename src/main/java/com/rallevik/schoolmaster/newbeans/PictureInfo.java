/*
 * Holds the id and URL of one picture in an album page.
 */
package com.rallevik.schoolmaster.newbeans;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * The alias ties it to the <PictureInfo> elements listed implicitly in AlbumListResponse.
 */
@XStreamAlias("PictureInfo")
public class PictureInfo implements Serializable {

	private String PictureId;
	private String Url;

	public String getPictureId() {
		return PictureId;
	}

	public void setPictureId(String pictureId) {
		PictureId = pictureId;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}
}
