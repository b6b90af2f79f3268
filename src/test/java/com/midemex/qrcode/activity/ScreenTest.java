/*
 * Base for the Robolectric screen tests: each test gets a fresh TemplateServer on a port the
 * system picks, ApiClient pointed at it through a system property and a bearer token already
 * stored, and the server is stopped again afterwards. Tests drive the real activities and use the
 * static helpers to wait for replies on the main looper, replay the intents a screen fired, send a
 * vertical drag gesture and read back the QR code that an ImageView shows.
 */
package com.midemex.qrcode.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.midemex.qrcode.net.data.Authorization;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.TemplateApi;
import http.ApiClient;
import server.TemplateServer;

/**
 * Screens against the stand-in server, started on a free port for each test, with a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected TemplateServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and getPort then reports the bound one for
        // the base URL below.
        server = new TemplateServer(0).start();
        // Set again in every test, because each test's server listens on a different port.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://localhost:" + server.getPort() + "/");
        // The value starts with "Bearer " and has a non-blank rest, which is the form
        // TemplateServer.loggedIn accepts for its user routes.
        Authorization.getInstance().setToken("Bearer user-token");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static TemplateApi api() {
        return TemplateApi.TemplateApiHolder.create(ApiClient.getClient());
    }

    /** Replies arrive on the main looper: idles it until the condition holds. */
    protected static void await(BooleanSupplier condition) {
        // Ten-second limit. The condition is tested before any idling, so a condition that already
        // holds returns at once.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // The sleep gives work on other threads time to post to the main looper, and idle then
            // runs everything posted so far.
            SystemClock.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the activity that the screen asked for, as the system would. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
        // The intent is consumed here, so each started activity can be taken only once. If nothing
        // was started, the result is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the new activity through create, start, resume and visible, as a launch
        // would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished activity's result back to the screen that started it for a result. */
    protected static void returnResult(Activity from, Activity finished) {
        // Consumes the next for-result intent, so the screen must have called
        // startActivityForResult before this is called.
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        org.junit.Assert.assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    protected static void drag(View view, float fromY, float toY) {
        // The three events are 10 ms apart, and x stays at 10 so only y moves. SmartRefreshLayout
        // acts on the UP event only when toY - fromY is larger than its touch slop.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    protected static Bitmap bitmapOf(ImageView view) {
        // Throws ClassCastException when the drawable is not a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * The text of the QR code in the picture. ZXing's detector misjudges some scaled module sizes, so
     * an upright code is read again as a pure barcode.
     */
    protected static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The pixels are read as ARGB ints and binarized once, and both decode attempts below
        // share the result.
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        try {
            return new QRCodeReader().decode(binary, Map.of(DecodeHintType.TRY_HARDER, true)).getText();
        } catch (ReaderException e) {
            // If this attempt also fails, its ReaderException goes to the caller.
            return new QRCodeReader().decode(binary, Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
        }
    }
}
