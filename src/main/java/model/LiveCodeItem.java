/*
 * Holds one live code's id, title and address, plus a selected flag for choosing items in a list.
 * query is the only server field with a setter.
 */
package model;

import java.io.Serializable;

/**
 * A live code: a fixed address whose content the user can change. query is the part of url after
 * its '?'.
 */
public class LiveCodeItem implements Serializable {
    private int id;
    private String title;
    private String url;
    private String query;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getQuery() {
        return query;
    }

    /**
     * Nothing here rebuilds url from query, so after setQuery the two can disagree.
     */
    public void setQuery(String query) {
        this.query = query;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
