// Stand-in for the analytics SDK's Binder base: made with its interface descriptor, it checks that descriptor on
// each incoming call and hands the call to c().
package com.google.android.gms.internal.measurement;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class p0_2 extends Binder implements IInterface {
    protected p0_2(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > LAST_CALL_TRANSACTION) {
            // system transactions (interface, dump, ping) go to Binder
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(getInterfaceDescriptor());
        return c(code, data, reply, flags);
    }

    protected abstract boolean c(int code, Parcel data, Parcel reply, int flags) throws RemoteException;
}
