/*
 * Runs PrefsStore against Robolectric's application context, checking user and login fields, typed
 * values, lists, serialized objects, hex conversion, bitmaps, the token cache and recursive file
 * deletion. Each test writes through the static store and reads back through it, then calls
 * clearPrefs to check that nothing survives. Every call shares the one preferences file named by
 * PrefsStore.prefsName, so the order of writes within a test decides which value wins.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keepsUserDataAndValues() {
        PrefsStore.saveLoginInfo(context, "access", "refresh", "13800000000");
        PrefsStore.saveUserInfo(context, "Ann", "13900000000", "5", "a.png");
        // Written after saveLoginInfo, it replaces only the access token: the refresh token from
        // the login survives, and the phone number from saveUserInfo, the later write, wins over
        // the login's.
        PrefsStore.saveAccessToken(context, "access2");
        Map<String, Object> user = PrefsStore.getUserInfo(context);
        assertEquals("access2", user.get("access_token"));
        assertEquals("refresh", user.get("refresh_token"));
        assertEquals("13900000000", user.get("phoneNum"));
        assertEquals("Ann", user.get("name"));

        PrefsStore.putInt(context, "i", 7);
        PrefsStore.putBoolean(context, "b", true);
        PrefsStore.putLong(context, "l", 9L);
        assertEquals(7, PrefsStore.getInt(context, "i"));
        assertTrue(PrefsStore.getBoolean(context, "b"));
        assertEquals(Long.valueOf(9), PrefsStore.getLong(context, "l"));
        // A key that was never written reads back as an empty string, not null.
        assertEquals("", PrefsStore.getString(context, "missing"));

        PrefsStore.putList(context, "list", Arrays.asList("x", "y"));
        assertEquals(Arrays.asList("x", "y"), PrefsStore.getList(context, "list", String.class));
        // A missing list key gives an empty list rather than null.
        assertTrue(PrefsStore.getList(context, "none", String.class).isEmpty());

        PrefsStore.putObject(context, "obj", new ArrayList<>(Arrays.asList(1, 2)));
        assertEquals(Arrays.asList(1, 2), PrefsStore.getObject(context, "obj"));
        // Bytes 10 and -1 become "0A" and "FF", in upper case.
        assertEquals("0AFF", PrefsStore.bytesToHex(new byte[]{10, -1}));
        // Lower-case digits parse too: "ff" comes back as byte -1.
        assertEquals(-1, PrefsStore.hexToBytes("0aff")[1]);
        // A character that is not a hex digit makes the whole parse return null instead of
        // throwing.
        assertNull(PrefsStore.hexToBytes("0G"));

        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        PrefsStore.saveBitmap(context, "avatar", bitmap);
        Bitmap loaded = PrefsStore.loadBitmap(context, "avatar");
        assertEquals(4, loaded.getWidth());
        // The check asks only for a strong red channel, so the stored picture need not round-trip
        // exactly.
        assertTrue(Color.red(loaded.getPixel(1, 1)) > 200);

        PrefsStore.clearPrefs(context);
        assertEquals("", PrefsStore.getString(context, "name"));
        assertNull(PrefsStore.getObject(context, "obj"));
    }

    @Test
    public void tokenIsReadBackAfterTheCachedCopyIsGone() {
        // Spaces around the token are trimmed on save, so "abc" is what comes back.
        PrefsStore.saveToken(context, " abc ");
        assertEquals("abc", PrefsStore.getToken(context));
        // Clearing the in-memory copy forces the next read to come from the preferences file.
        PrefsStore.cachedToken = null;
        assertEquals("abc", PrefsStore.getToken(context));
        PrefsStore.clearPrefs(context);
        assertNull(PrefsStore.getToken(context));
        // clearPrefs removes the stored "token" key itself, not just the cached copy.
        assertFalse(context.getSharedPreferences(PrefsStore.prefsName, Context.MODE_PRIVATE).contains("token"));
    }

    @Test
    public void deletesAFolderWithItsFilesAndSkipsAFileThatIsGone() throws Exception {
        File folder = new File(context.getCacheDir(), "pictures");
        new File(folder, "inner").mkdirs();
        new File(folder, "inner/a.png").createNewFile();
        // The second file is never created: the call must skip it without failing and still remove
        // the folder with its nested file.
        PrefsStore.deleteRecursively(new File[]{folder, new File(context.getCacheDir(), "gone.png")});
        assertFalse(folder.exists());
    }
}
