/*
 * Calls getSeid directly on a new ApduServiceImpl built on the application context, so no binder
 * is involved; the catch exists because the call is made through the ApduService type, which
 * declares RemoteException.
 */
package unnamed;

import android.os.RemoteException;
import android.util.Log;

import com.cmcc.swpplugin.MainActivity;

public final class GetSeidMainTask implements Runnable {

    final MainActivity activity;

    public GetSeidMainTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            Log.i("APDU", "GETSEID_MainActivity");
            ApduService service = new ApduServiceImpl(activity.getApplicationContext());
            service.getSeid("");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
