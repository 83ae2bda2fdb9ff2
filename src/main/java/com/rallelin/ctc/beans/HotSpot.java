/*
 * A map point holding its coordinates, a has-content flag and the list of tagged photos and videos
 * that LocationPopupAdapter shows. The flag is set apart from the list, and the list stays null
 * until set.
 */
package com.rallelin.ctc.beans;

import java.util.List;

public class HotSpot {
	private double latitude;
	private double longitude;
	private boolean hasContent;
	private List<HotSpotContent> content;

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setHasContent(boolean hasContent) {
		this.hasContent = hasContent;
	}

	public boolean getHasContent() {
		return hasContent;
	}

	public void setContent(List<HotSpotContent> content) {
		this.content = content;
	}

	public List<HotSpotContent> getContent() {
		return content;
	}

}

