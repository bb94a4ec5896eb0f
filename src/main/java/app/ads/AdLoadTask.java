/*
 * Runnable that performs one ad load when run, using the context, ad unit id, request and callback
 * fixed at construction.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.d00;
import com.google.android.gms.internal.ads.k70;

public final class AdLoadTask implements Runnable
{
    public final Context context;
    public final String adUnitId;
    public final AdRequest adRequest;
    public final AdLoadCallback callback;

    public AdLoadTask(final Context context, final String adUnitId, final AdRequest adRequest, final AdLoadCallback callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adRequest = adRequest;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            // The request's a() value and the callback go to f on a d00 built from the context and
            // ad unit id.
            new d00(context, adUnitId).f(adRequest.a(), callback);
        }
        catch (IllegalStateException ex) {
            k70.c(context).a(ex, "InterstitialAd.load");
        }
    }
}
