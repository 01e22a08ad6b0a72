/*
 * XStream-mapped follower record for a student: name, photo, class, reward count, creation and
 * last-update times, and relation to the current user. Every field is a String, including the
 * count and the times, so callers parse them as needed.
 */
package com.rallevik.schoolmaster.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * 我的粉丝
 * */
@XStreamAlias("Fans")
public class Fans implements Serializable{
	//学生姓名
	private String StuName;            
	//学生照片
	private String StuPhoto;           
	//所在班级
	private String ClassName;          
	//奖励次数
	private String RewardNum;          
	//创建时间
	private String CreateTime;         
	//最后更新时间
	private String LastTimeStamp;      
	//与当前用户关系
	private String Type;
	
	/**
	 * The Type values that stand for each relation are not defined in this class.
	 */
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getStuName() {
		return StuName;
	}
	public void setStuName(String stuName) {
		StuName = stuName;
	}
	public String getStuPhoto() {
		return StuPhoto;
	}
	public void setStuPhoto(String stuPhoto) {
		StuPhoto = stuPhoto;
	}
	public String getClassName() {
		return ClassName;
	}
	public void setClassName(String className) {
		ClassName = className;
	}
	/**
	 * The reward count is text and must be parsed before any arithmetic.
	 */
	public String getRewardNum() {
		return RewardNum;
	}
	public void setRewardNum(String rewardNum) {
		RewardNum = rewardNum;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	/**
	 * Kept as the raw text received; no date parsing happens here.
	 */
	public String getLastTimeStamp() {
		return LastTimeStamp;
	}
	public void setLastTimeStamp(String lastTimeStamp) {
		LastTimeStamp = lastTimeStamp;
	}
	
}
