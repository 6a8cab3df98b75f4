package com.torbedor.app.shortplay.login.mvp.presenter;

public interface IAccountCancelPresenter {

    /**
     * Verifies the SMS code sent to the bound phone, then deletes the account.
     */
    void cancelPhone(String phone, String code);

    /**
     * Verifies a third-party authorization code (platform "weixin"), then deletes the account.
     */
    void cancelAccount(String platform, String code);

    void onDestroy();
}
