/*
 * Plain holder for one award: ids, display texts, two icon values, category, achieved percentage,
 * a result flag, a locked flag and a counter, each read and written through its own getter and
 * setter.
 */
package com.rallelin.ctc.beans;

public class Awards {
	private String awardId = "";
	private String name = "";
	private String header = "";
	private String description = "";
	/**
	 * Backs getIcon and setIcon; iconOrange is a separate value with its own accessors.
	 */
	private String icoon = "";
	private String iconOrange = "";
	private String categoryName = "";
	private String categoryId = "";
	/**
	 * The achieved percentage is held as text, not as a number.
	 */
	private String percentageAchieved = "";
	private boolean result;
	/**
	 * A new award starts locked until setLocked(false) is called; result starts false, counter 0,
	 * and every string empty rather than null.
	 */
	private boolean locked = true;
	private int counter ;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getIcon() {
		return icoon;
	}
	public void setIcon(String icoon) {
		this.icoon = icoon;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	public boolean isResult() {
		return result;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCounter(int counter) {
		this.counter = counter;
	}
	public int getCounter() {
		return counter;
	}
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	public boolean isLocked() {
		return locked;
	}
	public void setCategoryId(String category) {
		this.categoryId = category;
	}
	public String getCategoryId() {
		return categoryId;
	}
	public void setAwardId(String awardId) {
		this.awardId = awardId;
	}
	public String getAwardId() {
		return awardId;
	}
	public void setPercentageAchieved(String percentageAchieved) {
		this.percentageAchieved = percentageAchieved;
	}
	public String getPercentageAchieved() {
		return percentageAchieved;
	}
	public void setIconOrange(String iconOrange) {
		this.iconOrange = iconOrange;
	}
	public String getIconOrange() {
		return iconOrange;
	}
	
	
}
