/*
 * A mutable holder for three String values and one int size limit, with a getter and setter for
 * each and no checks on what is stored.
 */
package com.ixriro.sxtv.model;

/**
 * 全局配置信息
 *
 */
public class ConfigInfo {
	
	private String webURL;
	/**
	 * Stays 0 after the no-argument constructor until it is set; no unit or range is enforced
	 * here.
	 */
	private int upload_video_max_size;
	private String regURL;
	private String getPasswdURL;
	
	
	public ConfigInfo() {
		super();
	}


	/**
	 * Arguments follow field order; the three Strings can be transposed without a compile error.
	 */
	public ConfigInfo(String webURL, int upload_video_max_size, String regURL,
			String getPasswdURL) {
		super();
		this.webURL = webURL;
		this.upload_video_max_size = upload_video_max_size;
		this.regURL = regURL;
		this.getPasswdURL = getPasswdURL;
	}


	public String getWebURL() {
		return webURL;
	}


	public void setWebURL(String webURL) {
		this.webURL = webURL;
	}


	public int getUpload_video_max_size() {
		return upload_video_max_size;
	}


	public void setUpload_video_max_size(int upload_video_max_size) {
		this.upload_video_max_size = upload_video_max_size;
	}


	public String getRegURL() {
		return regURL;
	}


	public void setRegURL(String regURL) {
		this.regURL = regURL;
	}


	public String getGetPasswdURL() {
		return getPasswdURL;
	}


	public void setGetPasswdURL(String getPasswdURL) {
		this.getPasswdURL = getPasswdURL;
	}
	
}
