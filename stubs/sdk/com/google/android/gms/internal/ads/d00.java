// Stand-in for the AdMob SDK's interstitial loader (the SDK is not served here). As the SDK documents,
// a load runs on the main thread only; this one refuses any other thread and keeps the last load.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

import callback.BaseLoadCallback;

public class d00 {

	public static d00 lastLoad;

	public final Context context;
	public final String adUnitId;
	public AdRequest request;
	public BaseLoadCallback callback;

	public d00(Context context, String adUnitId) {
		this.context = context;
		this.adUnitId = adUnitId;
	}

	public void f(AdRequest request, BaseLoadCallback callback) {
		if (Looper.myLooper() != Looper.getMainLooper())
			throw new IllegalStateException("InterstitialAd.load must be called on the main UI thread.");
		this.request = request;
		this.callback = callback;
		lastLoad = this;
	}
}
