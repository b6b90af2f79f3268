/*
 * Holds one code's id, content, type and time as Gson fills them from the server, plus a selected
 * flag that only setSelected changes. It is Serializable, so it can travel whole in an Intent or
 * Bundle.
 */
package model;

import java.io.Serializable;

/**
 * A code the user made, as the server keeps it. type 2 is a beautified code.
 */
public class CodeItem implements Serializable {
    private int id;
    private String content;
    private int type;
    /**
     * The time is kept as the text received and is not parsed.
     */
    private String time;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
