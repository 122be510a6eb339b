/*
 * A mutable record of eighteen String values for one video, covering id and title, counters,
 * status, author details, sort code, file type, URL, summary and content. Every value, counts
 * included, is stored exactly as given, with no parsing, trimming or null checks. An instance is
 * filled either by the eighteen-argument constructor or by the no-argument constructor followed by
 * setters. The getters simply return what was last stored.
 */
package com.ixriro.sxtv.model;

/**
 * 用户我的上传视频
 *
 */
public class MyUploadVideoInfo {
	private String id;
	private String title;
	private String uploadTime;
	private String icon;
	/**
	 * The counters playNum, shareNum, totalGrade, gradeNum and commentNum are all Strings, so a
	 * caller needing numbers must parse them. For example, Integer.parseInt("12") gives 12, while
	 * null or non-digit text throws NumberFormatException.
	 */
	private String playNum;
	private String shareNum;
	private String totalGrade;
	private String gradeNum;
	private String commentNum;
	/**
	 * The status and usertype fields are free text; this class attaches no fixed set of allowed
	 * values to them.
	 */
	private String status;
	private String usertype;
	private String author;
	private String userPhone;
	private String sortCode;
	private String filetype;
	private String videourl;
	private String infoSummary;
	private String infoContent;
	
	/**
	 * Leaves all eighteen fields null until they are set.
	 */
	public MyUploadVideoInfo() {
		super();
	}


	/**
	 * Parameters map one to one onto fields in declaration order. With eighteen Strings in a row,
	 * a swapped pair such as playNum and shareNum still compiles and only shows up when the wrong
	 * value is displayed.
	 */
	public MyUploadVideoInfo(String id, String title, String uploadTime,
			String icon, String playNum, String shareNum, String totalGrade,
			String gradeNum, String commentNum, String status,
			String usertype, String author, String userPhone, String sortCode,
			String filetype, String videourl, String infoSummary,
			String infoContent) {
		super();
		this.id = id;
		this.title = title;
		this.uploadTime = uploadTime;
		this.icon = icon;
		this.playNum = playNum;
		this.shareNum = shareNum;
		this.totalGrade = totalGrade;
		this.gradeNum = gradeNum;
		this.commentNum = commentNum;
		this.status = status;
		this.usertype = usertype;
		this.author = author;
		this.userPhone = userPhone;
		this.sortCode = sortCode;
		this.filetype = filetype;
		this.videourl = videourl;
		this.infoSummary = infoSummary;
		this.infoContent = infoContent;
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getUploadTime() {
		return uploadTime;
	}


	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}


	public String getIcon() {
		return icon;
	}


	public void setIcon(String icon) {
		this.icon = icon;
	}


	public String getPlayNum() {
		return playNum;
	}


	public void setPlayNum(String playNum) {
		this.playNum = playNum;
	}


	public String getShareNum() {
		return shareNum;
	}


	public void setShareNum(String shareNum) {
		this.shareNum = shareNum;
	}


	public String getTotalGrade() {
		return totalGrade;
	}


	public void setTotalGrade(String totalGrade) {
		this.totalGrade = totalGrade;
	}


	public String getGradeNum() {
		return gradeNum;
	}


	public void setGradeNum(String gradeNum) {
		this.gradeNum = gradeNum;
	}


	public String getCommentNum() {
		return commentNum;
	}


	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}


	public String getStatus() {
		return status;
	}


	public void setStatus(String status) {
		this.status = status;
	}


	public String getUsertype() {
		return usertype;
	}


	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}


	public String getAuthor() {
		return author;
	}


	public void setAuthor(String author) {
		this.author = author;
	}


	public String getUserPhone() {
		return userPhone;
	}


	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}


	public String getSortCode() {
		return sortCode;
	}


	public void setSortCode(String sortCode) {
		this.sortCode = sortCode;
	}


	public String getFiletype() {
		return filetype;
	}


	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}


	public String getVideourl() {
		return videourl;
	}


	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}


	public String getInfoSummary() {
		return infoSummary;
	}


	public void setInfoSummary(String infoSummary) {
		this.infoSummary = infoSummary;
	}


	public String getInfoContent() {
		return infoContent;
	}


	public void setInfoContent(String infoContent) {
		this.infoContent = infoContent;
	}
	
	
}
