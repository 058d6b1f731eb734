// Stand-in for the analytics SDK's Parcel helpers: read an optional Parcelable, or a boolean written as an int.
package com.google.android.gms.internal.measurement;

import android.os.Parcel;
import android.os.Parcelable;

public final class q0_2 {
    private q0_2() {
    }

    /** Reads a presence int, then the object when it is not 0; null otherwise. */
    public static <T extends Parcelable> T a(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    public static boolean f(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
