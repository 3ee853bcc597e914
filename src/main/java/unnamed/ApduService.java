package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface ApduService extends IInterface
{
	public String writeApdus(String a1) throws RemoteException;
	public void registerWatcher(ApduServiceWatcher w) throws RemoteException;
	public String getSeid(String i) throws RemoteException;
}
