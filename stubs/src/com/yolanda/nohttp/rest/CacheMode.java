/*
 * Stand-in for NoHttp's com.yolanda.nohttp.rest.CacheMode. This stand-in keeps no cache, so every
 * request goes to the network.
 */
package com.yolanda.nohttp.rest;

public enum CacheMode {
    ONLY_REQUEST_NETWORK
}
