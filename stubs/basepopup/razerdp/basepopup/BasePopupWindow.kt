/*
 * Stand-in for BasePopup v2 (razerdp.basepopup.BasePopupWindow): a full-screen dimmed PopupWindow over the
 * activity with the subclass's content centered, shown and dismissed with the subclass's animations.
 */
package razerdp.basepopup

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.PopupWindow

abstract class BasePopupWindow(private val context: Context) {

    private val container = FrameLayout(context).apply {
        setBackgroundColor(0x99000000.toInt())
        setOnClickListener { dismiss() }
    }
    private val contentView: View
    private val popupWindow: PopupWindow
    private var dismissing = false

    init {
        // built here, so subclasses' init blocks can already find their views
        contentView = onCreateContentView()
        if (contentView.parent == null) {
            val params = contentView.layoutParams as? FrameLayout.LayoutParams
                    ?: FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (params.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) params.gravity = Gravity.CENTER
            container.addView(contentView, params)
        }
        contentView.isClickable = true
        popupWindow = PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
    }

    abstract fun onCreateContentView(): View

    protected abstract fun onCreateShowAnimation(): Animation?

    protected abstract fun onCreateDismissAnimation(): Animation?

    /** Inflates a layout as the popup's content (keeping its layout_* sizes). */
    fun createPopupById(layoutId: Int): View = LayoutInflater.from(context).inflate(layoutId, container, false)

    fun <T : View> findViewById(id: Int): T = contentView.findViewById<T>(id)!!

    /** A scale from/to the center: growing in when [toShow], shrinking otherwise. */
    protected fun getDefaultScaleAnimation(toShow: Boolean): Animation {
        val from = if (toShow) 0f else 1f
        val to = if (toShow) 1f else 0f
        return ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                .apply { duration = 300; fillAfter = true }
    }

    fun setOnDismissListener(listener: OnDismissListener?): BasePopupWindow {
        popupWindow.setOnDismissListener(listener)
        return this
    }

    fun isShowing(): Boolean = popupWindow.isShowing

    fun showPopupWindow() {
        val activity = context as? Activity ?: return
        if (popupWindow.isShowing || activity.isFinishing) return
        dismissing = false
        popupWindow.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
        onCreateShowAnimation()?.let { contentView.startAnimation(it) }
    }

    fun dismiss() {
        if (!popupWindow.isShowing || dismissing) return
        val animation = onCreateDismissAnimation()
        if (animation == null) {
            popupWindow.dismiss()
            return
        }
        dismissing = true
        contentView.startAnimation(animation)
        // closes when the animation is over (a timer, not a listener: it also runs where nothing is drawn)
        contentView.postDelayed({
            dismissing = false
            if (popupWindow.isShowing) popupWindow.dismiss()
        }, animation.duration)
    }

    abstract class OnDismissListener : PopupWindow.OnDismissListener
}
