package com.tencent.msdk.dns;

/**
 * One lookup's report.
 */
final class b {
    /** the domain */
    String h;
    /** the HttpDNS answer */
    String l;
    /** the local resolver's answer */
    String m;
    /** the answer handed back to the caller */
    String e;
    /** seconds the HttpDNS answer may be cached */
    int ttl;
}
