/*
 * Builds the plain views the screens use and adds each one straight to its parent with the
 * parent's default layout params. Size and position are left to the caller, usually through
 * AppUtils.setViewFrame.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ViewFactory {

    /**
     * Adds a centred, clickable TextView to parent. The text shows pressedTextColor while pressed;
     * a null text leaves it empty.
     */
    public static TextView addTextButton(Context context, ViewGroup parent, String text, int textColor,
                                         int pressedTextColor, int backgroundColor, View.OnClickListener listener) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]},
                new int[]{pressedTextColor, textColor}));
        view.setBackgroundColor(backgroundColor);
        // Clickable even with a null listener, so a title or text made here still takes the press
        // colour and consumes taps.
        view.setClickable(true);
        view.setOnClickListener(listener);
        parent.addView(view);
        return view;
    }

    public static FrameLayout addFrameLayout(Context context, ViewGroup parent, int backgroundColor) {
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(backgroundColor);
        parent.addView(layout);
        return layout;
    }
}
