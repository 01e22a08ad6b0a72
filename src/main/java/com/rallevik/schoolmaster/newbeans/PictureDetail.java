/*
 * Holds a picture's id, name and URL as text; it declares no XStreamAlias, unlike PictureInfo,
 * which carries only id and URL.
 */
package com.rallevik.schoolmaster.newbeans;

import java.io.Serializable;

public class PictureDetail implements Serializable {

	private String PictureId;
	private String Name;
	private String Url;

	public String getPictureId() {
		return PictureId;
	}

	public void setPictureId(String pictureId) {
		PictureId = pictureId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}
}
