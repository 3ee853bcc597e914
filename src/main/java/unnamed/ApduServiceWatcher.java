/*
 * Callback interface through which the service delivers each result as JSON.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface ApduServiceWatcher extends IInterface {
    public void onResult(String json) throws RemoteException;
}
