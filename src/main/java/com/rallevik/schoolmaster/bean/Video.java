/*
 * Groups a location's type, id and name with its cameras and its opening-time entries, and is
 * mapped by XStream to an element named Video. The two lists are plain ArrayList fields that stay
 * null until set. The getters hand back those same list objects.
 */
package com.rallevik.schoolmaster.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.ArrayList;

@XStreamAlias("Video")
public class Video implements Serializable {

	private String LocationType;
	private String LocationId;
	private String LocationName;
	private ArrayList<Camera> CameraList;
	private ArrayList<OpenTime> OpenTimeList;

	public String getLocationType() {
		return LocationType;
	}

	public void setLocationType(String locationType) {
		LocationType = locationType;
	}

	public String getLocationId() {
		return LocationId;
	}

	public void setLocationId(String locationId) {
		LocationId = locationId;
	}

	public String getLocationName() {
		return LocationName;
	}

	public void setLocationName(String locationName) {
		LocationName = locationName;
	}

	public ArrayList<Camera> getCameraList() {
		return CameraList;
	}

	public void setCameraList(ArrayList<Camera> cameraList) {
		CameraList = cameraList;
	}

	public ArrayList<OpenTime> getOpenTimeList() {
		return OpenTimeList;
	}

	public void setOpenTimeList(ArrayList<OpenTime> openTimeList) {
		OpenTimeList = openTimeList;
	}

	@Override
	public String toString() {
		// Builds the text by string concatenation, so a null field prints as null. Each list
		// prints through its own toString and that of its elements.
		return "Video [LocationType=" + LocationType + ", LocationId=" + LocationId + ", LocationName=" + LocationName
				+ ", CameraList=" + CameraList + ", OpenTimeList=" + OpenTimeList + "]";
	}

}
