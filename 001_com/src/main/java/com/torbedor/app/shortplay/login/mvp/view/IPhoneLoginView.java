package com.torbedor.app.shortplay.login.mvp.view;

import com.torbedor.app.shortplay.login.open.bean.ZYUserInfo;

/**
 * The SMS code screen as PhoneLoginPresenter sees it. Every call arrives on the main thread.
 */
public interface IPhoneLoginView {

    void onGetCodeSucceed(int waitSecond);

    void onGetCodeFailure(String msg);

    void onLoginSucceed(ZYUserInfo info);

    void onLoginFailure(String msg);
}
