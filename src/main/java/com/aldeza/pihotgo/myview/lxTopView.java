/*
 * A FrameLayout bar whose title fills the whole bar, with two buttons pinned to the start and end
 * and centred vertically. onMeasure sizes the buttons from the height the bar is given, so they
 * follow whatever height the parent sets, as setViewFrame does. Both buttons route to onClick,
 * which tells the listener which one was tapped.
 */
package com.aldeza.pihotgo.myview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldeza.pihotgo.R;

import unnamed.ViewFactory;

/**
 * A top bar: a centred title, a left button ("Back") and a right button, hidden until a screen
 * gives it a use. The buttons are as wide as two bar heights.
 */
public class lxTopView extends FrameLayout implements View.OnClickListener {
    public enum ButtonType {
        Left, Right
    }

    public interface Listener {
        void onTopButtonClick(lxTopView sender, ButtonType btnType);
    }

    public Listener listener = null;
    public TextView titleView = null;
    public TextView leftButton = null;
    public TextView rightButton = null;

    public lxTopView(Context context) {
        super(context);
        titleView = ViewFactory.addTextButton(context, this, null, 0xFFFFFFFF, 0xFFFFFFFF, 0, null);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        leftButton = ViewFactory.addTextButton(context, this, context.getString(R.string.top_back), 0xFFFFFFFF, 0xFF999999, 0, this);
        // The return icon is the button's background, so it is scaled to the button's size and the
        // Back text is drawn over it.
        leftButton.setBackgroundResource(R.drawable.top_icon_return);
        rightButton = ViewFactory.addTextButton(context, this, null, 0xFFFFFFFF, 0xFF999999, 0, this);
        rightButton.setVisibility(GONE);
        ((LayoutParams) leftButton.getLayoutParams()).gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        ((LayoutParams) rightButton.getLayoutParams()).gravity = Gravity.END | Gravity.CENTER_VERTICAL;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (View view : new View[]{leftButton, rightButton}) {
            // A bar 98 px high gives buttons 196 by 98. The sizes are set before super.onMeasure
            // so the children are measured with them.
            view.getLayoutParams().width = 2 * height;
            view.getLayoutParams().height = height;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public TextView getLeftButton() {
        return leftButton;
    }

    public TextView getRightButton() {
        return rightButton;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, taps are ignored.
        if (listener != null) {
            // Any view other than leftButton counts as Right; only the two buttons use this
            // listener.
            listener.onTopButtonClick(this, view == leftButton ? ButtonType.Left : ButtonType.Right);
        }
    }
}
