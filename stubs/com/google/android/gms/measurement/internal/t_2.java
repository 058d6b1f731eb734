// Stand-in for the analytics SDK's event parcel (an event for the measurement service), a Parcelable.
// It carries no fields, as nothing in the app reads or writes one; MeasurementServiceStub only passes it on.
package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class t_2 implements Parcelable {
    public static final Creator<t_2> CREATOR = new Creator<t_2>() {
        @Override
        public t_2 createFromParcel(Parcel in) {
            return new t_2();
        }

        @Override
        public t_2[] newArray(int size) {
            return new t_2[size];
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
