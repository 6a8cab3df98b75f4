/*
 * Both entry points verify through CancelVerifyLoader with one shared callback, whose success
 * token is passed to DeleteUserLoader. Only a successful delete clears ZYUserDataManager and tells
 * the view. A failure at either step reaches the view as its message alone; the numeric code is
 * dropped. onDestroy nulls the view, so later results reach no screen.
 */
package com.torbedor.app.shortplay.login.mvp.presenter;

import com.torbedor.app.shortplay.login.mvp.view.IAccountCancelView;
import com.torbedor.app.shortplay.login.open.loader.CancelVerifyLoader;
import com.torbedor.app.shortplay.login.open.loader.DeleteUserLoader;
import com.torbedor.app.shortplay.login.open.utils.ZYUserDataManager;

/**
 * Account deletion: a verification (SMS code or third-party code) yields a token, the token
 * deletes the account, and the local login data goes with it.
 */
public class AccountCancelPresenter implements IAccountCancelPresenter {

    public IAccountCancelView mView;

    public AccountCancelPresenter(IAccountCancelView view) {
        mView = view;
    }

    @Override
    public void cancelPhone(String phone, String code) {
        CancelVerifyLoader.verifyPhoneCode(phone, code, mVerifyCallback);
    }

    @Override
    public void cancelAccount(String platform, String code) {
        CancelVerifyLoader.verifyThirdPlate(platform, code, mVerifyCallback);
    }

    /**
     * Shared by cancelPhone and cancelAccount, so an SMS verification and a third-party
     * verification lead into the same deletion.
     */
    public final CancelVerifyLoader.Callback mVerifyCallback = new CancelVerifyLoader.Callback() {
        @Override
        public void onFailure(int code, String msg) {
            onCancelFailure(msg);
        }

        @Override
        public void onSucceed(String token) {
            DeleteUserLoader.deleteUser(token, new DeleteUserLoader.Callback() {
                @Override
                public void onFailure(int code, String msg) {
                    onCancelFailure(msg);
                }

                @Override
                public void onSucceed() {
                    // Local login data is cleared before the view is told, and it is cleared even
                    // when the view was already detached.
                    ZYUserDataManager.clear();
                    if (mView != null) {
                        mView.onCancelSucceed();
                    }
                }
            });
        }
    };

    private void onCancelFailure(String msg) {
        if (mView != null) {
            mView.onCancelFailure(msg);
        }
    }

    @Override
    public void onDestroy() {
        mView = null;
    }
}
