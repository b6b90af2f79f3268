/*
 * Checks the home screen: each entry opens its screen, and a sign-in survives a rebuilt home
 * screen. open clicks an entry and hands back the screen that click started, which the signed-in
 * test reuses for login, the collection and the list of made codes.
 */
package com.midemex.qrcode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.midemex.qrcode.R;
import com.midemex.qrcode.net.data.Authorization;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.storage.PrefsStore;

public class MainActivityTest extends ScreenTest {

    private static <T extends Activity> T open(Activity home, int entry, Class<T> screen) {
        home.findViewById(entry).performClick();
        return startNext(home, screen);
    }

    @Test
    public void eachEntryOpensItsScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        open(home, R.id.tv_codeMain, GeneratbeautActivity.class);
        open(home, R.id.tv_h5, H5TemplateActivity.class);
        open(home, R.id.rl_template, MyCollectionActivity.class);
        open(home, R.id.tv_make_list, MakeCodeListActivity.class);
        open(home, R.id.tv_login, LoginActivity.class);
    }

    @Test
    public void aSignedInUserSeesTheCollectionAndTheCodesMadeAfterARestart() throws Exception {
        // An empty token makes the home screen start signed out.
        Authorization.getInstance().setToken("");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = open(home, R.id.tv_login, LoginActivity.class);
        login.findViewById(R.id.log_in).performClick();
        // A successful login closes its own screen.
        assertTrue(login.isFinishing());
        String token = PrefsStore.getString(RuntimeEnvironment.getApplication(), "access_token");
        // The token kept under "access_token" is the one requests use, with the "Bearer " prefix
        // added.
        assertEquals("Bearer " + token, Authorization.getInstance().getToken());
        MyCollectionActivity collection = open(home, R.id.rl_template, MyCollectionActivity.class);
        await(() -> collection.adapter.getData().size() == 20);

        // Clearing the live token and rebuilding the home screen stands for a restart; the stored
        // token must be picked up again.
        Authorization.getInstance().setToken("");
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        GeneratbeautActivity make = open(home, R.id.tv_codeMain, GeneratbeautActivity.class);
        make.binding.etText.setText("made at home");
        make.binding.btnGenerate.performClick();
        // Saving from the beautifier adds a history record for the new text.
        startNext(make, QRCodeBeautActivity.class).findViewById(R.id.bt_save_pic).performClick();
        MakeCodeListActivity records = open(home, R.id.tv_make_list, MakeCodeListActivity.class);
        await(() -> records.recordAdapter.getData().size() == 5);
        // Four existing records plus the new one make 5, and the newest comes first.
        assertEquals("made at home", records.recordAdapter.getData().get(0).getContent());
        assertEquals("Bearer " + token, Authorization.getInstance().getToken());
    }
}
