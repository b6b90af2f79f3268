/*
 * Wraps one private Android SharedPreferences file, named by prefsName, with static helpers for
 * several kinds of data: login and profile fields, single typed values, lists stored as JSON, JPEG
 * images stored as Base64 text, and Java-serialized objects stored as hex text. Every method opens
 * the same file by name, so a value written by any helper can be read by key through any other.
 * The key strings used by the save and get helpers ("access_token", "phoneNum", "name", "avatar")
 * must stay in step. Most writes use apply, which returns before the disk write, while putList,
 * clearPrefs and putObject use commit, which writes synchronously. The token is also held in the
 * static cachedToken, which getToken prefers over the stored copy once saveToken has run in this
 * process.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrefsStore {
    /**
     * Process-wide copy of the last token passed to saveToken. It stays null until then, so
     * getToken falls back to reading the file.
     */
    public static String cachedToken;
    /**
     * Name of the single preferences file every helper opens. Changing it makes all previously
     * saved values unreachable.
     */
    public static String prefsName = "QrCode_Preferences"; // preferences文件名
    public static String vipKey = "isVIP";
    public static String vipTimeKey = "vipTime";

    /**
     * Writes the three login fields through one editor so they are applied together. The phone
     * goes under "phoneNum", the same key that saveUserInfo writes and getUserInfo reads.
     */
    public static void saveLoginInfo(Context context, String access_token, String refresh_token, String phone) {
        SharedPreferences.Editor preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        preferences.putString("access_token", access_token);
        preferences.putString("refresh_token", refresh_token);
        preferences.putString("phoneNum", phone);
        preferences.apply();
    }


    /**
     * Overwrites the same "name" key that saveUserInfo writes.
     */
    public static void saveName(Context context, String name) {
        SharedPreferences.Editor preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        preferences.putString("name", name);
        preferences.apply();
    }

    public static void saveAvatar(Context context, String avatarUrl) {
        SharedPreferences.Editor preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        preferences.putString("avatar", avatarUrl);
        preferences.apply();
    }

    /**
     * Replaces only "access_token" and leaves the "refresh_token" saved by saveLoginInfo as it
     * was.
     */
    public static void saveAccessToken(Context context, String access_token) {
        SharedPreferences.Editor preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        preferences.putString("access_token", access_token);
        preferences.apply();
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        preferences.putInt(key, value);
        preferences.apply();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        preferences.putString(key, value);
        preferences.apply();
    }

    /**
     * 保存用户信息
     */
    public static void saveUserInfo(Context context, String name, String phone, String score, String avatar) {
        // "score" is stored here, but getUserInfo does not return it. Read it with
        // getString(context, "score").
        SharedPreferences.Editor preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        preferences.putString("name", name);
        preferences.putString("phoneNum", phone);
        preferences.putString("score", score);
        preferences.putString("avatar", avatar);
        preferences.apply();
    }

    public static void putBoolean(Context context, String key, boolean b) {
        SharedPreferences.Editor preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        preferences.putBoolean(key, b);
        preferences.apply();
    }

    /**
     * The boxed Long is unboxed when passed to the editor, so a null argument throws
     * NullPointerException.
     */
    public static void putLong(Context context, String key, Long aLong) {
        SharedPreferences.Editor preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        preferences.putLong(key, aLong);
        preferences.apply();
    }


    /**
     * A missing key returns the default: "" here, 0 in getInt and getLong, false in getBoolean. A
     * stored default therefore cannot be told apart from an absent key. A key stored under a
     * different type makes SharedPreferences throw ClassCastException.
     */
    public static String getString(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    public static int getInt(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return preferences.getInt(key, 0);
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }

    public static Long getLong(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return preferences.getLong(key, 0);
    }

    /**
     * 获取用户信息
     */
    public static Map<String, Object> getUserInfo(Context context) {
        // Builds a fresh map of five string fields, each "" when absent. The "token" key written
        // by saveToken and the "score" key are not included.
        Map<String, Object> map = new HashMap<String, Object>();
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        map.put("access_token", preferences.getString("access_token", ""));
        map.put("refresh_token", preferences.getString("refresh_token", ""));
        map.put("phoneNum", preferences.getString("phoneNum", ""));
        map.put("name", preferences.getString("name", ""));
        map.put("avatar", preferences.getString("avatar", ""));
        return map;
    }


    /**
     * 保存List
     */
    public static <T> void putList(Context context, String tag, List<T> datalist) {

        // A null list stores nothing and leaves any earlier value under tag in place. An empty
        // list passes this check and is stored as "[]".
        if (null == datalist || datalist.size() < 0) {// 这里酌情处理
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        String strJson = new Gson().toJson(datalist);

        SharedPreferences.Editor editor = sp.edit();

        editor.putString(tag, strJson);

        // commit blocks until the value is written to disk, unlike the apply used by most helpers
        // here.
        editor.commit();

    }

    /**
     * 获取List
     */
    public static <T> List<T> getList(Context context, String tag, Class<T> cls) {
        List<T> datalist = new ArrayList<T>();
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A missing tag yields an empty list. A stored value that is not a JSON array makes
        // getAsJsonArray throw.
        String strJson = sp.getString(tag, null);
        if (null == strJson) {
            return datalist;
        }
        Gson gson = new Gson();
        JsonArray array = new JsonParser().parse(strJson).getAsJsonArray();
        for (JsonElement elem : array) {
            // Each element is converted on its own with cls because the element type of List<T> is
            // erased at runtime. For example, stored text [{"a":1},{"a":2}] yields two cls
            // instances.
            datalist.add(gson.fromJson(elem, cls));
        }
        return datalist;
    }


    /**
     * Saves the token to shared preferences
     *
     * @param context A valid context
     * @param token   The token to save
     */
    public static void saveToken(@NonNull final Context context, @NonNull final String token) {
        // Replace out old token
        cachedToken = token.trim();

        // The token is trimmed before it is cached and saved, so "  abc " becomes "abc" in both
        // places.
        final SharedPreferences.Editor prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        // Save this new token to shared preferences
        prefs.putString("token", cachedToken);
        prefs.apply();

    }

    /**
     * @param context A context to access shared preferences
     * @return The token or null if it's not been added
     */
    @Nullable
    public static String getToken(@NonNull final Context context) {
        // Once a token is cached, the file is not read at all. Null comes back only when nothing
        // was cached and no "token" key exists.
        if (cachedToken != null) {
            Logger.log();
            return cachedToken;
        }
        final SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString("token", null);
    }

    /**
     * 保存头像
     */
    public static void saveBitmap(Context context, String key, Bitmap bp) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        //第一步:将Bitmap压缩至字节数组输出流ByteArrayOutputStream
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG at quality 50 loses detail and has no alpha channel, so transparent pixels do not
        // survive the round trip.
        bp.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        //第二步:利用Base64将字节数组输出流中的数据转换成字符串String
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // Base64.DEFAULT inserts line breaks into the text. The matching DEFAULT flag in
        // loadBitmap accepts them.
        String imageString = Base64.encodeToString(byteArray, Base64.DEFAULT);
        //第三步:将String保持至SharedPreferences
        editor.putString(key, imageString);
        editor.apply();
    }

    /**
     * 取出保存的头像
     */
    public static Bitmap loadBitmap(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String imageStringKey = preferences.getString(key, "");
        // A missing key or empty string returns null. Otherwise the Base64 text is decoded back to
        // JPEG bytes and turned into a drawable.
        if (!TextUtils.isEmpty(imageStringKey)) {
            //第四步:利用Base64将字符串转换为ByteArrayInputStream
            byte[] byteArray = Base64.decode(imageStringKey.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
            //第五步:利用ByteArrayInputStream生成Bitmap
            BitmapDrawable bmpDraw = (BitmapDrawable) Drawable.createFromStream(byteArrayInputStream, "");
            return bmpDraw.getBitmap();
        } else {
            return null;
        }

    }

    public static void clearPrefs(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Removes every key in this file, including tokens, lists, images and objects, but leaves
        // cachedToken untouched. commit makes the removal synchronous.
        editor.clear();
        editor.commit();
    }

    /**
     * Each entry is first deleted directly, which succeeds for plain files and empty directories.
     * A directory that still has children is emptied depth-first and then deleted a second time.
     */
    public static void deleteRecursively(File[] files) {
        for (File file : files) {
            if (!file.delete() && file.isDirectory()) {
                deleteRecursively(file.listFiles());
                file.delete();
            }
        }
    }


    public static void putObject(Context context, String key, Object object) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        ObjectOutputStream oos = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            // The object must implement Serializable. Otherwise writeObject throws
            // NotSerializableException, an IOException that is caught below, and nothing is
            // stored.
            oos.writeObject(object);
            // SharedPreferences stores only primitives and strings, so the serialized bytes are
            // kept as text. Each byte becomes two characters, so the stored string is twice the
            // serialized size.
            String str = bytesToHex(baos.toByteArray());
            editor.putString(key, str);
            editor.commit();
            Log.e("whTest", "保存成功");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("", "保存失败");
        } finally {
            try {
                oos.close();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static Object getObject(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        ObjectInputStream ois = null;
        ByteArrayInputStream bais = null;
        // Both an absent key and an empty string return null. Any decoding or class error also
        // ends at the final null, so null does not say which case occurred.
        if (!sharedPreferences.contains(key)) {
            return null;
        }
        String result = sharedPreferences.getString(key, "");
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            // Reverses the bytesToHex encoding used by putObject.
            byte[] bytes = hexToBytes(result);
            bais = new ByteArrayInputStream(bytes);
            ois = new ObjectInputStream(bais);
            // The finally block closes both streams before this value reaches the caller.
            return ois.readObject();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
                if (bais != null) {
                    bais.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;

    }

    /**
     * Returns null for null input, "" for an empty array, and otherwise two uppercase hex
     * characters per byte. For example, byte 10 gives "a", which is padded to "0A", and byte -1
     * gives "FF".
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else if (bytes.length == 0) {
            return "";
        } else {
            StringBuffer stringBuffer = new StringBuffer(
                    bytes.length);
            String sTemp;
            for (int i = 0; i < bytes.length; i++) {
                // The mask stops sign extension. Without it, byte -1 would give "ffffffff" instead
                // of "ff".
                sTemp = Integer.toHexString(0xFF & bytes[i]);
                if (sTemp.length() < 2)
                    stringBuffer.append(0);
                stringBuffer.append(sTemp.toUpperCase());
            }
            return stringBuffer.toString();
        }

    }

    public static byte[] hexToBytes(String hexString) {
        // Upper-casing lets lower-case hex pass the range checks below. Trimming drops surrounding
        // whitespace before the length test.
        hexString = hexString.toUpperCase().trim();
        // Odd-length text cannot form whole byte pairs, so it returns null rather than a partial
        // array.
        if (hexString.length() % 2 != 0) {
            return null;
        } else {
            byte[] retData = new byte[hexString.length() / 2];
            // Each pass consumes two characters, since i is advanced once more inside the body.
            // After that increment i is odd, so i / 2 is the pair index.
            for (int i = 0; i < hexString.length(); i++) {
                int int_ch; // 两位16进制数转化后的10进制数
                char hex_char1 = hexString.charAt(i); // /两位16进制数中的第一位(高位*16)
                int int_ch1;
                // The high digit is weighted by 16. Letters map through subtracting 55 so that 'A'
                // (65) becomes 10. Any other character aborts with null.
                if (hex_char1 >= '0' && hex_char1 <= '9')
                    int_ch1 = (hex_char1 - 48) * 16; // // 0 的Ascll - 48
                else if (hex_char1 >= 'A' && hex_char1 <= 'F')
                    int_ch1 = (hex_char1 - 55) * 16; // // A 的Ascll - 55
                else
                    return null;
                i++;
                char hex_char2 = hexString.charAt(i); // /两位16进制数中的第二位(低位)
                int int_ch2;
                if (hex_char2 >= '0' && hex_char2 <= '9')
                    int_ch2 = (hex_char2 - 48); // // 0 的Ascll - 48
                else if (hex_char2 >= 'A' && hex_char2 <= 'F')
                    int_ch2 = hex_char2 - 55; // // A 的Ascll - 55
                else
                    return null;
                // Worked example for "1F": i=0 gives '1', which is 1 * 16 = 16. i=1 gives 'F',
                // which is 70 - 55 = 15. The sum is 31, stored at retData[0].
                int_ch = int_ch1 + int_ch2;
                // Sums above 127 wrap when cast to byte. For example, "FF" gives 255, stored as
                // -1, which matches what bytesToHex produced it from.
                retData[i / 2] = (byte) int_ch;// 将转化后的数放入Byte里
            }
            return retData;
        }
    }


}
