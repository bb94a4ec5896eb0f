package app.ads.identifier;

import android.os.Parcel;

/**
 * Booleans in the advertising ID service's parcels travel as an int, 0 or 1.
 */
final class ParcelHelper
{
    static boolean readBoolean(final Parcel parcel) {
        return parcel.readInt() != 0;
    }

    static void writeBoolean(final Parcel parcel, final boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }
}
