/*
 * Common helpers: failure toasts, address checks and opening the picture picker.
 */
package app.storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Patterns;
import android.widget.Toast;

import com.midemex.qrcode.activity.PickImageActivity;

/**
 * Shared answers to failed requests, address checks and the picture picker.
 */
public class ErrorHandler {
    /** When set, list screens wait a second before their first request. */
    public static boolean delayFirstLoad = false;

    /** Tells the user a request failed, with message when one is given. */
    public static void handle(Context context, Throwable throwable, String message) {
        // The throwable is not shown; a null message falls back to a built-in network-error text.
        Toast.makeText(context, message != null ? message : "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
    }

    public static boolean isValidUrl(String url) {
        // matches() needs the whole string to be a web address, so text around an address fails.
        return Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * Opens the app's picture picker. Its result carries the chosen file path first in the String
     * list "selectItems". The camera is the device's and is not offered, whatever showCamera says.
     */
    public static void pickImage(Activity activity, String title, boolean showCamera, int requestCode) {
        // Only the title goes in the intent, and PickImageActivity shows it above the list; the
        // result arrives in onActivityResult under requestCode.
        Intent intent = new Intent(activity, PickImageActivity.class);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, requestCode);
    }
}
