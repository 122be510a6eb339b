/*
 * A mutable record for one video that mixes typed and text fields. The id, degree and the play,
 * comment and share counts are ints, while names, times, author details, description, URL and type
 * are Strings. No value is validated or derived; the getters return exactly what the constructor
 * or setters stored.
 */
package com.ixriro.sxtv.model;

/**
 * 视频属性信息
 *
 */
public class VideoInfo {
	/**
	 * Because this is an int, an instance built with the no-argument constructor has id 0, which
	 * cannot be told apart from a real id of 0.
	 */
	private int id;
	/**
	 * 图标名称
	 */
	private String iconName;
	/**
	 * 资源名称
	 */
	private String name;
	/**
	 * 上传时间
	 */
	private String uploadtime;
	/**
	 * 资源作者
	 */
	private String author;
	/**
	 * 作者类型
	 */
	private String authorType;
	/**
	 * 上传用户(手机号)
	 */
	private String regcode;
	/**
	 * 视频等级
	 */
	private int degree;
	/**
	 * 播放次数
	 */
	private int playNumber;
	/**
	 * 评论次数
	 */
	private int commentNumber;
	/**
	 * 分享次数
	 */
	private int sharedNumber;
	/**
	 * 视频描述信息
	 */
	private String describe;
	/**
	 * 视频路径
	 */
	private String videourl;
	/**
	 * 类型
	 */
	private String type;
	
	
	/**
	 * Leaves the five int fields at 0 and the nine String fields null until setters run.
	 */
	public VideoInfo() {
		super();
	}


	/**
	 * Assigns all fourteen values in field order. The int arguments degree, playNumber,
	 * commentNumber and sharedNumber sit side by side, so swapping them compiles but stores the
	 * counts in the wrong fields.
	 */
	public VideoInfo(int id, String iconName, String name, String uploadtime,
			String author, String authorType, String regcode, int degree,
			int playNumber, int commentNumber, int sharedNumber,
			String describe, String videourl, String type) {
		super();
		this.id = id;
		this.iconName = iconName;
		this.name = name;
		this.uploadtime = uploadtime;
		this.author = author;
		this.authorType = authorType;
		this.regcode = regcode;
		this.degree = degree;
		this.playNumber = playNumber;
		this.commentNumber = commentNumber;
		this.sharedNumber = sharedNumber;
		this.describe = describe;
		this.videourl = videourl;
		this.type = type;
	}


	public String getType() {
		return type;
	}



	public void setType(String type) {
		this.type = type;
	}



	public String getVideourl() {
		return videourl;
	}



	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}



	public String getRegcode() {
		return regcode;
	}



	public void setRegcode(String regcode) {
		this.regcode = regcode;
	}



	public String getAuthorType() {
		return authorType;
	}



	public void setAuthorType(String authorType) {
		this.authorType = authorType;
	}



	public String getDescribe() {
		return describe;
	}



	public void setDescribe(String describe) {
		this.describe = describe;
	}



	public int getId() {
		return id;
	}



	public void setId(int id) {
		this.id = id;
	}



	public String getIconName() {
		return iconName;
	}



	public void setIconName(String iconName) {
		this.iconName = iconName;
	}



	public String getName() {
		return name;
	}



	public void setName(String name) {
		this.name = name;
	}



	public String getUploadtime() {
		return uploadtime;
	}



	public void setUploadtime(String uploadtime) {
		this.uploadtime = uploadtime;
	}



	public String getAuthor() {
		return author;
	}



	public void setAuthor(String author) {
		this.author = author;
	}



	public int getDegree() {
		return degree;
	}



	/**
	 * Accepts any int, negatives included; no range is enforced.
	 */
	public void setDegree(int degree) {
		this.degree = degree;
	}



	public int getPlayNumber() {
		return playNumber;
	}



	/**
	 * Counts are plain ints with no negativity or overflow check. For example, passing
	 * getPlayNumber() + 1 when the count is 2147483647 stores -2147483648.
	 */
	public void setPlayNumber(int playNumber) {
		this.playNumber = playNumber;
	}



	public int getCommentNumber() {
		return commentNumber;
	}



	public void setCommentNumber(int commentNumber) {
		this.commentNumber = commentNumber;
	}



	public int getSharedNumber() {
		return sharedNumber;
	}



	public void setSharedNumber(int sharedNumber) {
		this.sharedNumber = sharedNumber;
	}

	
	
}
