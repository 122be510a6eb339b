/*
 * Plain data holder for one programme entry: three strings with no checks or parsing. The play
 * time stays as text, so any sorting or comparison is left to the caller.
 */
package com.ixriro.sxtv.model;

/**
 * 直播节目信息
 *
 */
public class LiveProgramInfo {
	private String id;
	private String playtime;
	private String program;

	public LiveProgramInfo() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPlaytime() {
		return playtime;
	}

	public void setPlaytime(String playtime) {
		this.playtime = playtime;
	}

	public String getProgram() {
		return program;
	}

	public void setProgram(String program) {
		this.program = program;
	}
}
