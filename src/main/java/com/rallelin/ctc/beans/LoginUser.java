/*
 * Holds the result of a login: success flag, user id, message, language, quit plan details, quit
 * date, plan type, quit strategy and notification setting, each behind a getter and setter.
 */
package com.rallelin.ctc.beans;

public class LoginUser {
	private boolean success;
	private String userId = "";
	private String message = "";
	private boolean firstTime;
	/**
	 * Defaults apply until a setter runs: language "en", plan type and quit strategy 1, no extra
	 * quit-plan days, and empty strings for the text fields.
	 */
	private String language = "en";
	private String quitPlan = "";
	private int quitPlanExtraDays = 0;
	private String quitDate = "";
	private int planType = 1;
	private int quitStratagy = 1;
	/**
	 * success, firstTime and notification start false.
	 */
	private boolean notification;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Returns the firstTime value stored by setFirstTime; no separate field holds a
	 * saved-preferences state.
	 */
	public boolean isPrefsSaved() {
		return firstTime;
	}

	public void setFirstTime(boolean firstTime) {
		this.firstTime = firstTime;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setQuitPlan(String quitPlan) {
		this.quitPlan = quitPlan;
	}

	public String getQuitPlan() {
		return quitPlan;
	}

	public void setQuitPlanExtraDays(int quitPlanExtraDays) {
		this.quitPlanExtraDays = quitPlanExtraDays;
	}

	public int getQuitPlanExtraDays() {
		return quitPlanExtraDays;
	}

	public void setQuitDate(String quitDate) {
		this.quitDate = quitDate;
	}

	public String getQuitDate() {
		return quitDate;
	}

	public void setPlanType(int planType) {
		this.planType = planType;
	}

	public int getPlanType() {
		return planType;
	}

	public void setQuitStratagy(int quitStratagy) {
		this.quitStratagy = quitStratagy;
	}

	public int getQuitStratagy() {
		return quitStratagy;
	}

	public void setNotification(boolean notification) {
		this.notification = notification;
	}

	public boolean isNotification() {
		return notification;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLanguage() {
		return language;
	}

}
