package com.peldatia.android.dodolcalendar.api.http;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * A request to the calendar server: path plus query, a JSON body and optional files, which make it
 * multipart.
 */
public class Request {
    private String uri;
    private Map<String, Object> input;
    /**
     * Null means a JSON request. Any list, even an empty one, makes it multipart.
     */
    private List<File> fileList;

    public Request(String uri, Map<String, Object> input) {
        this(uri, input, null);
    }

    public Request(String uri, Map<String, Object> input, List<File> fileList) {
        this.uri = uri;
        this.input = input;
        this.fileList = fileList;
    }

    public String getUri() {
        return uri;
    }

    public String getContentType() {
        // Chosen by whether the list is null, not by how many files it holds.
        return fileList != null ? Protocol.MIMETYPE_MULTIPART : "application/json";
    }

    public Map<String, Object> getInput() {
        return input;
    }

    public List<File> getFileList() {
        return fileList;
    }
}
