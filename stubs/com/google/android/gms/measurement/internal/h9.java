// Stand-in for the analytics SDK's user property parcel, a Parcelable.
// It carries no fields, as nothing in the app reads or writes one; MeasurementServiceStub only passes it on.
package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class h9 implements Parcelable {
    public static final Creator<h9> CREATOR = new Creator<h9>() {
        @Override
        public h9 createFromParcel(Parcel in) {
            return new h9();
        }

        @Override
        public h9[] newArray(int size) {
            return new h9[size];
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
