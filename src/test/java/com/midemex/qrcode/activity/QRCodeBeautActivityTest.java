/*
 * Drives the beautifier screen with a fixed text and checks each change by reading the drawn code
 * back from its ImageView: its colours at chosen pixels and its decoded text. Dialogs are found by
 * fragment tag after the main looper runs, and pictures are handed in through the app's picker and
 * editor, whose results are returned to the screen. Other tests cover template use counted on the
 * server, history kept when saving, files written once the storage permission is granted, a GIF
 * background turned into a shareable PNG, and a loading dialog that closes when the template
 * request fails.
 */
package com.midemex.qrcode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.midemex.imagecrop.IMGEditOnlyPicActivity;
import com.google.gson.Gson;
import com.midemex.qrcode.R;
import com.midemex.qrcode.net.data.Authorization;

import java.awt.image.BufferedImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.storage.PrefsStore;
import bean.CollectionItem;
import o7.MakeRecordAdapter;
import t7.ImageFileUtils;
import t7.QrCodeFactory;

public class QRCodeBeautActivityTest extends ScreenTest {
    /**
     * Mixes CJK, Latin letters and digits so decoding checks the whole text.
     */
    private static final String TEXT = "美化 hello 123";
    private final Context context = RuntimeEnvironment.getApplication();

    private QRCodeBeautActivity open() {
        return open(new Intent());
    }

    /**
     * The extras given are added after the defaults, so they can replace "str" or "isAddHistory".
     */
    private QRCodeBeautActivity open(Intent extras) {
        Intent intent = new Intent(context, QRCodeBeautActivity.class).putExtra("str", TEXT).putExtra("isAddHistory", 1).putExtras(extras);
        return Robolectric.buildActivity(QRCodeBeautActivity.class, intent).setup().get();
    }

    private static Bitmap code(Activity activity) {
        return bitmapOf(activity.findViewById(R.id.img_qrCode));
    }

    private static View dialog(Activity activity, int button, String tag) {
        activity.findViewById(button).performClick();
        // Running the main looper lets the dialog fragment be added before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Whether the view, a black swatch, shows white: its check. */
    private static boolean drawsWhite(View view) {
        // The view is drawn at its laid-out size and only exactly white pixels count.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        return Arrays.stream(pixels).anyMatch(pixel -> pixel == Color.WHITE);
    }

    /** Distance along the diagonal from the corner to the first drawn pixel: where the first eye starts. */
    private static int firstMark(Bitmap bitmap) {
        // Pixel (0, 0) is taken as the background; for example, if the background runs 12 pixels
        // along the diagonal the result is 12.
        int i = 0;
        while (bitmap.getPixel(i, i) == bitmap.getPixel(0, 0)) {
            i++;
        }
        return i;
    }

    private static int markColor(Bitmap bitmap) {
        // Three pixels past the first mark lies inside the eye, so with a first mark at 12 the
        // colour is read at (15, 15).
        int i = firstMark(bitmap) + 3;
        return bitmap.getPixel(i, i);
    }

    private static int centre(Bitmap bitmap) {
        // Both coordinates come from the width, the middle of the square code area even when a
        // label makes the bitmap taller.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getWidth() / 2);
    }

    private File savePhoto(int color) {
        // A 600 by 600 picture of one colour, so any pixel of it tells whether it was used.
        Bitmap photo = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        return new File(ImageFileUtils.saveBitmap(context, photo));
    }

    /** Picks the picture in the app's picker that the screen opened, and hands it back. */
    private static void pick(Activity screen, File picture) {
        PickImageActivity picker = startNext(screen, PickImageActivity.class);
        ArrayList<View> found = new ArrayList<>();
        // The picker's entry is matched by a content description equal to the file name, and the
        // first match is clicked.
        picker.getWindow().getDecorView().findViewsWithText(found, picture.getName(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        returnResult(screen, picker);
    }

    @Test
    public void showsACodeOfTheText() throws Exception {
        assertEquals(TEXT, decode(code(open())));
    }

    @Test
    public void colourLabelLogoAndEyesReRenderTheCode() throws Exception {
        QRCodeBeautActivity activity = open();
        View colors = dialog(activity, R.id.tv_color, "dialog_color");
        View black = ((RadioGroup) colors.findViewById(R.id.dialog_color_picker_examples)).getChildAt(0);
        // Before another swatch is chosen the first one is drawn with white in it; after choosing
        // the fourth it has none.
        assertTrue(drawsWhite(black));
        ((RadioGroup) colors.findViewById(R.id.dialog_color_picker_examples)).getChildAt(3).performClick();
        assertFalse(drawsWhite(black));
        ((RadioGroup) colors.findViewById(R.id.radio_type)).getChildAt(5).performClick();
        colors.findViewById(R.id.tv_confirm).performClick();
        // After confirming, the corner shows the new background and the eye the new mark colour,
        // and the code still decodes.
        assertEquals(0xFFFFEB3B, code(activity).getPixel(0, 0));
        assertEquals(0xFFE53935, markColor(code(activity)));
        assertEquals(TEXT, decode(code(activity)));

        // The label dialog is found under the same "dialog_color" tag as the colour dialog.
        View label = dialog(activity, R.id.tv_color_words, "dialog_color");
        ((EditText) label.findViewById(R.id.et_content)).setText("Hi");
        ((RadioGroup) label.findViewById(R.id.dialog_color_picker_examples)).getChildAt(2).performClick();
        label.findViewById(R.id.tv_confirm).performClick();
        Bitmap labelled = code(activity);
        // A label adds space below the code, so the bitmap becomes taller than it is wide.
        assertTrue(labelled.getHeight() > labelled.getWidth());
        boolean blueText = false;
        for (int x = 0; x < labelled.getWidth(); x++) {
            // Only rows below the square code area are searched, for the exact label colour.
            for (int y = labelled.getWidth(); y < labelled.getHeight(); y++) {
                blueText |= labelled.getPixel(x, y) == 0xFF3F91FF;
            }
        }
        assertTrue(blueText);

        View logos = dialog(activity, R.id.tv_logo, "dialog_logo");
        int[] buttons = {R.id.tv_weobo, R.id.tv_zfb, R.id.tv_qq, R.id.tv_weixin};
        // Paired by index with the buttons: each colour is the one expected at the centre of the
        // code once that logo is set.
        int[] logoColors = {0xFFE6162D, 0xFF1677FF, 0xFF12B7F5, 0xFF07C160};
        for (int i = 0; i < buttons.length; i++) {
            logos.findViewById(buttons[i]).performClick();
            assertEquals(logoColors[i], centre(code(activity)));
            assertEquals(TEXT, decode(code(activity)));
        }
        logos.findViewById(R.id.tv_del).performClick();
        // Removing the logo leaves the centre without the last logo's colour.
        assertNotEquals(0xFF07C160, centre(code(activity)));
        logos.findViewById(R.id.tv_confirm).performClick();

        int squareEyes = firstMark(code(activity));
        View eyes = dialog(activity, R.id.tv_eyes, "dialog_eyes");
        eyes.findViewById(R.id.radio_outeye_circle).performClick();
        eyes.findViewById(R.id.radio_eye_circle).performClick();
        eyes.findViewById(R.id.tv_confirm).performClick();
        // Circular eyes leave more background along the diagonal before the first drawn pixel than
        // square ones, so the first mark moves inward.
        assertTrue(firstMark(code(activity)) > squareEyes);
        assertEquals(TEXT, decode(code(activity)));
    }

    @Test
    public void buildsTheCodeOnAPickedBackground() throws Exception {
        File photo = savePhoto(0xFF43A047);
        QRCodeBeautActivity activity = open();
        activity.findViewById(R.id.tv_bg).performClick();
        pick(activity, photo);
        // Running the main looper lets the picked picture be applied before the code is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF43A047, code(activity).getPixel(2, 2));
        assertEquals(TEXT, decode(code(activity)));
    }

    @Test
    public void aChosenTemplateCountsAUseAndGivesItsColours() throws Exception {
        QRCodeBeautActivity activity = open();
        activity.findViewById(R.id.tv_template).performClick();
        TemplateListActivity list = startNext(activity, TemplateListActivity.class);
        await(() -> list.adapter.getData().size() == 20);
        // The fifth template: id 105, dark blue on light blue.
        ((ViewGroup) list.binding.recyclerView.getChildAt(2)).getChildAt(0).performClick();
        returnResult(activity, list);
        // The code redraws only after the template request returns, so the test waits for the
        // template's eye colour.
        await(() -> markColor(code(activity)) == 0xFF0D47A1);
        assertEquals(0xFFE3F2FD, code(activity).getPixel(0, 0));
        assertEquals(TEXT, decode(code(activity)));
        // The server counts the use: template 105 reports 2 after this pick.
        assertEquals(2, new JSONObject(api().getTemplateUserNum(105).blockingFirst().string()).getInt("data"));
    }

    @Test
    public void saveKeepsTheHistoryAndWritesAFileOnceAllowed() throws Exception {
        QRCodeBeautActivity activity = open();
        activity.findViewById(R.id.bt_save_pic).performClick();
        // Without the storage permission a toast asks for it, yet the history record is still
        // written.
        assertEquals("请打开权限后继续", ShadowToast.getTextOfLatestToast());

        await(() -> TEXT.equals(newestRecord().optString("content")));
        int id = newestRecord().getInt("id");
        // The style is stored under the record id the server gave, and that id is also kept inside
        // the style.
        await(() -> PrefsStore.getObject(context, "QRCODE_ID_" + id) != null);
        assertEquals(String.valueOf(id), ((MakeRecordAdapter) PrefsStore.getObject(context, "QRCODE_ID_" + id)).getId());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.bt_save_pic).performClick();
        File[] files = ImageFileUtils.picturesDir(context).listFiles();
        // Once the permission is granted, one save writes exactly one picture, and it decodes to
        // the text.
        assertEquals(1, files.length);
        assertEquals(TEXT, decode(BitmapFactory.decodeFile(files[0].getPath())));
    }

    private JSONObject newestRecord() {
        try {
            // Page 1 lists newest first, so entry 0 is the record just made; checked exceptions
            // become AssertionError so this works inside await.
            return new JSONObject(api().getCodeList(1, 20, 2).blockingFirst().string()).getJSONArray("data").getJSONObject(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void anEditedPhotoShowsInThePreview() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = savePhoto(0xFFFFA726);
        QRCodeBeautActivity activity = open();
        activity.findViewById(R.id.tv_pic).performClick();
        pick(activity, photo);
        IMGEditOnlyPicActivity editor = startNext(activity, IMGEditOnlyPicActivity.class);
        ArrayList<View> done = new ArrayList<>();
        // The editor's done button is found by its text "完成".
        editor.getWindow().getDecorView().findViewsWithText(done, "完成", View.FIND_VIEWS_WITH_TEXT);
        done.get(0).performClick();
        returnResult(activity, editor);
        ImageView preview = activity.findViewById(R.id.img_show);
        // After editing, the preview replaces the code view rather than appearing beside it.
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.img_qrCode).getVisibility());
        Bitmap shown = bitmapOf(preview);
        // The preview is built on the edited photo and still decodes to the text.
        assertEquals(0xFFFFA726, shown.getPixel(2, 2));
        assertEquals(TEXT, decode(shown));
    }

    @Test
    public void aKeptStyleOnAPictureIsBuiltOnItAgain() throws Exception {
        MakeRecordAdapter style = QrCodeFactory.createDefault();
        style.setImagePath(savePhoto(0xFF43A047).getPath());
        // A stored style with a picture path and the customized flag rebuilds the code on that
        // picture as soon as the screen opens.
        style.setCustomized(true);
        QRCodeBeautActivity activity = open(new Intent().putExtra("qrCodeConstantData", style));
        assertEquals(0xFF43A047, code(activity).getPixel(2, 2));
        assertEquals(TEXT, decode(code(activity)));
    }

    @Test
    public void aGifBackgroundGivesAFileThatSaveShares() throws Exception {
        File gif = new File(ImageFileUtils.picturesDir(context), "background.gif");
        BufferedImage picture = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB);
        picture.getGraphics().fillRect(0, 0, 600, 600);
        // The GIF is written with ImageIO, since the test runs on the desktop JVM.
        ImageIO.write(picture, "gif", gif);
        QRCodeBeautActivity activity = open();
        activity.findViewById(R.id.tv_bg).performClick();
        pick(activity, gif);
        // The GIF background is turned into a PNG file asynchronously; the test waits for the path
        // and the drawn code.
        await(() -> activity.gifLoadPath.endsWith(".png") && ((ImageView) activity.findViewById(R.id.img_qrCode)).getDrawable() != null);

        activity.findViewById(R.id.bt_save_pic).performClick();
        // Saving starts an intent that wraps the share intent under EXTRA_INTENT; its stream Uri
        // points at that PNG.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri file = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.gifLoadPath, file.getPath());
        assertEquals(TEXT, decode(BitmapFactory.decodeFile(file.getPath())));
    }

    @Test
    public void withoutATokenNoHistoryIsKept() throws Exception {
        Authorization.getInstance().setToken("");
        open().findViewById(R.id.bt_save_pic).performClick();
        // Real time passes and the main looper runs so any history request could finish before the
        // check.
        SystemClock.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // A token is set again only so the check itself can read the list; four records means none
        // was added.
        Authorization.getInstance().setToken("Bearer user-token");
        assertEquals(4, new JSONObject(api().getCodeList(1, 20, 2).blockingFirst().string()).getJSONArray("data").length());
    }

    @Test
    public void aTemplateUseThatFailsEndsTheLoading() {
        CollectionItem unknown = new Gson().fromJson("{\"templateId\":999,\"qrCodeColor\":\"#000000\",\"qrCodeColorBackground\":\"#FFFFFF\"}", CollectionItem.class);
        open(new Intent().putExtra("templateCodeData", unknown));
        // An unknown template id ends in the "template does not exist" toast with the loading
        // dialog closed.
        await(() -> "模板不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With the server stopped the request fails outright, and the loading dialog must still
        // close.
        server.stop();
        open(new Intent().putExtra("templateCodeData", unknown));
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
