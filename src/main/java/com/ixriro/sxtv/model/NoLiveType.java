/*
 * Plain data holder for one on-demand category: three strings, each null until set, with no checks
 * on code, name or icon.
 */
package com.ixriro.sxtv.model;

/**
 * 点播栏目类型
 *
 */
public class NoLiveType {
	private String typeCode;
	private String typeName;
	private String icon;

	public NoLiveType() {
		super();
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
