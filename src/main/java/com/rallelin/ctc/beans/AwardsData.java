/*
 * Carries the awards as a list of lists of Awards with two night-out flags; the list is null until
 * setAwardsList is called, and both flags start false.
 */
package com.rallelin.ctc.beans;

import java.util.List;

public class AwardsData {
	private List<List<Awards>> awardsList;
	private boolean nightOutStarted;
	private boolean nightOutAwardAchievedStatus;

	public void setAwardsList(List<List<Awards>> awardsList) {
		this.awardsList = awardsList;
	}

	public List<List<Awards>> getAwardsList() {
		return awardsList;
	}

	public void setNightOutStarted(boolean nightOutStarted) {
		this.nightOutStarted = nightOutStarted;
	}

	public boolean isNightOutStarted() {
		return nightOutStarted;
	}

	public void setNightOutAwardAchievedStatus(
			boolean nightOutAwardAchievedStatus) {
		this.nightOutAwardAchievedStatus = nightOutAwardAchievedStatus;
	}

	public boolean isNightOutAwardAchievedStatus() {
		return nightOutAwardAchievedStatus;
	}

}
