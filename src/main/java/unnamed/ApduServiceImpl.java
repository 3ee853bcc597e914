/*
 * Service side of the APDU binder. writeApdus queues a WriteApduThread, which decodes a JSON batch
 * of hex commands with parseApdus, sends each through transmitApdu over the process-wide
 * SecureElementChannel and reports one JSON result via notifyWatcher. getSeid hands its work to a
 * SeidFetchThread. Both calls return at once, so callers see results only through the registered
 * watcher. apdus and apduBytes belong to the instance, are refilled for each batch and are indexed
 * in step.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.util.encoders.Hex;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApduServiceImpl extends ApduServiceStub {

    // Writes share the one channel, so they run one after another in the order they were asked
    // for, on one thread named doWriteAPDU: the writeApdus(null) that closes the channel waits for
    // the write before it.
    private static final ExecutorService WRITES = Executors.newSingleThreadExecutor(
            write -> new Thread(write, "doWriteAPDU"));

    /**
     * Hex strings of the current batch; after a successful parse, entry i matches apduBytes entry
     * i, and error results quote entries from here.
     */
    List<String> apdus = new ArrayList<String>();

    List<byte[]> apduBytes = new ArrayList<byte[]>();

    String tag = "APDU";

    Context context;

    /**
     * Receives every result JSON; while it is null, results are only logged.
     */
    ApduServiceWatcher watcher;

    public ApduServiceImpl(Context ctx) {
        this.context = ctx;
    }

    /**
     * Turns one hex digit of either case into 0-15, e.g. 'c' or 'C' gives 12; any other character
     * throws.
     */
    private static byte hexByteToByte(char mByte) {
        byte ret;
        if (mByte >= 'a' && mByte <= 'f') {
            ret = (byte) (mByte - 'a' + 10);
        } else if (mByte >= 'A' && mByte <= 'F') {
            ret = (byte) (mByte - 'A' + 10);
        } else if (mByte >= '0' && mByte <= '9') {
            ret = (byte) (mByte - '0');
        } else {
            throw new IllegalArgumentException("unsupport charset: " + mByte);
        }

        return ret;
    }

    static String buildResultJson(int tag, SeidResult obj) {
        JSONObject json = new JSONObject();
        try {

            json.put("tag", tag);

            json.put("statu", obj.status);

            json.put("msg", obj.msg);

            String apdu = obj.apdu;
            json.put("apdu", TextUtils.isEmpty(apdu) ? "" : apdu);

            String sw = obj.sw;
            int swValue = 0;
            // The two status-word bytes become one int, e.g. "9000" gives (0x90 << 8) | 0x00 =
            // 36864; an empty sw is sent as 0.
            if (!TextUtils.isEmpty(sw)) {
                byte[] rspBytes = ApduUtil.hexToBytes(sw);
                swValue = ((rspBytes[0] & 0xff) << 8) | (rspBytes[1] & 0xff);
            }
            json.put("sw", swValue);

            json.put("sum", obj.sum);

            json.put("index", obj.index);

            String rsp = obj.rsp;
            json.put("rsp", TextUtils.isEmpty(rsp) ? "" : rsp);

            json.put("percent", obj.percent);

            String seid = obj.seid;
            json.put("seid", TextUtils.isEmpty(seid) ? "" : seid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    // Upper-case hex of the first length bytes
    static String bytesToHex(byte[] data, int length) {
        StringBuffer buffer = new StringBuffer(length * 2);
        for (int i = 0; i < length; i++) {
            // OR-ing with 0xFFFFFF00 always gives eight hex digits ending in the byte, so
            // substring(6) keeps leading zeros: 0x0A gives ffffff0a, then 0a; 0xA4 gives ffffffa4,
            // then a4.
            buffer.append(Integer.toHexString(data[i] | 0xFFFFFF00).substring(6));
        }
        return buffer.toString().toUpperCase(Locale.getDefault());
    }

    static SeidResult createResult(int status, String msg, String apdu, int index, int sum, String sw, String rsp,
            int percent, String seid) {
        return new SeidResult(status, msg, apdu, index, sum, sw, rsp, percent, seid);
    }

    //如果切换了通道或建立了基础通道
    static void closeChannelIfReady() {
        // The channel is a singleton, so this closes it for every ApduServiceImpl instance.
        if (SecureElementChannel.getInstance().isChannelReady()) {
            SecureElementChannel.getInstance().closeChannel();
        }
    }

    static void initChannel(Context context, String aidHex) {
        byte[] aid = ApduUtil.hexToBytes(aidHex);
        SecureElementChannel.getInstance().init(context, aid);
    }

    /**
     * The JSON is built before the null check so it is logged either way; a RemoteException is
     * printed and dropped.
     */
    static void notifyWatcher(ApduServiceImpl service, int tag, SeidResult obj) {
        try {
            String seidResultJson = buildResultJson(tag, obj);
            if (service.watcher != null) {
                service.watcher.onResult(seidResultJson);
                Log.i(service.tag, tag + "/callWatcher:" + seidResultJson);
            } else {
                Log.i(service.tag, tag + "/APDUServiceWatcher is null:" + seidResultJson);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    static void setApdus(ApduServiceImpl service, JSONArray array) throws JSONException {
        if (array == null) {
            throw new JSONException("参数错误");
        }
        service.apdus.clear();
        for (int i = 0; i < array.length(); i++) {
            service.apdus.add(array.getString(i));
        }
    }

    /**
     * Returns the card's response, or null for a non-select command when no channel is open. A
     * command starting 00 A4 04 is not sent as data: it closes the current channel, opens one on
     * the AID it carries and returns a made-up 90 00 success.
     */
    protected ApduResponse transmitApdu(byte[] cmd, AtomicLong allTime, int offsetPercent, int endPercent, AtomicInteger percentValue, int sum, int j) throws IOException {
        long start = System.currentTimeMillis();
        ApduResponse resp = null;
        //判断是否为建立通道指令
        if (cmd.length >= 3 && cmd[0] == 0x00 && cmd[1] == (byte) 0xA4 && cmd[2] == 0x04) {
            //建立SELECT AID;
            SecureElementChannel.getInstance().closeChannel();
            byte[] aid = null;
            if (cmd.length > 5) {
                // Byte 4 is the AID length and the AID starts at byte 5, e.g. a 9-byte command
                // with cmd[4] = 4 copies bytes 5-8, while cmd[4] = 5 throws.
                int aid_len = cmd[4] & 0xff;
                if (aid_len > cmd.length - 5) {
                    throw new IOException();
                }
                aid = new byte[aid_len];
                System.arraycopy(cmd, 5, aid, 0, aid_len);
            }

            Log.d(tag, "doTransmitApdu openChannel:" + new String(Hex.encode(aid)));
            SecureElementChannel.getInstance().init(context, aid);
            boolean bOpen = SecureElementChannel.getInstance().openChannel();
            if (bOpen) {
                //返回默认OK
                byte[] sw = {(byte) 0x90, 0x00};
                resp = new ApduResponse(true, sw);
            } else {
                throw new IOException();
            }

        } else {
            //不是建立连接
            if (SecureElementChannel.getInstance().isChannelReady()) {
                //发送数据
                resp = SecureElementChannel.getInstance().transmit(cmd);
                // Integer progress from offsetPercent to endPercent over sum commands, e.g. 0, 70
                // and sum 2 give 35 after j = 0 and 70 after j = 1; an endPercent of 0 or less,
                // and select commands, leave it unchanged.
                if (endPercent > 0)
                    percentValue.set(offsetPercent + ((j + 1) * (endPercent - offsetPercent)) / sum);
                long now = System.currentTimeMillis();
                allTime.set(allTime.longValue() + (now - start));
                Log.d(tag, "--------ExecApdus CMD:" + apdus.get(j));
                Log.d(tag, "--------ExecApdus RSP:" + resp.getStatusWord());
                Log.d(tag, "--------ExecApdus TIME:" + (System.currentTimeMillis() - start));
                Log.d(tag, "--------ExecApdus All TIME:" + allTime.longValue());
            }
        }
        return resp;
    }

    boolean parseApdus(List<String> apdus) {
        apduBytes.clear();
        for (String item : apdus) {
            try {
                // Each byte takes two digits; an empty string passes and becomes an empty command.
                if ((item.length() % 2) != 0) {
                    throw new Exception("Not a Hex String: " + item);
                }
                byte[] rawByte = new byte[item.length() / 2];
                for (int j = 0; j < rawByte.length; j++) {
                    rawByte[j] = hexByteToByte(item.charAt(2 * j));
                    rawByte[j] = (byte) (rawByte[j] << 4);
                    rawByte[j] |= hexByteToByte(item.charAt((2 * j) + 1));
                }
                apduBytes.add(rawByte);
            } catch (Exception e) {
                e.printStackTrace();
                // apduBytes now holds only the strings before the bad one, so its size is the bad
                // string's index.
                return false;
            }
        }
        return true;
    }

    @Override
    public final String writeApdus(String json) {
        // Returns null at once; the outcome arrives later through the watcher.
        WRITES.execute(new WriteApduThread(this, json));

        return null;
    }

    @Override
    public final void registerWatcher(ApduServiceWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public final String getSeid(String strIClient) {
        new SeidFetchThread(this, "doGetSEID").start();
        return "";
    }


}
