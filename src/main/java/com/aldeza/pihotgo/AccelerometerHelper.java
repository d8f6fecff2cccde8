/*
 * Smooths accelerometer readings with a running median of the last five x and y values and hands
 * the result to a listener. setEnabled registers this object with the sensor service at game rate,
 * or unregisters it. Each onSensorChanged event writes into a five-slot ring per axis, sorts
 * copies in descending order and reports the middle entry.
 */
package com.aldeza.pihotgo;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.Toast;

public class AccelerometerHelper implements SensorEventListener {
    public interface AccelListener {
        void onAccelChanged(float accelX, float accelY);
    }

    public final String tag = "Accelerate";
    public Context context;
    public SensorManager sensorManager;
    public Sensor accelSensor;

    public int sampleCount = 0;
    /**
     * Ring buffers of the last five readings per axis. They start at zero, so the first few
     * medians are pulled toward zero until five real readings are in.
     */
    public float xSamples[] = new float[5];
    public float ySamples[] = new float[5];

    public AccelListener listener = null;
    public boolean enabled = false;

    public AccelerometerHelper(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * Selection sort in place into descending order; for example [3,1,4,1,5] becomes [5,4,3,1,1].
     * A null array is ignored.
     */
    public final void sortDescending(float arr[]) {
        if (arr == null) return;
        for (int i = 0; i < arr.length - 1; i++) {
            int max = i;
            for (int j = i + 1; j < arr.length; j++) {
                if (arr[max] < arr[j]) max = j;
            }
            if (max != i) {
                float tmp = arr[i];
                arr[i] = arr[max];
                arr[max] = tmp;
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Clears both rings but leaves sampleCount alone, so writing resumes at the same ring
     * position.
     */
    public final void resetSamples() {
        for (int i = 0; i < 5; i++) {
            xSamples[i] = ySamples[i] = 0.0f;
        }
    }

    public void setEnabled(boolean enabled) {
        // Without an accelerometer only a toast is shown, and enabled stays unchanged.
        if (accelSensor == null) {
            Toast.makeText(context, "No sensor, can not control!", Toast.LENGTH_LONG).show();
            return;
        }

        this.enabled = enabled;
        resetSamples();
        if (enabled) sensorManager.registerListener(this, accelSensor, SensorManager.SENSOR_DELAY_GAME);
        else sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Counting before indexing puts the first reading in slot 1, then 2, 3, 4 and 0.
            sampleCount++;

            xSamples[sampleCount % 5] = values[0];
            ySamples[sampleCount % 5] = values[1];

            // Sorted copies keep the slots in the order the running count fills them, so the
            // oldest reading is the one overwritten.
            float xSorted[] = xSamples.clone();
            float ySorted[] = ySamples.clone();
            sortDescending(xSorted);
            sortDescending(ySorted);

            if (listener != null) {
                // Index 2 of five sorted values is the median: x readings 3,1,4,1,5 report 3, so a
                // single outlier among the five is never passed on.
                listener.onAccelChanged(xSorted[2], ySorted[2]);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
