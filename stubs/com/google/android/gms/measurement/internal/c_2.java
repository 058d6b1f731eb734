// Stand-in for the analytics SDK's conditional user property parcel, a Parcelable.
// It carries no fields, as nothing in the app reads or writes one; MeasurementServiceStub only passes it on.
package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class c_2 implements Parcelable {
    public static final Creator<c_2> CREATOR = new Creator<c_2>() {
        @Override
        public c_2 createFromParcel(Parcel in) {
            return new c_2();
        }

        @Override
        public c_2[] newArray(int size) {
            return new c_2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
