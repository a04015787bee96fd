/*
 * Requests the initial config by posting the parameter map to a fixed URI and returns the response
 * body. It returns null when the client gives no response; the status code is never checked.
 */
package com.peldatia.android.dodolcalendar.api.item;

import com.peldatia.android.dodolcalendar.api.AbstractCommandHandler;
import com.peldatia.android.dodolcalendar.api.http.Request;
import com.peldatia.android.dodolcalendar.api.http.Response;

import java.util.Map;

/**
 * 제일 첫단계인 Config 를 받아오는 처리
 */
public class GetConfigHandler extends AbstractCommandHandler {

    @Override
    public <T> T process(T parameter) {
        // URI 는 Fix
        Request request = new Request("/upload/config/getConfig.nhn", (Map<String, Object>) parameter);
        Response response = httpClient.post(request);

        if (response == null)
            return null;

        return (T) response.getBody();
    }
}
