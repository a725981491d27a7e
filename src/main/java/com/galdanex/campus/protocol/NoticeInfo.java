/*
 * Holds one notice read by Gson from the server's JSON: its id, title, content and two times, with
 * field names matching the JSON keys exactly.
 */
package com.galdanex.campus.protocol;

import java.io.Serializable;

/**
 * The app's notice entry. Gson fills the fields from the server's JSON.
 */
public class NoticeInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies readable after fields change.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String content;
    private long meeting_time;
    private long create_time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreate_time() {
        return create_time;
    }
}
