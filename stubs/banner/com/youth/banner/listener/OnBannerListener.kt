/* Stand-in for Banner v1 (com.youth.banner): OnBannerListener, a tap on an image. */
package com.youth.banner.listener

interface OnBannerListener {
    fun OnBannerClick(position: Int)
}
