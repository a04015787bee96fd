/*
 * Sends JSON requests over HttpURLConnection to the host chosen by the current ServiceType and
 * parses JSON replies. get and post each hand request an HttpListener. request opens the
 * connection and lets the listener set the method, then applies timeouts and headers and connects.
 * After that the listener writes any body, and makeResponse reads the reply. post sends plain JSON
 * or a multipart form, chosen by content type. request prints any failure and returns null, except
 * a failed DNS lookup, which throws.
 */
package com.peldatia.android.dodolcalendar.api.http;

import com.peldatia.android.dodolcalendar.api.util.MimeTypeUtil;
import com.peldatia.android.dodolcalendar.api.util.SocketUtil;
import com.peldatia.android.dodolcalendar.util.CommonUtil;
import com.peldatia.android.dodolcalendar.util.NLog;
import com.peldatia.android.dodolcalendar.util.ServiceType;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class HttpClient implements Protocol {
    private final String TAG = "HttpClient";

    static final String CRLF = "\r\n";

    private SocketUtil mSocketUtil;
    /**
     * One host string per service type, which may include a port; it goes verbatim into the URL
     * and the Host header.
     */
    private HashMap<ServiceType, String> serverHostMap;

    public HttpClient() {
        mSocketUtil = new SocketUtil();
        serverHostMap = new HashMap<ServiceType, String>();
        serverHostMap.put(ServiceType.REAL, "util.calendar.example");
        serverHostMap.put(ServiceType.LOCAL, "10.75.16.49:8080");
        serverHostMap.put(ServiceType.DEV, "10.101.58.96");

    }

    public InetAddress lookupIpAddress(String hostname) {
        return mSocketUtil.lookupIpAddress(hostname);
    }

    /**
     * Only a 200 reply has its body read and parsed; any other code, such as 304 after
     * If-Modified-Since, yields a Response with a null body. The reply must be a top-level JSON
     * object, or the cast throws and request returns null.
     */
    private Response makeResponse(HttpURLConnection conn) throws IOException, ParseException {
        int statusCode = conn.getResponseCode();
        Map<String, Object> body = null;
        if (statusCode == HttpURLConnection.HTTP_OK) {
            String response = readBody(conn);
            NLog.info("http", "response : " + response);

            JSONParser parser = new JSONParser();
            body = (Map<String, Object>) parser.parse(response);
        }

        return new Response(statusCode, body);
    }

    private Response request(Request request, HttpListener listener) {
        HttpURLConnection conn = null;
        // The resolved address serves only as a check; the URL and Host header use host itself.
        String host = serverHostMap.get(ServiceType.getServiceType());
        final String addr = getAddress(host);

        if (addr == null) {
            // Thrown before the try, so unlike other failures it reaches the caller.
            throw new RuntimeException("DNS lookup fail");
        }

        try {
            URL url = new URL("http://" + host + request.getUri());
            conn = (HttpURLConnection) url.openConnection();

            // The method and output mode must be set before connect, since HttpURLConnection
            // rejects those changes once connected.
            listener.beforeConnect(conn, request);

            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestProperty("Content-Type", request.getContentType());
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Host", host);

            conn.connect();

            // Runs after connect so post can write its body through getOutputStream before the
            // response is read.
            listener.afterConnect(conn, request);
            // The response is read inside the try, so the finally disconnects only after the body
            // has been consumed.
            return makeResponse(conn);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * ifModifiedSince is in milliseconds since the epoch; zero or less sends no header.
     */
    public Response get(Request request, final long ifModifiedSince) {
        return request(request, new HttpListener() {
            @Override
            public void beforeConnect(HttpURLConnection conn, Request request) throws Exception {
                conn.setRequestMethod("GET");
                if (ifModifiedSince > 0) {
                    conn.setIfModifiedSince(ifModifiedSince);
                }
            }

            @Override
            public void afterConnect(HttpURLConnection conn, Request request) {
                // do nothing
            }
        });
    }

    public Response post(Request request) {
        return request(request, new HttpListener() {
            @Override
            public void beforeConnect(HttpURLConnection conn, Request request) throws Exception {
                // setDoOutput is needed for writeBody's getOutputStream call to succeed.
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
            }

            @Override
            public void afterConnect(HttpURLConnection conn, Request request) throws Exception {
                writeBody(conn, request);
            }
        });
    }

    void writeBody(URLConnection conn, Request request) throws IOException {
        // Needs an exact match with MIMETYPE_MULTIPART; any other content type is sent as JSON.
        if (MIMETYPE_MULTIPART.equals(request.getContentType())) {
            writeMultipart(conn, request);
        } else {
            writePlain(conn, request);
        }
    }

    /**
     * Serializes the input map as JSON in UTF-8. Exceptions are only printed, so request still
     * goes on to read a response.
     */
    void writePlain(URLConnection conn, Request request) {
        DataOutputStream dataOut = null;
        try {
            StringWriter out = new StringWriter();
            JSONValue.writeJSONString(request.getInput(), out);

            dataOut = new DataOutputStream(conn.getOutputStream());
            dataOut.write(out.toString().getBytes("UTF-8"));
            dataOut.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CommonUtil.closeQuietly(dataOut);
        }
    }

    /**
     * Writes the JSON input part first, then one part per file in list order, all under field name
     * upload. Each file stream is closed and nulled after its part, so the finally closes at most
     * the one left open by a failed write.
     */
    void writeMultipart(URLConnection conn, Request request) {
        DataOutputStream dataOut = null;
        FileInputStream fileIn = null;
        try {

            dataOut = new DataOutputStream(conn.getOutputStream());

            //////For Input, File Parameter
            if (request.getInput() != null) {
                writeMultipartItem(dataOut, "upload", "text/plain", request.getInput());
            }

            if (request.getFileList() != null) {
                for (File file : request.getFileList()) {
                    fileIn = new FileInputStream(file);
                    writeMultipartItem(dataOut, "upload", file.getName(),
                            MimeTypeUtil.getMimeType(file.getName()), fileIn);
                    fileIn.close();
                    fileIn = null;
                }
            }

            //////For last boundary Parameter
            dataOut.writeBytes("-------look_boundary------" + CRLF);
            dataOut.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CommonUtil.closeQuietly(dataOut);
            CommonUtil.closeQuietly(fileIn);
        }
    }

    /**
     * The field name is also used as the filename of this JSON part.
     */
    private void writeMultipartItem(DataOutputStream dos, String name, String contentType
            , Map<String, Object> data) throws IOException {
        StringWriter out = new StringWriter();
        JSONValue.writeJSONString(data, out);

        dos.writeBytes("-------look_boundary----" + CRLF);
        dos.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" +
                "; filename=\"" + name + "\"" + CRLF);
        dos.writeBytes("Content-Type: " + contentType + CRLF);
        dos.writeBytes(CRLF);
        dos.write(out.toString().getBytes());
        dos.writeBytes(CRLF);
    }

    /**
     * Copies the stream in chunks of at most 4096 bytes, sized by available(). For a 10000-byte
     * file that reports its remaining bytes, it reads 4096, 4096 and 1808, then available gives 0,
     * so read returns 0 and the loop ends. A stream that reports 0 at the start gets an empty
     * part.
     */
    private void writeMultipartItem(DataOutputStream dos, String name, String filename
            , String contentType, InputStream fis) throws IOException {
        dos.writeBytes("-------look_boundary----" + CRLF);
        dos.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" +
                "; filename=\"" + filename + "\"" + CRLF);
        dos.writeBytes("Content-Type: " + contentType + CRLF);
        dos.writeBytes(CRLF);

        int bytesAvailable = fis.available();
        int maxBufferSize = 4096;
        int bufferSize = Math.min(bytesAvailable, maxBufferSize);
        byte[] buffer = new byte[bufferSize];

        // Read file
        int bytesRead = fis.read(buffer, 0, bufferSize);
        while (bytesRead > 0) {
            dos.write(buffer, 0, bytesRead);
            bufferSize = Math.min(fis.available(), maxBufferSize);
            bytesRead = fis.read(buffer, 0, bufferSize);
        }

        dos.writeBytes(CRLF);
    }

    /**
     * Decompresses when the reply's Content-Encoding is gzip, which the Accept-Encoding header
     * invites. It reads until end of stream in 4096-byte chunks and decodes with the platform
     * default charset. On any failure it returns null.
     */
    String readBody(URLConnection conn) {
        InputStream in = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            // gzip로 응답이 왔다면 gzip 압축을 해제하고 읽어들인다.
            String encoding = conn.getContentEncoding();
            if (encoding != null && "gzip".equals(encoding)) {
                in = conn.getInputStream();
                is = new GZIPInputStream(in);
            } else {
                is = conn.getInputStream();
            }

            baos = new ByteArrayOutputStream();
            byte[] byteBuffer = new byte[4096];
            while (true) {
                int nRead = is.read(byteBuffer);
                if (-1 == nRead) break;
                baos.write(byteBuffer, 0, nRead);
            }

            baos.flush();
            return new String(baos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            CommonUtil.closeQuietly(in);
            CommonUtil.closeQuietly(is);
            CommonUtil.closeQuietly(baos);
        }
    }

    /**
     * For REAL, resolves host through SocketUtil and returns its IP text, or null when lookup
     * fails, which makes request throw. For LOCAL and DEV, it returns host without a lookup, so
     * the result is non-null.
     */
    private String getAddress(String host) {
        // LOCAL과 DEV인 경우 dns lookup의 결과 ip 대신
        // domain을 직접 넘기도록 함.
        if (ServiceType.isLocalPhase() || ServiceType.isDevPhase()) {
            return host;
        }

        final InetAddress addr = lookupIpAddress(host);
        if (addr == null) {
            return null;
        }

        return addr.getHostAddress();
    }

    /**
     * Hooks around connect: beforeConnect configures the request, and afterConnect may write to
     * the connected stream.
     */
    interface HttpListener {
        public void beforeConnect(HttpURLConnection conn, Request request) throws Exception;
        public void afterConnect(HttpURLConnection conn, Request request) throws Exception;
    }
}
