/*
 * Presses MainActivity's buttons under Robolectric, with the service bound as
 * AppLauncher.bindAppService arranges, and checks the JSON result each press logs under tag APDU.
 * Each test sets the card's SEID through swp.seid, presses one button and parses the first logged
 * result.
 */
package com.cmcc.swpplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The buttons of MainActivity, with the APDU service bound as Android binds it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Ten bytes in hex, so the card's GET DATA answer carries a length byte of 10 followed by
     * these bytes.
     */
    private static final String SEID = "0123456789ABCDEF0123";

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The card reads swp.seid on every call and counts as absent while it is unset.
        System.setProperty("swp.seid", SEID);
        // Must precede building the activity, so that its bindService gets the service's binder.
        AppLauncher.bindAppService();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        System.clearProperty("swp.seid");
    }

    private JSONObject press(int id) throws Exception {
        activity.findViewById(id).performClick();
        // There is one press per test, so result 1 is this press's; if none comes within ten
        // seconds, building the JSONObject from null fails the test.
        return new JSONObject(AppLauncher.awaitResult(1));
    }

    private void assertSeidRead(int button) throws Exception {
        JSONObject result = press(button);
        assertEquals(0, result.getInt("tag"));
        assertEquals(0, result.getInt("statu"));
        assertEquals(SEID, result.getString("seid"));
    }

    @Test
    public void getSeidInTheActivityGivesTheCardsSeid() throws Exception {
        assertSeidRead(R.id.GETSEID_MainActivity);
    }

    @Test
    public void getSeidThroughTheBoundServiceGivesTheCardsSeid() throws Exception {
        assertSeidRead(R.id.GETSEID_Service);
    }

    @Test
    public void writeApdusWritesTheWholeList() throws Exception {
        JSONObject result = press(R.id.WRITEAPDUS);
        assertEquals(1, result.getInt("tag"));
        assertEquals(0, result.getInt("statu"));
        assertEquals(2, result.getInt("sum"));
        assertEquals(2, result.getInt("index"));
        assertEquals(70, result.getInt("percent"));
    }

    @Test
    public void withNoCardTheChannelCannotBeOpened() throws Exception {
        // Cleared after setUp, so opening the channel finds no card and the result carries status
        // 1 and the channel-open failure message.
        System.clearProperty("swp.seid");
        JSONObject result = press(R.id.GETSEID_MainActivity);
        assertEquals(1, result.getInt("statu"));
        assertEquals("打开逻辑通道失败", result.getString("msg"));
    }
}
