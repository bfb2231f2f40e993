/*
 * Stand-in for Banner v1 (com.youth.banner.Banner): shows the images given to update() in turn, every
 * setDelayTime ms, through the set ImageLoader, with a row of dots placed by setIndicatorGravity.
 */
package com.youth.banner

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    private var delayTime = 2000L
    private var imageLoader: ImageLoader? = null
    private var bannerListener: OnBannerListener? = null
    private val pages = ArrayList<ImageView>()
    private var current = 0
    private val density = resources.displayMetrics.density
    private val indicator = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    private val turn = object : Runnable {
        override fun run() {
            if (pages.size < 2) return
            showPage((current + 1) % pages.size)
            postDelayed(this, delayTime)
        }
    }

    init {
        addView(indicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply { setMargins(dp(10), 0, dp(10), dp(8)) })
    }

    fun setDelayTime(delayTime: Int): Banner = apply { this.delayTime = delayTime.toLong() }

    /** 5 left, 6 center, 7 right (v1's BannerConfig values). */
    fun setIndicatorGravity(type: Int): Banner = apply {
        (indicator.layoutParams as LayoutParams).gravity = Gravity.BOTTOM or when (type) {
            5 -> Gravity.LEFT
            7 -> Gravity.RIGHT
            else -> Gravity.CENTER_HORIZONTAL
        }
        indicator.requestLayout()
    }

    fun setImageLoader(imageLoader: ImageLoader?): Banner = apply { this.imageLoader = imageLoader }

    fun setOnBannerListener(listener: OnBannerListener?): Banner = apply { bannerListener = listener }

    /** Replaces the images and starts turning them. */
    fun update(imageUrls: List<*>?) {
        removeCallbacks(turn)
        pages.forEach { removeView(it) }
        pages.clear()
        indicator.removeAllViews()
        imageUrls?.forEachIndexed { i, url ->
            val page = imageLoader?.createImageView(context) ?: ImageView(context)
            page.scaleType = ImageView.ScaleType.CENTER_CROP
            page.setOnClickListener { bannerListener?.OnBannerClick(i) }
            addView(page, pages.size, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            imageLoader?.displayImage(context, url, page)
            pages.add(page)
            indicator.addView(View(context), LinearLayout.LayoutParams(dp(6), dp(6)).apply { setMargins(dp(3), 0, dp(3), 0) })
        }
        indicator.visibility = if (pages.size > 1) View.VISIBLE else View.GONE
        showPage(0)
        postDelayed(turn, delayTime)
    }

    /**
     * Pages switch by visibility, with no slide and no swipe, unlike Banner v1, whose pages sit in
     * a ViewPager that the user can also drag.
     */
    private fun showPage(index: Int) {
        current = index
        pages.forEachIndexed { i, page -> page.visibility = if (i == index) View.VISIBLE else View.INVISIBLE }
        for (i in 0 until indicator.childCount) {
            indicator.getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (i == index) 0xFFFFFFFF.toInt() else 0x88FFFFFF.toInt())
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        removeCallbacks(turn)
        postDelayed(turn, delayTime)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(turn)
        super.onDetachedFromWindow()
    }

    private fun dp(value: Int) = (value * density + 0.5f).toInt()
}
