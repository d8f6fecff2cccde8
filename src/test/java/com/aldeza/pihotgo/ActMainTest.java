/*
 * Drives ActMain, the launch screen, under Robolectric on a landscape 1920x1080dp screen. It
 * checks the button layout, the Wi-Fi banner refresh, the consent prompt, the location-permission
 * path, navigation, log deletion, the firmware copy and teardown. ActMain.showPrivacy,
 * ActMain.cleanLogOnStart and the UAVSDK singleton are static, so they outlive a single test;
 * setUp puts them back to a known state before every test. The helpers pop started intents in
 * order, wait for the banner tick, and click a link inside a prompt's text.
 */
package com.aldeza.pihotgo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.aldeza.pihotgo.myview.lxPromitView;
import com.example.sdk.UAVSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;

import unnamed.FileUtils;
import unnamed.LogUtils;
import unnamed.PrefUtils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land")
public class ActMainTest {

    /**
     * The application under test, used for strings, preferences, the Wi-Fi service and permission
     * grants.
     */
    public Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Tests set these flags to true; without this reset, the prompt or the clean thread would
        // leak into later tests.
        ActMain.showPrivacy = false;
        ActMain.cleanLogOnStart = false;
        // The firmware test sets connectState to 1 on the shared singleton, so it must go back to
        // 0 here.
        UAVSDK.getInstance().connectState = 0;
    }

    /**
     * getNextStartedActivity removes the intent it returns from the shadow's queue, so repeated
     * calls check successive launches in the order they happened. If nothing was started it
     * returns null, and this line then throws a NullPointerException.
     */
    public static void assertStarted(Activity from, Class<?> cls) {
        assertEquals(cls.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * 1300 ms is longer than the banner's roughly one-second tick. Idling the main looper then
     * runs whatever was posted in that time, so the banner text is current before the assertion.
     */
    public void waitForBanner() throws InterruptedException {
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the ClickableSpan that starts where the link's string first occurs in the text. If
     * the string is absent, indexOf gives -1, which no span start equals, so nothing is clicked.
     */
    public void clickLink(TextView view, int linkText) {
        // Throws ClassCastException if the view holds plain text without spans.
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.getSpanStart(span) == text.toString().indexOf(app.getString(linkText))) span.onClick(view);
        }
    }

    @Test
    public void launchScreenLaysOutBannerAndButtons() {
        // setupActivity runs create, start, resume and makes the view visible, so layout has
        // finished and the positions can be read.
        ActMain activity = Robolectric.setupActivity(ActMain.class);
        // For 1920x1080: buttons 518 x 140, margin 42, start one row above settings.
        assertEquals(1360, activity.startBtn.getLeft());
        assertEquals(674, activity.startBtn.getTop());
        assertEquals(856, activity.settingBtn.getTop());
        assertEquals(518, activity.settingBtn.getWidth());
        assertEquals(52, activity.bannerLayout.getTop());
        assertEquals(540, activity.bannerLayout.getWidth());
        assertEquals(View.VISIBLE, activity.bgLayout.getVisibility());
        assertEquals(View.GONE, activity.privacyBtn.getVisibility());

        // With showPrivacy set and consent already stored, the privacy button appears and the
        // consent prompt stays hidden.
        ActMain.showPrivacy = true;
        PrefUtils.put(app, "PrivacyKey", true);
        activity = Robolectric.setupActivity(ActMain.class);
        assertEquals(View.VISIBLE, activity.privacyBtn.getVisibility());
        assertEquals(940, activity.privacyBtn.getTop());
        assertEquals(View.GONE, activity.getPromptView().getVisibility());
    }

    @Test
    public void bannerShowsTheWifiAboutOnceASecondExceptWhilePaused() throws Exception {
        // buildActivity(...).setup() keeps the controller, so the test can pause and resume the
        // activity later.
        ActivityController<ActMain> controller = Robolectric.buildActivity(ActMain.class).setup();
        TextView banner = controller.get().connectBtn;
        waitForBanner();
        // No connection info has been set yet, so the banner shows the connect tip.
        assertEquals(app.getString(R.string.connect_wifi_tip), banner.getText().toString());

        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Drone_5G");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        waitForBanner();
        assertEquals("Drone_5G", banner.getText().toString());

        // While paused, the SSID change must not reach the banner. After resume, the next tick
        // shows it.
        controller.pause();
        shadowOf(info).setSSID("Other");
        waitForBanner();
        assertEquals("Drone_5G", banner.getText().toString());
        controller.resume();
        waitForBanner();
        assertEquals("Other", banner.getText().toString());
    }

    @Test
    public void consentPromptLinksOpenThePagesAndOkStoresConsent() {
        // No consent is stored, so the prompt shows as soon as the activity starts.
        ActMain.showPrivacy = true;
        ActMain activity = Robolectric.setupActivity(ActMain.class);
        lxPromitView prompt = activity.getPromptView();
        assertEquals(View.VISIBLE, prompt.getVisibility());

        clickLink(prompt.messageView, R.string.privacyPolicyTxt);
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        // Each getBooleanExtra default is the opposite of the expected value, so these checks fail
        // if the extra is missing, not just if it is wrong.
        assertEquals(202, page.requestCode);
        assertFalse(page.intent.getBooleanExtra("eIsTemsKey", true));
        clickLink(prompt.messageView, R.string.privacyTermsServicesTxt);
        page = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(page.intent.getBooleanExtra("eIsTemsKey", false));
        // A RESULT_OK result for the terms page hides the prompt.
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, prompt.getVisibility());
        // Clears the queue so the null check below only sees launches caused by the clicks that
        // follow.
        shadowOf(activity).clearNextStartedActivities();

        // Consent is still not stored, so Start shows the prompt again. Cancel must hide it
        // without launching anything.
        activity.startBtn.performClick();
        prompt.cancelBtn.performClick();
        assertEquals(View.GONE, prompt.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.startBtn.performClick();
        // OK both stores the consent and goes on to ActCtrl.
        prompt.okBtn.performClick();
        assertEquals(true, PrefUtils.get(app, "PrivacyKey", false));
        assertStarted(activity, ActCtrl.class);
    }

    @Test
    public void bannerTapAsksForLocationAccessBeforeWifiSettings() {
        ActMain activity = Robolectric.setupActivity(ActMain.class);
        // With the location permission granted, a banner tap goes straight to the system Wi-Fi
        // settings.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.connectBtn.performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // With the permission denied, the tap shows an explanation first and starts nothing. OK
        // then requests only fine location.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.connectBtn.performClick();
        lxPromitView prompt = activity.getPromptView();
        assertEquals(app.getString(R.string.lcPermissionRqTip), prompt.messageView.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        prompt.okBtn.performClick();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void buttonsOpenControlSettingsAndPrivacyScreens() {
        ActMain.showPrivacy = true;
        // Consent is stored, so Start launches ActCtrl directly. Each assertStarted pops one
        // intent, so the click order must match the check order.
        PrefUtils.put(app, "PrivacyKey", true);
        ActMain activity = Robolectric.setupActivity(ActMain.class);
        activity.startBtn.performClick();
        assertStarted(activity, ActCtrl.class);
        activity.settingBtn.performClick();
        assertStarted(activity, ActSetup.class);
        activity.privacyBtn.performClick();
        assertStarted(activity, ActPrivacy.class);

        ActSetup setup = Robolectric.setupActivity(ActSetup.class);
        setup.privacyBtn.performClick();
        assertStarted(setup, ActPrivacy.class);
    }

    @Test
    public void logPromptOkDeletesTheLogFile() {
        ActMain activity = Robolectric.setupActivity(ActMain.class);
        // Writes a line, so the file at lxApplication.logFilePath exists before the prompt is
        // tested.
        LogUtils.log("test", "line %d", 1);
        File log = new File(lxApplication.logFilePath);
        assertTrue(log.isFile());

        // Request code 201 with RESULT_OK opens the delete-log prompt. Cancel keeps the file; OK
        // deletes it, shows the toast and hides the prompt.
        activity.onActivityResult(201, Activity.RESULT_OK, null);
        activity.getPromptView().cancelBtn.performClick();
        assertTrue(log.isFile());
        activity.onActivityResult(201, Activity.RESULT_OK, null);
        activity.getPromptView().okBtn.performClick();
        assertFalse(log.exists());
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.getPromptView().getVisibility());
    }

    @Test
    public void firmwareIsCopiedAgainOnceTheDroneConnects() throws Exception {
        // This flag starts cleanThread. The firmware file is given other contents first, so the
        // test can see whether the thread has copied over it yet.
        ActMain.cleanLogOnStart = true;
        File firmware = new File(FileUtils.getFilesPath(app, null), "JL_ACSFC_pk.bfu");
        Files.write(firmware.toPath(), "old".getBytes());
        ActMain activity = Robolectric.setupActivity(ActMain.class);
        Thread cleanThread = activity.cleanThread;
        Thread.sleep(200);
        // After 200 ms with connectState still 0, the thread is alive and the file is unchanged:
        // it waits for a connection.
        assertTrue(cleanThread.isAlive());
        assertEquals("old", new String(Files.readAllBytes(firmware.toPath())));

        // The stub's connectState is volatile, so the waiting thread sees the change. It then
        // copies the bundled asset over the file. join bounds the wait to 2 s, and the byte
        // comparison fails if the copy never happened.
        UAVSDK.getInstance().connectState = 1;
        cleanThread.join(2000);
        assertArrayEquals(app.getAssets().open("JL_ACSFC_pk.bfu").readAllBytes(), Files.readAllBytes(firmware.toPath()));
    }

    @Test
    public void destroyEndsBothThreadsAndTheSdk() throws Exception {
        ActMain.cleanLogOnStart = true;
        ActivityController<ActMain> controller = Robolectric.buildActivity(ActMain.class).setup();
        // The threads are read right after setup. Destroy must end both within 1 s each and call
        // nativeDestroy, which clears started.
        Thread clockThread = controller.get().clockThread, cleanThread = controller.get().cleanThread;
        assertTrue(UAVSDK.getInstance().started);
        controller.pause().stop().destroy();
        clockThread.join(1000);
        cleanThread.join(1000);
        assertFalse(clockThread.isAlive());
        assertFalse(cleanThread.isAlive());
        assertFalse(UAVSDK.getInstance().started);
    }
}
