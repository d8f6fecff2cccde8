/*
 * Gives every screen one FrameLayout root holding two stacked, transparent layers, and leaves
 * hooks for subclasses to fill. initViews builds the views once the root is the content view.
 * layoutViews places them in pixels from the root's new size, and refreshText reloads the texts on
 * every resume. A prompt overlay is created on first request and added above the layers, and the
 * connection state is read through the shared SdkManager.
 */
package com.aldeza.pihotgo;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.aldeza.pihotgo.myview.lxPromitView;

import unnamed.SdkManager;
import unnamed.ViewFactory;

/**
 * The base of every screen: a root holding two full-size layers, hidden until a screen shows
 * them. initViews runs at the end of onCreate, and layoutViews whenever the root's size changes.
 */
public class ActBasic extends Activity {

    public FrameLayout baseLayout = null;
    /**
     * Index 0 is added first and so is drawn below index 1. Both start GONE, so a screen must make
     * visible the layer it uses.
     */
    public FrameLayout layers[] = new FrameLayout[2];
    public lxPromitView promptView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseLayout = new FrameLayout(this);
        for (int i = 0; i < layers.length; i++) {
            // Background 0 is fully transparent, so an empty layer shows what lies beneath it.
            layers[i] = ViewFactory.addFrameLayout(this, baseLayout, 0);
            layers[i].setVisibility(View.GONE);
        }
        baseLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a change in width or height calls layoutViews, so a move without a resize
                // does nothing. The first layout counts as a change because the old size is 0 by
                // 0.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    layoutViews(right - left, bottom - top);
                }
            }
        });
        setContentView(baseLayout);
        // Runs after setContentView, so the subclass adds its views to layers that are already
        // attached to the window.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Texts follow the current language.
        refreshText();
    }

    public FrameLayout getLayoutByIndex(int index) {
        // An index outside the array, such as 2 or -1, gives null instead of throwing.
        return index >= 0 && index < layers.length ? layers[index] : null;
    }

    public lxPromitView getPromptView() {
        // Created on the first call and added last to the root, so it lies above both layers.
        // Later calls return the same view.
        if (promptView == null) {
            promptView = new lxPromitView(this);
            baseLayout.addView(promptView);
        }
        return promptView;
    }

    public int getConnectState() {
        return SdkManager.getInstance().getConnectState();
    }

    /**
     * 1 when location access is granted, which Android needs before Wi-Fi details can be read;
     * else 0, and with request true the access is asked for.
     */
    public int getWifiStatus(boolean request) {
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return 1;
        }
        if (request) {
            // Request code 1 goes with the request. The answer arrives asynchronously, so this
            // call still returns 0.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
        return 0;
    }

    /**
     * These hooks are empty here; a subclass overrides the ones it needs.
     */
    public void initViews() {
    }

    public void layoutViews(float width, float height) {
    }

    public void refreshText() {
    }

    public void onPrivacyAgreed(boolean agreed) {
    }
}
