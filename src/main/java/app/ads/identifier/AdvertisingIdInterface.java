/*
 * Binder interface for reading the advertising ID and for reading or setting the limit-ad-tracking
 * flag.
 */
package app.ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdInterface extends IInterface
{
    boolean setLimitAdTrackingEnabled(boolean enabled) throws RemoteException;

    String getAdvertisingId() throws RemoteException;

    boolean isLimitAdTrackingEnabled() throws RemoteException;
}
