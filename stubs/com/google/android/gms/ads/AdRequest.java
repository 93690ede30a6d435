// Stand-in for Google's ads SDK, which no registry here serves: a request names its test devices.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
	
	// every request and show of the stand-in is logged under this tag
	static final String TAG = "Ads";
	
	private final List<String> testDevices;
	
	private AdRequest(List<String> _testDevices) {
		testDevices = _testDevices;
	}
	
	@Override
	public String toString() {
		return "request with test devices " + testDevices;
	}
	
	public static class Builder {
		
		private final List<String> testDevices = new ArrayList<String>();
		
		public Builder addTestDevice(String _deviceId) {
			testDevices.add(_deviceId);
			return this;
		}
		
		public AdRequest build() {
			return new AdRequest(new ArrayList<String>(testDevices));
		}
	}
}
