package com.peldatia.android.dodolcalendar.api.http;

import java.util.Map;

/**
 * Status code and parsed JSON body; the body is null unless the status is 200.
 */
public class Response {
    private int statusCode;
    private Map<String, Object> body;

    public Response(int statusCode, Map<String, Object> body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Check getStatusCode first, because any status other than 200 leaves this null.
     */
    public Map<String, Object> getBody() {
        return body;
    }
}
