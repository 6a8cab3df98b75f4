/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent pass the launching intent to the lazily
 * created IWXAPI, which calls onReq or onResp back on this activity. onResp first offers the
 * response, written into a Bundle, to the web provider; if the provider returns true, its
 * "weiXinAuthor" callback is removed and the activity closes. Otherwise the result goes to mine(),
 * and a successful auth response also starts a login with its code. onResp finishes the activity
 * on every path.
 */
package com.torbedor.app.shortvideo.wxapi

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.torbedor.eva.web.api.IWebProvider
import com.torbedor.shortplay.mine.api.provider.mine

@SuppressLint("Activity 继承")
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    private val api: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later getIntent calls see this delivery and not the
        // first launch.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(p0: BaseReq?) {

    }

    override fun onResp(resp: BaseResp?) {
        val webProvider = IWebProvider.insOrNull()
        val bundle = Bundle()
        resp?.toBundle(bundle)
        // A null resp reports -1 for both type and errCode. The == true check treats a missing
        // provider and a false result the same way, and both fall through to mine().
        if (webProvider?.weixinResultCallBack(resp?.type ?: -1, resp?.errCode ?: -1, bundle) == true) {
            webProvider.removeWebCallBack("weiXinAuthor")
            finish()
            return
        }
        mine().weixinResultCallBack(resp?.type ?: -1, resp?.errCode ?: -1, bundle)
        when (resp?.errCode) {
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
            }
            BaseResp.ErrCode.ERR_OK -> {
                // 1 为登录授权（SendAuth）的回调类型
                if (1 == resp?.type) {
                    // Falls back to an empty code when the response is not a SendAuth.Resp or
                    // carries no code.
                    val code = (resp as? SendAuth.Resp)?.code ?: ""
                    mine().wechatLoginByCode(code)
                }
            }
        }
        finish()
    }
}
