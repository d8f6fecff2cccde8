/*
 * Stand-in for the drone's native SDK (a device). There is no drone here: it keeps the connect
 * state (0 until a run sets it to 1, as a drone joining would) and the last tilt command it was
 * handed, so that the app's code runs.
 */
package com.example.sdk;

import android.content.Context;

public class UAVSDK {
    public static UAVSDK instance = null;

    public boolean started = false;
    public volatile int connectState = 0;
    public float ctrlX = 0, ctrlY = 0;

    public static synchronized UAVSDK getInstance() {
        if (instance == null) instance = new UAVSDK();
        return instance;
    }

    public void start(Context context) {
        started = true;
    }

    public void sendCtrl(float x, float y) {
        ctrlX = x;
        ctrlY = y;
    }

    public void nativeDestroy() {
        started = false;
        connectState = 0;
    }
}
