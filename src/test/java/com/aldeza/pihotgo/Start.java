/*
 * main runs the nested Run class through JUnitCore so that RobolectricTestRunner builds the
 * Android environment before ActMain starts. It prints each failure's trace and exits with 0 or 1.
 * Run uses 640x360dp at xxhdpi, a 3x density, giving 1920x1080 pixels. NATIVE graphics mode makes
 * draw produce real pixels for the saved image.
 */
package com.aldeza.pihotgo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app (`mvn -q test-compile exec:java`): ActMain under Robolectric, its host here, on a
 * landscape 1920x1080 screen. Prints the text of each visible view and saves the drawn screen as
 * target/start.png.
 */
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        // Robolectric leaves threads behind.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void start() throws Exception {
            ActMain activity = Robolectric.setupActivity(ActMain.class);
            // The clock thread fills the connect banner about once a second.
            Thread.sleep(1200);
            // Runs the banner update the clock thread posted, so the text is printed and drawn.
            shadowOf(Looper.getMainLooper()).idle();

            // The decor view covers the whole window, system-drawn backgrounds included.
            View root = activity.getWindow().getDecorView();
            System.out.println("ActMain, " + root.getWidth() + "x" + root.getHeight() + ":");
            print(root);
            // createBitmap throws IllegalArgumentException if the root has not been laid out to a
            // non-zero size.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved as target/start.png");
        }

        static void print(View view) {
            // Any view that is not VISIBLE is skipped along with its whole subtree. TextViews with
            // empty text print nothing, but their children are still walked.
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
