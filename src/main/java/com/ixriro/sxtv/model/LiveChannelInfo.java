/*
 * Plain data holder for one live channel: an int id and four strings, set through setters with no
 * checks, copies or derived values.
 */
package com.ixriro.sxtv.model;

/**
 * 直播频道信息
 *
 */
public class LiveChannelInfo {
	private int id;
	private String name;
	private String icon;
	private String videourl;
	private String remark;

	/**
	 * Leaves id at 0 and every string null until a setter runs.
	 */
	public LiveChannelInfo() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
