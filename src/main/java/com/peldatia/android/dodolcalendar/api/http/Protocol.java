/*
 * Constants shared by HttpClient: connect and read timeouts in milliseconds, and the multipart
 * content type with its boundary.
 */
package com.peldatia.android.dodolcalendar.api.http;

public interface Protocol {
    public static final int CONNECT_TIMEOUT = 5000;
    public static final int READ_TIMEOUT = 60000;
    public static final String BOUNDARY = "-----look_boundary----";
    public static final String MIMETYPE_MULTIPART = "multipart/form-data; boundary=" + BOUNDARY;
}
