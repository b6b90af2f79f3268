/*
 * Brings up two local servers on free ports and points the app at them through system properties
 * before the launcher activity is built. The launcher is found by resolving a MAIN/LAUNCHER intent
 * for the app's own package, so nothing here names the first screen. After setup() the window's
 * view tree is walked by print and drawn at its laid-out size. The finally block stops both
 * servers whatever happens while launching or drawing.
 */
package com.midemex.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import http.ApiClient;
import server.AccountCodeServer;
import server.TemplateServer;

/**
 * Starts the app from its launcher under Robolectric, with the stand-in servers up, prints the text
 * that the first screen shows and draws it to target/launcher.png. Run it with the README's start
 * command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets each server take any free port, which is read back with getPort.
        TemplateServer server = new TemplateServer(0).start();
        AccountCodeServer accounts = new AccountCodeServer(0).start();
        // Both properties are set before the activity is built, so the requests the first screen
        // makes go to these servers.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://localhost:" + server.getPort() + "/");
        System.setProperty("qrcode.wx.url", "http://localhost:" + accounts.getPort() + "/qr/code?username=");
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
            // The resolved class name is loaded and narrowed to Activity so Robolectric can build
            // it.
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            // setup() drives the activity to the resumed state, so its views are laid out and have
            // the non-zero size the bitmap below needs.
            Activity activity = Robolectric.buildActivity(type, launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
            View root = activity.getWindow().getDecorView();
            System.out.println("Launcher: " + info.activityInfo.name);
            print(root);
            Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screen));
            try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop();
            accounts.stop();
        }
    }

    /**
     * Depth-first walk: a view that is not VISIBLE is skipped together with all its children, a
     * TextView prints its text, and any other ViewGroup recurses into its children in order.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The hint is printed, in brackets, only when the field is empty: an empty EditText
            // with hint "Name" prints "   [Name]".
            System.out.println("  " + text.getText() + (text.getHint() != null && text.length() == 0 ? " [" + text.getHint() + "]" : ""));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
