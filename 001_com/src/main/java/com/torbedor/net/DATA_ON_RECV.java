package com.torbedor.net;

/**
 * Payload of the receive event: the Content-Length of the current response (-1 when unknown) and
 * the bytes received from it so far.
 */
public class DATA_ON_RECV {
    public int contentLength;
    public int recvLength;

    public DATA_ON_RECV(int contentLength, int recvLength) {
        this.contentLength = contentLength;
        this.recvLength = recvLength;
    }
}
