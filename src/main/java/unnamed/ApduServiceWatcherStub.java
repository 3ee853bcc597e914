/*
 * Client-side base for watchers: onTransact checks the token, reads the JSON and passes it to the
 * subclass's onResult. It never calls attachInterface, so queryLocalInterface on it returns null,
 * and ApduServiceStub wraps even an in-process watcher in ApduServiceWatcherProxy.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ApduServiceWatcherStub extends Binder implements
		ApduServiceWatcher {

	static final String DESCRIPTOR = "com.cmcc.swpplugin.aidl.APDUServiceWatcher";

	static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION);

	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {

		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case TRANSACTION_onResult: {
			data.enforceInterface(DESCRIPTOR);
			String json = data.readString();
			this.onResult(json);
			reply.writeNoException();
			return true;
		}
		}
		return super.onTransact(code, data, reply, flags);
	}
}
