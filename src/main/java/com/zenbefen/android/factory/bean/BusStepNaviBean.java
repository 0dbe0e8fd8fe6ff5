/*
 * Mutable holder for one navigation step: a LatLng position and two booleans that default to
 * false.
 */
package com.zenbefen.android.factory.bean;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, the JVM derives one from the class shape, so field edits
 * break older serialized forms.
 */
public class BusStepNaviBean implements Serializable{

	private LatLng exitLatlng;//公交进出口
	private boolean isWalkStep;//是否是步行信息
	private boolean endPlace;//是否是终点站
	
	public LatLng getExitLatlng() {
		return exitLatlng;
	}
	public void setExitLatlng(LatLng exitLatlng) {
		this.exitLatlng = exitLatlng;
	}
	public boolean isWalkStep() {
		return isWalkStep;
	}
	public void setWalkStep(boolean isWalkStep) {
		this.isWalkStep = isWalkStep;
	}
	public boolean isEndPlace() {
		return endPlace;
	}
	public void setEndPlace(boolean endPlace) {
		this.endPlace = endPlace;
	}
	
	
}
