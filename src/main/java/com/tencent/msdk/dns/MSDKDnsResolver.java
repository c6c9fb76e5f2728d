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
    static final Map<String, b> a_3 = new ConcurrentHashMap<String, b>();

    /** the lock the caller waits on */
    final Object b = new Object();
    final MainHandler i;
    /** the HttpDNS answer is in */
    volatile boolean p;
    /** the local answer is in */
    volatile boolean q;
    /** the wait timed out */
    volatile boolean r;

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
        i = new MainHandler(this, thread.getLooper());
    }

    /**
     * The domain's addresses joined by ';', or null when neither resolver knows it.
     */
    public String getAddrByName(final String domain) {
        b cached = a_3.get(domain);
        if (cached != null) {
            d.a("cache hit " + domain);
            return cached.e;
        }
        final b report = new b();
        report.h = domain;
        synchronized (b) {
            p = false;
            q = false;
            r = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    queryHttpDns(report);
                    i.obtainMessage(1, report).sendToTarget();
                }
            }, "HttpDNS").start();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        report.m = join(InetAddress.getAllByName(domain));
                    } catch (Exception e) {
                        d.b("local dns failed: " + e);
                    }
                    i.obtainMessage(2, report).sendToTarget();
                }
            }, "LocalDNS").start();
            i.sendMessageDelayed(i.obtainMessage(3, report), timeoutMs);
            try {
                b.wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return report.e;
    }

    /** GET http://server/d?dn=DOMAIN, answered "ip;ip,ttl". */
    private void queryHttpDns(b report) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL("http://" + server + "/d?dn=" + URLEncoder.encode(report.h, "UTF-8"));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line = in.readLine();
            in.close();
            int comma = line == null ? -1 : line.lastIndexOf(',');
            if (comma > 0) {
                report.ttl = Integer.parseInt(line.substring(comma + 1).trim());
                report.l = line.substring(0, comma);
            }
        } catch (Exception e) {
            d.b("httpdns failed: " + e);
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
    void a() {
        fallbacks++;
    }

    void a(b report, Boolean timedOut) {
        d.b("lookup " + report.h + " httpdns=" + report.l + " localdns=" + report.m + " result=" + report.e
                + " timedOut=" + timedOut + " localFallbacks=" + fallbacks);
    }

    /** Message 1: the HttpDNS answer is in. */
    static void access$3600(MSDKDnsResolver resolver, b report) {
        resolver.p = true;
        if (report.l != null) {
            report.e = report.l;
            a_3.put(report.h, report);
            resolver.i.sendMessageDelayed(resolver.i.obtainMessage(4, report), report.ttl * 1000L);
        }
    }

    static void access$3700(MSDKDnsResolver resolver, boolean value) {
        resolver.p = value;
    }

    /** Message 2: the local answer is in. */
    static void access$3900(MSDKDnsResolver resolver, b report) {
        resolver.q = true;
    }

    static void access$4000(MSDKDnsResolver resolver, boolean value) {
        resolver.q = value;
    }

    /** Message 3: the time limit; the caller gets what has come by then. */
    static void access$4100(MSDKDnsResolver resolver, b report) {
        resolver.r = true;
        report.e = report.l != null ? report.l : report.m;
        synchronized (resolver.b) {
            resolver.b.notifyAll();
        }
        resolver.a(report, Boolean.TRUE);
    }
}
