package auth.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;

import safeparcel.ParcelHelper;

/**
 * Rebuilds a SignInConfiguration from a parcel of tagged fields. Field 2 is the account string and
 * field 5 is the sign-in options.
 */
public final class SignInConfigurationCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        int end = ParcelHelper.beginHeader(source);
        String account = null;
        GoogleSignInOptions options = null;
        // Fields can come in any order. Unknown ids are skipped, and a field that never appears
        // leaves its value null.
        while(source.dataPosition() < end) {
            int header = ParcelHelper.readFieldHeader(source);
            switch (ParcelHelper.getFieldId(header)) {
                case 2:
                    account = ParcelHelper.readString(source, header);
                    break;
                case 5:
                    options = ParcelHelper.readParcelable(source, header, GoogleSignInOptions.CREATOR);
                    break;
                default:
                    ParcelHelper.skipUnknownField(source, header);
            }
        }
        ParcelHelper.finishHeader(source, end);
        return new SignInConfiguration(account, options);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInConfiguration[size];
    }

}
