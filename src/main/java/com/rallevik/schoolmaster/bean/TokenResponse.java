/*
 * Holds the strings returned for a token request: a general token, an access and secret key pair,
 * and separate tokens for video, image, audio and file. Each value is stored and returned as it
 * is, with no checks, so any of them may be null.
 */
package com.rallevik.schoolmaster.bean;

import com.rallevik.schoolmaster.mybase.BaseEntity;

public class TokenResponse extends BaseEntity {
	private String Token;
	private String AccessKey;
	private String SecretKey;
	/**
	 * The four media tokens are independent fields, so setting one does not fill in the others or
	 * Token.
	 */
	private String VideoToken;
	private String ImageToken;
	private String AudioToken;
	private String FileToken;

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

	public String getAccessKey() {
		return AccessKey;
	}

	public void setAccessKey(String accessKey) {
		AccessKey = accessKey;
	}

	public String getSecretKey() {
		return SecretKey;
	}

	public void setSecretKey(String secretKey) {
		SecretKey = secretKey;
	}

	public String getVideoToken() {
		return VideoToken;
	}

	public void setVideoToken(String videoToken) {
		VideoToken = videoToken;
	}

	public String getImageToken() {
		return ImageToken;
	}

	public void setImageToken(String imageToken) {
		ImageToken = imageToken;
	}

	public String getAudioToken() {
		return AudioToken;
	}

	public void setAudioToken(String audioToken) {
		AudioToken = audioToken;
	}

	public String getFileToken() {
		return FileToken;
	}

	public void setFileToken(String fileToken) {
		FileToken = fileToken;
	}

}
