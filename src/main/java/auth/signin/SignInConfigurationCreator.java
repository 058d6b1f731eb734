/*
 * Rebuilds a SignInConfiguration from a safe parcel. Field 2 is read as a string, field 5 as
 * GoogleSignInOptions, and any other field is skipped. Fields absent from the parcel stay null in
 * the result.
 */
package auth.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInConfigurationCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        // Returns the end offset of this object's data; the loop reads headers until it reaches
        // that offset.
        int end = SafeParcelReader.validateObjectHeader(source);
        String account = null;
        GoogleSignInOptions options = null;
        while(source.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(source);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    account = SafeParcelReader.createString(source, header);
                    break;
                case 5:
                    options = SafeParcelReader.createParcelable(source, header, GoogleSignInOptions.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(source, header);
            }
        }
        // Throws if reading stopped anywhere other than the end offset.
        SafeParcelReader.ensureAtEnd(source, end);
        return new SignInConfiguration(account, options);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInConfiguration[size];
    }

}
