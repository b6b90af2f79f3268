/*
 * Encodes the text with ZXing into a module matrix, then paints it onto a bitmap: square modules
 * for the data, three separately shaped finder eyes, a logo patch in the centre and an optional
 * text strip below. Colours come from the record unless it has a template, whose two colour
 * strings replace them. The matrix is requested at size 0 with no margin, so each module is one
 * bit, and the scale and quiet zone are worked out here from the record's width.
 */
package t7;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.midemex.qrcode.R;

import java.util.EnumMap;
import java.util.Map;

import bean.CollectionItem;
import o7.MakeRecordAdapter;

/**
 * Draws a record's code: a QR code of the text in the record's colours and eye shapes, its logo in
 * the middle and its label below. A record's template gives the colours instead.
 */
public class QrCodeFactory {
    /** Blank modules around the code, as the QR standard asks. */
    private static final int QUIET_ZONE = 4;
    /**
     * Finder patterns are 7 × 7 modules in three corners. The dot pass skips them, and drawEye
     * paints them.
     */
    private static final int FINDER = 7;

    /**
     * A fresh record draws 800 pixels, black on white, with square eyes and no logo or label.
     */
    public static MakeRecordAdapter createDefault() {
        return new MakeRecordAdapter();
    }

    /** The app's logo at width × height. */
    public static Bitmap decodeBitmap(Context context, int width, int height) {
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        // Scales to the exact size given, without keeping the icon's ratio.
        return Bitmap.createScaledBitmap(logo, width, height, true);
    }

    public static Bitmap renderBitmap(Context context, MakeRecordAdapter record, String text) {
        BitMatrix matrix;
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // The highest correction level keeps the code readable under its logo.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 0);
            // With width and height 0 and no margin, ZXing returns one bit per module.
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0, hints);
        } catch (WriterException e) {
            // Text the writer cannot fit into a code surfaces here as an unchecked exception.
            throw new IllegalArgumentException(e);
        }
        int dotColor = record.getDotColor();
        int eyeOuterColor = record.getEyeOuterColor();
        int eyeInnerColor = record.getEyeInnerColor();
        int backgroundColor = record.getQrBackgroundColor();
        CollectionItem template = record.getTemplateData();
        if (template != null) {
            // A template gives the dots and both eyes one colour. parseColor throws on a string it
            // cannot read.
            dotColor = eyeOuterColor = eyeInnerColor = Color.parseColor(template.getQrCodeColor());
            backgroundColor = Color.parseColor(template.getQrCodeColorBackground());
        }

        int modules = matrix.getWidth();
        // Whole pixels per module, so that neighbouring modules meet without a seam.
        int cell = record.getWidth() / (modules + 2 * QUIET_ZONE);
        int origin = (record.getWidth() - modules * cell) / 2;
        boolean hasLabel = !TextUtils.isEmpty(record.getLabel());
        // The label strip is as tall as both quiet zones together, eight cells: 192 pixels at cell
        // 24.
        int labelHeight = hasLabel ? cell * 2 * QUIET_ZONE : 0;
        // Width is used for both sides, so the code area stays square whatever getHeight holds.
        Bitmap bitmap = Bitmap.createBitmap(record.getWidth(), record.getWidth() + labelHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(dotColor);
        for (int y = 0; y < modules; y++) {
            for (int x = 0; x < modules; x++) {
                // Modules inside the three finder squares are skipped so drawEye can draw those
                // squares in their chosen shapes.
                if (matrix.get(x, y) && !inFinder(x, y, modules)) {
                    canvas.drawRect(origin + x * cell, origin + y * cell, origin + (x + 1) * cell, origin + (y + 1) * cell, paint);
                }
            }
        }
        // far is the first module of the right and bottom finders: 18 for 25 modules.
        int far = modules - FINDER;
        drawEye(canvas, paint, origin, origin, cell, record, eyeOuterColor, eyeInnerColor);
        drawEye(canvas, paint, origin + far * cell, origin, cell, record, eyeOuterColor, eyeInnerColor);
        drawEye(canvas, paint, origin, origin + far * cell, cell, record, eyeOuterColor, eyeInnerColor);

        Bitmap logo = decodeLogo(context, record);
        if (logo != null) {
            // The logo takes a fifth of the code's side, centred: 120 pixels at left 340 in the
            // example above. left serves for both axes because the area is square. The background
            // patch extends cell / 2 pixels beyond the logo on each side (integer division) and
            // hides the modules beneath, which the correction level H must then recover.
            float side = modules * cell / 5f;
            float left = (record.getWidth() - side) / 2;
            paint.setColor(backgroundColor);
            canvas.drawRect(left - cell / 2, left - cell / 2, left + side + cell / 2, left + side + cell / 2, paint);
            canvas.drawBitmap(logo, null, new RectF(left, left, left + side, left + side), null);
        }
        if (hasLabel) {
            paint.setColor(record.getForegroundColor());
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(labelHeight / 2f);
            // The text is half the strip's height in size, and its baseline sits a third of the
            // way down the strip: 864 for a 192-pixel strip under 800.
            canvas.drawText(record.getLabel(), record.getWidth() / 2f, record.getWidth() + labelHeight / 3f, paint);
        }
        return bitmap;
    }

    /**
     * The bottom-right corner is excluded, since QR codes have finders only in the other three
     * corners.
     */
    private static boolean inFinder(int x, int y, int modules) {
        boolean left = x < FINDER;
        boolean top = y < FINDER;
        boolean right = x >= modules - FINDER;
        boolean bottom = y >= modules - FINDER;
        return (left && top) || (right && top) || (left && bottom);
    }

    /** A finder pattern: a ring of 7 modules round a block of 3, each in its own shape. */
    private static void drawEye(Canvas canvas, Paint paint, int left, int top, int cell,
                                MakeRecordAdapter record, int outerColor, int innerColor) {
        paint.setColor(outerColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(cell);
        // A stroke is centred on its path, so a cell-wide stroke on a rect inset by half a cell
        // exactly covers the outer band of the 7 × 7 square. The inner block fills modules 2 to 4.
        drawShape(canvas, paint, new RectF(left + cell / 2f, top + cell / 2f, left + 6.5f * cell, top + 6.5f * cell), record.getEyeOuterType(), cell);
        paint.setColor(innerColor);
        paint.setStyle(Paint.Style.FILL);
        drawShape(canvas, paint, new RectF(left + 2 * cell, top + 2 * cell, left + 5 * cell, top + 5 * cell), record.getEyeInnerType(), cell);
    }

    private static void drawShape(Canvas canvas, Paint paint, RectF rect, int type, int cell) {
        if (type == MakeRecordAdapter.EYE_CIRCLE) {
            canvas.drawOval(rect, paint);
        } else if (type == MakeRecordAdapter.EYE_ROUND) {
            // Rounded corners use a radius of one module.
            canvas.drawRoundRect(rect, cell, cell, paint);
        } else {
            canvas.drawRect(rect, paint);
        }
    }

    /**
     * Types 1 to 4 are bundled logos. Any other type loads logoPath, or gives no logo when the
     * path is empty. A file that cannot be decoded also yields null, so no logo is drawn.
     */
    private static Bitmap decodeLogo(Context context, MakeRecordAdapter record) {
        switch (record.getLogoType()) {
            case 1:
                return BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo_weibo);
            case 2:
                return BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo_zhifubao);
            case 3:
                return BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo_qq);
            case 4:
                return BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo_weixin);
            default:
                return TextUtils.isEmpty(record.getLogoPath()) ? null : BitmapFactory.decodeFile(record.getLogoPath());
        }
    }
}
