/* Stand-in for the maker's utility library (jumpbox): DensityUtil, dp to px conversion. */
package com.garlaren.jumpbox.jumpboxlibrary.utils

import android.content.Context

object DensityUtil {
    @JvmStatic
    fun dip2px(context: Context, dpValue: Float): Int =
        (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
}
