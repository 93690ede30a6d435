// Stand-in for Google's ads SDK, which no registry here serves: a banner that logs its requests
// and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	
	public AdView(Context _context, AttributeSet _attrs) {
		super(_context, _attrs);
	}
	
	public void loadAd(AdRequest _request) {
		// This only logs; a real AdView fetches and displays a banner.
		Log.i(AdRequest.TAG, "AdView " + getResources().getResourceEntryName(getId()) + " " + _request);
	}
}
