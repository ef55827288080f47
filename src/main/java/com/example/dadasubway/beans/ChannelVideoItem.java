/*
 * Serializable holder for one channel video entry's names, image references, ids and swf value,
 * with plain getters and setters, so it can be passed between components.
 */
package com.example.dadasubway.beans;

import java.io.Serializable;

public class ChannelVideoItem implements Serializable{
	
	/**
	 * Fixed so that Java serialization accepts instances written earlier as long as this value
	 * stays unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	private String flvname;//name
	private String img;//img
	private String flvid;//id
	private String title;//title
	private String flvimg;//file img
	private String swf;//swf
	private String vid;//vid
	public String getFlvname() {
		return flvname;
	}
	public void setFlvname(String flvname) {
		this.flvname = flvname;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getFlvid() {
		return flvid;
	}
	public void setFlvid(String flvid) {
		this.flvid = flvid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getFlvimg() {
		return flvimg;
	}
	public void setFlvimg(String flvimg) {
		this.flvimg = flvimg;
	}
	public String getSwf() {
		return swf;
	}
	public void setSwf(String swf) {
		this.swf = swf;
	}
	public String getVid() {
		return vid;
	}
	public void setVid(String vid) {
		this.vid = vid;
	}
	
}
