/*
 * IOException carrying an integer error code, which stays -1 unless a constructor sets it, and
 * optionally the exception behind it.
 */
package com.torbedor.network.net;

import java.io.IOException;

public class ErrorSocketExcepion extends IOException {

	public int code = -1;

	public Throwable mOriginException;

	public ErrorSocketExcepion() {

	}

	public ErrorSocketExcepion(String msg, int code) {

		super(msg);

		this.code = code;

	}

	public ErrorSocketExcepion(String detailMessage) {
		super(detailMessage);
	}

	public ErrorSocketExcepion(int code) {
		this.code = code;
	}

	public ErrorSocketExcepion(int code, Throwable originException) {
		this.code = code;
		// Kept in its own field rather than passed to IOException as the cause, so getCause() does
		// not return it; read it with getOriginException.
		this.mOriginException = originException;
	}

	public int getCode() {
		return this.code;
	}

	public Throwable getOriginException(){
		return this.mOriginException;
	}

}
