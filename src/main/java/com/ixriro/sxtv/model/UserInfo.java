/*
 * Plain data holder for one user: eight strings, each null until its setter runs, with no
 * validation or conversion.
 */
package com.ixriro.sxtv.model;

/**
 * 用户信息
 *
 */
public class UserInfo {
	private String name;
	private String phone;
	private String type;
	/**
	 * Grade and integral are strings, not numbers, so comparing or adding them needs parsing by
	 * the caller.
	 */
	private String grade;
	private String integral;
	/**
	 * Registration and last-login times are kept as unparsed text, so this class does no date
	 * ordering or range checks.
	 */
	private String regtime;
	private String lastlogintime;
	private String icon;

	public UserInfo() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getRegtime() {
		return regtime;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}

	public String getLastlogintime() {
		return lastlogintime;
	}

	public void setLastlogintime(String lastlogintime) {
		this.lastlogintime = lastlogintime;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
