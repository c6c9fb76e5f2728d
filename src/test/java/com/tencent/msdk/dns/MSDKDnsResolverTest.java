/*
 * Tests MSDKDnsResolver against a local server from httpdns.HttpDnsServer started with a chosen
 * TTL, against a closed port and against a socket that never answers. The static cache outlives
 * resolver instances, so it is cleared before each test, and the server is stopped after each. For
 * time-based steps the tests advance Robolectric's clock and idle the resolver's handler looper,
 * so the delayed messages 3 and 4 fire on demand.
 */
package com.tencent.msdk.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import httpdns.HttpDnsServer;

@RunWith(RobolectricTestRunner.class)
public class MSDKDnsResolverTest {
    private HttpServer server;

    @Before
    public void clearCache() {
        MSDKDnsResolver.cache.clear();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private MSDKDnsResolver resolverWithServer(int ttl) throws Exception {
        // Port 0 picks a free port, which is read back from the server's address; the resolver
        // waits up to 2000 ms per lookup.
        server = HttpDnsServer.start(0, ttl);
        return new MSDKDnsResolver("127.0.0.1:" + server.getAddress().getPort(), 2000);
    }

    /**
     * Counts the "lookup ..." lines written under MSDKDns; cache hits log "cache hit" instead and
     * are not counted.
     */
    private static int lookupsLogged() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MSDKDns")) {
            n += item.msg.startsWith("lookup ") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void resolvesThroughHttpDnsAndAnswersAgainFromTheCache() throws Exception {
        MSDKDnsResolver resolver = resolverWithServer(60);
        String answer = resolver.getAddrByName("localhost");

        assertTrue(answer, answer.contains("127.0.0.1"));
        DnsReport cached = MSDKDnsResolver.cache.get("localhost");
        assertEquals(answer, cached.httpDnsAnswer);
        assertEquals(60, cached.ttl);
        assertEquals(1, lookupsLogged());

        // With the server gone, the same answer can only come from the cache, and no new lookup
        // line appears.
        server.stop(0);
        server = null;
        assertEquals(answer, resolver.getAddrByName("localhost"));
        assertEquals(1, lookupsLogged());
    }

    @Test
    public void cachedEntryIsDroppedWhenItsTtlRunsOut() throws Exception {
        MSDKDnsResolver resolver = resolverWithServer(3);
        resolver.getAddrByName("localhost");

        // A TTL of 3 delays message 4 by 3 × 1000 = 3000 ms, so the entry is still there at 2900
        // ms and is gone at 3000 ms.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2900));
        shadowOf(resolver.handler.getLooper()).idle();
        assertNotNull(MSDKDnsResolver.cache.get("localhost"));
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        shadowOf(resolver.handler.getLooper()).idle();
        assertNull(MSDKDnsResolver.cache.get("localhost"));
    }

    @Test
    public void withoutHttpDnsTheLocalAnswerIsReturned() throws Exception {
        // Binding a socket and then closing it leaves a port with nothing listening, so the
        // HttpDNS connection fails and only the local answer arrives.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        MSDKDnsResolver resolver = new MSDKDnsResolver("127.0.0.1:" + closed.getLocalPort(), 2000);

        String answer = resolver.getAddrByName("localhost");
        assertTrue(answer, answer.contains("127.0.0.1"));
        // Only HttpDNS answers are put in the cache, so an answer from the local resolver alone
        // leaves it empty.
        assertTrue(MSDKDnsResolver.cache.isEmpty());
    }

    @Test
    public void pastTheTimeLimitTheCallerGetsWhatHasCome() throws Exception {
        // The socket listens but never accepts or replies, so the HttpDNS request is still waiting
        // on its 2000 ms socket timeout while the test moves the clock.
        ServerSocket silent = new ServerSocket(0);
        final MSDKDnsResolver resolver = new MSDKDnsResolver("127.0.0.1:" + silent.getLocalPort(), 2000);
        ExecutorService caller = Executors.newSingleThreadExecutor();
        try {
            Future<String> answer = caller.submit(new Callable<String>() {
                @Override
                public String call() {
                    return resolver.getAddrByName("localhost");
                }
            });
            // Waits up to about one second of real time for the local answer, so that it is
            // present when the time limit fires.
            for (int i = 0; i < 100 && !resolver.localDnsDone; i++) {
                Thread.sleep(10);
            }
            assertFalse(resolver.httpDnsDone);
            // Advancing the clock by the full 2000 ms fires message 3, which sets timedOut and
            // hands the waiting caller the local answer.
            ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
            shadowOf(resolver.handler.getLooper()).idle();

            String got = answer.get(1, TimeUnit.SECONDS);
            assertTrue(got, got.contains("127.0.0.1"));
            assertTrue(resolver.timedOut);
        } finally {
            caller.shutdownNow();
            silent.close();
        }
    }

    @Test
    public void reportWithNoDomainOnlyWakesTheWaiter() throws Exception {
        MSDKDnsResolver resolver = new MSDKDnsResolver("127.0.0.1:1", 2000);
        long start = System.nanoTime();
        // The lock is taken before message 1 is posted, so a wake-up cannot come before the wait
        // begins; the test expects to wake well within the 5000 ms wait (under 4 s) with
        // httpDnsDone still false for a report that has no domain.
        synchronized (resolver.lock) {
            resolver.handler.obtainMessage(1, new DnsReport()).sendToTarget();
            resolver.lock.wait(5000);
        }
        assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(4));
        assertFalse(resolver.httpDnsDone);
    }
}
