package com.peldatia.android.dodolcalendar.api.item;

import com.peldatia.android.dodolcalendar.api.AbstractCommandHandler;
import com.peldatia.android.dodolcalendar.api.http.Request;
import com.peldatia.android.dodolcalendar.api.http.Response;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 포토 인프라에 Upload 하기 위한 핸들러
 */
public class UploadToPhotoInfraHandler extends AbstractCommandHandler {

    /**
     * Expects "input" and "fileList"; the files travel with the request as a third argument.
     */
    @Override
    public <T> T process(T parameter) {
        Map<String, Object> params = (Map<String, Object>) parameter;
        
        Map<String, Object> inputParam = (Map<String, Object>) params.get("input");
        List<File> fileList = (List<File>) params.get("fileList");
        
        Request request = new Request("/upload/upload/uploadToPhotoInfra.nhn", inputParam, fileList);

        Response response = httpClient.post(request);
        // The body is returned whatever the status code; null when the request failed.
        return response == null ? null : (T)response.getBody();
    }
}
