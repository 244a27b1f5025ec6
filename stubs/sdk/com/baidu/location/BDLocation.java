/*
 * Stand-in for the Baidu location SDK (a device service that cannot be had here). A location fix.
 */
package com.baidu.location;

/**
 * The SDK's BDLocation also has getters such as getLocType, getRadius, getTime and getFloor; this
 * stub stores those values through setters but has no way to read them back.
 */
public class BDLocation {
	private int locType;
	private double latitude;
	private double longitude;
	private float radius;
	private float direction;
	private String time;
	private String addrStr;
	private String floor;
	private String buildingID;
	private String buildingName;
	private int parkAvailable;
	private String networkLocationType;
	private boolean indoorLocMode;

	public BDLocation() {
	}

	public BDLocation(BDLocation other) {
		locType = other.locType;
		latitude = other.latitude;
		longitude = other.longitude;
		radius = other.radius;
		direction = other.direction;
		time = other.time;
		addrStr = other.addrStr;
		floor = other.floor;
		buildingID = other.buildingID;
		buildingName = other.buildingName;
		parkAvailable = other.parkAvailable;
		networkLocationType = other.networkLocationType;
		indoorLocMode = other.indoorLocMode;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setDirection(float direction) {
		this.direction = direction;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public void setBuildingID(String buildingID) {
		this.buildingID = buildingID;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public void setParkAvailable(int parkAvailable) {
		this.parkAvailable = parkAvailable;
	}

	public String getNetworkLocationType() {
		return networkLocationType;
	}

	public void setNetworkLocationType(String networkLocationType) {
		this.networkLocationType = networkLocationType;
	}

	public void setIndoorLocMode(boolean indoorLocMode) {
		this.indoorLocMode = indoorLocMode;
	}
}
