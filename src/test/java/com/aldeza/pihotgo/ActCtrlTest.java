/*
 * Robolectric tests of the control screen against the UAVSDK singleton. The tests set its
 * connectState and read its ctrlX and ctrlY as the last command it received. Tilt is produced by
 * sending accelerometer events through the shadow sensor manager, so AccelerometerHelper and
 * SdkManager run between the sensor and the SDK.
 */
package com.aldeza.pihotgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.example.sdk.UAVSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import unnamed.SdkManager;

@RunWith(RobolectricTestRunner.class)
public class ActCtrlTest {

    public SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    public Sensor accelSensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    public UAVSDK sdk = UAVSDK.getInstance();

    @Before
    public void setUp() {
        // Reset before each test because the SDK is a shared singleton whose values would
        // otherwise carry over from the previous test.
        sdk.connectState = 1;
        sdk.ctrlX = sdk.ctrlY = 0;
    }

    public void tilt(float x, float y) {
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelSensor).setValues(new float[]{x, y, 9.8f}).build());
    }

    @Test
    public void gravitySendsTheMiddleOfTheLastFiveReadings() {
        // Added before the activity is built; without a sensor, enabling fails, as the next test
        // checks.
        shadowOf(sensorManager).addSensor(accelSensor);
        ActivityController<ActCtrl> controller = Robolectric.buildActivity(ActCtrl.class).setup();
        ActCtrl activity = controller.get();
        activity.gravityBtn.performClick();
        assertTrue(activity.accelHelper.isEnabled());
        // The readings run from 1 to 5 on x and from -1 to -5 on y. The expected command of 3 and
        // -3 is the middle value of each set of five.
        for (int i = 1; i <= 5; i++) tilt(i, -i);
        assertEquals(3, sdk.ctrlX, 0);
        assertEquals(-3, sdk.ctrlY, 0);
        assertEquals(activity.getString(R.string.ctrl_tilt, 3f, -3f), activity.tiltText.getText().toString());

        // A second click turns control off, so the later tilt of 9, 9 must leave the last command
        // at 3.
        activity.gravityBtn.performClick();
        tilt(9, 9);
        assertEquals(3, sdk.ctrlX, 0);

        // A third click turns control on again so that pause has something to turn off. The checks
        // then show the helper unregistered from the sensor manager and SdkManager's listener and
        // callback cleared.
        activity.gravityBtn.performClick();
        controller.pause();
        assertFalse(shadowOf(sensorManager).hasListener(activity.accelHelper));
        assertNull(SdkManager.getInstance().listener);
        assertNull(SdkManager.getInstance().callback);
    }

    @Test
    public void gravityStaysOffWithoutAnAccelerometer() {
        ActCtrl activity = Robolectric.setupActivity(ActCtrl.class);
        activity.gravityBtn.performClick();
        // No sensor was added, so enabling is refused with this toast and the helper stays
        // disabled.
        assertEquals("No sensor, can not control!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.accelHelper.isEnabled());
    }

    @Test
    public void nothingIsSentUntilTheDroneConnects() {
        // With state 0, SdkManager drops every command, so ctrlX stays at its reset 0 and
        // onCtrlSent never fills the tilt text.
        sdk.connectState = 0;
        shadowOf(sensorManager).addSensor(accelSensor);
        ActCtrl activity = Robolectric.setupActivity(ActCtrl.class);
        activity.gravityBtn.performClick();
        assertEquals(activity.getString(R.string.ctrl_disconnected), activity.topView.titleView.getText().toString());
        for (int i = 0; i < 5; i++) tilt(2, 2);
        assertEquals(0, sdk.ctrlX, 0);
        assertEquals("", activity.tiltText.getText().toString());

        sdk.connectState = 1;
        // After five readings of 2, the middle value is 2 whichever reading is dropped. This send
        // reads state 1, which differs from the stored last state of 0, so it also triggers the
        // listener.
        tilt(2, 2);
        // Runs anything posted to the main looper, such as the runOnUiThread title refresh, before
        // the title is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, sdk.ctrlX, 0);
        assertEquals(activity.getString(R.string.ctrl_connected), activity.topView.titleView.getText().toString());
    }

    @Test
    public void leftButtonReturnsToTheLaunchScreen() {
        ActCtrl activity = Robolectric.setupActivity(ActCtrl.class);
        activity.topView.getLeftButton().performClick();
        // The left button calls finish(), which marks the activity as finishing.
        assertTrue(activity.isFinishing());
    }
}
