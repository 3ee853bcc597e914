package com.cmcc.swpplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app on Robolectric, its host here: opens MainActivity, presses the buttons named in
 * the first argument (comma-separated ids of activity_main) in that order, waits for each press's
 * result and prints the app's log lines (tag APDU). A start, not a test: it asserts nothing, and
 * surefire's default includes leave it out. The stand-in card holds the SEID in -Dswp.seid.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) {
        System.setProperty("swp.buttons", args.length > 0 ? args[0] : "");
        Result result = new JUnitCore().run(Request.method(AppLauncher.class, "start"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The host's part that Robolectric leaves out: MainActivity's bindService gets the binder that
     * the service the manifest declares for the action returns from onBind.
     */
    public static void bindAppService() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.cmcc.swpplugin.ACT_APDU_SERVICE").setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        Class<? extends Service> type = Class.forName(name).asSubclass(Service.class);
        IBinder binder = Robolectric.setupService(type).onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
    }

    /** Waits up to ten seconds for the app's count-th result under tag APDU; gives its JSON, or null. */
    public static String awaitResult(int count) throws InterruptedException {
        for (int wait = 0; wait < 200; wait++) {
            List<String> results = new ArrayList<String>();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("APDU")) {
                if (item.msg.contains("{\"tag\"")) {
                    results.add(item.msg.substring(item.msg.indexOf('{')));
                }
            }
            if (results.size() >= count) {
                return results.get(count - 1);
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void start() throws Exception {
        bindAppService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        int presses = 0;
        for (String button : System.getProperty("swp.buttons").split(",")) {
            int id = activity.getResources().getIdentifier(button.trim(), "id", activity.getPackageName());
            if (id == 0) {
                System.out.println("no such button: " + button);
                continue;
            }
            activity.findViewById(id).performClick();
            awaitResult(++presses);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("APDU")) {
            System.out.println(item.msg);
        }
    }
}
