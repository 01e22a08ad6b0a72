/*
 * XStream-mapped camera description with id, serial number, name and location strings, plus a
 * boolean checked flag. Serializable, without an explicit serialVersionUID.
 */
package com.rallevik.schoolmaster.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("Camera")
public class Camera implements Serializable{

	private String CameraId;
	
	private String CameraSN;
	
	private String CameraName;
	
	private String LocationName;
	
	/**
	 * A primitive flag that defaults to false, so an unset camera reads as unchecked rather than
	 * null.
	 */
	private boolean checked;
	
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	

	public String getCameraId() {
		return CameraId;
	}
	
	public void setCameraId(String cameraId) {
		CameraId = cameraId;
	}
	
	public String getCameraSN() {
		return CameraSN;
	}
	
	public void setCameraSN(String cameraSN) {
		CameraSN = cameraSN;
	}
	
	public String getCameraName() {
		return CameraName;
	}
	
	public void setCameraName(String cameraName) {
		CameraName = cameraName;
	}
	
	public String getLocationName() {
		return LocationName;
	}
	
	public void setLocationName(String locationName) {
		LocationName = locationName;
	}

	/**
	 * Unlike the other fields, checked always prints a value, never null.
	 */
	@Override
	public String toString() {
		return "Camera [CameraId=" + CameraId + ", CameraSN=" + CameraSN
				+ ", CameraName=" + CameraName + ", LocationName="
				+ LocationName + ", checked=" + checked + "]";
	}
	
}
