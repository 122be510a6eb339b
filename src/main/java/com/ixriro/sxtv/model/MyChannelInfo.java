/*
 * Holds the same five fields as LiveChannelInfo, but as its own type, so a value of one cannot be
 * passed where the other is expected without copying each field.
 */
package com.ixriro.sxtv.model;

/**
 * 我的频道直播信息
 *
 */
public class MyChannelInfo {
	private int id;
	private String name;
	private String icon;
	private String videourl;
	private String remark;

	/**
	 * Leaves id at 0 and the four strings null until set.
	 */
	public MyChannelInfo() {
		super();
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getVideourl() {
		return videourl;
	}

	public String getRemark() {
		return remark;
	}
}
