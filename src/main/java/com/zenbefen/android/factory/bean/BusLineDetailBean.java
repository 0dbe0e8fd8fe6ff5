/*
 * Mutable serializable holder for one station entry: route and segment ids, station id, sequence
 * and name, plus two coordinate pairs. Every value, numeric-looking ones included, is kept as a
 * String with no conversion or validation.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

public class BusLineDetailBean implements Serializable{

	/**
	 * A fixed ID lets earlier serialized instances still load after compatible field changes.
	 */
	private static final long serialVersionUID = -5400597555980027960L;
	private String routeid;
	private String segmentid;
	private String stationid;
	/**
	 * Held as text, so ordering by it needs parsing first; a plain String sort puts "10" before
	 * "2".
	 */
	private String stationseq;
	private String stationname;
	/**
	 * Both coordinate pairs are Strings; converting them with Double.parseDouble throws on null or
	 * non-numeric text.
	 */
	private String latitude;
	private String longitude;
	private String blatitude;
	private String blongitude;
	public String getRouteid() {
		return routeid;
	}
	public void setRouteid(String routeid) {
		this.routeid = routeid;
	}
	public String getSegmentid() {
		return segmentid;
	}
	public void setSegmentid(String segmentid) {
		this.segmentid = segmentid;
	}
	public String getStationid() {
		return stationid;
	}
	public void setStationid(String stationid) {
		this.stationid = stationid;
	}
	public String getStationseq() {
		return stationseq;
	}
	public void setStationseq(String stationseq) {
		this.stationseq = stationseq;
	}
	public String getStationname() {
		return stationname;
	}
	public void setStationname(String stationname) {
		this.stationname = stationname;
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
	public String getBlatitude() {
		return blatitude;
	}
	public void setBlatitude(String blatitude) {
		this.blatitude = blatitude;
	}
	public String getBlongitude() {
		return blongitude;
	}
	public void setBlongitude(String blongitude) {
		this.blongitude = blongitude;
	}
	
	
	
}
