/*
 * Plain data holder for one theme type: four strings, each null until set. No checks are made, so
 * an empty or null code is kept as it is.
 */
package com.ixriro.sxtv.model;

/**
 * 专题类型信息
 *
 */
public class ThemeTypeInfo {
	/**
	 * Kept as text. Nothing here enforces uniqueness or a format.
	 */
	private String typecode;
	private String typename;
	private String icon;
	private String remark;

	public ThemeTypeInfo() {
		super();
	}

	public String getTypecode() {
		return typecode;
	}

	public void setTypecode(String typecode) {
		this.typecode = typecode;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
