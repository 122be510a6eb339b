/*
 * Holds one video comment as eight strings, each null until set. The comment tests read content
 * and picpath back from the server's list, and the other fields show no parsing or checks.
 */
package com.ixriro.sxtv.model;

/**
 * 视频评论信息
 *
 */
public class VideoCommentInfo {
	private String id;
	private String content;
	private String addUser;
	/**
	 * Stored as given. No date parsing happens here, so ordering comments by this field compares
	 * text.
	 */
	private String addTime;
	private String userType;
	private String userName;
	private String videourl;
	private String picpath;

	public VideoCommentInfo() {
		super();
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setAddUser(String addUser) {
		this.addUser = addUser;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public String getPicpath() {
		return picpath;
	}

	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}
}
