package com.torbedor.app.shortplay.login.author;

/**
 * Result of a third-party authorization started by AuthorHelper.thirdAuthor, on the main thread.
 */
public interface IAuthorListener {

    int STATUS_AUTHOR_SUCCESS = 1;
    int STATUS_AUTHOR_CANCEL = 2;
    int STATUS_AUTHOR_ERROR = 3;

    /**
     * @param token set only with STATUS_AUTHOR_SUCCESS
     */
    void onAuthor(String authorType, int status, AuthorToken token, String msg);
}
