package com.telteza.soundbox.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small static helpers: query parameters, file text, file mode and the market channel.
 */
public class XLanvitiaCom {

    private static String mMarketCode;

    /**
     * Sets key to value in the url's query: an existing "key=..." is replaced, otherwise
     * "?key=value" or "&key=value" is appended. The value is used as given (callers encode it).
     */
    public static String checkUrlKeyValue(String url, String key, String value) {
        int q = url.indexOf('?');
        if (q >= 0) {
            String[] pairs = url.substring(q + 1).split("&", -1);
            for (int i = 0; i < pairs.length; i++) {
                if (pairs[i].equals(key) || pairs[i].startsWith(key + "=")) {
                    pairs[i] = key + "=" + value;
                    return url.substring(0, q + 1) + join(pairs);
                }
            }
            return url + (url.endsWith("?") || url.endsWith("&") ? "" : "&") + key + "=" + value;
        }
        return url + "?" + key + "=" + value;
    }

    private static String join(String[] pairs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pairs.length; i++) {
            if (i > 0) {
                sb.append('&');
            }
            sb.append(pairs[i]);
        }
        return sb.toString();
    }

    /**
     * Runs "chmod mode path" and waits for it.
     */
    public static void chmod(String path, String mode) {
        try {
            Runtime.getRuntime().exec(new String[]{"chmod", mode, path}).waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes text as UTF-8, replacing the file.
     */
    public static void saveStringToFile(String path, String text) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * Returns the file's UTF-8 text, or null when it cannot be read.
     */
    public static String readStringFromFile(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(new File(path));
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            return buf.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Channel name from the manifest meta-data ANDROID_MARKET.
     */
    public static void setMarketCode(String code) {
        mMarketCode = code;
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
