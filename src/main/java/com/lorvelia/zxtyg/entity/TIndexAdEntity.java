package com.lorvelia.zxtyg.entity;

/**
 * A splash or home ad, read by plain Gson from a TResponse "data" list and cached as JSON.
 * linktype 1 opens linkurl; begintime and endtime are seconds since 1970; width and height are
 * numeric strings.
 */
public class TIndexAdEntity {
	private String imgurl;
	private int linktype;
	private String linkurl;
	private String width;
	private String height;
	private long begintime;
	private long endtime;

	public String getImgurl() {
		return imgurl;
	}

	public int getLinktype() {
		return linktype;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}

	public long getBegintime() {
		return begintime;
	}

	public long getEndtime() {
		return endtime;
	}
}
