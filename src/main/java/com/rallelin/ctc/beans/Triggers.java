/*
 * Holds four free-text answers about a trigger: when, who, where and why. Each answer starts empty
 * rather than null.
 */
package com.rallelin.ctc.beans;

public class Triggers {
	private String when = "";
	private String who = "";
	private String where = "";
	private String why = "";

	public void setWhen(String when) {
		this.when = when;
	}

	public String getWhen() {
		return when;
	}

	public void setWho(String who) {
		this.who = who;
	}

	public String getWho() {
		return who;
	}

	public void setWhere(String where) {
		this.where = where;
	}

	public String getWhere() {
		return where;
	}

	public void setWhy(String why) {
		this.why = why;
	}

	public String getWhy() {
		return why;
	}

}

