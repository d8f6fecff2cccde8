/*
 * Static helpers shared by the screens: placing and styling views, starting activities, showing
 * toasts, reading the current Wi-Fi name, and loading, opening and clearing web content. None of
 * them keeps state; each acts only on the context, view or activity passed in.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldeza.pihotgo.R;

public class AppUtils {

    /**
     * Places view inside its FrameLayout parent; x may be negative.
     */
    public static void setViewFrame(float x, float y, float w, float h, View view) {
        // Float sizes and offsets are truncated toward zero, so 146.9 becomes 146. The new params
        // carry no gravity, so the view is positioned only by margins from the top left.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) w, (int) h);
        params.leftMargin = (int) x;
        params.topMargin = (int) y;
        view.setLayoutParams(params);
    }

    public static float getTextWidth(TextView view) {
        // The width in pixels of the whole text on one line with the view's paint, ignoring
        // padding and wrapping.
        return view.getPaint().measureText(view.getText().toString());
    }

    public static void setRoundBackground(int fillColor, int strokeWidth, int strokeColor, float radius, View view) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        // A stroke width of 0 draws no border.
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadius(radius);
        view.setBackground(drawable);
    }

    public static void startActivity(Activity activity, Class<?> cls, Bundle extras) {
        // Request code -1 starts it as a plain startActivity does.
        startActivityForResult(activity, cls, extras, -1);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, cls);
        // Extras are copied into the intent only when some are given.
        if (extras != null) intent.putExtras(extras);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The SSID of the Wi-Fi the phone is on, without quotes, or a request to connect the drone's
     * Wi-Fi when there is none or Android hides it (without location access).
     */
    public static String getConnectText(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing manager and missing connection info both end in the tip text.
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // An empty name or WifiManager.UNKNOWN_SSID is treated the same as no Wi-Fi at all.
        if (ssid == null || ssid.isEmpty() || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return context.getString(R.string.connect_wifi_tip);
        }
        // Android wraps a readable SSID in double quotes, so "Home" with its quotes comes back as
        // Home. Every quote is removed, including any inside the name.
        return ssid.replace("\"", "");
    }

    public static void loadUrl(WebView webView, String url, WebViewClient client) {
        // The client is set before loading so it already handles the first page.
        webView.setWebViewClient(client);
        webView.loadUrl(url);
    }

    /**
     * Throws ActivityNotFoundException when nothing can open url.
     */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Clears the cookies and web storage that the pages left.
     */
    public static void releaseWebResources() {
        // The null callback means the removal runs without reporting when it finishes.
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
    }
}
