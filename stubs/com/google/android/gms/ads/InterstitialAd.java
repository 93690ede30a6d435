// Stand-in for Google's ads SDK, which no registry here serves: a full-screen ad that has nothing
// to display, so a show opens and closes it at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	
	private AdListener listener = new AdListener() {};
	private String adUnitId;
	private boolean ready = false;
	
	public InterstitialAd(Context _context) {
	}
	
	public void setAdListener(AdListener _listener) {
		listener = _listener;
	}
	
	public void setAdUnitId(String _adUnitId) {
		adUnitId = _adUnitId;
	}
	
	public void loadAd(AdRequest _request) {
		Log.i(AdRequest.TAG, "InterstitialAd " + adUnitId + " " + _request);
		ready = true;
		// This loads synchronously; the real SDK reports onAdLoaded later.
		listener.onAdLoaded();
	}
	
	public void show() {
		if (!ready) {
			Log.i(AdRequest.TAG, "InterstitialAd " + adUnitId + " not loaded, nothing shown");
			return;
		}
		ready = false;
		Log.i(AdRequest.TAG, "InterstitialAd " + adUnitId + " shown");
		listener.onAdOpened();
		listener.onAdClosed();
	}
}
