/*
 * Calls the service the way a client app does: the binder from SwpPluginService.onBind is wrapped
 * in ApduServiceProxy, a Watcher is registered through it, and each request's result is taken from
 * the watcher's queue. The tests cover a SEID read, a whole APDU list, an empty list and requests
 * that fail on one APDU.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.IBinder;

import com.cmcc.swpplugin.SwpPluginService;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A client app's calls over the service's binder, through the proxy and stub classes. */
@RunWith(RobolectricTestRunner.class)
public class ApduServiceImplTest {

    private static final String SEID = "A0B1C2D3E4F5";

    /**
     * The queue hands each result to the test thread, which waits on it with a ten-second poll.
     */
    static class Watcher extends ApduServiceWatcherStub {
        final BlockingQueue<String> results = new LinkedBlockingQueue<String>();

        @Override
        public void onResult(String json) {
            results.add(json);
        }

        @Override
        public IBinder asBinder() {
            // Returning this works because the stub class is itself an IBinder.
            return this;
        }
    }

    private final Watcher watcher = new Watcher();
    private ApduService service;

    @Before
    public void setUp() throws Exception {
        System.setProperty("swp.seid", SEID);
        Intent intent = new Intent("com.cmcc.swpplugin.ACT_APDU_SERVICE");
        service = new ApduServiceProxy(Robolectric.setupService(SwpPluginService.class).onBind(intent));
        service.registerWatcher(watcher);
    }

    @After
    public void tearDown() {
        System.clearProperty("swp.seid");
    }

    private JSONObject send(String json) throws Exception {
        service.writeApdus(json);
        // poll gives null after ten seconds with no result, and building the JSONObject from null
        // then fails the test.
        return new JSONObject(watcher.results.poll(10, TimeUnit.SECONDS));
    }

    private JSONObject write(String... apdus) throws Exception {
        // For example, write("00a4", "00a") sends
        // {"offsetPercent":0,"endPercent":50,"apdulist":["00a4","00a"]}.
        return send("{\"offsetPercent\":0,\"endPercent\":50,\"apdulist\":[\"" + String.join("\",\"", apdus) + "\"]}");
    }

    @Test
    public void writeApdusReachesTheWatcher() throws Exception {
        JSONObject result = write("00a404000ca000000063504b43532d3135", "80e2900003010203", "80e2800003040506", "80f21000");
        assertEquals(1, result.getInt("tag"));
        assertEquals(0, result.getInt("statu"));
        assertEquals(4, result.getInt("sum"));
        // On success index equals sum, the count of APDUs written, and percent reaches endPercent,
        // 50.
        assertEquals(4, result.getInt("index"));
        assertEquals(50, result.getInt("percent"));

        // An empty list still succeeds, reporting a sum of 0.
        JSONObject empty = send("{\"offsetPercent\":0,\"endPercent\":50,\"apdulist\":[]}");
        assertEquals(0, empty.getInt("statu"));
        assertEquals(0, empty.getInt("sum"));
    }

    @Test
    public void getSeidReachesTheWatcher() throws Exception {
        service.getSeid("");
        JSONObject result = new JSONObject(watcher.results.poll(10, TimeUnit.SECONDS));
        assertEquals(0, result.getInt("tag"));
        assertEquals(0, result.getInt("statu"));
        assertEquals(SEID, result.getString("seid"));
    }

    @Test
    public void writeApdusReportsTheFailingApdu() throws Exception {
        JSONObject oddLength = write("00a4", "00a");
        assertEquals("非法指令", oddLength.getString("msg"));
        // A failing APDU is reported with its text and zero-based position: "00a" is the second
        // entry, so index 1.
        assertEquals("00a", oddLength.getString("apdu"));
        assertEquals(1, oddLength.getInt("index"));

        JSONObject notHex = write("00a4", "00zz");
        assertEquals("非法指令", notHex.getString("msg"));
        assertEquals("00zz", notHex.getString("apdu"));
        assertEquals(1, notHex.getInt("index"));

        JSONObject noEnd = send("{\"offsetPercent\":0,\"apdulist\":[\"00a4\"]}");
        assertEquals(1, noEnd.getInt("statu"));
        // With endPercent missing the request fails as a whole, and msg carries the JSON parser's
        // message for the absent key.
        assertEquals("No value for endPercent", noEnd.getString("msg"));

        // Closes the channel held by the SecureElementChannel singleton; the next write is
        // expected to fail on its first APDU, index 0, with the card-access message.
        SecureElementChannel.getInstance().closeChannel();
        JSONObject noChannel = write("80ca004400");
        assertEquals("访问卡片异常", noChannel.getString("msg"));
        assertEquals("80ca004400", noChannel.getString("apdu"));
        assertEquals(0, noChannel.getInt("index"));
    }
}
