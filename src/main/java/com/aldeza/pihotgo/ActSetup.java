/*
 * The settings screen, built on layer 0 of ActBasic. The top bar's left button finishes the
 * activity, and the privacy row starts ActPrivacy with no extras. The rows are placed from the
 * same capped bar height that the control screen uses.
 */
package com.aldeza.pihotgo;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldeza.pihotgo.myview.lxTopView;

import unnamed.AppUtils;
import unnamed.ViewFactory;

/**
 * Settings: a top bar whose left button returns, and the privacy entry.
 */
public class ActSetup extends ActBasic implements lxTopView.Listener, View.OnClickListener {

    public ViewGroup rootLayout = null;
    public lxTopView topView = null;
    public TextView privacyBtn = null;

    @Override
    public void onTopButtonClick(lxTopView sender, lxTopView.ButtonType btnType) {
        // The right button is ignored; it stays hidden on this screen.
        if (btnType == lxTopView.ButtonType.Left) finish();
    }

    @Override
    public void onClick(View view) {
        if (view == privacyBtn) {
            AppUtils.startActivity(this, ActPrivacy.class, null);
        }
    }

    @Override
    public void initViews() {
        rootLayout = getLayoutByIndex(0);
        rootLayout.setVisibility(View.VISIBLE);
        rootLayout.setBackgroundColor(0xFF333333);

        topView = new lxTopView(this);
        topView.setTitle(getString(R.string.act_setting_title));
        topView.listener = this;
        rootLayout.addView(topView);

        privacyBtn = ViewFactory.addTextButton(this, rootLayout, getString(R.string.act_setting_Privacy), 0xFFFFFFFF, 0xFF999999, 0x22FFFFFF, this);
    }

    @Override
    public void layoutViews(float width, float height) {
        // Uses the control screen's scale: 49 px per 667 px of height, at most 110. The privacy
        // row starts half a bar below the top bar and is one bar high.
        float barHeight = Math.min(49 * height / 667, 110);
        AppUtils.setViewFrame(0, 0, width, barHeight, topView);
        AppUtils.setViewFrame(0, 1.5f * barHeight, width, barHeight, privacyBtn);
        privacyBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.4f * barHeight);
    }
}
