/*
 * Client-side proxy that turns each AdvertisingIdInterface call into a binder transaction on the
 * given IBinder. The base class builds each request with the interface token and sends it. Each
 * method chooses its transaction code, reads one result from the reply and recycles the reply
 * itself.
 */
package app.ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends BinderProxyBase implements AdvertisingIdInterface
{
    AdvertisingIdProxy(final IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean setLimitAdTrackingEnabled(final boolean enabled) throws RemoteException {
        final Parcel requestParcel = this.newRequestParcel();
        ParcelHelper.writeBoolean(requestParcel, enabled);
        // transact recycles requestParcel, so only the reply is recycled here.
        final Parcel reply = this.transact(2, requestParcel);
        final boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final String getAdvertisingId() throws RemoteException {
        final Parcel reply = this.transact(1, this.newRequestParcel());
        // The reply is recycled only after the string has been read out of it.
        final String id = reply.readString();
        reply.recycle();
        return id;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        final Parcel reply = this.transact(6, this.newRequestParcel());
        final boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }
}
