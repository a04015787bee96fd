/*
 * Fetches a file from the server under the /downloads path for the "url" entry of the parameter
 * map. It returns the response body on HTTP 200 and an empty map on any other status.
 */
package com.peldatia.android.dodolcalendar.api.item;

import com.peldatia.android.dodolcalendar.api.AbstractCommandHandler;
import com.peldatia.android.dodolcalendar.api.http.Request;
import com.peldatia.android.dodolcalendar.api.http.Response;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 파일을 다운로드
 */
public class DownloadHandler extends AbstractCommandHandler {

    @Override
    public <T> T process(T parameter) {
        Map<String, Object> param = (Map<String, Object>) parameter;
        String url = (String)param.get("url");
        // The url value is appended as is, so "/a.png" requests "/downloads/a.png".
        Request request = new Request("/downloads" + url, null, null);
        Response response;
        // A "timestamp" entry switches the call to a GET that passes the timestamp to the client;
        // its value must be a Long or the cast fails.
        if(param.containsKey("timestamp")){
            long timestamp = (Long)param.get("timestamp");
            response = httpClient.get(request, timestamp);
        }
        else {
            response = httpClient.post(request);
        }

        // Only 200 counts as success, so 204 or 304 also yield the empty map.
        if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
            // 성공적으로 받아왔으면
            return (T) response.getBody();
        }

        // 실패했을 때에는 빈 Map 을 반환한다.
        return (T) new HashMap();
    }
}
