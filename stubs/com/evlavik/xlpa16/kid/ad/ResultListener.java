package com.evlavik.xlpa16.kid.ad;

/**
 * Stand-in for the ad service's answer to a request: the adverts that it picked.
 */
public interface ResultListener {
	public abstract void onAdvertsReceived(AdBody[] bodies);
}
