/*
 * Process-wide entry point that holds one OkHttp client builder, one Retrofit builder and one
 * NetWorkConfig in a lazily created singleton. init must run with the Application before
 * getInstance or any static factory, otherwise checkInitialize throws. The fluent setters change
 * these shared builders and the config, and getOkHttpClient and getRetrofit build a new client
 * from the current builder on each call, so settings apply only to clients built later. get, post,
 * downLoad, upload and head create request objects that share the singleton's config.
 */
package com.torbedor.readBasics.net.network;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.bytedance.apm.agent.instrumentation.OkHttp3Instrumentation;
import com.torbedor.network.URL;
import com.torbedor.readBasics.net.network.model.HttpHeaders;
import com.torbedor.readBasics.net.network.model.RequestParams;
import com.torbedor.readBasics.net.network.request.DownloadRequest;
import com.torbedor.readBasics.net.network.request.GetRequest;
import com.torbedor.readBasics.net.network.request.HeadRequest;
import com.torbedor.readBasics.net.network.request.PostRequest;
import com.torbedor.readBasics.net.network.request.UploadRequest;
import com.torbedor.readBasics.net.network.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;

/**
 * <p>描述：网络请求的入口</p>
 *     全局配置公共请求头、公共请求参数、超时时间、重试次数等
 */
public class NetworkClient {

    /**
     * Weak, so the Application is not kept alive by this class; checkInitialize treats a cleared
     * reference as uninitialised.
     */
    public static WeakReference<Application> contextWeakReference;

    public NetWorkConfig mNetWorkConfig;
    public OkHttpClient.Builder mOkHttpClientBuilder;
    public Retrofit.Builder mRetrofitBuilder;
    /**
     * Read only when the singleton is built, so init(app, isDebug) has to run before the first
     * getInstance.
     */
    public static boolean isDebugAble = false;

    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    public static volatile NetworkClient instance = null;

    /**
     * First interceptor of every client: sends each request where URL.redirect points it.
     */
    private static final Interceptor REDIRECT = chain -> {
        Request request = chain.request();
        String url = request.url().toString();
        String target = URL.redirect(url);
        // A URL that maps to itself passes on the original Request unchanged.
        if (!url.equals(target)) {
            request = request.newBuilder().url(target).build();
        }
        return chain.proceed(request);
    };

    public NetworkClient() {
        ZYNetTrustManger manger = new ZYNetTrustManger();
        TrustManager[] trustManagers = {manger};

        mNetWorkConfig = new NetWorkConfig();
        mNetWorkConfig.setDebugAble(isDebugAble);
        mOkHttpClientBuilder = new OkHttpClient.Builder();
        // TLS uses the system trust store through ZYNetTrustManger and the platform hostname
        // check, with 5000 ms connect, read and write timeouts.
        mOkHttpClientBuilder.sslSocketFactory(getSSLSocketFactory(trustManagers), manger)
                .retryOnConnectionFailure(true)
                .hostnameVerifier(new DefaultHostnameVerifier())
                .connectTimeout(5 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(5 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(5 * 1000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false)
                .addInterceptor(REDIRECT);

        mRetrofitBuilder = new Retrofit.Builder();
    }

    public static void init(Application app, boolean isDebug) {
        // Sets the reference before the flag; both must precede getInstance for the flag to reach
        // NetWorkConfig.
        init(app);
        isDebugAble = isDebug;
    }

    public static void init(Application app) {
        contextWeakReference = new WeakReference<>(app);
    }

    public static NetworkClient getInstance() {
        checkInitialize();
        if (instance == null) {
            synchronized (NetworkClient.class) {
                // The second null check stops two threads that both saw null from each creating an
                // instance.
                if (instance == null) {
                    instance = new NetworkClient();
                }
            }
        }
        return instance;
    }

    public static void checkInitialize() {
        if(contextWeakReference.get() == null){
            throw new ExceptionInInitializerError("请先在全局Application中调用 NetworkClient.init() 初始化！");
        }
    }

    public static Context getContext() {
        checkInitialize();
        return contextWeakReference.get();
    }

    public static OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder mOkHttpClientBuilder = NetworkClient.getInstance().mOkHttpClientBuilder;
        // A non-null builder is always an OkHttpClient.Builder here, so it is built through
        // OkHttp3Instrumentation.build each time this is called.
        OkHttpClient okHttpClient = (!(mOkHttpClientBuilder instanceof OkHttpClient.Builder)) ?
                mOkHttpClientBuilder.build() :
                OkHttp3Instrumentation.build(mOkHttpClientBuilder);
        return okHttpClient;
    }

    public static Retrofit getRetrofit() {
        // Builds a new Retrofit on each call from whatever the builder holds at that moment.
        return getInstance().mRetrofitBuilder.build();
    }

    public static Retrofit.Builder getRetrofitBuilder() {
        return getInstance().mRetrofitBuilder;
    }

    public static OkHttpClient.Builder getOkHttpClientBuilder() {
        return getInstance().mOkHttpClientBuilder;
    }

    public NetworkClient setBaseUrl(String baseUrl) {
        mNetWorkConfig.setBaseUrl(NetworkUtils.checkNotNull(baseUrl, "baseUrl == null"));
        return this;
    }

    /**
     * All three timeout setters take milliseconds and override the 5000 ms defaults for clients
     * built afterwards.
     */
    public NetworkClient setConnectTimeout(long connectTimeout) {
        mOkHttpClientBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        return this;
    }

    public NetworkClient setReadTimeOut(long readTimeout) {
        mOkHttpClientBuilder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        return this;
    }

    public NetworkClient setWriteTimeOut(long writeTimeout) {
        mOkHttpClientBuilder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        return this;
    }

    public NetworkClient setRetryCount(int retryCount) {
        // Only negative values are rejected; zero is accepted.
        if (retryCount < 0) {
            throw new IllegalArgumentException("retryCount must > 0");
        }
        mNetWorkConfig.setRetryCount(retryCount);
        return this;
    }

    public NetworkClient setRetryDelay(int retryDelay) {
        if (retryDelay < 0) {
            throw new IllegalArgumentException("retryDelay must > 0");
        }
        mNetWorkConfig.setRetryDelay(retryDelay);
        return this;
    }

    public NetworkClient addCommonHeaders(HttpHeaders headers) {
        mNetWorkConfig.putCommonHeaders(headers);
        return this;
    }

    public NetworkClient addCommonHttpParams(RequestParams params) {
        mNetWorkConfig.putCommonRequestParams(params);
        return this;
    }

    /**
     * 添加一个OkHttp拦截器
     */
    public NetworkClient addInterceptor(Interceptor interceptor) {
        mOkHttpClientBuilder.addInterceptor(NetworkUtils.checkNotNull(interceptor, "interceptor == null"));
        return this;
    }

    public NetworkClient addNetworkInterceptor(Interceptor interceptor) {
        mOkHttpClientBuilder.addNetworkInterceptor(NetworkUtils.checkNotNull(interceptor, "interceptor == null"));
        return this;
    }

    /**
     * 配置自己已有的 okClient
     */
    public NetworkClient setOkClient(okhttp3.OkHttpClient client) {
        // Sets the client Retrofit uses; it does not touch mOkHttpClientBuilder, so settings made
        // through this class do not reach that client.
        mRetrofitBuilder.client(NetworkUtils.checkNotNull(client, "client == null"));
        return this;
    }

    public NetworkClient setDNS(Dns dns) {
        // A null resolver is ignored and the builder keeps its previous Dns.
        if (dns != null) {
            mOkHttpClientBuilder.dns(dns);
        }
        return this;
    }

    /**
     * 配置特殊的请求工厂
     */
    public NetworkClient setCallFactory(okhttp3.Call.Factory factory) {
        mRetrofitBuilder.callFactory(NetworkUtils.checkNotNull(factory, "factory == null"));
        return this;
    }

    /**
     * 支持其他 CallAdapter
     */
    public NetworkClient addCallAdapterFactory(retrofit2.CallAdapter.Factory factory) {
        mRetrofitBuilder.addCallAdapterFactory(NetworkUtils.checkNotNull(factory, "factory == null"));
        return this;
    }

    /**
     * 支持其他数据类型的解析
     */
    public NetworkClient addConverterFactory(retrofit2.Converter.Factory factory) {
        mRetrofitBuilder.addConverterFactory(NetworkUtils.checkNotNull(factory, "factory == null"));
        return this;
    }

    public NetworkClient setCallbackExecutor(Executor executor) {
        mRetrofitBuilder.callbackExecutor(NetworkUtils.checkNotNull(executor, "executor == null"));
        return this;
    }

    public static GetRequest get(String url) {
        // Each factory calls getInstance, so it throws if init has not run, and passes the shared
        // config instead of a copy.
        return new GetRequest(url, getInstance().mNetWorkConfig);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url, getInstance().mNetWorkConfig);
    }

    public static DownloadRequest downLoad(String url) {
        return new DownloadRequest(url, getInstance().mNetWorkConfig);
    }

    public static UploadRequest upload(String url) {
        return new UploadRequest(url, getInstance().mNetWorkConfig);
    }

    public static HeadRequest head(String url) {
        return new HeadRequest(url, getInstance().mNetWorkConfig);
    }

    public static SSLSocketFactory getSSLSocketFactory(TrustManager[] trustManagers) {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            // A null key manager array means no client certificate is offered; any setup failure
            // comes back wrapped in RuntimeException.
            sc.init(null, trustManagers, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return ssfFactory;
    }

    /**
     * 委托给系统默认的证书校验
     */
    @SuppressLint("CustomX509TrustManager")
    public static class ZYNetTrustManger implements X509TrustManager {

        private final X509TrustManager mDefaultTrustManager;

        /**
         * Uses the first X509TrustManager from the default factory; initialising it with a null
         * KeyStore selects the system trust store, and having none is an error.
         */
        private ZYNetTrustManger() {
            X509TrustManager defaultTrustManager = null;
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        defaultTrustManager = (X509TrustManager) manager;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new RuntimeException(e);
            }
            if (defaultTrustManager == null) {
                throw new IllegalStateException("no default X509TrustManager");
            }
            mDefaultTrustManager = defaultTrustManager;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            mDefaultTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            mDefaultTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return mDefaultTrustManager.getAcceptedIssuers();
        }
    }

    public static class DefaultHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Looks up the default verifier on each call, so a later
            // HttpsURLConnection.setDefaultHostnameVerifier also applies here.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
