/*
 * Decides whether step counting can run (the switch is on, the permission is granted where needed,
 * and a hardware step counter exists), and once all three hold it registers a listener on the step
 * counter sensor at the fastest rate. State is process-wide: the sensor manager is cached on first
 * check, and the listener is registered at most once. getTodayStep calls init on each use and
 * returns 0 until init has succeeded.
 */
package com.torbedor.motionsensor

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import androidx.core.content.ContextCompat
import fc.b
import fc.c

object StepSensor {

    /**
     * Holds the registered listener, which is created with the application context rather than the
     * caller's context.
     */
    @SuppressLint("StaticFieldLeak")
    private var mStepCounter: b? = null
    private var mSensorManager: SensorManager? = null
    /**
     * Set after registration and never reset, so init registers the listener only once per
     * process.
     */
    private var mInited = false

    /**
     * 计步传感器检测是否可用
     */
    fun isSupportStep(context: Context): Boolean {
        return isStepOpen(context) && hasStepPermission(context) && hasStepCounter(context)
    }

    /**
     * 是否开启了采集步数的开关(前台界面)
     */
    fun isStepOpen(context: Context): Boolean {
        return c.i(context)
    }

    /**
     * 保存采集步数的开关(前台界面)
     */
    fun setStepOpen(context: Context, open: Boolean) {
        c.q(context, open)
    }

    fun hasStepPermission(context: Context): Boolean {
        // Below API 29 ACTIVITY_RECOGNITION is not a runtime permission, so the check passes.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            (ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION)
                    == PackageManager.PERMISSION_GRANTED)
        } else
            true
    }

    fun hasStepCounter(context: Context): Boolean {
        // Cached here; addStepCounterListener relies on isSupportStep having reached this line
        // first, since it uses the cached manager without setting it.
        if (mSensorManager == null) {
            mSensorManager = context.getSystemService(Activity.SENSOR_SERVICE) as SensorManager
        }
        val stepSensor: Sensor? = mSensorManager?.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
        val hasSupport: Boolean =
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)
        return stepSensor != null && hasSupport
    }

    /**
     * 获取当天的运动步数
     */
    fun getTodayStep(context: Context): Int {
        init(context)
        // A 0 result can mean either no steps yet or step counting unavailable.
        return if (mInited) {
            c.b(context).toInt()
        } else {
            0
        }
    }

    /**
     * 初始计步传感器的监听
     */
    fun init(context: Context): Boolean {
        // A failed check leaves mInited false, so later calls try again, for example after the
        // permission is granted.
        if (!mInited && isSupportStep(context)) {
            addStepCounterListener(context)
            mInited = true
        }
        return mInited
    }

    private fun addStepCounterListener(context: Context) {
        val stepCounter: Sensor? =
            mSensorManager?.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
        mStepCounter = b(context.applicationContext)
        mSensorManager
            ?.registerListener(mStepCounter, stepCounter, SensorManager.SENSOR_DELAY_FASTEST)
    }
}
