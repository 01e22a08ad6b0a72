/*
 * Stand-in for the EaseMob IM SDK (a chat service, not rebuilt): a picture message's content,
 * the picture file on this device.
 */
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {

	private final String localUrl;

	public ImageMessageBody(File imageFile) {
		this.localUrl = imageFile.getAbsolutePath();
	}

	public String getLocalUrl() {
		return localUrl;
	}
}
