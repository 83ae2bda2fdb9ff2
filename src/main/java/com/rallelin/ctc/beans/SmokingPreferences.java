/*
 * Carries a user's quit-smoking settings together with a success flag and a message string. Most
 * values, even counts, costs and dates, are stored as raw strings and never parsed here. The plan
 * type, strategy and extra days are ints with fixed defaults. Each setter stores its argument
 * unchanged, with no range or format check, and no setter touches any other field. The bean can
 * therefore be filled in any order, and any field left unset keeps its default.
 */
package com.rallelin.ctc.beans;

public class SmokingPreferences {
	
	/**
	 * Defaults to false. It and message are set separately from the preference fields, and nothing
	 * here ties them together.
	 */
	private boolean success;
	/**
	 * Each String field starts as "", so a getter returns null only after its setter was given
	 * null.
	 */
	private String user_id ="";
	private String iwantToQuit ="";
	/**
	 * Cigarettes per day, years smoking and pack cost are kept as text. Callers must parse them
	 * and deal with empty or non-numeric input.
	 */
	private String noOFCiggratesPerday ="";
	private String noOfYearsSmoking ="";
	private String costOf25Pack ="";
	private String quitAidsUsed ="";
	private String quitDate ="";
	private String iamQuitting ="";
	private String iamQuittingFOr ="";
	private String buddyName ="";
	private String buddyNumber ="";
	/**
	 * Starts at 1. Any int is accepted by setPlanType, including 0 or negative values.
	 */
	private int planType =1;
	private String quitPlan="";
	/**
	 * Starts at 0 and is kept apart from quitPlan. The setter adds nothing to either value.
	 */
	private int quitPlanExtraDays = 0;
	/**
	 * Defaults to 1, like planType. The two are separate fields with separate setters.
	 */
	private int quitStratagy = 1;
	private String message = "";
	/**
	 * Kept apart from quitDate. Both are free-form strings, and no date format is enforced.
	 */
	private String quitStartDate = "";
	public String getIwantToQuit() {
	
		return iwantToQuit;
	}
	public void setIwantToQuit(String iwantToQuit) {
	
		this.iwantToQuit = iwantToQuit;
	}
	public String getNoOFCiggratesPerday() {
	
		return noOFCiggratesPerday;
	}
	public void setNoOFCiggratesPerday(String noOFCiggratesPerday) {
	
		this.noOFCiggratesPerday = noOFCiggratesPerday;
	}
	public String getNoOfYearsSmoking() {
	
		return noOfYearsSmoking;
	}
	public void setNoOfYearsSmoking(String noOfYearsSmoking) {
	
		this.noOfYearsSmoking = noOfYearsSmoking;
	}
	public String getCostOf25Pack() {
	
		return costOf25Pack;
	}
	public void setCostOf25Pack(String costOf25Pack) {
	
		this.costOf25Pack = costOf25Pack;
	}
	public String getQuitAidsUsed() {
	
		return quitAidsUsed;
	}
	public void setQuitAidsUsed(String quitAidsUsed) {
	
		this.quitAidsUsed = quitAidsUsed;
	}
	public String getQuitDate() {
	
		return quitDate;
	}
	public void setQuitDate(String quitDate) {
	
		this.quitDate = quitDate;
	}
	public String getIamQuitting() {
	
		return iamQuitting;
	}
	public void setIamQuitting(String iamQuitting) {
	
		this.iamQuitting = iamQuitting;
	}
	public String getIamQuittingFOr() {
	
		return iamQuittingFOr;
	}
	public void setIamQuittingFOr(String iamQuittingFOr) {
	
		this.iamQuittingFOr = iamQuittingFOr;
	}
	public String getBuddyName() {
	
		return buddyName;
	}
	public void setBuddyName(String buddyName) {
	
		this.buddyName = buddyName;
	}
	public String getBuddyNumber() {
	
		return buddyNumber;
	}
	public void setBuddyNumber(String buddyNumber) {
	
		this.buddyNumber = buddyNumber;
	}
	public void setUser_id(String user_id) {
	
		this.user_id = user_id;
	}
	
	public  String getUser_id() {
	
		return user_id;
	}
	
	public void setQuitPlanExtraDays(int quitPlanExtraDays) {
	
		this.quitPlanExtraDays = quitPlanExtraDays;
	}
	
	public int getQuitPlanExtraDays() {
	
		return quitPlanExtraDays;
	}
	public void setPlanType(int planType) {
	
		this.planType = planType;
	}
	
	public int getPlanType(){
		return planType;
	}
	
	public void setQuitStratagy(int quitStratagy) {
	
		this.quitStratagy = quitStratagy;
	}
	
	public int getQuitStratagy(){
		return quitStratagy;
	}
	
	
	public void setQuitPlan(String quitPlan) {
	
		this.quitPlan = quitPlan;
	}
	
	public String getQuitPlan() {
	
		return quitPlan;
	}
	
	public boolean isSuccess() {
	
		return success;
	}
	public void setSuccess(boolean success) {
	
		this.success = success;
	}
	
	public void setMessage(String message) {
	
		this.message = message;
	}
	
	public String getMessage() {
	
		return message;
	}
	public String getQuitStartDate() {
	
		return quitStartDate;
	}
	public void setQuitStartDate(String quitStartDate) {
	
		this.quitStartDate = quitStartDate;
	}
	
	
}
