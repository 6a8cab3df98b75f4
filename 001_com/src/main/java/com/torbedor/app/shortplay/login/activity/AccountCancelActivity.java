/*
 * Runs the last step of account cancellation: after the user confirms in a dialog, the account is
 * verified either by WeChat authorization or by an SMS code screen, chosen by whether a phone
 * number is stored. On the WeChat path the authorized uid goes to the presenter, and its result
 * arrives in onCancelSucceed or onCancelFailure. On the SMS path ZYGetCodeActivity is started with
 * request code 2002, and a RESULT_OK reply counts as success. Both paths end in cancelSucceed,
 * which broadcasts "account_cancel_finish_activity", notifies the listener stored under
 * listenerToken and every registered ZYLoginUtil callback, then finishes.
 */
package com.torbedor.app.shortplay.login.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.torbedor.app.shortplay.login.R;
import com.torbedor.app.shortplay.login.author.AuthorHelper;
import com.torbedor.app.shortplay.login.dialog.AccountCancelDialog;
import com.torbedor.app.shortplay.login.mvp.presenter.AccountCancelPresenter;
import com.torbedor.app.shortplay.login.mvp.presenter.IAccountCancelPresenter;
import com.torbedor.app.shortplay.login.mvp.view.IAccountCancelView;
import com.torbedor.app.shortplay.login.open.ZYLoginUtil;
import com.torbedor.app.shortplay.login.open.config.ZYPlatformMedia;
import com.torbedor.app.shortplay.login.open.utils.ZYAuthorListenerBuffer;
import com.torbedor.app.shortplay.login.open.utils.ZYLoginResultUtils;
import com.torbedor.base.ActivityBase;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.LOG;
import com.torbedor.utils.ToastUtil;
import com.torbedor.utils.action.ActionManager;
import com.torbedor.utils.statusbar.StatusBarUtil;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 根据手机号来决定，没有手机号用微信来鉴权
 */
public class AccountCancelActivity extends ActivityBase implements View.OnClickListener, IAccountCancelView {
    public static final String TAG = "AccountCancelActivity";
    /**
     * Created in onCreate with this activity as its view, then released and set to null in
     * onDestroy.
     */
    public IAccountCancelPresenter presenter;
    /**
     * Key into ZYAuthorListenerBuffer, received from the notice screen; onCancel removes the
     * listener stored under it and passes that listener to postSuccess.
     */
    public String listenerToken;
    public ZYPlatformMedia media;

    /**
     * A null activity starts nothing; the token is passed on as an extra even when it is null.
     */
    public static void startCancel(Activity activity, String token) {
        if (activity != null) {
            Intent intent = new Intent(activity, AccountCancelActivity.class);
            intent.putExtra("zy_cancel_listener_token", token);
            activity.startActivity(intent);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.AccountCancelActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_cancel);
        StatusBarUtil.setStatusBarMode(this, true);
        // The media is fixed once, at creation, from whether a phone number is stored: an empty
        // number gives WECHAT, anything else gives SMS. onCancel reports this value even if the
        // stored number changes later.
        media = TextUtils.isEmpty(ZYLoginUtil.getPhoneNum()) ? ZYPlatformMedia.WECHAT : ZYPlatformMedia.SMS;
        initIntent();
        presenter = new AccountCancelPresenter(this);
        initView();
        TextView userId = findViewById(R.id.account_cancel_user_id);
        // Shows the visitor id, not the phone number, as the account being cancelled.
        userId.setText("当前账号：" + ZYLoginUtil.getVisitorId());
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.AccountCancelActivity", "onCreate", false);
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            listenerToken = intent.getStringExtra("zy_cancel_listener_token");
        }
    }

    private void initView() {
        findViewById(R.id.account_cancel_close).setOnClickListener(this);
        TextView mobileLoginBtn = findViewById(R.id.account_cancel_mobile_login_btn);
        mobileLoginBtn.setOnClickListener(this);
        findViewById(R.id.account_cancel_ensure).setOnClickListener(this);
    }

    private void cancelWechat() {
        // The same "weixin" platform name is passed to presenter.cancelAccount together with the
        // uid from the authorization result.
        AuthorHelper.thirdAuthor(this, "weixin", (authorType, authorStatus, accessToken, errorMsg) -> {
            switch (authorStatus) {
                // authorization succeeded
                case 1:
                    String uid = accessToken.mUid;
                    LOG.I("Author", "authorType:" + authorType + " uid:" + uid + " expires:" + accessToken.mExpiresIn);
                    presenter.cancelAccount("weixin", uid);
                    break;
                // authorization failed
                case 3:
                    LOG.E(TAG, "IAuthorListener.STATUS_AUTHOR_ERROR  微信注销鉴权失败");
                    // Failure and cancel both take the continue-use path, which closes the notice
                    // screen through the broadcast and then backs out of this one.
                    onContinueUseClick();
                    break;
                // authorization cancelled
                case 2:
                    LOG.E(TAG, "IAuthorListener.STATUS_AUTHOR_CANCEL  微信注销鉴权取消");
                    onContinueUseClick();
                default:
                    break;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2002 matches the request code sent in gotoGetCode. Any other request code, or a result
        // other than RESULT_OK, is ignored, and this screen stays open.
        if (requestCode == 2002 && resultCode == RESULT_OK) {
            cancelSucceed();
        }
    }

    private void gotoGetCode(String phoneNum) {
        // Hands the SMS screen the stored phone number, the "ZY" value and the listener token, so
        // that screen can report to the same listener.
        ZYGetCodeActivity.startGetCode(this, false, phoneNum, "ZY", listenerToken, 2002);
    }

    @Override
    public void onBackPressed() {
        // Delegates to the default behavior; the close button and the continue-use path both end
        // here.
        super.onBackPressed();
    }

    private void cancelSucceed() {
        ToastUtil.centerShow("注销成功");
        // The notice screen listens for this action and finishes on it, so after success both
        // screens close.
        Intent intent = new Intent("account_cancel_finish_activity");
        intent.putExtra("account_cancel", true);
        ActionManager.sendBroadcast(intent);
        // The callbacks in onCancel are run through HandlerUtil.runOnUiThread.
        HandlerUtil.runOnUiThread(() -> onCancel());
        finish();
    }

    private void onContinueUseClick() {
        // Sends the same action without the account_cancel extra, so the notice screen also closes
        // and the user returns past both screens.
        ActionManager.sendBroadcast(new Intent("account_cancel_finish_activity"));
        onBackPressed();
    }

    private void onCancel() {
        // Reports success with the media fixed in onCreate, code 0 and the current user info.
        ZYLoginResultUtils.postSuccess(media, 0, ZYLoginUtil.getUserInfo(), ZYAuthorListenerBuffer.remove(listenerToken));
        CopyOnWriteArraySet<ZYLoginUtil.Callback> copyOnWriteArraySet = ZYLoginUtil.getSet();
        // With a null set, only the buffered listener from the line above is notified.
        if (copyOnWriteArraySet == null) {
            return;
        }
        Iterator<ZYLoginUtil.Callback> iterator = copyOnWriteArraySet.iterator();
        while (iterator.hasNext()) {
            ZYLoginUtil.Callback next = iterator.next();
            if (next == null) {
                continue;
            }
            next.onCancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the close button and the mobile-login button only leave the flow,
        // and only the ensure button starts cancellation.
        int id = v.getId();
        if (id == R.id.account_cancel_close) {
            onBackPressed();
        } else if (id == R.id.account_cancel_mobile_login_btn) {
            onContinueUseClick();
        } else if (id == R.id.account_cancel_ensure) {
            // The dialog's cancel choice behaves exactly like the continue-use button.
            new AccountCancelDialog(this, new AccountCancelDialog.OnClickListener() {
                @Override
                public void onCancelClick() {
                    onContinueUseClick();
                }

                @Override
                public void onConfirmClick() {
                    // The phone number is read again when the user confirms, so the path chosen
                    // here can differ from the media fixed in onCreate.
                    String phoneNum = ZYLoginUtil.getPhoneNum();
                    if (TextUtils.isEmpty(phoneNum)) {
                        cancelWechat();
                    } else {
                        gotoGetCode(phoneNum);
                    }
                }
            }).show();
        }
    }

    @Override
    public void onCancelSucceed() {
        cancelSucceed();
    }

    @Override
    public void onCancelFailure(String msg) {
        // The message from the presenter is not shown; the screen stays open, so the user can
        // confirm again.
        ToastUtil.centerShow("注销失败");
    }

    /**
     * Each lifecycle override wraps its super call in start and end trace calls for the APM agent,
     * using the class and method names.
     */
    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.AccountCancelActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.AccountCancelActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.AccountCancelActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.AccountCancelActivity", "onStart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.AccountCancelActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.AccountCancelActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.AccountCancelActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released once and then cleared.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }
}
