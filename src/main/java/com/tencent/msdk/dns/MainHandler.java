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
        d.a("MainHandler receive message " + msg.what);
        b report = (b) msg.obj;
        // A message with no object, or whose h is null, is not dispatched; it only wakes the
        // threads waiting on resolver.b, so those waiters are released even for an empty message.
        if(report == null || report.h == null) {
            synchronized (resolver.b) {
                resolver.b.notifyAll();
                d.a("handler mLock notify");
            }
            return;
        }
        switch (msg.what) {
            case 1:
                MSDKDnsResolver.access$3600(resolver, report);
                break;
            case 2:
                MSDKDnsResolver.access$3900(resolver, report);
                break;
            case 3:
                MSDKDnsResolver.access$4100(resolver, report);
                break;
            case 4:
                String host = report.h;
                d.b(
                        "TTL time out refresh cache");
                // a_3 is static and checked for null before use; the entry keyed by host is
                // removed only when present.
                if (MSDKDnsResolver.a_3 != null && MSDKDnsResolver.a_3.get(host) != null) {
                    MSDKDnsResolver.a_3.remove(host);
                }
                break;
            default:
                break;

        }

        // This block runs after every case, including the case 4 eviction, whenever the three
        // flags match.
        if (resolver.p && resolver.q && !resolver.r) {

            if(report.l == null) {
                d.b("report at hdns is null and ldns back lock notify");
                report.e = report.m;
                resolver.a();
            }

            // Queued what 3 messages are dropped before waiters are woken.
            resolver.i.removeMessages(3);

            synchronized (resolver.b) {
                resolver.b.notifyAll();
                d.a("handler mLock notify");
            }
            MSDKDnsResolver.access$3700(
                    resolver, false);
            MSDKDnsResolver.access$4000(
                    resolver, false);
            resolver.a(report, Boolean.valueOf(false));
        }
    }
}
