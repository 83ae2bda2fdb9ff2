/*
 * One tagged photo or video at a hotspot: where to fetch it, its story and its ids. isImage and
 * isVideo are separate flags, and nothing here keeps them exclusive. LocationPopupAdapter reads
 * only isImage, so an item with neither flag shows as a video.
 */
package com.rallelin.ctc.beans;

public class HotSpotContent {
	private String contentUrl = "";
	private String story = "";
	private String videoId = "";
	private String imageId = "";
	private boolean isImage;
	private boolean isVideo;

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setStory(String story) {
		this.story = story;
	}

	public String getStory() {
		return story;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImageId() {
		return imageId;
	}

	public void setIsImage(boolean isImage) {
		this.isImage = isImage;
	}

	public boolean getIsImage() {
		return isImage;
	}

	public void setIsVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}

	public boolean getIsVideo() {
		return isVideo;
	}

}

