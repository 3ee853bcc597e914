/*
 * Holds the interface handed over when the service binds, either the local object or a proxy;
 * getService returns null until onServiceConnected has run.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class ApduServiceConnection implements ServiceConnection {

    ApduService service;

    Context context;

    public ApduServiceConnection(Context ctx) {
        this.context = ctx;
    }

    public final boolean isConnected() {
        return service != null;
    }

    public final ApduService getService() {
        return isConnected() ? service : null;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface returns the service itself when it runs in this process, otherwise a proxy.
        this.service = ApduServiceStub.asInterface(service);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {

    }
}
