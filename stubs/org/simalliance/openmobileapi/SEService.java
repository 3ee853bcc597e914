/*
 * Stand-in for the phone's Open Mobile API (a system library of the device, not served by any
 * registry), with only what SecureElementChannel calls. It offers one SIM reader whose card is
 * described in Reader.
 */
package org.simalliance.openmobileapi;

import android.content.Context;

public class SEService {

    public interface CallBack {
        void serviceConnected(SEService service);
    }

    private volatile boolean connected;

    /** Connects on a thread of its own, as the system service does, then reports to callBack. */
    public SEService(Context context, final CallBack callBack) {
        new Thread("SEService") {
            @Override
            public void run() {
                connected = true;
                callBack.serviceConnected(SEService.this);
            }
        }.start();
    }

    public boolean isConnected() {
        return connected;
    }

    public Reader[] getReaders() {
        return new Reader[] {new Reader()};
    }

    public void shutdown() {
        connected = false;
    }
}
