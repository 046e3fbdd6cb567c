/*
 * Reads battery state through the context returned by getMyContext: charge percentage comes from
 * BatteryManager, while charging status and health come from the sticky ACTION_BATTERY_CHANGED
 * broadcast. Each query checks the context first, logs its progress and catches any exception,
 * turning failure into -1 or null instead of throwing. The two charging controls only log a
 * warning and return false. getInstance hands back the object itself, so no call order or shared
 * state matters between calls.
 */
package com.brarovo.hid

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.util.Log

/**
 * 电源管理工具类
 * 提供电池状态获取等功能
 */
object PowerManagement {
    private const val TAG = "PowerManagement"

    /**
     * 获取BatteryManager实例
     */
    private fun getBatteryManager(): BatteryManager {
        // getBatteryLevel checks getMyContext for null before it reaches this lookup.
        return getMyContext()?.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
    }

    /**
     * 获取设备电量百分比
     */
    fun getBatteryLevel(): Int {
        try {
            Log.d(TAG, "正在获取设备电量...")
            if (getMyContext() == null) {
                Log.e(TAG, "获取电量失败: Context为空")
                return -1
            }
            val batteryLevel = getBatteryManager().getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            // Any capacity outside 0..100, such as a negative value when the property is
            // unavailable, is reported as -1 rather than passed on.
            if (batteryLevel < 0 || batteryLevel > 100) {
                Log.e(TAG, "获取电量失败: 无效的电量值 $batteryLevel")
                return -1
            }
            Log.d(TAG, "获取电量成功: $batteryLevel%")
            return batteryLevel
        } catch (e: Exception) {
            Log.e(TAG, "获取电量异常", e)
            return -1
        }
    }

    /**
     * 获取充电状态
     * @return Boolean? true表示正在充电，false表示未充电，null表示无法获取
     */
    fun getChargingStatus(): Boolean? {
        try {
            Log.d(TAG, "正在获取充电状态...")
            val context = getMyContext()
            if (context == null) {
                Log.e(TAG, "获取充电状态失败: Context为空")
                return null
            }
            
            // Registering a null receiver returns the last sticky battery broadcast without
            // subscribing, so there is nothing to unregister afterwards.
            val intent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            if (intent == null) {
                Log.e(TAG, "获取充电状态失败: 无法获取电池状态")
                return null
            }
            
            // A missing status extra yields -1, which matches neither case below and so reads as
            // not charging.
            val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
            // A full battery counts as charging, so a device on the charger at 100% still returns
            // true.
            val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                             status == BatteryManager.BATTERY_STATUS_FULL

            Log.d(TAG, "充电状态: ${if (isCharging) "正在充电" else "未在充电"}")
            return isCharging
        } catch (e: Exception) {
            Log.e(TAG, "获取充电状态异常", e)
            return null
        }
    }

    /**
     * 获取电池健康度
     * @return Int 0-100，表示电池健康度百分比，-1表示无法获取
     */
    fun getBatteryHealth(): Int {
        try {
            Log.d(TAG, "正在获取电池健康度...")
            val context = getMyContext()
            if (context == null) {
                Log.e(TAG, "获取电池健康度失败: Context为空")
                return -1
            }
            
            val intent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            if (intent == null) {
                Log.e(TAG, "获取电池健康度失败: 无法获取电池状态")
                return -1
            }
            
            // Health defaults to UNKNOWN when the extra is absent, and the mapping below turns
            // that into -1.
            val health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)
            
            // 将ANDROID电池健康状态映射到百分比值
            val healthPercentage = when (health) {
                // For example, GOOD gives 100, while any state not listed here, such as
                // over-voltage, falls through to 50.
                BatteryManager.BATTERY_HEALTH_GOOD -> 100
                BatteryManager.BATTERY_HEALTH_OVERHEAT -> 20
                BatteryManager.BATTERY_HEALTH_DEAD -> 0
                BatteryManager.BATTERY_HEALTH_COLD -> 30
                BatteryManager.BATTERY_HEALTH_UNKNOWN -> -1
                else -> 50
            }
            
            if (healthPercentage < 0 || healthPercentage > 100) {
                Log.e(TAG, "获取电池健康度失败: 无效的健康度值 $healthPercentage")
                return -1
            }
            
            Log.d(TAG, "获取电池健康度成功: $healthPercentage%")
            return healthPercentage
        } catch (e: Exception) {
            Log.e(TAG, "获取电池健康度异常", e)
            return -1
        }
    }

    /**
     * 开始充电
     * Android系统不允许应用直接控制充电
     * @return 是否操作成功
     */
    fun startCharging(): Boolean {
        // Always returns false without touching any hardware; stopCharging behaves the same way.
        Log.w(TAG, "startCharging: Android系统不允许应用直接控制充电")
        return false
    }
    
    /**
     * 停止充电
     * Android系统不允许应用直接控制充电
     * @return 是否操作成功
     */
    fun stopCharging(): Boolean {
        Log.w(TAG, "stopCharging: Android系统不允许应用直接控制充电")
        return false
    }

    /**
     * 获取单例实例
     */
    fun getInstance(): PowerManagement {
        // A Kotlin object is already a single instance, so this returns the same object every
        // time.
        return this
    }
}
