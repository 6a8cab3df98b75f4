/*
 * Runs a phone-number login screen that also offers WeChat sign-in, with both routes gated on a
 * privacy-agreement checkbox. onCreate reads the listener token and privilege flag from the launch
 * intent, then wires the views. Typing and checkbox taps feed changeGetCodeStatus, which keeps the
 * get-code button's selected look in step with the input. A valid number opens ZYGetCodeActivity
 * with request code 2001, and an OK result closes this screen. WeChat authorisation leads to a
 * third-party login, an optional privilege fetch, and then performCallback, which finishes the
 * activity, posts the result for the token's listener and notifies each non-null registered
 * ZYLoginUtil callback.
 */
package com.torbedor.app.shortplay.login.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.torbedor.app.shortplay.login.R;
import com.torbedor.app.shortplay.login.author.AuthorHelper;
import com.torbedor.app.shortplay.login.open.ZYLoginUtil;
import com.torbedor.app.shortplay.login.open.bean.ZYUserInfo;
import com.torbedor.app.shortplay.login.open.config.ZYPlatformMedia;
import com.torbedor.app.shortplay.login.open.loader.LoginLoader;
import com.torbedor.app.shortplay.login.open.loader.LoginThirdLoader;
import com.torbedor.app.shortplay.login.open.loader.PrivilegeLoader;
import com.torbedor.app.shortplay.login.open.utils.ZYAuthorListenerBuffer;
import com.torbedor.app.shortplay.login.open.utils.ZYAuxiliaryUtils;
import com.torbedor.app.shortplay.login.open.utils.ZYLoginResultUtils;
import com.torbedor.app.shortplay.login.open.utils.ZYUserDataManager;
import com.torbedor.base.ActivityBase;
import com.torbedor.base.web.H5Activity;
import com.torbedor.network.NetUtil;
import com.torbedor.ui.textview.SingleLineZoomTextView;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.KeyboardUtils;
import com.torbedor.utils.LOG;
import com.torbedor.utils.PhoneNumberUtils;
import com.torbedor.utils.ToastUtil;
import com.torbedor.utils.Util;
import com.torbedor.utils.ViewUtil;
import com.torbedor.utils.ZYPlatformUtil;
import com.torbedor.utils.statusbar.StatusBarUtil;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Handles its own clicks for the back area, the clear button, the checkbox, get-code and WeChat.
 * Routing is done by view id in onClick.
 */
public class ZYLoginActivity extends ActivityBase implements View.OnClickListener {


    public final static String TAG = "ZYLogin";

    /**
     * Comes from the zy_privilegeinfo extra. When it is true, a successful WeChat login fetches
     * privilege info before the result is reported.
     */
    public boolean mPrivilegeinfo;
    /**
     * Comes from the zy_login_listener_token extra. It is passed on to the get-code screen and
     * used to take the caller's listener out of ZYAuthorListenerBuffer on success.
     */
    public String listenerToken;
    /**
     * Fetched lazily by the back paths, so it stays null until the user first leaves through one
     * of them.
     */
    public InputMethodManager mInputMethodManager;

    /**
     * 手机号获取验证码的前置页面 R.layout.activity_login_layout
     */
    public View mBack; // 返回区域
    public TextView mPhoneNumTip; // 手机号码提示

    public EditText mEditView; // 输入手机号码

    public View mDelete;
    public View mPrivacyContainer;
    public ImageView mCheckBox; // 复选框
    public TextView mPrivacyText; // 协议文案

    public View mGetCode; // 获取验证码
    public View mWechat; // 微信登录
    public SingleLineZoomTextView mLoginTitle;

    /**
     * Starts unchecked, so both login routes refuse to proceed until the user taps the box at
     * least once.
     */
    public boolean mChecked = false;


    /**
     * With no intent or missing extras, the fields keep their defaults: a null token and false.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        listenerToken = intent.getStringExtra("zy_login_listener_token");
        mPrivilegeinfo = intent.getBooleanExtra("zy_privilegeinfo", false);

    }

    @Override
    public void onRestart() {
        // The trace call before super passes true and the one after passes false, so together they
        // bracket the base-class lifecycle work.
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.ZYLoginActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.ZYLoginActivity", "onRestart", false);
    }

    /**
     * Must run after setContentView, because every findViewById here would return null before the
     * layout is set.
     */
    private void initView() {
        // 返回区域
        mBack = findViewById(R.id.login_back);
        // 手机号码提示
        mPhoneNumTip = findViewById(R.id.login_phone_num_tip);

        // 输入手机号码
        mEditView = findViewById(R.id.login_phone_edit);

        mDelete = findViewById(R.id.login_delete_phone);
        // 复选框
        mPrivacyContainer = findViewById(R.id.login_check_box_container);
        mCheckBox = (ImageView) findViewById(R.id.login_check_box);
        // 协议文案
        mPrivacyText = (TextView) findViewById(R.id.login_privacy_text);

        // 获取验证码
        mGetCode = findViewById(R.id.login_get_code);
        // Starts unselected to match the empty field and the unchecked box. changeGetCodeStatus
        // keeps it in step from then on.
        mGetCode.setSelected(false);
        // 微信登录
        mWechat = findViewById(R.id.login_wechat);

        mLoginTitle = findViewById(R.id.login_tile);
        mLoginTitle.setMediumBold(true);

        mBack.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mCheckBox.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        mWechat.setOnClickListener(this);

        EditText edit = mEditView;

        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        // Focus goes to the number field as the screen opens, so input starts there.
        edit.requestFocus();

        // Builds the clickable agreement text before the watcher is attached. Neither step depends
        // on the other.
        initServiceProtocol(mPrivacyText);

        initEditText();
    }

    /**
     * Only afterTextChanged does any work. It shows the hint and clear button for non-empty text
     * and hides them for empty text, then re-evaluates the get-code look after every edit,
     * including the clear done by the delete button.
     */
    private void initEditText() {
        EditText edit = mEditView;
        if (edit == null) {
            return;
        }
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || s.length() < 1) {
                    ViewUtil.hideView(mPhoneNumTip);
                    ViewUtil.hideView(mDelete);
                } else {
                    ViewUtil.showView(mPhoneNumTip);
                    ViewUtil.showView(mDelete);
                }
                changeGetCodeStatus();
            }
        });
    }

    /**
     * Hides the soft keyboard using the number field's window token, but only when the input
     * method manager reports it is active.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (null == mInputMethodManager) {
            mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }

        if (mInputMethodManager.isActive()) {
            mInputMethodManager.hideSoftInputFromWindow(mEditView.getWindowToken(), 0);
        }
        finish();
    }

    /**
     * Selected only when the text has at least 11 characters and the box is checked. For example,
     * 11 digits with the box checked gives true, while 10 digits, or 11 with the box unchecked,
     * gives false.
     */
    private void changeGetCodeStatus() {
        if (null == mGetCode || null == mEditView) {
            return;
        }
        Editable extEditable = mEditView.getText();
        // Counts characters only. The real format check is PhoneNumberUtils in onClick, so the
        // selected look is a hint and does not block the tap.
        boolean value = extEditable != null && extEditable.length() >= 11;
        mGetCode.setSelected(value && mChecked);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        int id = v.getId();

        if (id == R.id.login_back) {
            if (null == mInputMethodManager) {
                mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            }

            if (mInputMethodManager.isActive()) {
                mInputMethodManager.hideSoftInputFromWindow(mEditView.getWindowToken(), 0);
            }

            finish();

        } else if (id == R.id.login_delete_phone) {
            if (mEditView != null) {
                // Setting empty text fires the watcher, which hides the hint and clear button and
                // deselects the get-code button.
                mEditView.setText("");
            }
        } else if (id == R.id.login_check_box) {
            if (null != mCheckBox) {
                // Flipping the flag and then re-running changeGetCodeStatus makes the button look
                // follow the box at once.
                mChecked = !mChecked;
                mCheckBox.setSelected(mChecked);
                changeGetCodeStatus();
            }
        } else if (id == R.id.login_get_code) {
            if (null == mEditView) {
                LOG.d("login_get_code null == mEditView");
                return;
            }
            // Taps inside the quick-click window are dropped, so fast repeats do not open the code
            // screen more than once.
            if (Util.inQuickClick()) {
                return;
            }
            // Checks run in a fixed order: empty, format, agreement, network. The first one that
            // fails shows its toast and stops. For example, a valid number with the box unchecked
            // shakes the agreement row instead of opening the code screen.
            String phoneNum = mEditView.getText().toString();
            if (TextUtils.isEmpty(phoneNum)) {
                ToastUtil.centerShow("手机号不可为空");
            } else if (!PhoneNumberUtils.isValidPhoneNumber(phoneNum)) {
                ToastUtil.centerShow("请输入正确的手机号码");
            } else if (!mChecked) {
                privacyAnim(mPrivacyContainer);
                ToastUtil.centerShow("需同意隐私协议才能获取验证码哦");
            } else if (NetUtil.isNetInvalid()) {
                ToastUtil.centerShow("请检查网络");
            } else {
                gotoGetCode(phoneNum);
            }

        } else if (id == R.id.login_wechat) {
            if (Util.inQuickClick()) {
                return;
            }

            // The agreement is checked before WeChat installation, so an unchecked box always gets
            // the shake and toast, even when WeChat is missing.
            if (!mChecked) {
                privacyAnim(mPrivacyContainer);
                ToastUtil.centerShow("需同意隐私协议才能登录哦");
            } else {
                boolean avilivie = ZYAuxiliaryUtils.isWeixinAvilible(this);
                if (avilivie) {
                    onWeXinClick();
                } else {
                    ToastUtil.centerShow("未安装微信");
                }
            }
        }

    }

    /**
     * Plays a horizontal shake through the keyframes 0, -10dp, 0, +10dp, 0. With a 200 ms duration
     * and a repeat count of 2, it runs three times, about 600 ms in total.
     */
    private void privacyAnim(View view) {
        if (view == null) {
            return;
        }
        int padding_10 = Util.dipToPixel2(10);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", new float[]{0, -padding_10, 0, padding_10, 0});
        animator.setDuration(200);
        animator.setRepeatCount(2);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * A status of 1 starts the server login with the WeChat uid. Statuses 2 and 3 only show a
     * toast and log. Any other status value does nothing.
     */
    private void onWeXinClick() {
        // status: 1 授权成功, 2 取消, 3 失败
        AuthorHelper.thirdAuthor(this, "weixin", (authorType, status, token, msg) -> {
            if (status == 1) {
                String uid = token.mUid;
                LOG.I(TAG, "authorType:" + authorType + " " + "uid:" + uid + " expires:" + token.mExpiresIn);
                LoginThirdLoader.loginThird("weixin", uid, new LoginThirdLoader.Callback() {
                    @Override
                    public void onSucceed(ZYUserInfo userInfo) {
                        if (userInfo != null) {
                            // The login type is stamped before the info is stored, so the saved
                            // user records that it came from WeChat. A null userInfo is still
                            // passed on as-is.
                            userInfo.loginType = "wechat";
                        }
                        // 设置用户信息
                        ZYUserDataManager.updateLoginUserInfo(userInfo);
                        // A failed privilege fetch still reports the plain login info, so once the
                        // third-party login succeeds the caller always gets a result.
                        if (mPrivilegeinfo) {
                            PrivilegeLoader.Companion.getPrivilegeInfo(new LoginLoader.Callback() {
                                @Override
                                public void onSucceed(ZYUserInfo info) {
                                    performCallback(info);
                                }

                                @Override
                                public void onFailure(int errorCode, String errorMsg) {
                                    // 获取特权信息失败时仍以登录信息回调
                                    performCallback(userInfo);
                                }
                            });
                        } else {
                            performCallback(userInfo);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // 中央显示"微信登录失败"
                        ToastUtil.centerShow("微信登录失败");
                        LOG.E(TAG, "微信登录失败 code " + errorCode + " msg " + errorMsg);
                    }
                });
            } else if (status == 2) {
                // 中央显示"微信登录取消"
                ToastUtil.centerShow("微信登录取消");
                LOG.E(TAG, "IAuthorListener.STATUS_AUTHOR_CANCEL  微信登录取消 msg " + msg);
            } else if (status == 3) {
                // 中央显示"微信登录失败"
                ToastUtil.centerShow("微信登录失败");
                LOG.E(TAG, "IAuthorListener.STATUS_AUTHOR_ERROR  微信登录失败 msg" + msg);
            }
        });
    }

    /**
     * Finishes first, then posts the success through ZYLoginResultUtils with whatever
     * ZYAuthorListenerBuffer.remove returns for the token. Global callbacks are then notified on
     * the UI thread.
     */
    final void performCallback(ZYUserInfo userInfo) {
        finish();
        ZYLoginResultUtils.postSuccess(ZYPlatformMedia.WECHAT, 0, userInfo, ZYAuthorListenerBuffer.remove(listenerToken));
        HandlerUtil.runOnUiThread(() -> onLoginSucceed(userInfo));
    }

    /**
     * Hides the keyboard whenever this screen is covered, for example by the code screen, an
     * agreement page or WeChat.
     */
    @Override
    public void onStop() {
        super.onStop();
        KeyboardUtils.hideSoftInput(this);
    }

    /**
     * Uses request code 2001, which onActivityResult matches. The token and privilege flag are
     * passed along to the code screen.
     */
    private void gotoGetCode(String phoneNum) {
        ZYGetCodeActivity.startGetCode(this, true, phoneNum, "test", listenerToken, mPrivilegeinfo, 2001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as backing out of the code screen with RESULT_CANCELED, leaves
        // this screen open for another try.
        if (requestCode == 2001 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * A CopyOnWriteArraySet iterator walks a snapshot of the set. Callbacks added or removed
     * during the loop do not throw and are not seen by this pass. Null entries are skipped.
     */
    private void onLoginSucceed(ZYUserInfo userInfo) {
        CopyOnWriteArraySet<ZYLoginUtil.Callback> callbacks = ZYLoginUtil.getSet();
        if (callbacks == null) {
            return;
        }
        Iterator<ZYLoginUtil.Callback> callbackIterator = callbacks.iterator();
        while (callbackIterator.hasNext()) {
            ZYLoginUtil.Callback val = callbackIterator.next();
            if (val == null) {
                continue;
            }
            val.onLogin(userInfo);
        }
    }

    /**
     * The agreement text is 20 characters long. The ranges 11–15 and 16–20 cover the two
     * four-character agreement titles at its end. Each range gets a click handler, a colour and an
     * underline, so changing the text means recounting these indices.
     */
    private void initServiceProtocol(TextView source) {
        String SERVICE = "我已阅读并同意薏米短剧用户协议和隐私协议";

        SpannableString spannableString = new SpannableString(SERVICE);

        // Both click spans pass flags of 0, while the colour and underline spans use
        // SPAN_INCLUSIVE_EXCLUSIVE.
        spannableString.setSpan(new ZYClick(protocolClick), 11, 15, 0);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_5CA4FB)), 11, 15, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), 11, 15, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ZYClick(privacyClick), 16, 20, 0);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_5CA4FB)), 16, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), 16, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what delivers taps to ClickableSpan. Without it the agreement
        // links would not respond.
        source.setMovementMethod(LinkMovementMethod.getInstance());
        source.setText(spannableString);
        // The transparent highlight stops a tapped link from leaving a coloured background behind.
        source.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Holds its listener only weakly. If the listener has been collected, clicks are silently
     * ignored.
     */
    public static class ZYClick extends ClickableSpan {
        public WeakReference<OnListener> weakReference;

        public ZYClick(OnListener listener) {
            this.weakReference = new WeakReference<>(listener);
        }

        public interface OnListener {
            void onClick();
        }

        @Override
        public void onClick(@NonNull View widget) {
            // Calls get() twice. The null check guards the first call, and the listeners below are
            // final fields of the activity, so they stay reachable while the activity lives.
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().onClick();
            }
        }
    }


    /**
     * Kept as a field rather than a local, so the weak reference inside the span has a strong
     * owner for the activity's lifetime.
     */
    public final ZYClick.OnListener protocolClick = new ZYClick.OnListener() {

        @Override
        public void onClick() {
            if (Util.inQuickClick()) {
                return;
            }
            // Opens the user agreement page from ZYPlatformUtil in H5Activity. The quick-click
            // guard above drops repeated taps.
            H5Activity.startToH5(ZYLoginActivity.this, ZYPlatformUtil.getProtocol(), "用户协议", true);
        }
    };
    public final ZYClick.OnListener privacyClick = new ZYClick.OnListener() {

        @Override
        public void onClick() {
            if (Util.inQuickClick()) {
                return;
            }
            // Same as the protocol listener, but loads the privacy URL under the privacy-policy
            // title.
            H5Activity.startToH5(ZYLoginActivity.this, ZYPlatformUtil.getPrivacy(), "隐私政策", true);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.ZYLoginActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView runs its lookups. initIntent has no view
        // dependency and could run earlier.
        setContentView(R.layout.activity_login_layout);
        StatusBarUtil.setStatusBarMode(ZYLoginActivity.this, true);
        initIntent();
        initView();
        LOG.d("onCreate");
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.ZYLoginActivity", "onCreate", false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mPrivacyText != null) {
            // Setting empty text drops the spannable, and with it the click spans that point at
            // this activity's listeners.
            mPrivacyText.setText("");
        }
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.ZYLoginActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.ZYLoginActivity", "onStart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.ZYLoginActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.ZYLoginActivity", "onResume", false);
    }

    /**
     * Defaults the privilege flag to false.
     */
    public static void startLogin(Activity context, String listenerToken) {
        startLogin(context, listenerToken, false);
    }


    /**
     * A null context launches nothing. The screen is started with startActivity, not for a result,
     * so the caller learns the outcome only through the token's listener or the global callbacks.
     */
    public static void startLogin(Activity context, String listenerToken, boolean privilegeinfo) {
        if (context != null) {
            Intent intent = new Intent(context, ZYLoginActivity.class);
            intent.putExtra("zy_login_listener_token", listenerToken);
            intent.putExtra("zy_privilegeinfo", privilegeinfo);
            context.startActivity(intent);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.login.activity.ZYLoginActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);

    }
}
