/*
 * Service-side handle on a client's watcher: onResult sends the JSON over the binder, rethrows any
 * exception the client reported and recycles both Parcels afterwards.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ApduServiceWatcherProxy implements ApduServiceWatcher {

	private IBinder remote;

	ApduServiceWatcherProxy(IBinder binder) {
		this.remote = binder;
	}

	public final void onResult(String json) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {

			data.writeInterfaceToken(ApduServiceWatcherStub.DESCRIPTOR);
			data.writeString(json);

			// With flags 0 the caller blocks until the client's onResult returns.
			remote.transact(ApduServiceWatcherStub.TRANSACTION_onResult, data,
					reply, 0);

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

}
