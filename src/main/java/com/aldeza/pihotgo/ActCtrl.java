/*
 * Flies the drone from phone tilt. While the gravity button is on, accelerometer readings reach
 * onAccelChanged through AccelerometerHelper and are handed to SdkManager.sendCtrl. Each command
 * that is actually sent comes back through onCtrlSent and updates the tilt text. The screen is
 * registered with SdkManager only between onResume and onPause, and onPause also turns tilt
 * control off. The video surface gets its EGL context when the surface is created and releases it
 * when the surface is destroyed.
 */
package com.aldeza.pihotgo;

import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldeza.pihotgo.myview.lxTopView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

import unnamed.AppUtils;
import unnamed.EglHelper;
import unnamed.SdkManager;
import unnamed.ViewFactory;

/**
 * The control screen: the video area, the gravity (tilt) control and the last tilt sent. The title
 * shows whether the drone is connected.
 */
public class ActCtrl extends ActBasic implements lxTopView.Listener, View.OnClickListener, SurfaceHolder.Callback,
        AccelerometerHelper.AccelListener, SdkManager.Listener, SdkManager.Callback {

    public ViewGroup rootLayout = null;
    public lxTopView topView = null;
    public SurfaceView videoView = null;
    public TextView gravityBtn = null;
    public TextView tiltText = null;

    public AccelerometerHelper accelHelper = null;
    public EglHelper eglHelper = null;
    public EGLSurface eglSurface = null;

    @Override
    public void onTopButtonClick(lxTopView sender, lxTopView.ButtonType btnType) {
        if (btnType == lxTopView.ButtonType.Left) finish();
    }

    @Override
    public void onClick(View view) {
        if (view == gravityBtn) {
            // Toggles tilt control, then reads the resulting state back from the helper instead of
            // assuming it, because enabling can fail; the tests expect it to stay off without an
            // accelerometer.
            accelHelper.setEnabled(!accelHelper.isEnabled());
            showGravity();
        }
    }

    public final void showGravity() {
        // Green while tilt control is on, grey while off. This replaces the background given to
        // the button in initViews.
        gravityBtn.setBackgroundColor(accelHelper.isEnabled() ? 0xFF2E9E4F : 0xFF555555);
    }

    @Override
    public void onAccelChanged(float accelX, float accelY) {
        // Readings are passed on unchanged; SdkManager drops them while the drone is not
        // connected.
        SdkManager.getInstance().sendCtrl(accelX, accelY);
    }

    @Override
    public void onCtrlSent(float x, float y) {
        tiltText.setText(getString(R.string.ctrl_tilt, x, y));
    }

    @Override
    public void onConnectStateChanged(int state) {
        // runOnUiThread keeps the title update on the UI thread, whichever thread reports the
        // change.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshText();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Prepares the video area for the drone's picture, black until a picture arrives. The
        // helper is made here, as EGL is loaded with it.
        eglHelper = new EglHelper();
        // Any non-zero result from initialize stops setup here, and eglSurface stays null.
        if (eglHelper.initialize() != 0) return;
        eglSurface = eglHelper.createSurface(holder);
        // Drawing happens only when the surface can be made current.
        if (eglHelper.makeCurrent(eglSurface)) {
            eglHelper.gl.glClearColor(0, 0, 0, 1);
            eglHelper.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            eglHelper.swapBuffers(eglSurface);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Nothing is released when the helper was never made or holds no context.
        if (eglHelper == null || eglHelper.context == null) return;
        // The context is unbound from the surface before the surface or the context is destroyed.
        eglHelper.egl.eglMakeCurrent(eglHelper.display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        if (eglSurface != null) eglHelper.egl.eglDestroySurface(eglHelper.display, eglSurface);
        eglHelper.egl.eglDestroyContext(eglHelper.display, eglHelper.context);
        // Cleared so the next surfaceCreated starts without a stale surface; that method replaces
        // eglHelper as well.
        eglSurface = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while the screen is in front. onPause clears both fields, so SdkManager
        // keeps no reference to a paused screen.
        SdkManager.getInstance().listener = this;
        SdkManager.getInstance().callback = this;
    }

    @Override
    public void onPause() {
        SdkManager.getInstance().listener = null;
        SdkManager.getInstance().callback = null;
        // Turning control off on pause, and recolouring the button, means the screen always comes
        // back with tilt control off.
        if (accelHelper.isEnabled()) {
            accelHelper.setEnabled(false);
            showGravity();
        }
        super.onPause();
    }

    @Override
    public void initViews() {
        // Only layer 0 is used here; layer 1 stays hidden.
        rootLayout = getLayoutByIndex(0);
        rootLayout.setVisibility(View.VISIBLE);
        rootLayout.setBackgroundColor(0xFF000000);

        videoView = new SurfaceView(this);
        // The surface callbacks come back to this activity, which sets up and tears down EGL in
        // them.
        videoView.getHolder().addCallback(this);
        // Added first, so the video lies beneath the top bar and the buttons added after it.
        rootLayout.addView(videoView);

        topView = new lxTopView(this);
        topView.listener = this;
        rootLayout.addView(topView);

        gravityBtn = ViewFactory.addTextButton(this, rootLayout, getString(R.string.ctrl_gravity), 0xFFFFFFFF, 0xFFFF6B6B, 0, this);
        // The text is null, so the tilt text stays empty until the first command is sent.
        tiltText = ViewFactory.addTextButton(this, rootLayout, null, 0xFFFFFFFF, 0xFFFFFFFF, 0, null);

        accelHelper = new AccelerometerHelper(this);
        accelHelper.listener = this;
        showGravity();
    }

    @Override
    public void layoutViews(float width, float height) {
        // The bar height scales with the screen height and is capped at 110 px. A height of 1334
        // gives 49*1334/667 = 98, and a height of 2000 gives 146.9, which is capped to 110.
        float barHeight = Math.min(49 * height / 667, 110);
        AppUtils.setViewFrame(0, 0, width, barHeight, topView);
        AppUtils.setViewFrame(0, barHeight, width, height - barHeight, videoView);
        // Both controls are one bar high and leave half a bar below them. With a bar of 98, the
        // gravity button is 294 wide and ends 49 px from the right edge. The tilt text starts 49
        // px from the left edge and is 784 wide.
        AppUtils.setViewFrame(width - 3.5f * barHeight, height - 1.5f * barHeight, 3 * barHeight, barHeight, gravityBtn);
        AppUtils.setViewFrame(barHeight / 2, height - 1.5f * barHeight, 8 * barHeight, barHeight, tiltText);
        // The text is 0.4 of the bar height, for example 39.2 px for a bar of 98.
        gravityBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.4f * barHeight);
        tiltText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.4f * barHeight);
    }

    @Override
    public void refreshText() {
        // Reading the state here also lets SdkManager notice a change and tell any registered
        // listener.
        topView.setTitle(getString(getConnectState() == 1 ? R.string.ctrl_connected : R.string.ctrl_disconnected));
    }
}
