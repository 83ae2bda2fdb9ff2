/*
 * Holds progress figures: current hour and week, cravings and smokes arrays, cigarettes per day,
 * days passed, extra days, today's smoke count, quit-plan allowance values, the largest interval,
 * the quit-date flag and smoke-free days.
 */
package com.rallelin.ctc.beans;

public class Progress {
	private boolean result;
	private boolean isEmpty;
	private int currentHour;
	private int currentWeek;
	/**
	 * The arrays are stored and returned as the same references, with no copy, so changes by
	 * either side show on the other; they are null until set.
	 */
	private int[] cravings;
	private int[] smokes;
	private int noOfCigsPerDay;
	private int daysPassed;
	/**
	 * extraDays and smokeCountsToday start at 0, as every other int field does; result, isEmpty
	 * and isQuitDateReached start false.
	 */
	private int extraDays = 0;
	private int smokeCountsToday = 0;
	/**
	 * Read and written through getAllwanceValues and setAllwanceValues; the boxed Integer array
	 * allows null elements, unlike the int arrays.
	 */
	private Integer[] quitPlanValues;
	private int maxInterval;
	private boolean isQuitDateReached;
	private int smokeFreeDays;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public int getMaxInterval() {
		return maxInterval;
	}

	public void setMaxInterval(int maxInterval) {
		this.maxInterval = maxInterval;
	}

	public int getDaysPassed() {
		return daysPassed;
	}

	public Integer[] getAllwanceValues() {
		return quitPlanValues;
	}

	public void setAllwanceValues(Integer[] quitPlanValues) {
		this.quitPlanValues = quitPlanValues;
	}

	public void setEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}

	public boolean isEmpty() {
		return isEmpty;
	}

	public void setCurrentHour(int currentHour) {
		this.currentHour = currentHour;
	}

	public int getCurrentHour() {
		return currentHour;
	}

	public void setCurrentWeek(int currentWeek) {
		this.currentWeek = currentWeek;
	}

	public int getCurrentWeek() {
		return currentWeek;
	}

	public void setSmokes(int[] smokes) {
		this.smokes = smokes;
	}

	public int[] getSmokes() {
		return smokes;
	}

	public void setCravings(int[] cravings) {
		this.cravings = cravings;
	}

	public int[] getCravings() {
		return cravings;
	}

	public void setNoOfCigsPerDay(int noOfCigsPerDay) {
		this.noOfCigsPerDay = noOfCigsPerDay;
	}

	public int getNoOfCigsPerDay() {
		return noOfCigsPerDay;
	}

	public void setExtraDays(int extraDays) {
		this.extraDays = extraDays;
	}

	public int getExtraDays() {
		return extraDays;
	}

	public void setSmokeCountsToday(int smokeCountsToday) {
		this.smokeCountsToday = smokeCountsToday;
	}

	public int getSmokeCountsToday() {
		return smokeCountsToday;
	}

	public void setDaysPassed(int daysPassed) {
		this.daysPassed = daysPassed;
	}

	public boolean isQuitDateReached() {
		return isQuitDateReached;
	}

	public void setQuitDateReached(boolean isQuitDateReached) {
		this.isQuitDateReached = isQuitDateReached;
	}

	public int getSmokeFreeDays() {
		return smokeFreeDays;
	}

	public void setSmokeFreeDays(int smokeFreeDays) {
		this.smokeFreeDays = smokeFreeDays;
	}

}
