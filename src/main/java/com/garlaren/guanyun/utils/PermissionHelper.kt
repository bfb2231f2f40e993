/*
 * Requests runtime permissions through RxPermissions and reports one all-granted flag to the
 * caller. On denial with needDialog set, an AlertDialog offers a retry, which calls
 * requestPermission again with the same arguments, or a cancel, which reports false. Stream errors
 * and thrown exceptions also report false. checkLocationServiceEnable separately tells whether the
 * GPS provider is on.
 */
package com.garlaren.guanyun.utils

import android.content.Context
import android.location.LocationManager
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AlertDialog
import com.tbruyelle.rxpermissions2.RxPermissions

object PermissionHelper {


    fun requestPermission(
        activity: FragmentActivity,
        permissions: Array<String>,
        needDialog: Boolean = true,
        callback: (isGrantedAll: Boolean) -> Unit
    ) {

        try {
            RxPermissions(activity)
                .request(*permissions)
                .subscribe({ result ->

                    if (result) {
                        callback(true)
                    } else {//被拒绝了

                        // Nothing is reported while the dialog is open. Each retry recurses, so
                        // the dialog can appear again for as long as the user keeps denying and
                        // retrying.
                        if (needDialog) {//弹出dialog

                            AlertDialog
                                .Builder(activity)
                                .setMessage("需要开启以下权限才能使用")
                                .setPositiveButton("重试")
                                { dialog, which ->
                                    dialog.dismiss()
                                    requestPermission(activity, permissions, needDialog, callback)
                                }
                                .setNegativeButton("取消")
                                { dialog, which ->
                                    dialog.dismiss()
                                    callback(false)
                                }
                                .show()

                        } else
                            callback(false)
                    }
                }, { callback(false) })
        } catch (e: Exception) {
            callback(false)
        }

    }

    /**
     * 检测 GPS、位置设置是否开启
     * @return true 表示开启
     */
    fun checkLocationServiceEnable(context: Context): Boolean {
        // Only GPS_PROVIDER is checked, so a device with only network location enabled returns
        // false.
        val locationManager = context.applicationContext
            .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 是否包含定位服务
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }


}
