/*
 * Service base that logs each lifecycle callback at verbose level under the subclass's simple name
 * before delegating to Service. onBind returns null, so clients cannot bind unless a subclass
 * overrides it.
 */
package com.torvibex.core.arch;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class BaseService extends Service implements Loggable {

    @Override
    public IBinder onBind(Intent i) {
        Log.v(getLogTag(), "onBind()");
        return null;
    }

    @Override
    public void onCreate() {
        Log.v(getLogTag(), "onCreate()");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(getLogTag(), "onStartCommand()");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.v(getLogTag(), "onDestroy()");
        super.onDestroy();
    }


    @Override
    public String getLogTag() {
        return getClass().getSimpleName();
    }
}
