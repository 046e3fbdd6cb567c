/*
 * Keeps the application Context in a file-level variable that getMyContext reads; it stays null
 * until the system runs onCreate.
 */
package com.brarovo.hid

import android.app.Application
import android.content.Context

private var myContext: Context? = null

/**
 * 获取应用的Context
 * @return 应用启动后为应用的Context，启动前为null
 */
fun getMyContext(): Context? = myContext

/**
 * 应用入口
 * 由系统按清单创建，启动时保存应用的Context
 */
class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        myContext = applicationContext
    }
}
