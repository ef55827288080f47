/*
 * A serialisable bean that pages store and pass between screens. Every string starts empty except
 * cidName, which starts null, so readers need not check the other strings for null. isValid and
 * hasVideoIndexParam derive their answers from the status and from the page and index fields.
 */
package com.example.dadasubway.beans;

import java.io.Serializable;

/**
 * One page's video as stored per slot and passed to the players. A new one reads like a slot that
 * was never saved: status 1, page, indexInPage and cid -1.
 */
public class LocalVideoInfo implements Serializable {

	/**
	 * Fixed, so instances serialized before a field change can still be read back; changing it
	 * makes stored copies fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String id = "";
	private String vid = "";
	private String bimg = "";
	private String title1 = "";
	private String title2 = "";
	private String filePath = "";
	private String fileSize = "";
	private String playDuringTime = "";
	/**
	 * A new info starts at 1, so isValid is false until the status is set to the finished value.
	 */
	private int downloadStatus = 1;
	private String downloadedSize = "";
	private String downloadUrl = "";
	private int hasPlayedTime;
	private boolean favorite;
	/**
	 * -1 marks an unset position; hasVideoIndexParam tests page and indexInPage against it.
	 */
	private int page = -1;
	private int indexInPage = -1;
	private int cid = -1;
	/**
	 * The only string left null by default, so readers must handle null here.
	 */
	private String cidName;
	private String url = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getBimg() {
		return bimg;
	}

	public void setBimg(String bimg) {
		this.bimg = bimg;
	}

	public String getTitle1() {
		return title1;
	}

	public void setTitle1(String title1) {
		this.title1 = title1;
	}

	public String getTitle2() {
		return title2;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getPlayDuringTime() {
		return playDuringTime;
	}

	public void setPlayDuringTime(String playDuringTime) {
		this.playDuringTime = playDuringTime;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public String getDownloadedSize() {
		return downloadedSize;
	}

	public void setDownloadedSize(String downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public int getHasPlayedTime() {
		return hasPlayedTime;
	}

	public void setHasPlayedTime(int hasPlayedTime) {
		this.hasPlayedTime = hasPlayedTime;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getIndexInPage() {
		return indexInPage;
	}

	public void setIndexInPage(int indexInPage) {
		this.indexInPage = indexInPage;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getCidName() {
		return cidName;
	}

	public void setCidName(String cidName) {
		this.cidName = cidName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * True once the download has finished (status 16).
	 */
	public boolean isValid() {
		return downloadStatus == 16;
	}

	/**
	 * Checks only page and index: page 0, index 0 counts as set, and cid is ignored.
	 */
	public boolean hasVideoIndexParam() {
		return page != -1 && indexInPage != -1;
	}
}
