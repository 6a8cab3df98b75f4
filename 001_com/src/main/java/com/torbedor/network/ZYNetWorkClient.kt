/*
 * Sends signed GET and form POST requests to a host that defaults to ZYPlatformUtil.getHost().
 * Both methods start from ZYParmaUtils.buildParamsMap over ZYUrlParamUtil.getP1(), merge the
 * caller's maps into it and sign with ZYUrlParamUtil.getSignHeader before sending through
 * NetworkClient.
 */
package com.torbedor.network

import com.torbedor.readBasics.net.network.NetworkClient
import com.torbedor.readBasics.net.network.callback.RequestListener
import com.torbedor.utils.ZYPlatformUtil
import com.torbedor.utils.ZYUrlParamUtil

/**
 * 网络请求客户端
 */
object ZYNetWorkClient {


    @JvmStatic
    fun getNetWorkData(
        baseUrl: String? = ZYPlatformUtil.getHost(),
        path: String, params: HashMap<String, String>?,
        responseCallBack: RequestListener<*>
    ) {

        val paramsMap = ZYParmaUtils.buildParamsMap(ZYUrlParamUtil.getP1())

        var url = baseUrl + path

        //追加字段
        params?.let {
            // Caller values replace base values with the same key, and the merged map is signed
            // before it is appended as the URL query, so the signed set and the sent set are the
            // same.
            paramsMap.putAll(it)
        }

        val headers = ZYUrlParamUtil.getSignHeader(path, null, paramsMap) //根据新的Map生成签名
        url = ZYUrlParamUtil.appendUrlQuery(url, paramsMap)
        //发起请求
        NetworkClient.get(url)
            .headers(headers)
            .execute(responseCallBack)


    }

    @JvmStatic
    fun postNetWorkData(
        baseUrl: String? = ZYPlatformUtil.getHost(),
        path: String,
        postParams: HashMap<String, String>?,
        params: HashMap<String, String>?,
        responseCallBack: RequestListener<*>
    ) {
        val paramsMap = ZYParmaUtils.buildParamsMap(ZYUrlParamUtil.getP1())
        val url = baseUrl + path

        //追加字段
        params?.let {
            // postParams are merged after params, so on a duplicate key the postParams value is
            // sent in the form body.
            paramsMap.putAll(it)
        }
        postParams?.let {
            paramsMap.putAll(it)
        }
        // The merged map goes in as the second argument, and the caller's own params, without the
        // base fields, as the third.
        val headers = ZYUrlParamUtil.getSignHeader(path, paramsMap, params)
        //发起请求
        NetworkClient.post(url)
            .params(paramsMap)
            .headers(headers)
            .executeForm(responseCallBack)
    }
}
