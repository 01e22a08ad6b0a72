/*
 * Maps one <AlbumInfo> element to an object, one String field per child element of the same name;
 * missing elements leave null.
 */
package com.rallevik.schoolmaster.newbeans;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("AlbumInfo")
public class AlbumInfo implements Serializable {

	private String AlbumId;
	private String Name;
	private String Content;
	/**
	 * Counts such as PraiseCount arrive as text; parse them before comparing, since as Strings
	 * "10" sorts before "9".
	 */
	private String PraiseCount;
	private String PictureSize;
	private String ThreadBoundUrl;

	public String getAlbumId() {
		return AlbumId;
	}

	public void setAlbumId(String albumId) {
		AlbumId = albumId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getPraiseCount() {
		return PraiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		PraiseCount = praiseCount;
	}

	public String getPictureSize() {
		return PictureSize;
	}

	public void setPictureSize(String pictureSize) {
		PictureSize = pictureSize;
	}

	public String getThreadBoundUrl() {
		return ThreadBoundUrl;
	}

	public void setThreadBoundUrl(String threadBoundUrl) {
		ThreadBoundUrl = threadBoundUrl;
	}
}
