package com.torbedor.app.shortplay.login.mvp.view;

/**
 * A screen that deletes the account through AccountCancelPresenter.
 */
public interface IAccountCancelView {

    void onCancelSucceed();

    void onCancelFailure(String msg);
}
