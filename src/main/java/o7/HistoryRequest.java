/*
 * An immutable request body whose fields have no getters; Gson reads them directly when it writes
 * the JSON.
 */
package o7;

/**
 * Body of TemplateApi.addHistory: the code's content and its type (2: a beautified code).
 */
public class HistoryRequest {
    private final String content;
    private final int type;

    public HistoryRequest(String content, int type) {
        this.content = content;
        this.type = type;
    }
}
