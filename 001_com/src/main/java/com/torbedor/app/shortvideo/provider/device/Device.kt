/*
 * Supplies device identifiers and traits for request parameters through the IDevice interface, as
 * one process-wide singleton. getDeviceId and getDeviceIdForUrl fall back from IMEI to OAID and
 * then to android_id or the persisted p1 value. updateUrlParams fills a map owned by the caller
 * with numbered keys. Lazy fields compute the SIM, display and p1 values once per process.
 * android_id is cached in memory, and its transmission is throttled by synchronized counters.
 * ContextUtils must be initialized before any member that reads app is used.
 */
package com.torbedor.app.shortvideo.provider.device

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils

import com.torbedor.app.device.api.IDevice
import com.torbedor.app.did.provider.ShumeiIdProvider
import com.torbedor.iReader.app.identity.imei.IMEIHelper
import com.torbedor.iReader.app.identity.oaid.OAIDHelper
import com.torbedor.app.net.param
import com.torbedor.app.shortvideo.init.identity.OaidProvider
import com.torbedor.eva.main.api.provider.IPrivacyProvider
import com.torbedor.utils.mmkv.KVStorage
import com.torbedor.utils.ContextUtils
import com.torbedor.utils.DeviceInfor
import com.torbedor.utils.LOG

import java.net.URLEncoder
import java.util.UUID

internal object Device : IDevice {

    const val TAG = "DeviceProvider"

    const val ANDROID_ID_MIN_INTERVAL_MS = 300000L

    /**
     * Resolved again on every access and throws while ContextUtils has no context, so a lazy field
     * that reads it fails and is retried on the next access.
     */
    private val app: Application
        get() = ContextUtils.getContext() ?: throw Exception("检查是否执行 ContextUtils.init")

    /**
     * Read or created once per process; the value stored under device_config keeps it stable
     * across launches.
     */
    internal val p1: String by lazy { readP1() }

    private val telephonyManager: TelephonyManager?
        get() = app.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    private val simType: String by lazy { telephonyManager?.let { readSimType(it) } ?: SIM_INVALID }

    private val simId: String by lazy { telephonyManager?.let { readSimId(it) } ?: "" }

    /**
     * Filled only with a non-empty value by readAndroidId, so a null here means no successful read
     * yet.
     */
    private var androidId: String? = null

    /**
     * Both counters are guarded by the lock in tryTransmitAndroidId and reset only when the
     * process restarts.
     */
    private var androidIdTransmitCount: Int = 0

    private var lastAndroidIdTransmitTime: Long = 0

    const val ANDROID_ID_MAX_TRANSMIT = 2

    override val displayWidth: Int by lazy { app.resources.displayMetrics.widthPixels }
    override val displayHeight: Int by lazy { app.resources.displayMetrics.heightPixels }

    val displayType: String by lazy { readDisplayType(displayWidth, displayHeight) }

    const val KV_CONFIG_NAME = "device_config"
    const val KEY_P1 = "p1"
    const val PARAM_ENCRYPT_ = "__"
    const val SIM_INVALID = "2"
    const val SIM_MOBILE = "0"
    const val SIM_UNICOM = "1"
    const val SIM_TELECOM = "3"

    /**
     * Prefixes "__" and maps each ASCII digit d to replaceNum(d) * 3 % 10, keeping other
     * characters; "3a" gives 7 * 3 = 21, 21 % 10 = 1, so "__1a". Null gives "", but an empty
     * string gives "__", which is why callers compare against "__".
     */
    private fun paramEncrypt(str: String?): String {
        str ?: return ""
        val encrypt = StringBuilder()
        encrypt.append("__")
        str.forEach { char ->
            val num = char.code
            if (num in 48..57) {
                encrypt.append((replaceNum(num - 48) * 3 % 10).toString())
            } else {
                encrypt.append(char.toString())
            }
        }
        return encrypt.toString()
    }

    /**
     * Maps 1..9 to ten minus the digit, and maps 0 or any other value to 0.
     */
    private fun replaceNum(num: Int): Int {
        return when (num) {
            9 -> 1
            8 -> 2
            7 -> 3
            6 -> 4
            5 -> 5
            4 -> 6
            3 -> 7
            2 -> 8
            1 -> 9
            else -> 0
        }
    }

    @SuppressLint("HardwareIds")
    private fun readAndroidId(context: Context): String {
        val cached = androidId
        if (!cached.isNullOrEmpty()) {
            LOG.D(TAG, "readAndroidId(cached): $androidId")
            return cached
        }
        // Without privacy consent nothing is read or cached, so a call made after consent still
        // reads the setting.
        val agreed = IPrivacyProvider.insOrNull()?.isPrivacyAgreed() == true
        if (!agreed) {
            LOG.D(TAG, "readAndroidId: 隐私未同意，返回空")
            return ""
        }
        // Any failure from the resolver gives an empty string instead of an exception.
        val android_id = runCatching {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        }.getOrNull() ?: ""
        LOG.D(TAG, "readAndroidId(fresh): $android_id")
        if (android_id.isNotEmpty()) {
            androidId = android_id
        }
        return android_id
    }

    private fun readSimType(telephonyManager: TelephonyManager): String {
        // Only a ready SIM with a non-empty operator code is classified, and codes outside the
        // listed ones are returned unchanged.
        if (telephonyManager.simState == TelephonyManager.SIM_STATE_READY) {
            val simOperator: String = telephonyManager.simOperator
            if (!TextUtils.isEmpty(simOperator)) {
                LOG.D(TAG, "readSimType: $simOperator")
                return when (simOperator) {
                    "46000", "46002", "46007" -> SIM_MOBILE //中国移动
                    "46001" -> SIM_UNICOM //中国联通
                    "46003", "46005", "46011" -> SIM_TELECOM //中国电信
                    else -> simOperator
                }
            }
        }
        return SIM_INVALID
    }

    @SuppressLint("MissingPermission,HardwareIds")
    private fun readSimId(telephonyManager: TelephonyManager): String? {
        var id: String? = null
        try {
            // Errors, for example from a missing permission, are swallowed and give null, which
            // the simId lazy turns into an empty string.
            id = telephonyManager.simSerialNumber?.trim { it <= ' ' }
        } catch (e: Throwable) {
        }
        LOG.D(TAG, "readSimId: $id")
        return id
    }

    /**
     * 按像素数（宽 × 高）划分分辨率类别
     */
    private fun readDisplayType(width: Int, height: Int): String {
        LOG.D(TAG, "readDisplayType")
        val pix: Int = width * height
        // Compares the total pixel count, not each side: 720 × 1280 = 921600 exceeds 960 × 540 =
        // 518400 but not 1280 × 800 = 1024000, so the result is "16".
        return when {
            pix <= 640 * 480 -> "10"         // vga
            pix <= 960 * 540 -> "12"         // qhd
            pix <= 1280 * 800 -> "16"        // wxga
            else -> "19"
        }
    }

    private fun readP1(): String {
        // The block runs only when nothing is stored; it produces the hex hashCode of the last
        // eight characters followed by a trailing "0".
        return config.getOrSave(KEY_P1) {
            val nonce: String = UUID.randomUUID().toString().replace("-".toRegex(), "")
            val time: String = System.currentTimeMillis().toString()
            //取最后8位
            ((time + nonce).takeLast(8)).hashCode().toString(16) + "0"
        }
    }

    @Synchronized
    private fun tryTransmitAndroidId(): Boolean {
        // Grants at most ANDROID_ID_MAX_TRANSMIT times per process, each grant at least 300000 ms
        // after the previous one. The first call passes because the last time starts at 0. A
        // refused call changes no state.
        val now = System.currentTimeMillis()
        if (androidIdTransmitCount >= ANDROID_ID_MAX_TRANSMIT) return false
        if (now - lastAndroidIdTransmitTime < ANDROID_ID_MIN_INTERVAL_MS) return false
        androidIdTransmitCount++
        lastAndroidIdTransmitTime = now
        return true
    }

    object config : KVStorage() {

        @JvmName("getOrNull")
        fun getOrNull(key: String): String? {
            return obtainSP(KV_CONFIG_NAME).getString(key, null)
        }

        @JvmName("save")
        fun save(key: String, value: String) {
            obtainEditor(KV_CONFIG_NAME).run {
                putString(key, value)
                doCommit(this)
            }
        }

        /**
         * A null from block is saved as "", and because getOrNull then returns "" instead of null,
         * block never runs again for that key.
         */
        fun getOrSave(key: String, block: () -> String?): String {
            return getOrNull(key) ?: run {
                (block() ?: "").also {
                    save(key, it)
                }
            }
        }

    }

    override fun getDeviceId(plaintext: Boolean): String {
        /*获取优先级：IMEI --> OAID --> android_id (外加一个缺省)*/
        var deviceid: String? = IMEIHelper.getIMEI() ?: ""
        // IMEI wins when it is non-empty and is encoded here. OAID and android_id come back
        // already encoded by their own getters when plaintext is false.
        if (deviceid!!.isNotEmpty()) {
            LOG.D(TAG, "getDeviceId: $deviceid")
            deviceid = if (plaintext) deviceid else paramEncrypt(deviceid)
        } else {
            deviceid = getOaId(plaintext)
            // "__" is what paramEncrypt produces from an empty id, so it counts as missing.
            if (deviceid.isNotEmpty() && deviceid != "__") {
                LOG.D(TAG, "getDeviceId: $deviceid")
            } else {
                deviceid = getAndroidId(plaintext)
                if (deviceid.isNotEmpty() && deviceid != "__") {
                    LOG.D(TAG, "getDeviceId: $deviceid")
                } else {
                    // The fixed default is returned as it is, even when plaintext is false.
                    deviceid = "ffffffffffffffffffffffff"
                    LOG.D(TAG, "getDeviceId: 缺省")
                }
            }
        }
        return deviceid!!
    }

    override fun getAndroidId(plaintext: Boolean): String {
        // Uses the cache directly; when the cache is null, readAndroidId runs and may return ""
        // before consent.
        var deviceid: String = androidId ?: readAndroidId(app)
        deviceid = if (plaintext) {
            LOG.D(TAG, "getAndroidId: $deviceid")
            deviceid
        } else {
            LOG.D(TAG, "getAndroidId: ${paramEncrypt(deviceid)}")
            paramEncrypt(deviceid)
        }
        return deviceid
    }

    fun getDeviceInfo(): String? {
        LOG.D(TAG, "getDeviceInfo")
        val brandName = Build.BRAND
        // Picks a brand-specific settings key through a case-insensitive match; an empty or
        // unlisted brand gets the same key as the first branch.
        return if (TextUtils.isEmpty(brandName)) {
            "navigationbar_is_min"
        } else when {
            brandName.equals("HUAWEI", true) -> {
                "navigationbar_is_min"
            }
            brandName.equals("XIAOMI", true) || brandName.equals("Redmi", true) || brandName.equals("Meitu", true) -> {
                "force_fsg_nav_bar"
            }
            brandName.equals("VIVO", true) || brandName.equals("OPPO", true) -> {
                "navigation_gesture_on"
            }
            brandName.equals("GIONEE", true) -> {
                "gesture_replace_navigation_bar"
            }
            brandName.equals("OnePlus", true) -> {
                "oneplus_fullscreen_gesture_type"
            }
            else -> {
                "navigationbar_is_min"
            }
        }
    }

    override fun getOaId(plaintext: Boolean): String {
        var oa: String = OaidProvider.getIdOrNull() ?: ""
        oa = if (plaintext) {
            LOG.D(TAG, "getOaId: $oa")
            oa
        } else {
            LOG.D(TAG, "getOaId: ${paramEncrypt(oa)}")
            paramEncrypt(oa)
        }
        return oa
    }

    fun isHonorDevice(): Boolean {
        return Build.MANUFACTURER.equals("HONOR", true)
    }

    override fun updateUrlParams(params: MutableMap<String, String?>) {
        // Overwrites these keys in the caller's map on each call. p31 is filled only when
        // tryTransmitAndroidId grants, which uses up one of the limited transmissions; otherwise
        // it is set to "".
        params["p1"] = param(p1)
        params["p5"] = "16"
        // 运营商
        params["p9"] = param(simType)
        // 机型
        params["p16"] = param(Device.urlEncode(Build.MODEL))
        // 联网方式
        params["p21"] = param(DeviceInfor.getNetAndApnType(app).toString())
        // 平台版本
        params["p22"] = Device.urlEncode(param(Build.VERSION.RELEASE))
        // androidid，限次数、限频率上报
        params["p31"] = if (tryTransmitAndroidId()) param(getAndroidId(true)) else ""
        // OAID
        params["p28"] = param(OAIDHelper.getOAID())
        // IMEI
        params["p30"] = param(IMEIHelper.getIMEI())
        // SMID 设备ID
        val smid = ShumeiIdProvider.getIdOrNull()
        // A null smid counts as length 0, so p35 is set to null in that case; an id of 100 or more
        // characters leaves any earlier p35 untouched.
        if ((smid?.length ?: 0) < 100) params["p35"] = smid
        // 设备ID
        params["p7"] = param(getDeviceIdForUrl())
        // 全面屏适配
        params["p34"] = param(getDeviceInfo())
        LOG.D(TAG, "updateUrlParams:$params")
    }

    /**
     * IMEI is returned raw and OAID is read in plaintext. p1 takes the place of the android_id and
     * fixed-default steps used by getDeviceId.
     */
    fun getDeviceIdForUrl(): String {
        /*获取优先级：IMEI --> OAID --> p1*/
        val deviceid: String? = IMEIHelper.getIMEI() ?: ""
        if (deviceid?.isNotEmpty() == true) {
            return deviceid
        }
        val oaid = getOaId(true)
        if (oaid.isNotEmpty() && oaid != "__") {
            return oaid
        }
        return p1
    }

    fun urlEncode(src: String): String {
        // Removes every space, substitutes "fff" for empty input and URL-encodes as UTF-8; if an
        // exception occurs, the original string is returned unencoded.
        return runCatching {  URLEncoder.encode(if (!TextUtils.isEmpty(src))
                        Regex(" ").replace(src, "")
                    else
                        "fff", "utf-8")}.getOrNull() ?: src
    }

}
