// Stand-in for the AdMob SDK's AdRequest (the SDK is not served here): a request with no targeting.
package com.google.android.gms.ads;

public class AdRequest {

	/** The SDK's internal form of this request, as handed to its loaders. */
	public AdRequest a() {
		return this;
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
