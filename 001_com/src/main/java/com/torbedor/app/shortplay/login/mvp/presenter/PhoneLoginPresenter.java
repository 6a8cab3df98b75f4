package com.torbedor.app.shortplay.login.mvp.presenter;

import com.torbedor.app.shortplay.login.mvp.view.IPhoneLoginView;
import com.torbedor.app.shortplay.login.open.bean.ZYUserInfo;
import com.torbedor.app.shortplay.login.open.loader.GetCodeLoader;
import com.torbedor.app.shortplay.login.open.loader.LoginLoader;

/**
 * SMS code request and phone login for the code screen. Results after onDestroy are dropped.
 */
public class PhoneLoginPresenter implements IPhoneLoginPresenter {

    /**
     * The server sends no resend interval, so the screen counts down this long.
     */
    public static final int CODE_WAIT_SECOND = 60;

    public IPhoneLoginView mView;

    public PhoneLoginPresenter(IPhoneLoginView view) {
        mView = view;
    }

    /**
     * The third argument, false from the code screen, has no request field to go to.
     */
    @Override
    public void getCode(String phone, int flag, boolean b) {
        GetCodeLoader.getCode(phone, flag, new GetCodeLoader.Callback() {
            @Override
            public void onFailure(int code, String msg) {
                if (mView != null) {
                    mView.onGetCodeFailure(msg);
                }
            }

            @Override
            public void onSucceed() {
                if (mView != null) {
                    mView.onGetCodeSucceed(CODE_WAIT_SECOND);
                }
            }
        });
    }

    @Override
    public void login(String phone, String code) {
        LoginLoader.loginBySMS(phone, code, new LoginLoader.Callback() {
            @Override
            public void onFailure(int errCode, String msg) {
                if (mView != null) {
                    mView.onLoginFailure(msg);
                }
            }

            @Override
            public void onSucceed(ZYUserInfo userInfo) {
                if (mView != null) {
                    mView.onLoginSucceed(userInfo);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        mView = null;
    }
}
