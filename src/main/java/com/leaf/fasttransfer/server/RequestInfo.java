/*
 * Peer IP text and parsed client OS passed to RequestListener.
 */
package com.leaf.fasttransfer.server;

public class RequestInfo {
    public String address;
    public String clientSystem;

}
