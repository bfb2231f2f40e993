/*
 * A quantity stepper with a subtract button, a number field and an add button. The current value
 * lives only as text in tv_num: getNum parses it back, and each click or setter writes it. After a
 * click writes a new value it notifies OnCartNumChangeListener with the old and new values, and
 * every change ends in checkOperationStatus. That method enables or disables both buttons against
 * minNum and maxNum. When a HandleSubClickListener is set, it decides instead whether subtract is
 * enabled and may consume subtract clicks.
 */
package com.garlaren.guanyun.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.garlaren.guanyun.R
import com.garlaren.jumpbox.jumpboxlibrary.utils.DensityUtil

class CartOperationView : FrameLayout {

    /**
     * Inflated without attaching, so the constructor has to add it as a child before any lookup
     * works.
     */
    val mContentView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.layout_cart_operation, this, false)
    }
    private var mHandleSubClickListener: HandleSubClickListener? = null
    private var mOnCartNumChangeListener: OnCartNumChangeListener? = null
    /**
     * Lower bound for the subtract path without a handler: subtract is disabled once the number is
     * at or below it.
     */
    private var minNum: Int = 1

    /**
     * Re-evaluates the buttons at once; for example, with the number at 5, setting 5 disables add.
     */
    var maxNum: Int = 999
        set(value) {
            field = value
            checkOperationStatus()
        }

    var stepSize: Int = 1 //每次增加或者减少的步进数

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Must come first: the findViewById calls below search this view's children.
        addView(mContentView)
        // Each styled attribute that is left unset falls back to a bundled drawable through the
        // elvis operator.
        val a = context.obtainStyledAttributes(attrs, R.styleable.CartOperationView, defStyleAttr, 0)
        findViewById<RelativeLayout>(R.id.rl_sub).setBackgroundDrawable(a.getDrawable(R.styleable.CartOperationView_cov_subBackground)
                ?: resources.getDrawable(R.drawable.shape_operation_sub_bg))
        findViewById<ImageView>(R.id.iv_sub).setImageDrawable(a.getDrawable(R.styleable.CartOperationView_cov_subIcon)
                ?: resources.getDrawable(R.mipmap.operation_sub))
        findViewById<RelativeLayout>(R.id.rl_add).setBackgroundDrawable(a.getDrawable(R.styleable.CartOperationView_cov_addBackground)
                ?: resources.getDrawable(R.drawable.shape_operation_add_bg))
        findViewById<ImageView>(R.id.iv_add).setImageDrawable(a.getDrawable(R.styleable.CartOperationView_cov_addIcon)
                ?: resources.getDrawable(R.mipmap.opertaion_add))
        findViewById<TextView>(R.id.tv_num).setBackgroundDrawable(a.getDrawable(R.styleable.CartOperationView_cov_numBackground)
                ?: resources.getDrawable(R.color.transparent))
        val layoutParams = findViewById<TextView>(R.id.tv_num).layoutParams
        // The default of 30dp is converted to pixels, and a value given in the layout is used as
        // is.
        layoutParams.width = a.getDimension(R.styleable.CartOperationView_cov_numWidth, DensityUtil.dip2px(context, 30f).toFloat()).toInt()
        findViewById<TextView>(R.id.tv_num).layoutParams = layoutParams
        a.recycle()
        // Runs last, and its checkOperationStatus call parses tv_num, so the layout's initial text
        // must be an integer or toInt throws.
        init()
    }

    private fun init() {
        mContentView.findViewById<RelativeLayout>(R.id.rl_sub).setOnClickListener({
            val lastNum = getNum()
            // A handler returning true consumes the click: the number is not changed and no
            // listener is notified.
            if (mHandleSubClickListener != null && mHandleSubClickListener!!.handleSubClick(lastNum)) {
                return@setOnClickListener
            }
            if (lastNum <= minNum) {
                return@setOnClickListener
            }
            // Example: number 3 with stepSize 1 becomes 2, and the listener receives (3, 2).
            val newNum = lastNum - stepSize
            mContentView.findViewById<TextView>(R.id.tv_num).text = newNum.toString()
            mOnCartNumChangeListener?.onNumChange(lastNum, newNum)
            checkOperationStatus()
        })
        mContentView.findViewById<RelativeLayout>(R.id.rl_add).setOnClickListener({
            val lastNum = getNum()
            // There is no maximum check here; the upper limit applies only through the enabled
            // state set by checkOperationStatus.
            val newNum = lastNum + stepSize
            mContentView.findViewById<TextView>(R.id.tv_num).text = newNum.toString()
            mOnCartNumChangeListener?.onNumChange(lastNum, newNum)
            checkOperationStatus()
        })
        checkOperationStatus()
    }

    fun getNum(): Int {
        return mContentView.findViewById<TextView>(R.id.tv_num).text.toString().trim().toInt()
    }

    /**
     * Unlike the clicks, this does not notify OnCartNumChangeListener.
     */
    fun setNum(num: Int) {
        mContentView.findViewById<TextView>(R.id.tv_num).text = num.toString()
        checkOperationStatus()
    }

    fun setMinNum(minNum: Int) {
        this.minNum = minNum
        checkOperationStatus()
    }

    /**
     * The icons are toggled along with their containers so both reflect the same state; for
     * example, with maxNum 999 and number 999, add becomes disabled.
     */
    private fun checkOperationStatus() {
        if (mHandleSubClickListener != null) {
            mContentView.findViewById<RelativeLayout>(R.id.rl_sub).isEnabled = (mHandleSubClickListener!!.handleSubEnable())
            mContentView.findViewById<ImageView>(R.id.iv_sub).isEnabled = (mHandleSubClickListener!!.handleSubEnable())
        } else {
            mContentView.findViewById<RelativeLayout>(R.id.rl_sub).isEnabled = (getNum() > minNum)
            mContentView.findViewById<ImageView>(R.id.iv_sub).isEnabled = (getNum() > minNum)
        }
        mContentView.findViewById<RelativeLayout>(R.id.rl_add).isEnabled = getNum() < maxNum
        mContentView.findViewById<ImageView>(R.id.iv_add).isEnabled = (getNum() < maxNum)
    }

    fun setOnCartNumChangeListener(listener: OnCartNumChangeListener) {
        this.mOnCartNumChangeListener = listener
    }

    /**
     * A later checkOperationStatus, such as one from setNum, resets the enabled flags but not the
     * clickable flags set here.
     */
    fun setEnable(isEnable: Boolean) {
        mContentView.findViewById<RelativeLayout>(R.id.rl_sub).isEnabled = isEnable
        mContentView.findViewById<RelativeLayout>(R.id.rl_sub).isClickable = isEnable
        mContentView.findViewById<RelativeLayout>(R.id.rl_add).isEnabled = isEnable
        mContentView.findViewById<RelativeLayout>(R.id.rl_add).isClickable = isEnable
    }

    /**
     * The button state is not refreshed here; it changes only on the next checkOperationStatus.
     */
    fun setHandleSubClickListener(listener: HandleSubClickListener) {
        this.mHandleSubClickListener = listener
    }

    interface HandleSubClickListener {

        fun handleSubClick(num: Int): Boolean

        fun handleSubEnable(): Boolean

    }

    interface OnCartNumChangeListener {

        fun onNumChange(lastNum: Int, num: Int)
    }

}
