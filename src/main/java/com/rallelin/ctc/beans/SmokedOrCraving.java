package com.rallelin.ctc.beans;

/**
 * Every field starts as an empty string rather than null, so getters return "" until set.
 * Coordinates and time are held as plain text and are never parsed or range-checked here.
 */
public class SmokedOrCraving {
	private String userId="";
	private String latitude="";
	private String longitude ="";
	private String smokedId="";
	private String iAm="";
	private String iAmAt=""; 
	private String iAmFeeling ="";
	private String time = "";
	private String smoked="";
	
	
	
	public String getSmokedId() {
		return smokedId;
	}

	public void setSmokedId(String smokedId) {
		this.smokedId = smokedId;
	}

	public String getiAm() {
		return iAm;
	}

	public void setiAm(String iAm) {
		this.iAm = iAm;
	}

	public String getiAmAt() {
		return iAmAt;
	}

	public void setiAmAt(String iAmAt) {
		this.iAmAt = iAmAt;
	}

	public String getiAmFeeling() {
		return iAmFeeling;
	}

	public void setiAmFeeling(String iAmFeelign) {
		this.iAmFeeling = iAmFeelign;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	
	public String getSmoked() {
		return smoked;
	}

	public void setSmoked(String smoked) {
		this.smoked = smoked;
	}

	
	
	
	
	
	public String getTime() {
	
		return time;

	}

	public void setTime(String time) {
	
		this.time = time;
	}

}
