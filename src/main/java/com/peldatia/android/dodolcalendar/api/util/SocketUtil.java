package com.peldatia.android.dodolcalendar.api.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;

public class SocketUtil {

    private static final int DNS_LOOKUP_TIMEOUT = 1000;

    /**
     * Static cache shared by all instances and safe for concurrent lookups; failed lookups are not
     * cached, so they retry each call.
     */
    private static ConcurrentHashMap<String, InetAddress> mHostMap = new ConcurrentHashMap<String, InetAddress>();

    public InetAddress lookupIpAddress(final String host) {

        InetAddress addr = mHostMap.get(host);

        if (addr == null) {
            // DNSLookupThread 는 1회성으로만 사용되야 함.
            DNSLookupThread thread = new DNSLookupThread();
            // Waits at most DNS_LOOKUP_TIMEOUT (1000 ms); returns null if the lookup has not
            // finished by then.
            addr = thread.getInetAddress(host);
            if (addr != null) {
                mHostMap.put(host, addr);
            }
        }

        return addr;
    }

    /**
     * InputStream을 제대로 닫습니다.
     * IOException 발생시 Exception이 올라오지 않도록 close 전에 inputStream이 null인지 검사하고 exception 은 그냥 log 출력만 합니다.
     */
    public static void closeQuietly(InputStream in) {

        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * OutputStream을 제대로 닫습니다.
     * IOException 발생시 Exception이 올라오지 않도록 close 전에 outputStream이 null인지 검사하고 exception 은 그냥 log 출력만 합니다.
     */
    public static void closeQuietly(OutputStream out) {

        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * DNS lookup could be slow. We do resolve the ip address in a separate
     * thread and wait only for a limited time to avoid ANR.
     */
    private class DNSLookupThread extends Thread {

        private String mHost = null;

        private InetAddress mAddress = null;

        public DNSLookupThread() {
            super();
        }

        public InetAddress getInetAddress(String host) {

            // Host compare ignores case; a repeat host on the same thread returns the stored
            // address without restarting.
            if (!host.equalsIgnoreCase(mHost)) {
                mHost = host;
                mAddress = null;
                start();
                try {
                    // Interruption is swallowed and the current mAddress, possibly null, is
                    // returned.
                    join(DNS_LOOKUP_TIMEOUT);
                } catch (InterruptedException ignore) {
                }
            }

            return mAddress;
        }

        @Override
        public void run() {

            try {
                // DNS lookup
                mAddress = InetAddress.getByName(mHost);
            } catch (UnknownHostException ignore) {
            }

        }
    }
}
