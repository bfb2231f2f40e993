/*
 * Callback contract reporting whether one location request succeeded or failed.
 */
package com.garlaren.guanyun.utils.map

interface LocationChangedListener {

    fun onLocationChanged(success: Boolean)

}
