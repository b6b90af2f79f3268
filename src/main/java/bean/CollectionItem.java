/*
 * Holds one collected template as Gson fills it from the collect list.
 */
package bean;

import java.io.Serializable;

/**
 * A template the user collected. Colours are "#RRGGBB" text as the server sends them; selected is
 * the tick of the list's edit mode.
 */
public class CollectionItem implements Serializable {
    /**
     * The collection record's own id, separate from templateId.
     */
    private int id;
    private int templateId;
    private String title;
    private String image;
    private String qrCodeColor;
    private String qrCodeColorBackground;
    /**
     * Starts false; only the list's edit mode changes it.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public int getTemplateId() {
        return templateId;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getQrCodeColor() {
        return qrCodeColor;
    }

    public String getQrCodeColorBackground() {
        return qrCodeColorBackground;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Read back by TemplateAdapter on the next bind of the row.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
