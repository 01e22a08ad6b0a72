/*
 * Wraps one chat picture for the viewer; the same field holds either a local path or a url.
 */
package com.rallevik.schoolmaster.bean;

import java.io.Serializable;

/**
 * One picture of a chat, for the big image viewer: its local file path or its url.
 */
public class ChatImageBean implements Serializable {

	private String imageUrl;

	/**
	 * Takes the path or url as given; it is not checked or changed.
	 */
	public ChatImageBean(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
