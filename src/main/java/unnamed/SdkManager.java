/*
 * Wraps the UAVSDK singleton in one lazily created instance that screens reach through
 * getInstance. A change is detected by comparing each read with lastState, so a listener hears of
 * it only when something calls getConnectState or sendCtrl. Nothing here polls the state.
 */
package unnamed;

import android.content.Context;

import com.example.sdk.UAVSDK;

/**
 * The app's one door to the drone SDK. A screen registers as listener and callback while it is in
 * front. getConnectState is also read from background threads, so a listener updates its views
 * on the UI thread.
 */
public class SdkManager {
    public interface Listener {
        void onConnectStateChanged(int state);
    }

    public interface Callback {
        void onCtrlSent(float x, float y);
    }

    public static SdkManager instance = null;

    public Listener listener = null;
    public Callback callback = null;
    /**
     * Starts at 0, so a first read of 0 reports nothing and a first read of 1 reports a change.
     */
    public int lastState = 0;

    public static synchronized SdkManager getInstance() {
        if (instance == null) instance = new SdkManager();
        return instance;
    }

    public void init(Context context) {
        UAVSDK.getInstance().start(context);
    }

    /**
     * Returns the SDK's state, 1 when the drone is connected, and tells the listener when it
     * changed since the last read.
     */
    public synchronized int getConnectState() {
        int state = UAVSDK.getInstance().connectState;
        if (state != lastState) {
            lastState = state;
            // Copied to a local so the null check and the call use the same reference.
            Listener l = listener;
            if (l != null) l.onConnectStateChanged(state);
        }
        return state;
    }

    /**
     * Hands a tilt command to the SDK only while the drone is connected, then tells the callback.
     */
    public void sendCtrl(float x, float y) {
        // This read can itself fire onConnectStateChanged before the command goes out.
        if (getConnectState() != 1) return;
        UAVSDK.getInstance().sendCtrl(x, y);
        Callback c = callback;
        if (c != null) c.onCtrlSent(x, y);
    }
}
