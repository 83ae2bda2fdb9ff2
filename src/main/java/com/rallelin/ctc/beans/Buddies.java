/*
 * A plain holder of one buddy's details, all kept as strings, including number-like values such as
 * age, score and the unread count. Fields start as empty strings, so getters return "" rather than
 * null until set, though a setter given null stores null.
 */
package com.rallelin.ctc.beans;

public class Buddies {
	private String name = "";
	private String age = "";
	private String gender = "";
	private String userId = "";
	private String score = "";
	/**
	 * Starts at "0" rather than empty, so a buddy with no count set reads as zero unread.
	 */
	private String unread = "0";
	private String friendId = "";
	private String message = "";
	private String date = "";
	private String time = "";

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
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

	public void setScore(String score) {
		this.score = score;
	}

	public String getScore() {
		return score;
	}

	public void setUnread(String unread) {
		this.unread = unread;
	}

	public String getUnread() {
		return unread;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

}

