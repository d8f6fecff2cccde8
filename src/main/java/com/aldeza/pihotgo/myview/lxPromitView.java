/*
 * A dimmed overlay that takes every tap and centres a white rounded box. The box holds the title,
 * the message and a row of two equal-width buttons. show fills the texts, stores the callback and
 * makes the overlay visible, and the callback may restyle the message view before it appears. Each
 * show replaces the previous callback, so button taps go to whichever callback was set last.
 */
package com.aldeza.pihotgo.myview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.AppUtils;
import unnamed.ViewFactory;

/**
 * A prompt over the screen with a title, a message and Cancel and Ok buttons. Cancel dismisses it
 * before the callback is told; Ok leaves dismissing to the callback.
 */
public class lxPromitView extends FrameLayout implements View.OnClickListener {
    public enum ButtonType {
        Ok, Cancel
    }

    public interface Callback {
        void onButtonClick(lxPromitView view, ButtonType value);

        void onSetMessageView(lxPromitView view, TextView tipsView);
    }

    public Callback callback = null;
    public LinearLayout boxLayout = null;
    public TextView titleView = null;
    public TextView messageView = null;
    public TextView cancelBtn = null;
    public TextView okBtn = null;

    public lxPromitView(Context context) {
        super(context);
        // An alpha of 0x99 is about 60 percent black laid over the screen.
        setBackgroundColor(0x99000000);
        // Taps beside the box do not reach the screen below.
        setClickable(true);
        // Starts hidden. ActBasic adds it once, through getPromptView, and after that only its
        // visibility changes.
        setVisibility(GONE);

        boxLayout = new LinearLayout(context);
        boxLayout.setOrientation(LinearLayout.VERTICAL);
        // White fill, no stroke and a corner radius of 24 px.
        AppUtils.setRoundBackground(0xFFFFFFFF, 0, 0, 24, boxLayout);
        addView(boxLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        titleView = ViewFactory.addTextButton(context, boxLayout, null, 0xFF333333, 0xFF333333, 0, null);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        messageView = ViewFactory.addTextButton(context, boxLayout, null, 0xFF333333, 0xFF333333, 0, null);

        LinearLayout buttonLayout = new LinearLayout(context);
        boxLayout.addView(buttonLayout);
        cancelBtn = ViewFactory.addTextButton(context, buttonLayout, null, 0xFF999999, 0xFF333333, 0, this);
        okBtn = ViewFactory.addTextButton(context, buttonLayout, null, 0xFF3B82C4, 0xFF333333, 0, this);

        // 12 dp converted to pixels, for example 36 px at a density of 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (TextView view : new TextView[]{titleView, messageView, cancelBtn, okBtn}) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, view == titleView ? 18 : 15);
            view.setPadding(padding, padding, padding, padding);
            if (view == cancelBtn || view == okBtn) {
                // A width of 0 with weight 1 splits the button row evenly between Cancel and Ok.
                view.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The box takes six tenths of the width it is given.
        boxLayout.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec) * 6 / 10;
        // The width is set before super.onMeasure so the box is measured at the new width. For
        // example, 1080 px given makes a 648 px box.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Sets the texts (a null message leaves the message empty), lets the callback fill the message
     * view and shows the prompt. type is kept for the callers; it changes nothing shown.
     */
    public void show(String title, String message, String cancelText, String okText, int type, Callback callback) {
        this.callback = callback;
        titleView.setText(title);
        messageView.setText(message);
        // Centring is applied again on every show, before the callback runs, so a callback can
        // still change it.
        messageView.setGravity(Gravity.CENTER);
        cancelBtn.setText(cancelText);
        okBtn.setText(okText);
        // Runs before the prompt becomes visible, so the callback's changes are in place when it
        // appears.
        if (callback != null) callback.onSetMessageView(this, messageView);
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View view) {
        if (view == cancelBtn) {
            dismiss();
            // Dismissed first, so a callback that calls show again leaves the new prompt visible.
            if (callback != null) callback.onButtonClick(this, ButtonType.Cancel);
        } else if (view == okBtn && callback != null) {
            callback.onButtonClick(this, ButtonType.Ok);
        }
    }
}
