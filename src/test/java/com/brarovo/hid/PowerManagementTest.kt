/*
 * Checks PowerManagement against battery state faked through Robolectric: setCapacity writes the
 * capacity property on the shadowed BatteryManager, and sendBattery posts a sticky
 * ACTION_BATTERY_CHANGED intent carrying status and health extras. Each test sets that state first
 * and then calls PowerManagement. The tests expect -1 or null when a value is out of range or no
 * battery intent was sent, and false from both charging-control calls.
 */
package com.brarovo.hid

import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** 应用由清单启动，电池状态经Robolectric的影子类设置 */
@RunWith(RobolectricTestRunner::class)
class PowerManagementTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * The level is passed through unchanged, so tests can use values outside 0 to 100, such as 101
     * and -5, to reach the range checks.
     */
    private fun setCapacity(level: Int) = shadowOf(context.getSystemService(BatteryManager::class.java))
        .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, level)

    /**
     * A sticky broadcast replaces the previous ACTION_BATTERY_CHANGED intent, so successive calls
     * within one test each set the current state.
     */
    private fun sendBattery(status: Int, health: Int) = context.sendStickyBroadcast(
        Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_STATUS, status)
            .putExtra(BatteryManager.EXTRA_HEALTH, health)
    )

    @Test
    fun batteryLevelIsCapacity() {
        setCapacity(57)
        assertEquals(57, PowerManagement.getBatteryLevel())
    }

    @Test
    fun batteryLevelOutOfRangeFails() {
        setCapacity(101)
        assertEquals(-1, PowerManagement.getBatteryLevel())
        setCapacity(-5)
        assertEquals(-1, PowerManagement.getBatteryLevel())
    }

    @Test
    fun chargingStatusFromBroadcast() {
        sendBattery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_HEALTH_GOOD)
        assertEquals(true, PowerManagement.getChargingStatus())
        sendBattery(BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_HEALTH_GOOD)
        assertEquals(true, PowerManagement.getChargingStatus())
        sendBattery(BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_GOOD)
        assertEquals(false, PowerManagement.getChargingStatus())
    }

    @Test
    fun noBroadcastGivesNullAndMinusOne() {
        // Robolectric resets its environment between tests, so no battery intent is present here.
        assertNull(PowerManagement.getChargingStatus())
        assertEquals(-1, PowerManagement.getBatteryHealth())
    }

    @Test
    fun batteryHealthMapping() {
        val expected = mapOf(
            BatteryManager.BATTERY_HEALTH_GOOD to 100,
            BatteryManager.BATTERY_HEALTH_OVERHEAT to 20,
            BatteryManager.BATTERY_HEALTH_DEAD to 0,
            BatteryManager.BATTERY_HEALTH_COLD to 30,
            BatteryManager.BATTERY_HEALTH_UNKNOWN to -1,
            BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE to 50
        )
        // Each pass resends the intent with a new health value while status stays at discharging;
        // for example, OVERHEAT must yield 20.
        for ((health, percent) in expected) {
            sendBattery(BatteryManager.BATTERY_STATUS_DISCHARGING, health)
            assertEquals(percent, PowerManagement.getBatteryHealth())
        }
    }

    @Test
    fun chargingControlIsRefused() {
        assertFalse(PowerManagement.startCharging())
        assertFalse(PowerManagement.stopCharging())
    }
}
