package com.evlavik.xlpa16.kid.ad;

/**
 * Stand-in for the ad service's advert as it reaches the app: the fields that the app reads.
 */
public class AdBody {
	public int advertId;
	public String apkName;
	public String apkPackage;
	public String iconUrl;
	public String apkUrl;
	public int adType;
	/** set when the app is installed already */
	public boolean hidden;
}
