/*
 * A mutable holder for four String values (id, grade and a minimum and maximum integral), with a
 * getter and setter for each and nothing derived or checked.
 */
package com.ixriro.sxtv.model;

/**
 * 等级规则
 *
 */
public class GradeRuleInfo {
	private String id;
	private String grade;
	/**
	 * Both bounds are Strings, so callers must parse them before comparing; nothing here checks
	 * that min_integral is at most max_integral.
	 */
	private String min_integral;
	private String max_integral;
	
	public GradeRuleInfo(String id, String grade, String min_integral,
			String max_integral) {
		super();
		this.id = id;
		this.grade = grade;
		this.min_integral = min_integral;
		this.max_integral = max_integral;
	}


	public GradeRuleInfo() {
		super();
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getGrade() {
		return grade;
	}


	public void setGrade(String grade) {
		this.grade = grade;
	}


	public String getMin_integral() {
		return min_integral;
	}


	public void setMin_integral(String min_integral) {
		this.min_integral = min_integral;
	}


	public String getMax_integral() {
		return max_integral;
	}


	public void setMax_integral(String max_integral) {
		this.max_integral = max_integral;
	}


	
}
