/*
 * Binder interface for sending a JSON batch of APDUs, registering a result callback and requesting
 * the SEID.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface ApduService extends IInterface
{
	public String writeApdus(String json) throws RemoteException;
	public void registerWatcher(ApduServiceWatcher watcher) throws RemoteException;
	public String getSeid(String strIClient) throws RemoteException;
}
