package com.tencent.msdk.dns;

import android.os.HandlerThread;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Resolves a domain by asking HttpDNS and the local resolver together. The HttpDNS answer wins
 * and is cached for its TTL; without one, the local answer is taken. MainHandler collects the
 * answers on its own thread while the caller waits.
 */
public final class MSDKDnsResolver {

    /** HttpDNS answers by domain; MainHandler's message 4 drops an entry when its TTL runs out. */
    static final Map<String, DnsReport> cache = new ConcurrentHashMap<String, DnsReport>();

    /** the lock the caller waits on */
    final Object lock = new Object();
    final MainHandler handler;
    /** the HttpDNS answer is in */
    volatile boolean httpDnsDone;
    /** the local answer is in */
    volatile boolean localDnsDone;
    /** the wait timed out */
    volatile boolean timedOut;

    private final String server;
    private final int timeoutMs;
    private int fallbacks;

    /**
     * @param server    host:port of the HttpDNS server
     * @param timeoutMs how long a lookup waits for the answers
     */
    public MSDKDnsResolver(String server, int timeoutMs) {
        this.server = server;
        this.timeoutMs = timeoutMs;
        HandlerThread thread = new HandlerThread("MSDKDnsResolver");
        thread.start();
        handler = new MainHandler(this, thread.getLooper());
    }

    /**
     * The domain's addresses joined by ';', or null when neither resolver knows it.
     */
    public String getAddrByName(final String domain) {
        DnsReport cached = cache.get(domain);
        if (cached != null) {
            DnsLog.d("cache hit " + domain);
            return cached.answer;
        }
        final DnsReport report = new DnsReport();
        report.domain = domain;
        synchronized (lock) {
            httpDnsDone = false;
            localDnsDone = false;
            timedOut = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    queryHttpDns(report);
                    handler.obtainMessage(1, report).sendToTarget();
                }
            }, "HttpDNS").start();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        report.localDnsAnswer = join(InetAddress.getAllByName(domain));
                    } catch (Exception e) {
                        DnsLog.i("local dns failed: " + e);
                    }
                    handler.obtainMessage(2, report).sendToTarget();
                }
            }, "LocalDNS").start();
            handler.sendMessageDelayed(handler.obtainMessage(3, report), timeoutMs);
            try {
                lock.wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return report.answer;
    }

    /** GET http://server/d?dn=DOMAIN, answered "ip;ip,ttl". */
    private void queryHttpDns(DnsReport report) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL("http://" + server + "/d?dn=" + URLEncoder.encode(report.domain, "UTF-8"));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line = in.readLine();
            in.close();
            int comma = line == null ? -1 : line.lastIndexOf(',');
            if (comma > 0) {
                report.ttl = Integer.parseInt(line.substring(comma + 1).trim());
                report.httpDnsAnswer = line.substring(0, comma);
            }
        } catch (Exception e) {
            DnsLog.i("httpdns failed: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String join(InetAddress[] addresses) {
        StringBuilder sb = new StringBuilder();
        for (InetAddress address : addresses) {
            sb.append(sb.length() == 0 ? "" : ";").append(address.getHostAddress());
        }
        return sb.toString();
    }

    /** HttpDNS gave nothing and the local answer is taken. */
    void countLocalFallback() {
        fallbacks++;
    }

    void logLookup(DnsReport report, boolean timedOut) {
        DnsLog.i("lookup " + report.domain + " httpdns=" + report.httpDnsAnswer + " localdns=" + report.localDnsAnswer
                + " result=" + report.answer + " timedOut=" + timedOut + " localFallbacks=" + fallbacks);
    }

    /** Message 1: the HttpDNS answer is in. */
    void onHttpDnsAnswer(DnsReport report) {
        httpDnsDone = true;
        if (report.httpDnsAnswer != null) {
            report.answer = report.httpDnsAnswer;
            cache.put(report.domain, report);
            handler.sendMessageDelayed(handler.obtainMessage(4, report), report.ttl * 1000L);
        }
    }

    /** Message 2: the local answer is in. */
    void onLocalDnsAnswer(DnsReport report) {
        localDnsDone = true;
    }

    /** Message 3: the time limit; the caller gets what has come by then. */
    void onTimeLimit(DnsReport report) {
        timedOut = true;
        report.answer = report.httpDnsAnswer != null ? report.httpDnsAnswer : report.localDnsAnswer;
        synchronized (lock) {
            lock.notifyAll();
        }
        logLookup(report, true);
    }
}
