/*
 * Mutable serializable holder for one real-time record of ten text values. No value is parsed,
 * checked or derived, so callers interpret each String themselves and must expect null for any
 * field whose setter never ran.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

public class BusRealTimeBean implements Serializable {

	/**
	 * A fixed ID keeps earlier serialized instances loadable after compatible field edits.
	 */
	private static final long serialVersionUID = -7346504418098295437L;
	private String stationname;
	private String actdatetime;
	/**
	 * Kept as a String despite its count-like name; parse it only after a null check, since
	 * Integer.parseInt throws on null.
	 */
	private String stationnum;
	private String busselfid;
	private String lastBus;
	/**
	 * flag_title and flag_pic are set independently, and nothing keeps the two consistent with
	 * each other.
	 */
	private String flag_title;
	private String flag_pic;
	private String brief;
	private String descr;
	private String stop;

	public String getStationname() {
		return stationname;
	}

	public void setStationname(String stationname) {
		this.stationname = stationname;
	}

	public String getActdatetime() {
		return actdatetime;
	}

	public void setActdatetime(String actdatetime) {
		this.actdatetime = actdatetime;
	}

	public String getStationnum() {
		return stationnum;
	}

	public void setStationnum(String stationnum) {
		this.stationnum = stationnum;
	}

	public String getBusselfid() {
		return busselfid;
	}

	public void setBusselfid(String busselfid) {
		this.busselfid = busselfid;
	}

	public String getLastBus() {
		return lastBus;
	}

	public void setLastBus(String lastBus) {
		this.lastBus = lastBus;
	}

	public String getFlag_title() {
		return flag_title;
	}

	public void setFlag_title(String flag_title) {
		this.flag_title = flag_title;
	}

	public String getFlag_pic() {
		return flag_pic;
	}

	public void setFlag_pic(String flag_pic) {
		this.flag_pic = flag_pic;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public String getStop() {
		return stop;
	}

	public void setStop(String stop) {
		this.stop = stop;
	}

}
