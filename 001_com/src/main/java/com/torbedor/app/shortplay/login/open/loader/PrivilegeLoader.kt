/*
 * Fetches the logged-in user's privilege data from the trade privilege endpoint and stores it on
 * the cached user record. Both overloads share one path: check login and user id, build and sign
 * the query, send a GET, then parse the reply envelope. Network outcomes reach the optional
 * callback through ZYQueuedWork.runInMain, while the two early -2 failures are called directly on
 * the caller's thread. On success the cached user object is mutated, saved through
 * ZYUserDataManager and handed to onSucceed.
 */
package com.torbedor.app.shortplay.login.open.loader

import com.alibaba.fastjson.JSON
import com.torbedor.app.shortplay.login.open.ZYLoginUtil
import com.torbedor.app.shortplay.login.open.bean.PrivilegeInfo
import com.torbedor.app.shortplay.login.open.config.ZYLoginURL
import com.torbedor.app.shortplay.login.open.utils.ZYAuxiliaryUtils
import com.torbedor.app.shortplay.login.open.utils.ZYQueuedWork
import com.torbedor.app.shortplay.login.open.utils.ZYUserDataManager
import com.torbedor.readBasics.net.network.NetworkClient
import com.torbedor.readBasics.net.network.callback.RequestListener
import com.torbedor.readBasics.net.network.exception.BaseException
import com.torbedor.readBasics.net.network.response.ExceptionResponse
import com.torbedor.readBasics.net.network.response.NetResponse
import com.torbedor.utils.LOG
import com.torbedor.utils.ZYUrlParamUtil
import org.json.JSONObject

/**
 * 刷新特权信息
 */
class PrivilegeLoader {

    companion object {
        const val TAG = "PrivilegeLoader"

        /**
         * Calls the two-argument overload with limit set to false.
         */
        fun getPrivilegeInfo(callback: LoginLoader.Callback?) {
            getPrivilegeInfo(callback, false)
        }

        fun getPrivilegeInfo(callback: LoginLoader.Callback?, limit: Boolean) {
            // Both guards report code -2 with the same message, so a caller cannot tell a
            // logged-out state from a user record that lacks a user id.
            if (!ZYLoginUtil.isLogin()) {
                callback?.onFailure(-2, "用户信息错误")
                return
            }
            val userInfo = ZYUserDataManager.getUserInfo()
            if (userInfo == null || userInfo.user_id.isEmpty()) {
                callback?.onFailure(-2, "用户信息错误")
                return
            }
            val params = ZYAuxiliaryUtils.buildParamsMap(ZYUrlParamUtil.getP1())
            // The user id must be in the map before the signing call below, because the signature
            // header is computed over these exact parameters; it also replaces any usr key the
            // base map already held.
            params["usr"] = userInfo.user_id
            val headers = ZYUrlParamUtil.getSignHeader("/trade/privilege/info", null, params)

            val uri =ZYLoginURL.getHost() + "/trade/privilege/info"

            NetworkClient.get(uri).params(params).headers(headers)
                .execute(object : RequestListener<String>() {

                    override fun onFailure(response: ExceptionResponse?, exception: BaseException?) {
                        LOG.E("PrivilegeLoader", exception?.message)
                        ZYQueuedWork.runInMain {
                            // A failure without a response object falls back to code -1.
                            callback?.onFailure(response?.code ?: -1, response?.msg)
                        }
                    }

                    override fun onSuccess(response: NetResponse<String>?) {
                        LOG.E("PrivilegeLoader", "success")
                        if (response == null) {
                            ZYQueuedWork.runInMain {
                                callback?.onFailure(-1, "请求异常")
                            }
                            return
                        }
                        // Malformed JSON in the envelope or in PrivilegeInfo ends in the catch
                        // below and becomes code -1.
                        try {
                            val data = JSONObject(response.body.toString())
                            val code = data.optInt("code", -1)
                            val msg = data.optString("msg", "请求失败")
                            val body = data.optString("body", "")
                            // A zero code with an empty body still fails: for {"code":0,"body":""}
                            // the callback gets onFailure(0, msg), where msg is the server's text,
                            // or the default when the key is absent.
                            if (code != 0 || body.isEmpty()) {
                                ZYQueuedWork.runInMain {
                                    callback?.onFailure(code, msg)
                                }
                                return
                            }
                            val privilegeInfo = JSON.parseObject(body, PrivilegeInfo::class.java)
                            ZYQueuedWork.runInMain {
                                // The mutation, the save and the success callback run in one
                                // queued block, so the callback sees the user record only after it
                                // has been updated and saved.
                                userInfo.mPrivilegeInfo = privilegeInfo
                                // 更新用户信息
                                ZYUserDataManager.updateLoginUserInfo(userInfo)
                                callback?.onSucceed(userInfo)
                            }
                        } catch (e: Exception) {
                            LOG.E("PrivilegeLoader", e.message)
                            ZYQueuedWork.runInMain {
                                callback?.onFailure(-1, "请求异常")
                            }
                        }
                    }
                })

        }
    }


}
