package com.peldatia.android.dodolcalendar.api.util;

import java.net.URLConnection;

public class MimeTypeUtil {

    /**
     * The type for a multipart file part, from the file name's extension (image/png, image/jpeg,
     * ...); unknown names get application/octet-stream.
     */
    public static String getMimeType(String fileName) {
        // Decided from the name alone. The file contents are never read.
        String type = URLConnection.guessContentTypeFromName(fileName);
        return type != null ? type : "application/octet-stream";
    }
}
