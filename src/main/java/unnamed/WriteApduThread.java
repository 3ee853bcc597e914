/*
 * Runs one writeApdus request on the single write thread: it parses the JSON, decodes the hex
 * list, sends the commands in order and stops at the first failure. Every path past the
 * empty-request check ends in one notifyWatcher call from the finally block. That call carries
 * status 0 with the last command's status word and response, or status 1 with the failing index.
 * Send errors close the shared channel, while a successful batch leaves it open for the next
 * request.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class WriteApduThread implements Runnable {
    private final String json;
    final ApduServiceImpl service;

    WriteApduThread(ApduServiceImpl service, String json) {
        this.service = service;
        this.json = json;
    }

    @Override
    public final void run() {
        int tag = 1;
        // An empty or null request only closes the channel and sends no result.
        if (TextUtils.isEmpty(json)) {
            ApduServiceImpl.closeChannelIfReady();
            return;
        }
        SeidResult obj = null;
        int errorIndex = 0;
        int sum = 0;
        String swStr = null;
        String rspStr = null;
        AtomicInteger percentValue = new AtomicInteger(0);
        AtomicLong allTime = new AtomicLong(0);
        try {
            Log.i(service.tag, "------------------doWriteAPDU:------------------");
            Log.i(service.tag, "jsonStr:" + json);
            JSONObject request = new JSONObject(json);
            int offsetPercent = request.getInt("offsetPercent");
            int endPercent = request.getInt("endPercent");

            JSONArray apdus = request.getJSONArray("apdulist");
            ApduServiceImpl.setApdus(service, apdus);
            sum = service.apdus.size();
            //非法指令检测;
            if (!service.parseApdus(service.apdus)) {
                // parseApdus stops at the bad string, so the count decoded so far is its index,
                // e.g. ["00", "0g"] gives index 1.
                errorIndex = service.apduBytes.size();
                obj = ApduServiceImpl.createResult(1, "非法指令", service.apdus.get(errorIndex), errorIndex, sum, null, null, percentValue.intValue(), null);
                return;
            }

            for (errorIndex = 0; ; errorIndex++) {
                // Reaching the end means every command succeeded; an empty list succeeds at once
                // with index 0 and no apdu.
                if (errorIndex >= service.apduBytes.size()) {
                    //成功
                    obj = new SeidResult(0, "指令执行成功", errorIndex > 0 ? service.apdus.get(errorIndex - 1) : null, errorIndex, sum, swStr, rspStr, percentValue.intValue(), null);
                    return;
                }
                byte[] cmd = service.apduBytes.get(errorIndex);

                ApduResponse resp = service.transmitApdu(cmd, allTime, offsetPercent, endPercent, percentValue, sum, errorIndex);
                if (resp == null || resp.getStatusWord() == null) {
                    // null means a non-select command found no open channel.
                    throw new IOException();
                }

                swStr = resp.getStatusWord();
                byte[] rspData = resp.data;
                // The status word and data are saved before the success check so that a failing
                // command's response is still reported.
                rspStr = ApduServiceImpl.bytesToHex(rspData, rspData.length);
                if (!resp.success) {
                    throw new Exception("指令执行错误");
                }
            }
        } catch (JSONException e) {
            ApduServiceImpl.closeChannelIfReady();
            obj = ApduServiceImpl.createResult(1, e.getMessage(), null, 0, 0, null, null, 0, null);
        } catch (IOException e) {
            ApduServiceImpl.closeChannelIfReady();
            obj = ApduServiceImpl.createResult(1, "访问卡片异常", service.apdus.get(errorIndex), errorIndex, sum, null, null, percentValue.intValue(), null);
        } catch (Exception e) {
            ApduServiceImpl.closeChannelIfReady();
            obj = ApduServiceImpl.createResult(1, e.getMessage(), service.apdus.get(errorIndex), errorIndex, sum, swStr, rspStr, percentValue.intValue(), null);
        } finally {
            ApduServiceImpl.notifyWatcher(service, tag, obj);
        }
    }
}
