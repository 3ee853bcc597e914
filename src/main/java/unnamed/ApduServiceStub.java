/*
 * Receiving end of the ApduService binder: onTransact checks the interface token, unpacks each
 * call's arguments, invokes the method implemented by ApduServiceImpl and writes the result back
 * for ApduServiceProxy. asInterface is the client entry point and chooses between the local object
 * and a proxy.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ApduServiceStub extends Binder implements ApduService {

    /**
     * Both sides must use the same descriptor; enforceInterface rejects calls whose token differs.
     */
    static final String DESCRIPTOR = "com.cmcc.swpplugin.aidl.APDUServiceBinder";

    /**
     * These codes are shared with ApduServiceProxy; renumbering them breaks any client built
     * against these values.
     */
    static final int TRANSACTION_writeApdus = (IBinder.FIRST_CALL_TRANSACTION);
    static final int TRANSACTION_getSeid = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_registerWatcher = (IBinder.FIRST_CALL_TRANSACTION + 2);

    public ApduServiceStub() {
        // Registering this object under DESCRIPTOR lets queryLocalInterface return it directly to
        // callers in the same process.
        this.attachInterface(this, DESCRIPTOR);
    }

    public static ApduService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin != null && iin instanceof ApduService) {
            return (ApduService) iin;
        }
        // A binder from another process gets a proxy that marshals each call.
        return new ApduServiceProxy(obj);
    }

    public IBinder asBinder() {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_writeApdus: {
                data.enforceInterface(DESCRIPTOR);
                String result = this.writeApdus(data.readString());
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            case TRANSACTION_getSeid: {
                data.enforceInterface(DESCRIPTOR);
                String strIClient = data.readString();
                String result = this.getSeid(strIClient);
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            case TRANSACTION_registerWatcher: {
                data.enforceInterface(DESCRIPTOR);
                IBinder binder = data.readStrongBinder();
                ApduServiceWatcher watcher;
                if (binder == null) {
                    watcher = null;
                } else {
                    // A watcher in this process is used directly; otherwise calls go through
                    // ApduServiceWatcherProxy.
                    IInterface iin = binder.queryLocalInterface(ApduServiceWatcherStub.DESCRIPTOR);
                    watcher = iin != null && iin instanceof ApduServiceWatcher
                            ? (ApduServiceWatcher) iin : new ApduServiceWatcherProxy(binder);
                }
                this.registerWatcher(watcher);
                reply.writeNoException();
                return true;
            }
        }
        // Unknown codes go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

}
