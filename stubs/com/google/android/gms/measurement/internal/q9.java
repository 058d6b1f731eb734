// Stand-in for the analytics SDK's app metadata parcel (the app a measurement call is for), a Parcelable.
// It carries no fields, as nothing in the app reads or writes one; MeasurementServiceStub only passes it on.
package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class q9 implements Parcelable {
    public static final Creator<q9> CREATOR = new Creator<q9>() {
        @Override
        public q9 createFromParcel(Parcel in) {
            return new q9();
        }

        @Override
        public q9[] newArray(int size) {
            return new q9[size];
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
