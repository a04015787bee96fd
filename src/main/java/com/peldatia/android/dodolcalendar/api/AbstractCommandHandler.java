/*
 * Base for command handlers; every subclass shares one static HttpClient.
 */
package com.peldatia.android.dodolcalendar.api;

import com.peldatia.android.dodolcalendar.api.http.HttpClient;

public abstract class AbstractCommandHandler {
    protected static HttpClient httpClient = new HttpClient();

    public abstract <T> T process(T data);
}
