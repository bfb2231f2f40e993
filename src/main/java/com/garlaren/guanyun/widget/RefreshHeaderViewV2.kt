/*
 * Supplies a pull-to-refresh header for the SmartRefreshLayout library, built on a LinearLayout
 * whose children include an ImageView with id iv_refresh_view and a TextView with id tvRefresh.
 * The refresh layout drives it through the RefreshHeader callbacks. onStateChanged swaps the hint
 * text while the user drags and releases, onStartAnimator plays the refresh_img GIF through Glide
 * once refreshing begins, and onFinish stops the GIF and shows the loaded hint.
 */
package com.garlaren.guanyun.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.garlaren.guanyun.R
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class RefreshHeaderViewV2 @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), RefreshHeader {
    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate makes the header move down together with the content as it is pulled, rather
        // than staying fixed behind it.
        return SpinnerStyle.Translate
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        try {
            // The GIF is loaded again on every refresh start. Any exception thrown while starting
            // the request is swallowed, so the hint text below is still set.
            Glide.with(context).asGif().load(R.drawable.refresh_img).into(object : SimpleTarget<GifDrawable>() {
                override fun onResourceReady(resource: GifDrawable, transition: Transition<in GifDrawable>) {
                    findViewById<ImageView>(R.id.iv_refresh_view).setImageDrawable(resource)
                    // A drawable that is already running is stopped first, so that
                    // startFromFirstFrame restarts playback at frame one instead of resuming
                    // partway through.
                    if (resource.isRunning) resource.stop()
                    resource.startFromFirstFrame()
                }
            })
        } catch (e: Exception) {
        }
        findViewById<TextView>(R.id.tvRefresh).text = context.getString(R.string.refreshview_header_hint_loading)

    }

    /**
     * This runs when the refresh ends, whether success is true or false. Returning 0 asks the
     * layout for no extra delay before it hides the header.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        stopGifPlay()
        findViewById<TextView>(R.id.tvRefresh).text = context.getString(R.string.refreshview_header_hint_loaded)
        return 0
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // RefreshReleased and Refreshing share the refreshing hint, and ReleaseToRefresh and
        // ReleaseToTwoLevel share the ready hint. Every other state leaves the text as it was.
        when (newState) {
            RefreshState.PullDownToRefresh -> {
                findViewById<TextView>(R.id.tvRefresh).text = context.getString(R.string.refreshview_header_hint_normal)
            }
            RefreshState.RefreshReleased -> {
                findViewById<TextView>(R.id.tvRefresh).text = context.getString(R.string.refreshview_header_hint_refreshing)
            }
            RefreshState.ReleaseToRefresh -> {
                findViewById<TextView>(R.id.tvRefresh).text = context.getString(R.string.refreshview_header_hint_ready)
            }
            RefreshState.ReleaseToTwoLevel -> {
                findViewById<TextView>(R.id.tvRefresh).text = context.getString(R.string.refreshview_header_hint_ready)
            }
            RefreshState.Refreshing -> {
                findViewById<TextView>(R.id.tvRefresh).text = context.getString(R.string.refreshview_header_hint_refreshing)
            }
            else -> {}
        }
    }

    /**
     * Stops a GIF that is still playing and puts the plain refresh_img resource back on the
     * ImageView. Any exception here, for example from a missing view, is ignored.
     */
    private fun stopGifPlay() {
        try {
            val drawable = findViewById<ImageView>(R.id.iv_refresh_view).drawable
            if (drawable is GifDrawable) drawable.stop()
            findViewById<ImageView>(R.id.iv_refresh_view).setImageResource(R.drawable.refresh_img)
        } catch (e: Exception) {
        }
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
    }

    override fun setPrimaryColors(vararg colors: Int) {
    }
}
