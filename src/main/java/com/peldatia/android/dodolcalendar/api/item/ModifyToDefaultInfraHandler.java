/*
 * Posts the map under "input" to a fixed modify endpoint, with the "uri" entry attached as a query
 * parameter, and returns the response body. It returns null when the client gives no response.
 */
package com.peldatia.android.dodolcalendar.api.item;

import com.peldatia.android.dodolcalendar.api.AbstractCommandHandler;
import com.peldatia.android.dodolcalendar.api.http.Request;
import com.peldatia.android.dodolcalendar.api.http.Response;

import java.util.Map;

/**
 * 기본 인프라에 올린 파일을 수정하기 위한 handler
 */
public class ModifyToDefaultInfraHandler extends AbstractCommandHandler {

    @Override
    public <T> T process(T parameter) {
        Map<String, Object> params = (Map<String, Object>) parameter;
        
        Map<String, Object> inputParam = (Map<String, Object>) params.get("input");
        String uri = (String)params.get("uri");

        // The uri is appended without encoding, so "a/b.png" produces
        // "...modifyToDefaultInfra.nhn?uri=a/b.png".
        Request request = new Request("/upload/upload/modifyToDefaultInfra.nhn?uri=" + uri, inputParam);
        Response response = httpClient.post(request);
        // No status check; null when the request failed.
        return response == null ? null : (T)response.getBody();
    }
}
