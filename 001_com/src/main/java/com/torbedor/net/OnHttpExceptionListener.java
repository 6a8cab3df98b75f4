package com.torbedor.net;

/**
 * Told of a request failure once the channel's own retries are spent. Returning true means the
 * failure is handled (for instance retried elsewhere) and no error event follows.
 */
public interface OnHttpExceptionListener {
    boolean onHttpException(AbsHttpChannel channel, Throwable throwable);
}
