/*
 * Wraps an AMap location client in a lazily created, process-wide singleton that runs one-shot,
 * high-accuracy location requests with address lookup. getLocationInfo returns the cached fix
 * unless skipMemory is set. Otherwise checkLocationPermission checks the location service and
 * permissions on the UI thread, and startLocation stores a listener that onLocationChanged calls
 * once and then clears. The last successful fix lives in mLocationInfo, which getLocationInfo,
 * locationInfo and release all use. release tears down the client and clears INSTANCE, so the next
 * access to instance builds a fresh helper.
 */
package com.garlaren.guanyun.utils.map

import android.Manifest
import android.support.v4.app.FragmentActivity
import android.text.TextUtils

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.garlaren.guanyun.R
import com.garlaren.guanyun.platform.global.GlobalApplication
import com.garlaren.guanyun.utils.PermissionHelper
import com.garlaren.jumpbox.jumpboxlibrary.utils.LogUtils
import com.garlaren.jumpbox.jumpboxlibrary.utils.ThreadUtils

/**
 * 高德定位帮助类
 */
class LocationHelper : AMapLocationListener {

    private var mLocationClient: AMapLocationClient? = null
    private var mLocationInfo: AMapLocation? = null

    /**
     * Holds only the pending request's listener; a new startLocation call replaces an earlier one
     * without notifying it.
     */
    private var mLocationChangedListener: LocationChangedListener? = null

    /**
     * Client, listener and options are set up once per instance; after release every client call
     * is skipped through the null-safe calls.
     */
    init {
        mLocationClient = AMapLocationClient(GlobalApplication.mContext)
        mLocationClient?.setLocationListener(this)
        mLocationClient?.setLocationOption(initLoactionOption())
    }

    /**
     * 初始化定位参数配置
     */
    private fun initLoactionOption(): AMapLocationClientOption {
        val locationOption = AMapLocationClientOption()
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // 设置是否只定位一次
        locationOption.isOnceLocation = true
        // Address lookup fills the poiName, aoiName and address fields that getLocationAddress
        // reads.
        locationOption.isNeedAddress = true
        return locationOption
    }

    /**
     * 开始定位
     *
     */
    fun startLocation(locationChangedListener: LocationChangedListener) {
        // Stored before starting, because the result callback reads this field to report back.
        this.mLocationChangedListener = locationChangedListener
        // 启动定位
        mLocationClient?.startLocation()
    }

    /**
     * 释放资源
     *
     */
    fun release() {
        // Clearing the cache and listener first means a late result no longer notifies anyone.
        mLocationInfo = null
        mLocationChangedListener = null
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = null

        // Dropping the singleton makes the next instance access create a new helper with a new
        // client.
        INSTANCE = null
    }

    /**
     * 获取上一次缓存的定位信息，可能为空
     */
    val locationInfo: AMapLocation?
        get() = mLocationInfo

    /**
     * @param skipMemory 是否跳过内存直接取地图的定位信息
     */
    fun getLocationInfo(activity: FragmentActivity,
                        skipMemory: Boolean = false,
                        callback: (Int, AMapLocation?) -> Unit) {
        LogUtils.e("tag", "获取定位信息")
        // A cache hit answers synchronously with LOCATION_SUCCESS and skips the permission check;
        // skipMemory=true forces a new fix.
        if (mLocationInfo != null && !skipMemory) {
            LogUtils.e("tag", "从内存获取定位信息:" + mLocationInfo?.toStr())
            callback.invoke(LOCATION_SUCCESS, mLocationInfo)
        } else {
            checkLocationPermission(activity) { code ->
                if (code != LOCATION_SUCCESS) {
                    callback.invoke(code, null)
                } else {
                    LogUtils.e("tag", "从高德获取定位信息")
                    startLocation(object : LocationChangedListener {
                        override fun onLocationChanged(success: Boolean) {
                            // code is always LOCATION_SUCCESS here, so success maps to (0, fix)
                            // and failure to (LOCATION_FAIL, null).
                            callback.invoke(if (success) code else LOCATION_FAIL, if (success) mLocationInfo else null)
                        }
                    })
                }
            }

        }
    }

    /**
     * 判断位置权限
     *
     * @param activity Activity引用
     * @param callback 回调
     */
    fun checkLocationPermission(activity: FragmentActivity, callback: (Int) -> Unit) {
        ThreadUtils.runOnUIThread(object : ThreadUtils.CallBack {
            override fun onCallback() {
                // A disabled location service reports WITHOUT_PERMISSION, the same code as a
                // denied permission, so callers cannot tell the two apart.
                if (!PermissionHelper.checkLocationServiceEnable(activity)) {
                    LogUtils.e("tag", "定位服务未开启")
                    callback.invoke(WITHOUT_PERMISSION)
                    return
                }
                PermissionHelper.requestPermission(activity, 
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION),
                        false) { success ->
                    if (success) {
                        LogUtils.e("tag", "获取权限成功")
                        callback.invoke(LOCATION_SUCCESS)
                    } else {
                        LogUtils.e("tag", "获取定位权限失败")
                        callback.invoke(WITHOUT_PERMISSION)
                    }
                }
            }
        })
    }

    override fun onLocationChanged(location: AMapLocation?) {
        if (location != null) {
            // errorCode 0 marks success; only then is the fix cached, so a failed request keeps
            // the previous cached fix.
            if (location.errorCode == 0) {
                LogUtils.e("tag", "onLocationChangedSuccess:" + location.toStr())
                mLocationInfo = location
                mLocationChangedListener?.onLocationChanged(true)
            } else {
                //定位失败,获取不到地址信息
                LogUtils.e("tag", "location Error, ErrCode:"
                        + location.errorCode + ", errInfo:"
                        + location.errorInfo)
                mLocationChangedListener?.onLocationChanged(false)
            }
        } else {
            mLocationChangedListener?.onLocationChanged(false)
        }
        // Clearing makes each listener one-shot; a later result without a new startLocation
        // notifies no one.
        mLocationChangedListener = null
    }

    /**
     * Returns the most specific non-empty name: POI, then AOI, then full address, else fixed
     * fallback text; null yields the unknown_location string. Example: empty poiName and aoiName
     * "Park" returns "Park".
     */
    fun getLocationAddress(location: AMapLocation?): String {
        if (location == null) {
            return GlobalApplication.mContext.resources.getString(R.string.unknown_location)
        }
        if (!TextUtils.isEmpty(location.poiName)) {
            return location.poiName
        }
        if (!TextUtils.isEmpty(location.aoiName)) {
            return location.aoiName
        }
        return if (!TextUtils.isEmpty(location.address)) {
            location.address
        } else "你的当前位置"

    }

    companion object {

        /**
         * Result codes passed to the getLocationInfo and checkLocationPermission callbacks.
         */
        const val LOCATION_SUCCESS = 0
        const val LOCATION_FAIL = 1
        const val WITHOUT_PERMISSION = 2

        private var INSTANCE: LocationHelper? = null

        /**
         * 获取单例实例
         *
         * @return 单例实例
         */
        val instance: LocationHelper
            get() = INSTANCE ?: synchronized(this) {
                // Second null check inside the lock stops two threads that both saw null from
                // creating separate helpers.
                INSTANCE ?: LocationHelper().also { INSTANCE = it }
            }
    }

}
