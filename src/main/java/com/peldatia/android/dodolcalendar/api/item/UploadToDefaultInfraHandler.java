package com.peldatia.android.dodolcalendar.api.item;

import com.peldatia.android.dodolcalendar.api.AbstractCommandHandler;
import com.peldatia.android.dodolcalendar.api.http.Request;
import com.peldatia.android.dodolcalendar.api.http.Response;

import java.util.Map;

/**
 * 기본 인프라에 Upload 하기 위한 핸들러
 */
public class UploadToDefaultInfraHandler extends AbstractCommandHandler {

    /**
     * Only "input" is read; the base directory is fixed to widget_calendar in the query string.
     */
    @Override
    public <T> T process(T parameter) {

        Map<String, Object> params = (Map<String, Object>) parameter;
        
        Map<String, Object> inputParam = (Map<String, Object>) params.get("input");
        Request request = new Request("/upload/upload/uploadToDefaultInfra.nhn?basedir=widget_calendar", inputParam);

        Response response = httpClient.post(request);
        // The body is returned whatever the status; null when the request failed.
        return response == null ? null : (T)response.getBody();
    }
}
