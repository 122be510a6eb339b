/*
 * A mutable holder for six String values with a getter and setter for each. Nothing is parsed,
 * trimmed, checked or copied, so whatever a caller passes, null included, is stored and returned
 * unchanged. An instance is filled either at once by the six-argument constructor or by the
 * no-argument constructor followed by setters.
 */
package com.ixriro.sxtv.model;

/**
 * 关注用户信息
 *
 */
public class CareUserInfo {
	private String careUser;
	private String uploadTime;
	private String userName;
	private String userKind;
	private String grade;
	private String userIcon;
	
	public CareUserInfo() {
		super();
	}
	
	/**
	 * Assigns in declaration order. Since all six parameters are Strings, swapping two arguments
	 * still compiles and silently stores each value in the wrong field.
	 */
	public CareUserInfo(String careUser, String uploadTime, String userName,
			String userKind, String grade, String userIcon) {
		super();
		this.careUser = careUser;
		this.uploadTime = uploadTime;
		this.userName = userName;
		this.userKind = userKind;
		this.grade = grade;
		this.userIcon = userIcon;
	}

	public String getCareUser() {
		return careUser;
	}

	public void setCareUser(String careUser) {
		this.careUser = careUser;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserKind() {
		return userKind;
	}

	public void setUserKind(String userKind) {
		this.userKind = userKind;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
	
	
}
