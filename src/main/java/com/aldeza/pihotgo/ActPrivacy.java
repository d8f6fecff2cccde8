/*
 * Shows the privacy policy or the terms of service from bundled HTML assets in a WebView, with a
 * top bar, two tabs that switch pages, and agree and disagree buttons. The "eIsTemsKey" extra
 * picks the first tab in onCreate. Agree stores true under "PrivacyKey" and finishes with
 * RESULT_OK, which ActMain uses to close its pending prompt. Disagree stores false, and it and
 * both back paths finish with RESULT_CANCELED. Links tapped in a page leave the WebView: mail
 * links go to a chooser and all others to AppUtils.openUrl.
 */
package com.aldeza.pihotgo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.aldeza.pihotgo.myview.lxLineBtn;
import com.aldeza.pihotgo.myview.lxTopView;

import unnamed.AppUtils;
import unnamed.PrefUtils;
import unnamed.ViewFactory;

public class ActPrivacy extends ActBasic implements lxTopView.Listener, View.OnClickListener {


    public ViewGroup rootLayout = null;
    public lxTopView topView = null;

    public lxLineBtn privacyTabBtn = null;
    public lxLineBtn termsTabBtn = null;
    public WebView webView = null;

    public TextView agreeBtn = null;
    public TextView disagreeBtn = null;


    public boolean isTermsPage = false;


    /**
     * Takes the view out of the layout before clearing and destroying it. Nothing is done unless
     * both the view and rootLayout exist.
     */
    public final void destroyWebView(WebView webView) {

        if (webView != null && rootLayout != null) {
            rootLayout.removeView(webView);
            webView.removeAllViews();
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
            webView.clearSslPreferences();
            webView.destroy();
        }
    }

    @Override
    public void onTopButtonClick(lxTopView sender, lxTopView.ButtonType btnType) {
        // Only the left (back) button is handled; any other button type does nothing.
        switch (btnType) {
            case Left: /*返回按钮*/
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Steps back through the page history first, and finishes only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == agreeBtn) {
            // The stored choice is what ActMain's checkPrivacyAgreed reads later.
            PrefUtils.put(this, "PrivacyKey", true);
            setResult(RESULT_OK);
            finish();
        } else if (view == disagreeBtn) {
            PrefUtils.put(this, "PrivacyKey", false);
            setResult(RESULT_CANCELED);
            finish();
        } else if (view == privacyTabBtn) {
            loadPolicyPage(0);
        } else if (view == termsTabBtn) {
            loadPolicyPage(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        isTermsPage = intent.getBooleanExtra("eIsTemsKey", false);

        // loadPolicyPage uses the tabs and the web view, so initViews must have built them during
        // super.onCreate.
        loadPolicyPage(isTermsPage ? 1 : 0);
    }

    @Override
    public void onDestroy() {
        AppUtils.releaseWebResources();

        destroyWebView(webView);

        super.onDestroy();
    }

    @Override
    public void initViews() {

        rootLayout = getLayoutByIndex(0);
        rootLayout.setVisibility(View.VISIBLE);
        rootLayout.setBackgroundColor(0xFF333333);

        webView = new WebView(this);
        // This is the same view that destroyWebView later removes from rootLayout.
        rootLayout.addView(webView);

        agreeBtn = ViewFactory.addTextButton(
                this, rootLayout, getString(R.string.privacyAgree),
                0xFFFFFFFF, 0xFF999999, 0, this);
        disagreeBtn = ViewFactory.addTextButton(
                this, rootLayout, getString(R.string.privacyDisagree),
                0xFFFFFFFF, 0xFF999999, 0, this);

        privacyTabBtn = lxLineBtn.create(
                this, rootLayout, getString(R.string.privacyPolicyTxt),
                0xFF999999, 0xFFFFFFFF, this);
        termsTabBtn = lxLineBtn.create(
                this, rootLayout, getString(R.string.privacyTermsServicesTxt),
                0xFF999999, 0xFFFFFFFF, this);

        final int colorSel = 0xFF4136F1, colorUnSel = 0xFF8743FF;

        privacyTabBtn.setLineColors(colorSel, colorUnSel);
        privacyTabBtn.lineRatio = 0.33f;

        termsTabBtn.setLineColors(colorSel, colorUnSel);
        termsTabBtn.lineRatio = 0.33f;

        topView = new lxTopView(this);
        topView.setTitle(getString(R.string.PrivacyText));
        topView.getLeftButton().setBackgroundResource(R.drawable.top_icon_return);
        topView.getLeftButton().setVisibility(View.VISIBLE);
        topView.getRightButton().setVisibility(View.GONE);
        topView.listener = this;

        rootLayout.addView(topView);

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Disallow the parent to intercept touch events.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Disallow the parent to intercept touch events.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }

                // Allow the parent to intercept touch events.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false still passes the event to the web view, so it keeps scrolling
                // and handling clicks.
                return false;
            }
        });
    }

    @Override
    public void layoutViews(float width, float height) {
        // For height 667: gap = 16.7 and bars are 49 high. The tabs sit at y = 57.3 and the page
        // starts at 111.3 and is 506.7 high, leaving the bottom 49 for the agree and disagree
        // buttons. Bar height is capped at 110 px, which is reached near height 1497.
        float gap = 0.025f * height;
        float pageWidth = width - gap;
        float halfWidth = pageWidth / 2;
        float topBtnHeight = Math.min(49 * height / 667, 110);

        AppUtils.setViewFrame(0, gap / 2, width, topBtnHeight, topView);
        float btnTop = gap / 2 + topBtnHeight;
        AppUtils.setViewFrame(gap / 2, btnTop, halfWidth, topBtnHeight, privacyTabBtn);
        AppUtils.setViewFrame(gap / 2 + halfWidth, btnTop, halfWidth, topBtnHeight, termsTabBtn);

        float pageGap = gap * 0.3f;
        float pageTop = btnTop + topBtnHeight + pageGap;
        // The page height ends exactly at buttonsTop, so the page and the bottom buttons meet
        // without overlapping.
        AppUtils.setViewFrame(gap / 2, pageTop, pageWidth, height - pageTop - topBtnHeight, webView);

        float buttonsTop = height - topBtnHeight;

        AppUtils.setViewFrame(gap / 2, buttonsTop, halfWidth, topBtnHeight, disagreeBtn);
        AppUtils.setViewFrame(gap / 2 + halfWidth, buttonsTop, halfWidth, topBtnHeight, agreeBtn);
        // Button text is 40% of bar height, which is 19.6 px at height 667.
        agreeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, topBtnHeight * 0.4f);
        disagreeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, topBtnHeight * 0.4f);
    }


    /**
     * Index 0 selects the policy page and any other value the terms page. Both tabs' selection is
     * updated before loading.
     */
    public final void loadPolicyPage(int index) {

        privacyTabBtn.setSel(index == 0);
        termsTabBtn.setSel(index != 0);


        try {
            AppUtils.loadUrl(webView, (index == 0 ?
                        "file:///android_asset/Privacy_zh.html" : "file:///android_asset/Terms_zh.html"),
                    new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                        }

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                            // Returning true marks the link as handled here. If starting the mail
                            // chooser or openUrl throws, the base WebViewClient result is returned
                            // instead, leaving the web view to load the link itself.
                            if( !TextUtils.isEmpty(url) && url.startsWith("mailto:"))
                            {
                                try{
                                    Intent intent=new Intent(Intent.ACTION_SENDTO);
                                    intent.setData(Uri.parse(url));
                                    startActivity(Intent.createChooser(intent,"E-Mail"));
                                    return true;
                                }
                                catch(Exception e){}
                            }
                            else {
                                try{
                                    // Every non-mail URL, including other asset pages, is handed
                                    // to AppUtils.openUrl rather than loaded in place.
                                    AppUtils.openUrl(ActPrivacy.this, url);
                                    return true;
                                }
                                catch(Exception e){}
                            }

                            return super.shouldOverrideUrlLoading(view, url);

                        }
                    });
        }
        catch (Exception e) {
            // A failure to start loading is only logged, while the tabs already show the new
            // selection.
            e.printStackTrace();
        }
    }
}
