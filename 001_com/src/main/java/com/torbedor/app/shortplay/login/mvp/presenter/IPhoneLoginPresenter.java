/*
 * The phone-login actions a screen calls: request a code, log in with it, and detach.
 */
package com.torbedor.app.shortplay.login.mvp.presenter;

public interface IPhoneLoginPresenter {

    /**
     * @param flag 1 登录验证码, 6 注销验证码
     */
    void getCode(String phone, int flag, boolean isVoice);

    void login(String phone, String code);

    void onDestroy();
}
