/*
 * Mutable serializable holder for five text values of one bus line entry. Every field starts null,
 * and each setter stores its argument unchanged, with no parsing or checks.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

public class BusLineBean implements Serializable{

	/**
	 * Kept fixed so that instances serialized earlier still deserialize after compatible field
	 * edits; changing it breaks reading them back.
	 */
	private static final long serialVersionUID = 7208448215769709477L;
	private String routeid;
	private String segmentid;
	private String segmentname;
	private String segmentname2;
	private String starttime;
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
	public String getSegmentname() {
		return segmentname;
	}
	public void setSegmentname(String segmentname) {
		this.segmentname = segmentname;
	}
	public String getSegmentname2() {
		return segmentname2;
	}
	public void setSegmentname2(String segmentname2) {
		this.segmentname2 = segmentname2;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	
	
	
}
