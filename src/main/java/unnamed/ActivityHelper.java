/*
 * Applies window settings to the given activity. Because of the sticky immersive flag, a swipe
 * brings the bars back only briefly, and then they hide again.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class ActivityHelper {

    /**
     * Hides the status and navigation bars (immersive full screen) and keeps the screen on while
     * the drone is flown.
     */
    public static void onActivityStart(Activity activity) {
        // The LAYOUT_ flags let the content lie under where the bars would be and keep the layout
        // stable while they come and go.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
