/*
 * Test screen whose three buttons each start a background task: one asks for the SEID from an
 * ApduServiceImpl made in this process, one asks through the bound service, and one sends a fixed
 * APDU batch. onCreate binds the service. The public apduConnection field is how the
 * service-backed task reaches the binder, and onDestroy releases the binding.
 */
package com.cmcc.swpplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import unnamed.ApduServiceConnection;
import unnamed.GetSeidMainTask;
import unnamed.GetSeidServiceTask;
import unnamed.WriteApduTask;

public class MainActivity extends Activity implements View.OnClickListener {

    public ApduServiceConnection apduConnection;

    @Override
    public void onClick(View v) {
        // Each task runs on a new thread so binder and card I/O stay off the UI thread, and
        // repeated taps start parallel threads.
        switch (v.getId()) {
            case R.id.GETSEID_MainActivity:
                new Thread(new GetSeidMainTask(this)).start();
                break;
            case R.id.GETSEID_Service:
                new Thread(new GetSeidServiceTask(this)).start();
                break;
            case R.id.WRITEAPDUS:
                new Thread(new WriteApduTask(this)).start();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.GETSEID_MainActivity).setOnClickListener(this);
        findViewById(R.id.GETSEID_Service).setOnClickListener(this);
        findViewById(R.id.WRITEAPDUS).setOnClickListener(this);

        if (apduConnection == null) {
            apduConnection = new ApduServiceConnection(this);
        }
        if (!apduConnection.isConnected()) {
            Intent service = new Intent("com.cmcc.swpplugin.ACT_APDU_SERVICE");
            // setPackage limits the action to this app's own package, which the platform requires
            // when binding by action rather than by class.
            service.setPackage(getPackageName());
            boolean result = bindService(service, apduConnection, Context.BIND_AUTO_CREATE);
            Log.i("APDU", "绑定服务成功？ " + result);
        }
    }

    @Override
    protected void onDestroy() {
        if (apduConnection != null) {
            unbindService(apduConnection);
        }
        super.onDestroy();
    }
}
