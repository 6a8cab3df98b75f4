/*
 * Runs a one-tap phone-number login through the Umeng verify SDK from a single shared instance
 * that getInstance creates lazily. oneKeyLogin stores the caller's context and LoginCallback and,
 * if UMConfigure reports it is initialised, calls init. init registers a lifecycle observer,
 * builds the SDK helper, installs the custom page and privacy dialog through initUI, and then
 * requests a login token. Results come back on two paths: token JSON goes to
 * onTokenListenerResult, and page click events go to UMAuthUIControlClickImp, and both report to
 * the stored callback. dismiss closes the page, while accelerateLoginPage is a separate preload
 * that records its outcome in accelerateSuccess.
 */
package com.torbedor.eva.mine.helper

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.qihoo360.replugin.c
import com.umeng.commonsdk.UMConfigure
import com.umeng.umverify.UMVerifyHelper
import com.umeng.umverify.listener.UMAuthUIControlClickListener
import com.umeng.umverify.listener.UMCustomInterface
import com.umeng.umverify.listener.UMPreLoginResultListener
import com.umeng.umverify.listener.UMTokenResultListener
import com.umeng.umverify.model.UMTokenRet
import com.umeng.umverify.view.UMAuthRegisterViewConfig
import com.umeng.umverify.view.UMAuthUIConfig
import com.torbedor.eva.mine.APP
import com.torbedor.eva.mine.constant.LoginType
import com.torbedor.eva.mine.impl.R
import com.torbedor.eva.mine.util.dipToPixel
import com.torbedor.eva.mine.util.MineLog
import com.torbedor.shortplay.mine.api.provider.mineCfgOrNull
import com.torbedor.utils.ToastUtil

import org.json.JSONObject

/**
 * The private constructor means every caller shares the one instance from getInstance, so each
 * oneKeyLogin call overwrites the callback and context of the call before it.
 */
class UmengVerifyHelper private constructor () {
    val TAG = "UmengVerifyHelper"
    /**
     * The same observer object is registered in init and unregistered in dismiss, which is why it
     * is created once per instance rather than per login.
     */
    private val customerLifecycle = CustomerLifecycle()
    /**
     * Assigned by oneKeyLogin before init runs, because init, initUI and all the view builders
     * read it.
     */
    private lateinit var context: Context
    private lateinit var mUMVerifyHelper: UMVerifyHelper
    /**
     * Reading this before the first oneKeyLogin throws UninitializedPropertyAccessException, and
     * both SDK listeners depend on it.
     */
    private lateinit var mLoginCallback: LoginCallback
    private lateinit var mTokenResultListener : UMTokenResultListener
    /**
     * Set to true only by the cancel view inside the privacy dialog and reset to false each time
     * that dialog shows, so the close event can report whether cancel caused it.
     */
    private var isCancelClick = false
    /**
     * Reset to false at the start of every oneKeyLogin and then updated from the checkbox click
     * event.
     */
    var isAgree = false
    /**
     * While true, accelerateLoginPage returns at once; a failed preload sets it back to false so
     * the next call tries again.
     */
    var accelerateSuccess = false
    /**
     * Builds the block registered at root view id 0: a full-width image with a text placed 58dp
     * from the top and centred horizontally. RelativeLayout has no rule tying the text to the
     * image, so the text lies over the image.
     */
    private fun createContentView():RelativeLayout{
        val content_view = RelativeLayout(context)
        content_view.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        val imageView = ImageView(content_view.context)
        imageView.id = com.torbedor.eva.mine.impl.R.id.image
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.setImageResource(R.drawable.login_head_img_bottom)
        content_view.addView(imageView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))

        val desc = TextView(content_view.context)
        desc.text = "登录保护账号资产"
        // Sized in sp, so it follows the user's font scale.
        desc.setTextSize(TypedValue.COMPLEX_UNIT_SP,20f)
        desc.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        desc.setTextColor(Color.parseColor("#000000"))
        desc.id= R.id.content_view
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        layoutParams.topMargin = dipToPixel(58f)
        content_view.addView(desc, layoutParams)

        return content_view
    }

    /**
     * Builds the alternative-login button, 48dp high with 20dp side margins and 238dp below the
     * top of a full-size layout. A click reports VERIFY_CODE_LOGIN first and only then dismisses,
     * so the callback runs while the page is still up.
     */
    private fun createLoginTypeView():RelativeLayout{
        val loginTypeView = RelativeLayout(context)
        loginTypeView.layoutParams= RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT)
        val tv = TextView(loginTypeView.context)
        tv.text="其他手机号码登录"
        tv.setTextSize(16F)
        tv.setTextColor(loginTypeView.context.getColor(R.color.vest_color_text_black_level_2))
        tv.gravity = Gravity.CENTER
        val drawable = GradientDrawable()
        drawable.shape=GradientDrawable.RECTANGLE
        // 24dp is half of the 48dp button height, so the ends come out fully round.
        drawable.cornerRadius = dipToPixel(24f).toFloat()
        drawable.setColor(loginTypeView.context.getColor(R.color.vest_color_text_black_level_5))
        tv.background=drawable
        tv.setOnClickListener {
            mLoginCallback.onClick(LoginType.VERIFY_CODE_LOGIN)
            dismiss()
        }
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,dipToPixel(48f))
        layoutParams.rightMargin= dipToPixel(20f)
        layoutParams.leftMargin= dipToPixel(20f)
        layoutParams.topMargin= dipToPixel(238f)
        loginTypeView.addView(tv,layoutParams)
        return loginTypeView
    }
    /**
     * Holds only a background image; initUI registers it at root view id 1, apart from the two
     * views at id 0.
     */
    private fun createTitleView(): RelativeLayout {
        val titleLayout = RelativeLayout(context)
        titleLayout.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT)
        titleLayout.setBackgroundResource(R.drawable.login_head_img_top)
        return titleLayout
    }


    /**
     * Declared inner so it can write isAgree and isCancelClick and reach mLoginCallback. Any code
     * not listed in the when is ignored.
     */
    private inner class UMAuthUIControlClickImp : UMAuthUIControlClickListener {
        override fun onClick(code: String?, context: Context?, jsonStr: String?) {
            MineLog.i(TAG, "initUI()->setUIClickListener->code:${code} ,  jsonStr:${jsonStr}")
            // A null payload becomes an empty object, so the opt lookups below return their
            // defaults (empty string or false) rather than throw.
            var jsonObj = JSONObject(jsonStr?:"{}")

            when(code){
                "700004" -> {
                    val name = jsonObj.optString("name")
                    val url = jsonObj.optString("url")

                }
                "700003"->{
                    // optBoolean gives false when "isChecked" is missing, so an incomplete payload
                    // counts as not agreed.
                    isAgree = jsonObj.optBoolean("isChecked")
                    mLoginCallback.agreementClick(isAgree)
                }
                "700002" -> {
                        // The callback hears ONE_KEY_LOGIN whatever the checkbox state; the toast
                        // appears only when "isChecked" is false or missing.
                        mLoginCallback.onClick(LoginType.ONE_KEY_LOGIN)
                    if(!jsonObj.optBoolean("isChecked") ){
                        ToastUtil.centerShow(c.getPluginContext().getString(com.torbedor.eva.mine.impl.R.string.custom_toast))
                    }
                }
                "700000"-> {
                    // Reports code 0, the same as the "700000" branch in onTokenListenerResult, so
                    // both paths look alike to the callback.
                    mLoginCallback.onLoginFail(0,"USER_CANCEL")
                }
                "700006"-> {
                    // 隐私弹窗显示
                    isCancelClick = false
                    // Clearing the flag here makes a close that did not come from the cancel view
                    // report false.
                    mLoginCallback.oneKeyLoginAuthDialogShow()
                }
                "700008" -> {
                    // 隐私弹窗的同意按钮点击回调
                    mLoginCallback.oneKeyLoginDialogClickConfirm()
                }
                "700007" -> {
                    // 隐私弹窗收起
                    mLoginCallback.oneKeyLoginDialogClose(isCancelClick)


                }
            }
        }


    }

    /**
     * The order matters: the listener must exist before initVerify receives it, initUI needs
     * mUMVerifyHelper, and getLoginToken comes last so the page opens with the custom config in
     * place.
     */
    private fun init() {
        //用于监听activity生命周期
        APP.applicationContext?.registerActivityLifecycleCallbacks(customerLifecycle)

        // Success and failure share one handler, which then decides by the code inside the JSON.
        mTokenResultListener = object : UMTokenResultListener {
            override fun onTokenSuccess(str: String?) {
                onTokenListenerResult(str)
            }

            override fun onTokenFailed(str: String?) {
                onTokenListenerResult(str)
            }
        }

        mUMVerifyHelper = initVerify(context,mTokenResultListener)
        mUMVerifyHelper.setAuthPageUseDayLight(false)

        // 初始化登录页页面样式
        initUI()
        // 5000 is the timeout handed to the SDK for this token request.
        mUMVerifyHelper.getLoginToken(context, 5000)

    }

    /**
     * Builds a 320x48dp rounded button placed 107dp from the top; initUI adds it to the privacy
     * dialog at root view id 2.
     */
    private fun initCancelView(): View {
        val layoutParams = RelativeLayout.LayoutParams(
            dipToPixel(320f), dipToPixel(48f)
        )
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        layoutParams.topMargin = dipToPixel(107f)
        val textView = TextView(context)
        textView.text="取消"
        textView.setTextColor(textView.context.getColor(R.color.vest_color_text_black_level_3))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        val drawable = GradientDrawable()
        drawable.shape=GradientDrawable.RECTANGLE
        drawable.cornerRadius = dipToPixel(24f).toFloat()
        drawable.setColor(Color.parseColor("#FFF5F5F5"))
        textView.background = drawable
        textView.layoutParams=layoutParams
        textView.gravity = Gravity.CENTER

        textView.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)

        return textView
    }

    /**
     * Runs on every init, so removing the registered views and XML configs first keeps repeated
     * logins on the shared instance from stacking duplicate custom views.
     */
    private fun initUI() {
        mUMVerifyHelper.setUIClickListener(UMAuthUIControlClickImp())

        mUMVerifyHelper.removeAuthRegisterViewConfig()
        mUMVerifyHelper.removeAuthRegisterXmlConfig()

        mUMVerifyHelper.addAuthRegistViewConfig("title_bar", UMAuthRegisterViewConfig.Builder()
            .setView(createTitleView())
            .setRootViewId(1)
            .build())

        mUMVerifyHelper.addAuthRegistViewConfig("content_view", UMAuthRegisterViewConfig.Builder()
            .setView(createContentView())
            .setRootViewId(0)
            .build())


        mUMVerifyHelper.addAuthRegistViewConfig("login_type_view",
            UMAuthRegisterViewConfig.Builder()
                .setView(createLoginTypeView())
                .setRootViewId(0)
                .build())

        val typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)

        // The click sets isCancelClick before quitPrivacyPage, so the close event ("700007") that
        // follows passes true to oneKeyLoginDialogClose.
        mUMVerifyHelper.addPrivacyAuthRegistViewConfig("cancel_dialog", UMAuthRegisterViewConfig.Builder()
                .setView(initCancelView())
                .setRootViewId(2)
                .setCustomInterface(object : UMCustomInterface{
                    override fun onClick(context: Context?) {
                        isCancelClick = true
                        mUMVerifyHelper.quitPrivacyPage()
                    }
                })
                .build())
        // The builder is kept in a variable so the app privacy links can be added only when config
        // is available, before the chain is completed below.
        val builder: UMAuthUIConfig.Builder = UMAuthUIConfig.Builder()
            .setStatusBarHidden(false)
            .setLightColor(true)

            .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_VISIBLE)
            .setStatusBarColor(Color.parseColor("#F9DEE9"))

            //导航部分
            .setNavReturnImgDrawable(context.getDrawable(R.drawable.black_back_icon))
            .setNavReturnImgWidth(28)
            .setNavReturnImgHeight(28)
            .setNavText("")
            .setLogoHidden(true)
            .setSloganHidden(true)


            .setNumberColor(context.getColor(R.color.vest_color_text_black_level_1))
            .setNumberSize(24)
            .setNumFieldOffsetY(100)

            .setLogBtnOffsetY(174)
            .setLogBtnHeight(48)
            .setLogBtnMarginLeftAndRight(20)
            .setLogBtnTextSize(16)
            .setLogBtnTypeface(typeface)
            .setLogBtnTextColor(Color.WHITE)
            .setLogBtnBackgroundDrawable(context.getDrawable(R.drawable.vest_login_oneclick_button_bg))
            .setLogBtnText("本机号码一键登录")

            .setSwitchAccHidden(true)

            .setPrivacyState(false)
            .setWebNavTextColor(-0xcccccd)
            .setWebNavColor(Color.WHITE)
            .setWebNavReturnImgDrawable(context.getDrawable(R.drawable.black_back_icon))
            .setPrivacyBefore("我已经阅读并同意")
            .setPrivacyTextSize(10)
            .setProtocolGravity(Gravity.LEFT)
            .setProtocolLayoutGravity(Gravity.CENTER_VERTICAL)
            .setVendorPrivacyPrefix("《")
            .setVendorPrivacySuffix("》")
        // When mineCfgOrNull returns null, neither app agreement link is set and only the vendor
        // privacy text, with its prefix and suffix, appears.
        val mineService = mineCfgOrNull()
        mineService?.let {
            builder.setAppPrivacyOne("《用户协议》", it.getUrlUserProtocol())
            builder.setAppPrivacyTwo("《隐私政策》", it.getUrlPrivacyAgreement())
        }
        // Completes the shared builder with colours, the checkbox and the privacy dialog settings,
        // and applies it in one call; setPrivacyAlertIsNeedAutoLogin(true) is configured together
        // with the dialog's confirm button text.
        mUMVerifyHelper.setAuthUIConfig(builder.setAppPrivacyColor(context.getColor(R.color.vest_color_text_black_level_3),
                context.getColor(R.color.vest_color_text_black_level_2))
            .setUncheckedImgDrawable(context.getDrawable(R.drawable.vest_ic_round_check_box_uncheck))
            .setCheckedImgDrawable(context.getDrawable(R.drawable.vest_ic_round_check_box))
            .setCheckBoxWidth(14)
            .setCheckBoxHeight(14)
            .setPrivacyOffsetY(310)
            .setPrivacyMargin(20)


            .setLogBtnToastHidden(true)


            .setPrivacyAlertCloseBtnShow(false)
            .setPrivacyAlertIsNeedShow(true)
            .setPrivacyAlertIsNeedAutoLogin(true)
            .setPrivacyAlertAlignment(Gravity.BOTTOM)
            .setPrivacyAlertBackgroundColor(Color.WHITE)
            .setPrivacyAlertMaskAlpha(0.1f)
            .setPrivacyAlertWidth(dipToPixel(360f))
            .setPrivacyAlertHeight(278)
            .setPrivacyAlertCornerRadiusArray(intArrayOf(12,12,0,0))

            .setPrivacyAlertTitleTextSize(18)
            .setPrivacyAlertTitleColor(context.getColor(R.color.vest_color_text_black_level_1))
            .setPrivacyAlertTitleTypeface(typeface)
            .setPrivacyAlertTitleContent("服务协议及隐私政策")
            .setPrivacyAlertContentTextSize(14)
            .setPrivacyAlertContentColor(context.getColor(R.color.vest_color_text_black_level_2))
            .setPrivacyAlertContentBaseColor(context.getColor(R.color.vest_color_text_black_level_3))
            .setPrivacyAlertContentHorizontalMargin(20)
            .setPrivacyAlertBtnTextColor(Color.WHITE)
            .setPrivacyAlertBtnContent("同意并登录")

            .setPrivacyAlertBtnVerticalMargin(dipToPixel(43f))

            .setPrivacyAlertBtnTextSize(16)
            .setPrivacyAlertBtnWidth(320)
            .setPrivacyAlertBtnHeigth(48)
            .setPrivacyAlertBtnGrivaty(intArrayOf(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL))
            .setPrivacyAlertBtnBackgroundImgDrawable(context.getDrawable(R.drawable.vest_login_oneclick_button_bg))


            .setTapPrivacyAlertMaskCloseAlert(true)
            .create())
    }

    /**
     * Used by both init and accelerateLoginPage, each passing its own token listener to
     * UMVerifyHelper.getInstance. The app secret is null when mineCfgOrNull returns null.
     */
    private fun initVerify(context: Context, tokenListener: UMTokenResultListener): UMVerifyHelper {
        val helper = UMVerifyHelper.getInstance(context, tokenListener)
        val mineService = mineCfgOrNull()
        helper.setAuthSDKInfo(mineService?.getUmAppSecret())
        helper.checkEnvAvailable(2)
        helper.setLoggerEnable(true)
        return helper
    }
    /**
     * Parses the SDK JSON and dispatches on its code. A null code, any code not listed, or an
     * exception while parsing or handling reports failure code 1 to the callback and then
     * dismisses. "600024" and "700001" do nothing and leave the page as it is. For example,
     * "600000" hides the loading indicator and passes the token to onLoginSuccess.
     */
    private fun onTokenListenerResult(str: String?) {
        MineLog.i(TAG, "onTokenListenerResult()")
        try {
            val fromJson = UMTokenRet.fromJson(str)
            // 只记录结果码，避免把登录 token 写进日志
            MineLog.i(TAG, "onTokenListenerResult()->code:${fromJson?.code ?: ""}")
            if (fromJson?.code != null) {
                when (fromJson.code) {
                    "600024" -> {

                    }

                    "600000" -> {
                        // The loading indicator is hidden before the token goes to the callback,
                        // so it is off before the callback's own handling starts.
                        mUMVerifyHelper.hideLoginLoading()
                        mLoginCallback.onLoginSuccess(fromJson.token)

                    }
                    "700000" -> {
                        mLoginCallback.onLoginFail(0,"USER_CANCEL")
                    }
                    "700001" -> {

                    }
                    "600001" -> {
                        // This branch only notifies the callback; it neither dismisses nor reports
                        // failure.
                        mLoginCallback.oneKeyShow()

                    }
                    else -> {
                        mLoginCallback.onLoginFail(1,"else登录失败")
                        dismiss()
                    }
                }
            } else {
                mLoginCallback.onLoginFail(1,"else登录失败")
                dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mLoginCallback.onLoginFail(1,"Exception:${e.message}")
            dismiss()
        }
    }

    companion object{
        @Volatile
        private var INSTANCE: UmengVerifyHelper? = null
        fun getInstance(): UmengVerifyHelper {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: UmengVerifyHelper().also { INSTANCE = it }
            }
        }
    }

    /**
     * Preloads the login page with the given timeout through a separate helper and listener. Once
     * a preload succeeds, later calls do nothing.
     */
    fun accelerateLoginPage(timeout:Int){
        if(accelerateSuccess){
            return
        }

        val umVerifyHelper = initVerify(APP.context, object : UMTokenResultListener {
            override fun onTokenFailed(p0: String?) {
                MineLog.i(TAG,"accelerateLoginPage()->onTokenFailed()->p0:$p0")
                // The guard stops this callback from touching mUMVerifyHelper if it fires before
                // any oneKeyLogin has run init.
                if(::mUMVerifyHelper.isInitialized){
                    mUMVerifyHelper.releasePreLoginResultListener()
                }
            }

            override fun onTokenSuccess(p0: String?) {
                MineLog.i(TAG,"accelerateLoginPage()->onTokenSuccess()->p0:$p0")
                if(::mUMVerifyHelper.isInitialized){
                    mUMVerifyHelper.releasePreLoginResultListener()
                }
            }
        })
        umVerifyHelper?.accelerateLoginPage(timeout, object : UMPreLoginResultListener{
            override fun onTokenSuccess(s: String) {
                MineLog.i(TAG,"umVerifyHelper.accelerateLoginPage()->onTokenSuccess()->s:${s}")
                // Only success sets the flag, so a failure below leaves later calls free to retry.
                accelerateSuccess=true
                umVerifyHelper.releasePreLoginResultListener()
            }

            override fun onTokenFailed(s: String, s1: String) {
                MineLog.i(TAG,"umVerifyHelper.accelerateLoginPage()->onTokenFailed()->s:${s} ,  s1:${s1}")
                accelerateSuccess=false
                umVerifyHelper.releasePreLoginResultListener()
            }
        })

    }

    /**
     * Does nothing when init never ran, for example when oneKeyLogin fails the UMConfigure check
     * on its first call. Otherwise it hides loading, unregisters the lifecycle observer and closes
     * the login page, in that order.
     */
    fun dismiss(){
        if(::mUMVerifyHelper.isInitialized){
            mUMVerifyHelper.hideLoginLoading()
            APP.applicationContext?.unregisterActivityLifecycleCallbacks(customerLifecycle)
            mUMVerifyHelper.quitLoginPage()
        }
    }
    /**
     * The callback and context are stored before anything else because init and both SDK listeners
     * read them. The isAgree reset makes each login attempt start as not agreed.
     */
    fun oneKeyLogin(context: Context,callback: LoginCallback){
        mLoginCallback=callback
        this.context=context
        isAgree = false
        // When the Umeng SDK is not initialised, the caller gets failure code 1 and no SDK helper
        // is created.
        if(UMConfigure.isInit){
            init()
        }else{
            mLoginCallback.onLoginFail(1,"not isInit umeng")
            dismiss()
        }
    }

}
