/*
 * Data holder for a song menu entry: an ID, a title, an int type and several image strings named
 * per device kind. It has only getters and setters and no other logic. Until a setter runs, type
 * is 0 and each string is null.
 */
package com.telteza.ximalaya.api.parser;

public class ContentSongMenuInfo {

	private String sid;
	private String pcImg;
	private String aphoneImg;
	private String sTitle;
	private String tvImg;
	private String iPadImg;
	private int type;
	private String iPhoneImg;
	private String aPadImg;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getPcImg() {
		return pcImg;
	}

	public void setPcImg(String pcImg) {
		this.pcImg = pcImg;
	}

	public String getAphoneImg() {
		return aphoneImg;
	}

	public void setAphoneImg(String aphoneImg) {
		this.aphoneImg = aphoneImg;
	}

	public String getsTitle() {
		return sTitle;
	}

	public void setsTitle(String sTitle) {
		this.sTitle = sTitle;
	}

	public String getTvImg() {
		return tvImg;
	}

	public void setTvImg(String tvImg) {
		this.tvImg = tvImg;
	}

	public String getiPadImg() {
		return iPadImg;
	}

	public void setiPadImg(String iPadImg) {
		this.iPadImg = iPadImg;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getiPhoneImg() {
		return iPhoneImg;
	}

	public void setiPhoneImg(String iPhoneImg) {
		this.iPhoneImg = iPhoneImg;
	}

	public String getaPadImg() {
		return aPadImg;
	}

	public void setaPadImg(String aPadImg) {
		this.aPadImg = aPadImg;
	}
}
