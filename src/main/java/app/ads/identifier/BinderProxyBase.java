/*
 * Holds a binder and supplies subclasses with the two steps of a call. newRequestParcel starts a
 * parcel with the interface token, and transact sends it and returns the reply after rethrowing
 * any remote exception. The request is always recycled inside transact. The reply belongs to the
 * caller unless a RuntimeException occurs.
 */
package app.ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderProxyBase implements IInterface
{
    private final IBinder binder;
    private final String descriptor;

    protected BinderProxyBase(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    public final IBinder asBinder() {
        return this.binder;
    }

    /**
     * Takes ownership of request and always recycles it. On success the caller must recycle the
     * returned reply.
     */
    protected final Parcel transact(int code, Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flag 0 makes a two-way call that waits for the reply.
            this.binder.transact(code, request, reply, 0);
            // readException rethrows an exception the remote side wrote, and any RuntimeException
            // here recycles the reply before it propagates.
            reply.readException();
            return reply;
        }
        catch (RuntimeException e) {
            reply.recycle();
            throw e;
        }
        finally {
            request.recycle();
        }
    }

    protected final Parcel newRequestParcel() {
        final Parcel request = Parcel.obtain();
        // The token lets the receiving side check the interface before it reads any arguments.
        request.writeInterfaceToken(this.descriptor);
        return request;
    }
}
