package com.cmcc.swpplugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.ApduServiceImpl;

/**
 * The bound service behind the action com.cmcc.swpplugin.ACT_APDU_SERVICE: MainActivity and other
 * apps reach the SEID and APDU jobs through its binder.
 */
public class SwpPluginService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new ApduServiceImpl(this);
    }
}
