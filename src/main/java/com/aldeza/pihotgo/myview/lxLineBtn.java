/*
 * A TextView that draws its own underline after the text. create builds one with centred 16 sp
 * text, adds it to a parent and starts it unselected. setSel swaps the text colour and redraws,
 * and onDraw picks the line colour from the same flag.
 */
package com.aldeza.pihotgo.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A tab: centred text with an underline lineRatio of its width wide. Selected and not selected
 * differ in text and line colour.
 */
public class lxLineBtn extends TextView {

    /**
     * The fraction of the view's width that the underline spans; 1.0 spans the full width.
     */
    public float lineRatio = 1.0f;
    public boolean sel = false;
    public int textColor, selTextColor;
    public int lineColor, selLineColor;
    public Paint linePaint = new Paint();

    public lxLineBtn(Context context) {
        super(context);
    }

    public static lxLineBtn create(Context context, ViewGroup parent, String text, int textColor,
                                   int selTextColor, View.OnClickListener listener) {
        lxLineBtn btn = new lxLineBtn(context);
        btn.textColor = textColor;
        btn.selTextColor = selTextColor;
        btn.setText(text);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        btn.setGravity(Gravity.CENTER);
        btn.setOnClickListener(listener);
        // Applies textColor straight away. The line colours stay 0, which is transparent, so no
        // underline shows until setLineColors is called.
        btn.setSel(false);
        parent.addView(btn);
        return btn;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
        setTextColor(sel ? selTextColor : textColor);
        invalidate();
    }

    public boolean isSel() {
        return sel;
    }

    public void setLineColors(int sel, int unSel) {
        selLineColor = sel;
        lineColor = unSel;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a width of 200 and a lineRatio of 0.5, the line runs from x 50 to x 150 and covers
        // the bottom 8 percent of the height.
        float width = getWidth() * lineRatio;
        linePaint.setColor(sel ? selLineColor : lineColor);
        canvas.drawRect((getWidth() - width) / 2, getHeight() * 0.92f, (getWidth() + width) / 2, getHeight(), linePaint);
    }
}
