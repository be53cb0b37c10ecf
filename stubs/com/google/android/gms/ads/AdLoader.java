package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Part of the Google Mobile Ads stand-in: the load of every stand-in ad. No ad network is
 * reachable, so a load logs the request and tells the listener, on the main thread, that no ad
 * came.
 */
class AdLoader {

    private static final Handler MAIN_THREAD_HANDLER = new Handler(Looper.getMainLooper());

    private final String tag;
    private AdListener listener;

    AdLoader(String tag) {
        this.tag = tag;
    }

    void setListener(AdListener listener) {
        this.listener = listener;
    }

    void load(AdRequest request) {
        Log.i(tag, "load " + request + ": no ad network, no fill");
        MAIN_THREAD_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
