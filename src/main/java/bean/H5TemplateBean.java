/*
 * Holds an H5 template's title, picture and page address, with getters only.
 */
package bean;

import java.io.Serializable;

/**
 * An H5 template: a web page whose address takes the user's text as its query.
 */
public class H5TemplateBean implements Serializable {
    private String title;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
