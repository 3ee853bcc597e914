/*
 * Sends a fixed two-command batch to a new in-process ApduServiceImpl, then queues
 * writeApdus(null) so the channel is closed after the batch has run. No watcher is registered on
 * this instance, so the result is only logged.
 */
package unnamed;

import android.os.RemoteException;

import com.cmcc.swpplugin.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WriteApduTask implements Runnable {
    final MainActivity activity;

    public WriteApduTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            JSONObject json = new JSONObject();
            json.put("progress", "写入\\/更新访问规则");
            // The percents are strings; getInt in WriteApduThread converts numeric strings, so
            // progress runs from 0 to 70.
            json.put("offsetPercent", "0");
            json.put("endPercent", "70");
            JSONArray apdus = new JSONArray();
            apdus.put("00a404000ca000000063504b43532d3135");
            apdus.put("80502000080000000000000000");

            json.put("apdulist", apdus);

            ApduService service = new ApduServiceImpl(activity.getApplicationContext());
            service.writeApdus(json.toString());

            service.writeApdus(null);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
