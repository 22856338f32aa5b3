// Stand-in for seamless-util (org.seamless.util): URI helpers, written from this app's calls.
package org.seamless.util;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

public class URIUtil {

    /**
     * Resolves uri against http://address:port/, e.g. 192.168.1.5, 8192 and "/111.mp3" give
     * http://192.168.1.5:8192/111.mp3; an absolute uri is returned as it is.
     */
    public static URL createAbsoluteURL(InetAddress address, int localStreamPort, URI uri) {
        try {
            URL base = new URL("http", address.getHostAddress(), localStreamPort, "/");
            return new URL(base, uri.toString());
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Cannot build a URL from " + uri, e);
        }
    }
}
