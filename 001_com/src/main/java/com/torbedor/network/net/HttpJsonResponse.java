/*
 * Holds the envelope's code and msg, with the body as parsed by HttpJsonChannel.parseBody.
 */
package com.torbedor.network.net;

public class HttpJsonResponse<T> {

	public int code;

	public T body;

	public String msg;
}
