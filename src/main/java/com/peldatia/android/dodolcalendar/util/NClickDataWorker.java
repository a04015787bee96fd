/*
 * Sends one GET to the URL given at construction when run, with a User-Agent and Referer taken
 * from TheCalendarInfo and 30-second connect and read timeouts. The result is only logged, through
 * NLog in debug mode. Every exception is caught and printed, so a caller running this on a thread
 * never sees an error.
 */
package com.peldatia.android.dodolcalendar.util;

import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NClickDataWorker implements Runnable {

    final static int TIMEOUT = 30000;

    private String requestUrl;

    public NClickDataWorker(final String url) {
        requestUrl = url;
    }

    /**
     * Subclasses can override this to send another request type; the headers are still added to
     * whatever it returns.
     */
    protected HttpRequestBase createHttpMethod(final String url) {
        return new HttpGet(url);
    }

    @Override
    public void run() {
        try {
            // An empty URL is thrown here and caught below, so nothing is sent.
            if (StringUtils.isEmpty(requestUrl)) {
                throw new Exception("requestUrl == null");
            }
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, TIMEOUT);

            DefaultHttpClient httpClient = new DefaultHttpClient(params);

            HttpRequestBase method = createHttpMethod(requestUrl);
            method.addHeader("User-Agent", TheCalendarInfo.getUserAgentForNclicks());
            method.addHeader("Referer", TheCalendarInfo.getRefererKey());

            HttpResponse response = httpClient.execute(method);

            int responseCode = response.getStatusLine().getStatusCode();
            // Any code other than 200 counts as a failure and is only logged, with no retry.
            if (responseCode != HttpStatus.SC_OK) {
                if (NLog.isDebug()) {
                    NLog.debug("NClickDataWorker", String.format(" - [NCLICKS Fail] code:%d, %s", responseCode, method.getURI().toString()));
                }
            } else {
                if (NLog.isDebug()) {
                    NLog.debug("NClickDataWorker", String.format(" - [NCLICKS Success] %s", method.getURI().toString()));
                }
            }
        } catch (SocketTimeoutException ste) {
            ste.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
