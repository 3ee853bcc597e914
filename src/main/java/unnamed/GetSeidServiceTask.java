/*
 * Calls getSeid through the activity's bound connection, so the request crosses the binder;
 * getService returns null until the service has connected.
 */
package unnamed;

import android.os.RemoteException;
import android.util.Log;

import com.cmcc.swpplugin.MainActivity;

public final class GetSeidServiceTask implements Runnable {

    final MainActivity activity;

    public GetSeidServiceTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            Log.i("APDU", "GETSEID_Service");
            ApduService service = activity.apduConnection.getService();
            service.getSeid("");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
