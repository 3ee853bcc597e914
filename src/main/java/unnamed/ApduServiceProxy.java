/*
 * Client-side ApduService that turns each call into a binder transaction. It writes the interface
 * token and arguments into pooled Parcels, calls transact synchronously with flags 0 and reads the
 * reply. readException rethrows any exception the service reported before the result is read, and
 * the finally blocks always return both Parcels to the pool.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ApduServiceProxy implements ApduService {

    private IBinder remote;

    ApduServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final String writeApdus(String json) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String res;
        try {
            data.writeInterfaceToken(ApduServiceStub.DESCRIPTOR);
            data.writeString(json);

            // The code must match the one ApduServiceStub switches on, or the call falls through
            // to Binder's default handling.
            remote.transact(ApduServiceStub.TRANSACTION_writeApdus, data, reply, 0);

            reply.readException();
            res = reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return res;
    }

    @Override
    public final void registerWatcher(ApduServiceWatcher watcher) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(ApduServiceStub.DESCRIPTOR);
            // Sends the watcher's binder so the service can call back into this process; null
            // clears the watcher held by ApduServiceImpl.
            data.writeStrongBinder(watcher != null ? watcher.asBinder() : null);

            remote.transact(ApduServiceStub.TRANSACTION_registerWatcher, data, reply, 0);

            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public final String getSeid(String strIClient) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String res;
        try {
            data.writeInterfaceToken(ApduServiceStub.DESCRIPTOR);
            data.writeString(strIClient);

            remote.transact(ApduServiceStub.TRANSACTION_getSeid, data, reply, 0);

            reply.readException();
            res = reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return res;
    }
}
