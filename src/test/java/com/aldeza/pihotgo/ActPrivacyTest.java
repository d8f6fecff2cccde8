/*
 * Drives ActPrivacy under Robolectric. It checks which bundled page loads (the policy by default,
 * the terms when eIsTemsKey is true), the tab selection state, the result code and stored
 * PrivacyKey for agree and disagree, the cancel paths, and how the page's WebViewClient routes
 * links. assertClosed combines the two checks every closing path needs: the activity is finishing,
 * and it returned the expected result code.
 */
package com.aldeza.pihotgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class ActPrivacyTest {

    /**
     * getLastLoadedUrl must equal these strings exactly, including the asset scheme and file name.
     */
    public static final String POLICY = "file:///android_asset/Privacy_zh.html";
    public static final String TERMS = "file:///android_asset/Terms_zh.html";

    public static void assertClosed(ActPrivacy activity, int resultCode) {
        assertTrue(activity.isFinishing());
        // getResultCode reads the value the activity passed to setResult before finishing.
        assertEquals(resultCode, shadowOf(activity).getResultCode());
    }

    @Test
    public void loadsThePolicyOrTermsPageAndTabsSwitch() {
        ActPrivacy activity = Robolectric.setupActivity(ActPrivacy.class);
        assertEquals(POLICY, shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.privacyTabBtn.isSel());
        activity.termsTabBtn.performClick();
        assertEquals(TERMS, shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.termsTabBtn.isSel());
        assertFalse(activity.privacyTabBtn.isSel());

        // Passing the extra at launch selects the terms page and tab from the start, with no
        // click.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActPrivacy.class).putExtra("eIsTemsKey", true);
        activity = Robolectric.buildActivity(ActPrivacy.class, intent).setup().get();
        assertEquals(TERMS, shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.termsTabBtn.isSel());
    }

    @Test
    public void agreeAndDisagreeStoreConsentAndReturnIt() {
        ActPrivacy activity = Robolectric.setupActivity(ActPrivacy.class);
        activity.agreeBtn.performClick();
        assertClosed(activity, Activity.RESULT_OK);
        // The default is null, so a missing key fails the check; comparing against true or false
        // also tells a stored refusal apart from a missing entry.
        assertEquals(true, PrefUtils.get(activity, "PrivacyKey", null));

        activity = Robolectric.setupActivity(ActPrivacy.class);
        activity.disagreeBtn.performClick();
        assertClosed(activity, Activity.RESULT_CANCELED);
        assertEquals(false, PrefUtils.get(activity, "PrivacyKey", null));
    }

    @Test
    public void topLeftButtonAndBackCancel() {
        ActPrivacy activity = Robolectric.setupActivity(ActPrivacy.class);
        // The top bar's left button and the back key both cancel without storing anything.
        activity.topView.getLeftButton().performClick();
        assertClosed(activity, Activity.RESULT_CANCELED);

        ActivityController<ActPrivacy> controller = Robolectric.buildActivity(ActPrivacy.class).setup();
        controller.get().onBackPressed();
        assertClosed(controller.get(), Activity.RESULT_CANCELED);
        // Tears down the controller-built activity, which setupActivity alone would not do.
        controller.pause().stop().destroy();
    }

    @Test
    public void mailLinksOpenAChooserAndOtherLinksOpenTheUrl() {
        ActPrivacy activity = Robolectric.setupActivity(ActPrivacy.class);
        // Takes the client the activity installed and calls its String overload directly, since no
        // real page navigation happens here.
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();

        // A mailto link is handled by the app (returns true). It starts a chooser wrapping an
        // ACTION_SENDTO intent that carries the same mailto data.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "mailto:support@example.com"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());

        // Any other link also returns true, so the WebView does not load it itself; an ACTION_VIEW
        // intent opens it instead.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://example.com/terms"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/terms", view.getDataString());
    }
}
