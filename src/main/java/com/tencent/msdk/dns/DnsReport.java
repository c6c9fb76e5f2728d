package com.tencent.msdk.dns;

/**
 * One lookup's report.
 */
final class DnsReport {
    String domain;
    String httpDnsAnswer;
    /** the local resolver's answer */
    String localDnsAnswer;
    /** the answer handed back to the caller */
    String answer;
    /** seconds the HttpDNS answer may be cached */
    int ttl;
}
