// Stand-in for Google Play services' advertising-ID service, a device service this machine lacks: a
// Binder that checks the interface token and answers code 1 (the ID), 6 (the limit flag) and 2 (sets
// the flag and answers it) from its own state. A failure set on it is written into the reply.
package com.google.android.gms.ads.identifier;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.UUID;

public class AdvertisingIdService extends Binder {

	public static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

	public final String id = UUID.randomUUID().toString();
	public boolean limitAdTracking;
	public RuntimeException failure;

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code != 1 && code != 2 && code != 6) return super.onTransact(code, data, reply, flags);
		data.enforceInterface(DESCRIPTOR);
		if (failure != null) {
			reply.writeException(failure);
			return true;
		}
		reply.writeNoException();
		if (code == 1) {
			reply.writeString(id);
		} else {
			if (code == 2) limitAdTracking = data.readInt() != 0;
			reply.writeInt(limitAdTracking ? 1 : 0);
		}
		return true;
	}
}
