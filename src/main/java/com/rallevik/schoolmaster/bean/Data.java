/*
 * Holds one entry of a ZB00005 reply: its id, name and DataType, the cameras under it and a
 * selection flag that the choosing lists set.
 */
package com.rallevik.schoolmaster.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One area (or class) of ZB00005. DataType "2" marks a custom area that can be renamed or
 * deleted. checked is a local flag of the choosing lists.
 */
@XStreamAlias("Data")
public class Data implements Serializable {
	private String Id;
	private String Name;
	private String DataType;
	/**
	 * Null when the entry lists no cameras, for example for a class, because nothing here fills it
	 * in.
	 */
	private ArrayList<Camera> CameraList;
	/**
	 * A primitive, so it starts false and an entry is unchosen until a list calls setChecked.
	 */
	private boolean checked;

	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getDataType() {
		return DataType;
	}
	public void setDataType(String dataType) {
		DataType = dataType;
	}
	public ArrayList<Camera> getCameraList() {
		return CameraList;
	}
	public void setCameraList(ArrayList<Camera> cameraList) {
		CameraList = cameraList;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
