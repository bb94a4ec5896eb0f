// Stand-in for the AdMob SDK's error reporter (the SDK is not served here): logs and keeps the last report.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

public class k70 {

	private static final k70 reporter = new k70();

	public Throwable lastError;
	public String lastSource;

	public static k70 c(Context context) {
		return reporter;
	}

	public void a(Throwable error, String source) {
		Log.e("Ads", source, error);
		lastError = error;
		lastSource = source;
	}
}
