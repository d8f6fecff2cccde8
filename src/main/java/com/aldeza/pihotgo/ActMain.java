/*
 * Runs the start screen. It builds a connect banner plus setting, start, hidden log and
 * privacy-link buttons, sizes them from the screen height, and routes taps to the Wi-Fi settings,
 * setup, privacy and control screens. The start button and the connect banner first pass through
 * checkPrivacyAgreed, which reads the "PrivacyKey" preference that both the prompt here and
 * ActPrivacy write. A ClockThread created in onCreate refreshes the banner text about once a
 * second; onPause and onResume flip its paused flag, so they rely on onCreate having run. When
 * cleanLogOnStart is set, a second thread waits for connect state 1 and then replaces a file in
 * the files folder with an asset copy; onDestroy stops both threads before destroying the native
 * SDK.
 */
package com.aldeza.pihotgo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.sdk.UAVSDK;
import com.aldeza.pihotgo.myview.lxPromitView;

import java.io.File;
import java.util.Locale;

import unnamed.ActivityHelper;
import unnamed.AppUtils;
import unnamed.FileUtils;
import unnamed.LogUtils;
import unnamed.PrefUtils;
import unnamed.SdkManager;
import unnamed.ViewFactory;

public class ActMain extends ActBasic implements View.OnClickListener {

    /**
     * Shared singleton. onCreate initialises it, and onPause and onResume clear its listener and
     * callback.
     */
    public static SdkManager sdkManager = SdkManager.getInstance();

    /**
     * Static switches read on creation. cleanLogOnStart decides in onCreate whether the
     * file-replacing thread starts. showPrivacy sets the privacy link's visibility in initViews,
     * which in turn switches the agreement check on or off.
     */
    public static boolean cleanLogOnStart = false;
    public static boolean showPrivacy = false;

    /**
     * Loop flag for cleanThread. onDestroy clears it, and the thread sets it back to true when it
     * starts.
     */
    public boolean running = true;
    public Thread cleanThread = null;

    public ViewGroup bgLayout = null;
    public ViewGroup contentLayout = null;

    public TextView privacyBtn = null;
    public TextView settingBtn = null;
    public TextView startBtn = null;
    public TextView logBtn = null;

    public float bannerWidth = 0, unitHeight = 0;
    public FrameLayout bannerLayout = null;
    public TextView connectBtn = null;

    public float topMargin = 0;
    public float padding = 0;


    public float screenWidth = 0;
    public float screenHeight = 0;
    public float buttonSize = 0;

    /**
     * Background timer that wakes every 10 ms. While not paused, it posts a banner text refresh to
     * the UI thread whenever more than 1000 ms have passed since the last one.
     */
    public class ClockThread extends Thread {
        public boolean running = true;
        public boolean paused = false;
        /**
         * Both start at 0, so the first unpaused pass refreshes the banner at once.
         */
        public long lastUiUpdate, lastTick;

        ClockThread() {
            lastUiUpdate = lastTick = 0;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    sleep(10);
                } catch (Exception e) {
                    // An interrupt from stopClockThread ends the thread here, even if running has
                    // not yet been seen as false.
                    break;
                }

                long now = System.currentTimeMillis();

                // Paused passes still sleep and loop, so resuming needs only the flag and no new
                // thread.
                if (paused)
                    continue;

                if (now - lastUiUpdate > 1000) {
                    lastUiUpdate = now;

                    ActMain.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            connectBtn.setText(AppUtils.getConnectText(ActMain.this));
                        }
                    });
                }

                if (now - lastTick > 40) {
                    lastTick = now;
                }
            }
        }
    }
    public ClockThread clockThread = null;


    /**
     * Returns true at once when the privacy link is hidden, so showPrivacy false turns the whole
     * check off. Otherwise a stored true calls onPrivacyAgreed(true) and returns true. A missing
     * or non-Boolean value counts as false: it shows the agree prompt and returns false, so the
     * caller stops. With openCtrlOnOk set, Ok in that prompt stores the agreement and opens the
     * control screen itself, since the caller has already returned.
     */
    public final boolean checkPrivacyAgreed(final boolean openCtrlOnOk) {
        if (privacyBtn.getVisibility() != View.VISIBLE) return true;
        Object ob = PrefUtils.get(this, "PrivacyKey", false);
        boolean agreed = false;
        if (ob instanceof Boolean) {
            agreed = (boolean)ob;
        }
        if (agreed) {
            onPrivacyAgreed(true);
        }
        else {
            getPromptView().show(
                    getString(R.string.promitview_title),
                    null,
                    getString(R.string.privacyDisagree),
                    getString(R.string.privacyAgree),
                    0, new lxPromitView.Callback() {
                        @Override
                        public void onButtonClick(lxPromitView view, lxPromitView.ButtonType value) {
                            // Either button closes the prompt; only Ok stores the agreement.
                            view.dismiss();
                            if (value == lxPromitView.ButtonType.Ok) {
                                PrefUtils.put(ActMain.this, "PrivacyKey", true);
                                if (openCtrlOnOk) {
                                    openCtrlActivity();
                                }
                            }
                        }
                        @Override
                        public void onSetMessageView(lxPromitView view, TextView tipsView) {
                            tipsView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                            setPrivacyTipView(tipsView);
                        }
                    });
        }
        return agreed;
    }

    public final void openCtrlActivity() {
        AppUtils.startActivity(ActMain.this, ActCtrl.class, null);
    }

    /**
     * The extra key is the one ActPrivacy reads to pick its first tab. Request code 202 lets
     * onActivityResult close the agreement prompt when that page returns RESULT_OK.
     */
    public final void openPrivacyPage(boolean isTerms) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("eIsTemsKey", isTerms);
        AppUtils.startActivityForResult(ActMain.this, ActPrivacy.class, bundle, 202);
    }

    /**
     * Builds the prompt message with the policy and terms names turned into blue, non-underlined
     * links that open ActPrivacy on the matching tab. Link ranges come from indexOf on the
     * formatted text, so each name must appear in it, and only its first occurrence is linked.
     */
    public final void setPrivacyTipView(TextView tipsView) {
        final String privacyPolicy = getString(R.string.privacyPolicyTxt);
        final String termsOfServices = getString(R.string.privacyTermsServicesTxt);
        String format = getString(R.string.privacyContent);

        String text = String.format(Locale.ENGLISH,format, privacyPolicy, termsOfServices);
        int policyStart = text.indexOf(privacyPolicy);
        int policyEnd = policyStart + privacyPolicy.length();

        int termsStart = text.indexOf(termsOfServices);
        int termsEnd = termsStart + termsOfServices.length();

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text);
        LogUtils.log("ActMain", "setPrivacyTipView: policyStart:%d, policyEnd:%d", policyStart, policyEnd);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openPrivacyPage(false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, policyStart, policyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openPrivacyPage(true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, termsStart, termsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ForegroundColorSpan(0xFF63C8E6), policyStart, policyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(0xFF63C8E6), termsStart, termsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipsView.setText(builder);
        // LinkMovementMethod is what lets the ClickableSpans receive taps. The transparent
        // highlight keeps a pressed link from being shaded.
        tipsView.setHighlightColor(Color.TRANSPARENT);
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void openWifiSettings() {

        // Opens the system Wi-Fi settings only when getWifiStatus(true) returns 1; for any other
        // value nothing happens.
        if (getWifiStatus(true) == 1) {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        }
    }

    public final void startClockThread() {

        // Stopping first leaves clockThread null, so a fresh thread always starts and at most one
        // runs for this activity.
        stopClockThread();
        if (clockThread == null) {
            clockThread = new ClockThread();
            clockThread.start();
        }
    }

    public final void stopClockThread() {
        if (clockThread != null) {
            // Clearing running and interrupting together end the thread whether it is asleep or
            // between checks.
            clockThread.running = false;
            clockThread.interrupt();
            clockThread = null;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 201 asks whether to keep or delete the log file. Only the delete button acts: it
        // deletes lxApplication.logFilePath, shows a toast and closes the prompt.
        if (requestCode == 201) {
            getPromptView().show(
                    "提示",
                    "日志文件不删除删话，会越来越占用内存，可以在不需要时或者分享成功后删除日志！需要再次记录日志时重新启动APP才会新开始一个记录！",
                    "保留", "删除",
                    -1, new lxPromitView.Callback() {
                        @Override
                        public void onButtonClick(lxPromitView view, lxPromitView.ButtonType value) {
                            if (value == lxPromitView.ButtonType.Ok) {
                                FileUtils.deleteFile(lxApplication.logFilePath);
                                AppUtils.showToast(ActMain.this,"已删除");
                                view.dismiss();
                            }
                        }

                        @Override
                        public void onSetMessageView(lxPromitView view, TextView tipsView) {
                        }
                    }
            );
        } else if (requestCode == 202) {
            // A RESULT_OK return from ActPrivacy means its agree button has already stored the
            // agreement, so the pending prompt is closed.
            lxPromitView promitView = getPromptView();
            if (promitView != null && resultCode == RESULT_OK) {
                promitView.dismiss();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == connectBtn) {
            // Passing false means Ok in a shown prompt only stores the agreement and does not open
            // the control screen.
            if (!checkPrivacyAgreed(false)) return;

            // A status of 1 from the unforced check goes straight to openWifiSettings. Any other
            // value first shows the permission tip, whose Yes button calls openWifiSettings.
            if (getWifiStatus(false) == 1) {
                openWifiSettings();
            } else {
                getPromptView().show(
                        getString(R.string.promitview_title),
                        getString(R.string.lcPermissionRqTip),
                        getString(R.string.tip_NoBtn),
                        getString(R.string.tip_YesBtn),
                        -1, new lxPromitView.Callback() {
                            @Override
                            public void onButtonClick(lxPromitView view, lxPromitView.ButtonType value) {
                                if (value == lxPromitView.ButtonType.Ok) {
                                    view.dismiss();
                                    openWifiSettings();
                                }
                            }

                            @Override
                            public void onSetMessageView(lxPromitView view, TextView tipsView) {

                            }
                        });
            }
        } else if (view == privacyBtn) {
            AppUtils.startActivity(this, ActPrivacy.class, null);
        } else if (view == settingBtn) {

            AppUtils.startActivity(this, ActSetup.class, null);
        } else if (view == startBtn) {
            // When already agreed, this returns true and the next line opens the control screen;
            // otherwise the prompt's Ok opens it.
            if (!checkPrivacyAgreed(true)) return;
            openCtrlActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        sdkManager.init(this);
        // The clock thread must exist before onPause or onResume, which set its paused flag.
        startClockThread();

        // Makes the app's Pictures folder when it is missing.
        this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        if (cleanLogOnStart) {
            // Polls every 20 ms until getConnectState() returns 1, running is cleared or the
            // thread is interrupted. Each of these just leaves the loop, so the delete-and-copy
            // below follows in every case.
            cleanThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    running = true;

                    while (running) {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            break;
                        }

                        if (ActMain.this.getConnectState() == 1) {
                            break;
                        }
                    }

                    // The bundled asset is copied under the same name into the app files folder,
                    // after any existing copy there is deleted.
                    String fileName = "JL_ACSFC_pk.bfu";

                    String fpath = FileUtils.getFilesPath(ActMain.this, null);
                    fpath = (new File(fpath)).getAbsolutePath();
                    String filePath = fpath + "/" + fileName;
                    FileUtils.deleteFile(filePath);
                    FileUtils.copyAsset(ActMain.this, fileName, filePath);
                }
            });

            cleanThread.start();
        }
    }

    @Override
    public void onDestroy() {
        // Clearing running and interrupting end the polling loop. The clock thread is also stopped
        // before the native SDK is destroyed.
        running = false;

        if (cleanThread != null) {
            cleanThread.interrupt();
            cleanThread = null;
        }
        stopClockThread();

        UAVSDK.getInstance().nativeDestroy();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        ActivityHelper.onActivityStart(this);
        super.onStart();
    }

    @Override
    public void onPause() {
        // This screen keeps no SDK listener or callback set, both when leaving and when returning.
        sdkManager.listener = null;
        sdkManager.callback = null;

        clockThread.paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        sdkManager.listener = null;
        sdkManager.callback = null;
        clockThread.paused = false;
    }


    @Override
    public void initViews() {

        bgLayout = getLayoutByIndex(0);
        contentLayout = getLayoutByIndex(1);
        // Without the second layout nothing is built, and every button field stays null.
        if (contentLayout == null) return;

        bgLayout.setVisibility(View.VISIBLE);
        bgLayout.setBackgroundResource(R.drawable.startimg);

        contentLayout.setVisibility(View.VISIBLE);

        bgLayout.removeAllViews();

        bannerLayout = ViewFactory.addFrameLayout(this, contentLayout, 0);
        // The banner button starts with no text; ClockThread fills it from
        // AppUtils.getConnectText.
        connectBtn = ViewFactory.addTextButton(this, bannerLayout, null,0xFF333333, 0xFFFF6B6B, 0, this);

        settingBtn = ViewFactory.addTextButton(this, contentLayout, getString(R.string.act_setting_title), 0xFFFFFFFF, 0xFFFF6B6B, 0, this);
        startBtn = ViewFactory.addTextButton(this, contentLayout, getString(R.string.start_btn), 0xFFFFFFFF, 0xFFFF6B6B, 0, this);

        logBtn = ViewFactory.addTextButton(this, contentLayout, "LOG", 0xFFFFFFFF, 0xFFFF6B6B, 0, this);
        // The log button is built and laid out but stays hidden.
        logBtn.setVisibility(View.GONE);

        privacyBtn = ViewFactory.addTextButton(this, contentLayout, getString(R.string.act_setting_Privacy), 0xFF000000, 0xFFFF6B6B, 0, this);
        privacyBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        privacyBtn.getPaint().setAntiAlias(true);

        // This visibility is what checkPrivacyAgreed tests, so hiding the link skips the agreement
        // check.
        privacyBtn.setVisibility(showPrivacy? View.VISIBLE : View.GONE);

        // Shows the agreement prompt on start when the user has not yet agreed, without opening
        // the control screen on Ok.
        checkPrivacyAgreed(false);
    }

    @Override
    public void layoutViews(float width, float height) {
        // Sizes scale from a 1080-high reference, capped at 150. At height 1080, buttons are 140
        // by 518 with margin 42, and margin_y is 182, which puts the setting button at y 856 and
        // the start button at y 674, stacked up from the bottom right.
        float btn_height = Math.min( 140 * height / 1080, 150);
        float btn_width = 3.7f * btn_height;
        float margin = 0.3f * btn_height;

        screenWidth = width;
        screenHeight = height;
        topMargin = Math.min(Math.min(width, height) * 0.12f, 130);

        // The background reaches one pixel past each side of the screen.
        AppUtils.setViewFrame(-1, 0, width + 2 , height, bgLayout);
        AppUtils.setViewFrame(0, 0, width , height, contentLayout);

        buttonSize = btn_height;
        float margin_y = margin + btn_height;
        AppUtils.setViewFrame(width - btn_width - margin, height - margin - margin_y, btn_width, btn_height, settingBtn);
        AppUtils.setViewFrame(width - btn_width - margin, height - margin - margin_y * 2, btn_width, btn_height, startBtn);

        float small_width = 0.5f * btn_width;
        // The log button is half as wide, near the top right corner.
        AppUtils.setViewFrame(width - small_width - 2 * margin, 2 * margin, small_width, btn_height, logBtn);

        // The privacy link uses the margin as its text size. Its width is the text width plus one
        // margin on each side, centred on the bottom row. refreshText keeps that side padding.
        this.padding = margin;
        privacyBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, margin);
        float showWidth = 2 * margin + AppUtils.getTextWidth(privacyBtn);
        AppUtils.setViewFrame(( width - showWidth) / 2, height - btn_height, showWidth, btn_height, privacyBtn);
        // Button text is 35% of button height, which is 49 px at height 1080.
        float textSize = 0.35f * btn_height;
        settingBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        startBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        logBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        float cornerRadius = btn_height / 2;
        AppUtils.setRoundBackground(0x22000000, 2, 0x50FFFFFF, cornerRadius, settingBtn);
        AppUtils.setRoundBackground(0x22000000, 2,  0x50FFFFFF, cornerRadius, startBtn);
        AppUtils.setRoundBackground(0x22000000, 2, 0x50FFFFFF, cornerRadius, logBtn);

        // For height 1080: unit 108, banner 540 wide, inset 5.4, text padding 10. The banner is
        // centred vertically in topMargin: y = 42 + (129.6 - 108) / 2 = 52.8.
        unitHeight = 0.1f * height;
        bannerWidth = 5 * unitHeight;
        float inset = unitHeight * 0.05f;
        int textPadding = (int)(unitHeight * 0.10f);

        AppUtils.setViewFrame(
                margin, margin + (topMargin - unitHeight) / 2,
                bannerWidth, unitHeight,
                bannerLayout);

        AppUtils.setViewFrame(inset, inset, bannerWidth - 2 * inset, unitHeight - 2 * inset, connectBtn);
        // Banner text is unitHeight / 2.5, which is 43.2 px at height 1080.
        connectBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitHeight / 2.5f);

        AppUtils.setRoundBackground(0x00000000, 2, 0x50FFFFFF, unitHeight / 2, connectBtn);
        AppUtils.setRoundBackground(0x00000000, 2, 0x50FFFFFF, unitHeight / 2, bannerLayout);
        connectBtn.setPadding(textPadding, 0, textPadding, 0);
    }

    @Override
    public void refreshText() {
        startBtn.setText(getString(R.string.start_btn));
        settingBtn.setText(getString(R.string.act_setting_title));
        privacyBtn.setText(getString(R.string.act_setting_Privacy));

        // Runs only after layoutViews has stored the screen and button sizes. The link is measured
        // again because new text can change its width, and then re-centred on the bottom row.
        if (screenWidth > 0 && screenHeight > 0 && buttonSize > 0) {
            float s = padding * 2 + AppUtils.getTextWidth(privacyBtn);
            AppUtils.setViewFrame((screenWidth - s) / 2, screenHeight - buttonSize, s, buttonSize, privacyBtn);
        }
    }
}
