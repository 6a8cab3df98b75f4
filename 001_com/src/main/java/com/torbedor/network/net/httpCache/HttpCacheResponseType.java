/*
 * The kinds of result a cache request hands to its listener: raw bytes, decoded text, or failure.
 */
package com.torbedor.network.net.httpCache;

public enum HttpCacheResponseType {
    Bytes,
    Strings,
    Error
}
