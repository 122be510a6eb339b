/*
 * A mutable holder for four String values (id, action, integral and action_name), with a getter
 * and setter for each and nothing derived or checked.
 */
package com.ixriro.sxtv.model;

/**
 * 积分规则
 *
 */
public class IntegralRuleInfo {
	private String id;
	private String action;
	/**
	 * Kept as text, so any numeric use needs a parse by the caller, which throws on null or
	 * non-digit content.
	 */
	private String integral;
	private String action_name;
	
	public IntegralRuleInfo(String id, String action, String integral,
			String action_name) {
		super();
		this.id = id;
		this.action = action;
		this.integral = integral;
		this.action_name = action_name;
	}

	
	
	public IntegralRuleInfo() {
		super();
	}



	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getAction() {
		return action;
	}


	public void setAction(String action) {
		this.action = action;
	}


	public String getIntegral() {
		return integral;
	}


	public void setIntegral(String integral) {
		this.integral = integral;
	}


	public String getAction_name() {
		return action_name;
	}


	public void setAction_name(String action_name) {
		this.action_name = action_name;
	}
	
	
}
