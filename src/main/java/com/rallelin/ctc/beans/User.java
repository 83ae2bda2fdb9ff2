/*
 * Carries the account fields sent to the service when logging in. LoginCtc's newUser fills
 * resistrationId, device type and language. It then adds a username and password, or for Facebook
 * the Facebook id, email, gender and age. Codes are strings: gender "1" male, "2" female, "0"
 * otherwise, and loginType "1" for a password log-in.
 */
package com.rallelin.ctc.beans;

public class User {
	/**
	 * All strings start empty, so a field LoginCtc leaves unset, such as email on a password
	 * log-in, stays "" rather than null.
	 */
	private String username = "";
	private String password = "";
	private String email = "";
	private String age = "";
	private String gender = "";
	private String userId = "";
	private String resistrationId = "";
	private String deviceType = "";
	private String loginType = "";
	private String language = "";
	private boolean promotionalMsgs;

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getAge() {
		return age;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getGender() {
		return gender;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public void setResistrationId(String resistrationId) {
		this.resistrationId = resistrationId;
	}

	public String getResistrationId() {
		return resistrationId;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLanguage() {
		return language;
	}

	public void setPromotionalMsgs(boolean promotionalMsgs) {
		this.promotionalMsgs = promotionalMsgs;
	}

	public boolean getPromotionalMsgs() {
		return promotionalMsgs;
	}

}

