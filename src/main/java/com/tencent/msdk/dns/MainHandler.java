package com.tencent.msdk.dns;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MainHandler extends Handler {

    private MSDKDnsResolver resolver =  null;

    public MainHandler(MSDKDnsResolver resolver, Looper looper) {
        super(looper);
        this.resolver = resolver;
    }

    @Override
    public final void handleMessage(Message msg) {
        DnsLog.d("MainHandler receive message " + msg.what);
        DnsReport report = (DnsReport) msg.obj;
        // A message with no object, or whose domain is null, is not dispatched; it only wakes the
        // threads waiting on resolver.lock, so those waiters are released even for an empty message.
        if(report == null || report.domain == null) {
            synchronized (resolver.lock) {
                resolver.lock.notifyAll();
                DnsLog.d("handler mLock notify");
            }
            return;
        }
        switch (msg.what) {
            case 1:
                resolver.onHttpDnsAnswer(report);
                break;
            case 2:
                resolver.onLocalDnsAnswer(report);
                break;
            case 3:
                resolver.onTimeLimit(report);
                break;
            case 4:
                String host = report.domain;
                DnsLog.i("TTL time out refresh cache");
                // cache is static and checked for null before use; the entry keyed by host is
                // removed only when present.
                if (MSDKDnsResolver.cache != null && MSDKDnsResolver.cache.get(host) != null) {
                    MSDKDnsResolver.cache.remove(host);
                }
                break;
            default:
                break;

        }

        // This block runs after every case, including the case 4 eviction, whenever the three
        // flags match.
        if (resolver.httpDnsDone && resolver.localDnsDone && !resolver.timedOut) {

            if(report.httpDnsAnswer == null) {
                DnsLog.i("report at hdns is null and ldns back lock notify");
                report.answer = report.localDnsAnswer;
                resolver.countLocalFallback();
            }

            // Queued what 3 messages are dropped before waiters are woken.
            resolver.handler.removeMessages(3);

            synchronized (resolver.lock) {
                resolver.lock.notifyAll();
                DnsLog.d("handler mLock notify");
            }
            resolver.httpDnsDone = false;
            resolver.localDnsDone = false;
            resolver.logLookup(report, false);
        }
    }
}
