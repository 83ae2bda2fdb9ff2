/*
 * Holds the figures for the health calculators: smoke-free days, countdown, crush count, tar,
 * money saved and projected savings, smoke and craving counts, vulnerable time, common triggers, a
 * quit-date flag and a health percentage. It also holds the lists of crush locations and smoking
 * triggers.
 */
package com.rallelin.ctc.beans;

import java.util.List;

public class HealthCalculators {
	/**
	 * Counts and amounts are stored as strings, so any arithmetic needs parsing first; these six
	 * start as empty strings.
	 */
	private String daysSmokeFree = "";
	private String daysCountDown = "";
	private String noOfCrushes = "";
	private String tarCrushed = "";
	private String moneySaved = "";
	private String moneyOnTrackToSaveThisYear = "";

	/**
	 * Unlike the fields above, noOfSmokes, noOfCravings, timeVulnerable and mostCommonTrigers have
	 * no initial value and read as null until set.
	 */
	private String noOfSmokes;
	private String noOfCravings;

	private String timeVulnerable;
	private String mostCommonTrigers;

	/**
	 * isQuitDateReached starts false; percentageHealthBenift starts as an empty string.
	 */
	private boolean isQuitDateReached;
	private String percentageHealthBenift = "";

	/**
	 * Both lists are package-visible and null until their setters run. They are stored as the
	 * given reference, so later changes to the caller's list show through here.
	 */
	List<Locations> locationOfCrushes;
	List<Triggers> smokingTriggers;

	public boolean isQuitDateReached() {
		return isQuitDateReached;
	}

	public void setQuitDateReached(boolean isQuitDateReached) {
		this.isQuitDateReached = isQuitDateReached;
	}

	public String getDaysCountDown() {
		return daysCountDown;
	}

	public void setDaysCountDown(String daysCountDown) {
		this.daysCountDown = daysCountDown;
	}

	public List<Triggers> getSmokingTriggers() {
		return smokingTriggers;
	}

	public void setSmokingTriggers(List<Triggers> smokingTriggers) {
		this.smokingTriggers = smokingTriggers;
	}

	public List<Locations> getLocationOfCrushes() {
		return locationOfCrushes;
	}

	public void setLocationOfCrushes(List<Locations> locationOfCrushes) {
		this.locationOfCrushes = locationOfCrushes;
	}

	public String getDaysSmokeFree() {
		return daysSmokeFree;
	}

	public void setDaysSmokeFree(String daysSmokeFree) {
		this.daysSmokeFree = daysSmokeFree;
	}

	public String getNoOfCrushes() {
		return noOfCrushes;
	}

	public void setNoOfCrushes(String noOfCrushes) {
		this.noOfCrushes = noOfCrushes;
	}

	public String getTarCrushed() {
		return tarCrushed;
	}

	public void setTarCrushed(String tarCrushed) {
		this.tarCrushed = tarCrushed;
	}

	public String getMoneySaved() {
		return moneySaved;
	}

	public void setMoneySaved(String moneySaved) {
		this.moneySaved = moneySaved;
	}

	public String getMoneyOnTrackToSaveThisYear() {
		return moneyOnTrackToSaveThisYear;
	}

	public void setMoneyOnTrackToSaveThisYear(
			String moneyOnTrackToSaveThisYear) {
		this.moneyOnTrackToSaveThisYear = moneyOnTrackToSaveThisYear;
	}

	public String getNoOfSmokes() {
		return noOfSmokes;
	}

	public void setNoOfSmokes(String noOfSmokes) {
		this.noOfSmokes = noOfSmokes;
	}

	public String getNoOfCravings() {
		return noOfCravings;
	}

	public void setNoOfCravings(String noOfCravings) {
		this.noOfCravings = noOfCravings;
	}

	public String getTimeVulnerable() {
		return timeVulnerable;
	}

	public void setTimeVulnerable(String timeVulnerable) {
		this.timeVulnerable = timeVulnerable;
	}

	public String getMostCommonTrigers() {
		return mostCommonTrigers;
	}

	public void setMostCommonTrigers(String mostCommonTrigers) {
		this.mostCommonTrigers = mostCommonTrigers;
	}

	public void setPercentageHealthBenift(String percentageHealthBenift) {
		this.percentageHealthBenift = percentageHealthBenift;
	}

	public String getPercentageHealthBenift() {
		return percentageHealthBenift;
	}
}
