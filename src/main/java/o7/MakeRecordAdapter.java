/*
 * Holds every setting that shapes one drawn code: its text, template, background picture, size,
 * logo, colours, eye shapes and label. QrCodeFactory reads it to draw the code, and
 * EyesDialogFragment edits its eye shapes in place. Because it is Serializable, it can be stored
 * whole. A fresh instance draws a plain black-on-white 800-pixel code with square eyes, no logo
 * and no label.
 */
package o7;

import android.graphics.Color;

import java.io.Serializable;

import bean.CollectionItem;

/**
 * The style of one code, kept with PrefsStore under "QRCODE_ID_" + getId(). Despite its name it is
 * a record, not a list adapter.
 */
public class MakeRecordAdapter implements Serializable {
    /**
     * These values are stored in the record and also index EyesDialogFragment's id arrays, so they
     * must stay 0, 1 and 2 in this order.
     */
    public static final int EYE_RECT = 0;
    public static final int EYE_ROUND = 1;
    public static final int EYE_CIRCLE = 2;

    /** The server's id of the code as text, empty until the history call gives one. */
    private String serverId = "";
    private int recordId;
    private String content;
    private CollectionItem templateData;
    /** Set when the code is built on a background picture, imagePath. */
    private boolean customized;
    private String imagePath;
    /**
     * Size in pixels. With no setters every record is 800 × 800, and QrCodeFactory uses only
     * width, for both sides.
     */
    private int width = 800;
    private int height = 800;
    /** 1 to 4: a preset logo; 0: the picture at logoPath, or none when it is empty. */
    private int logoType;
    private String logoPath = "";
    private int qrColor = Color.BLACK;
    private int qrBackgroundColor = Color.WHITE;
    /**
     * The dot colour and the two eye colours are what QrCodeFactory paints unless a template
     * replaces them.
     */
    private int dotColor = Color.BLACK;
    private int eyeOuterColor = Color.BLACK;
    private int eyeInnerColor = Color.BLACK;
    private int frameColor = Color.BLACK;
    private int gradientColor = Color.BLACK;
    private int logoColor = Color.BLACK;
    private int eyeOuterType = EYE_RECT;
    private int eyeInnerType = EYE_RECT;
    private int foregroundColor = Color.BLACK;
    private String label = "";

    /**
     * Returns serverId, not recordId.
     */
    public String getId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public CollectionItem getTemplateData() {
        return templateData;
    }

    public void setTemplateData(CollectionItem templateData) {
        this.templateData = templateData;
    }

    /**
     * Reads customized. The getter and setter names differ but refer to the same flag that
     * BaseQrCodeActivity calls isFileImage.
     */
    public boolean isFileImage() {
        return customized;
    }

    public void setCustomized(boolean customized) {
        this.customized = customized;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getLogoType() {
        return logoType;
    }

    public void setLogoType(int logoType) {
        this.logoType = logoType;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public int getQrBackgroundColor() {
        return qrBackgroundColor;
    }

    /**
     * qrColor has no getter; the drawn code takes its colours from dotColor and the eye colours
     * instead.
     */
    public void setQrColor(int qrColor) {
        this.qrColor = qrColor;
    }

    public void setQrBackgroundColor(int qrBackgroundColor) {
        this.qrBackgroundColor = qrBackgroundColor;
    }

    public int getDotColor() {
        return dotColor;
    }

    public void setDotColor(int dotColor) {
        this.dotColor = dotColor;
    }

    public int getEyeOuterColor() {
        return eyeOuterColor;
    }

    public void setEyeOuterColor(int eyeOuterColor) {
        this.eyeOuterColor = eyeOuterColor;
    }

    public int getEyeInnerColor() {
        return eyeInnerColor;
    }

    public void setEyeInnerColor(int eyeInnerColor) {
        this.eyeInnerColor = eyeInnerColor;
    }

    public void setFrameColor(int frameColor) {
        this.frameColor = frameColor;
    }

    public void setGradientColor(int gradientColor) {
        this.gradientColor = gradientColor;
    }

    public void setLogoColor(int logoColor) {
        this.logoColor = logoColor;
    }

    public int getEyeOuterType() {
        return eyeOuterType;
    }

    public void setEyeOuterType(int eyeOuterType) {
        this.eyeOuterType = eyeOuterType;
    }

    public int getEyeInnerType() {
        return eyeInnerType;
    }

    public void setEyeInnerType(int eyeInnerType) {
        this.eyeInnerType = eyeInnerType;
    }

    /**
     * QrCodeFactory paints the label's text in this colour.
     */
    public int getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    /**
     * An empty label means no text strip is added under the code.
     */
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
