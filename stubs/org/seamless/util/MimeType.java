// Stand-in for seamless-util (org.seamless.util): a MIME type such as "audio/mpeg", written from this
// app's calls.
package org.seamless.util;

public class MimeType {

    private final String type;
    private final String subtype;

    public MimeType(String type, String subtype) {
        this.type = type;
        this.subtype = subtype;
    }

    /** "audio/mpeg" gives type "audio" and subtype "mpeg"; a text without '/' gets subtype "*". */
    public static MimeType valueOf(String s) {
        int slash = s.indexOf('/');
        if (slash < 0) {
            return new MimeType(s.trim(), "*");
        }
        return new MimeType(s.substring(0, slash).trim(), s.substring(slash + 1).trim());
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return type + "/" + subtype;
    }
}
