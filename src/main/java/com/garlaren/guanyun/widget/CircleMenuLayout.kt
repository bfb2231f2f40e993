/*
 * A RelativeLayout that adds a small round badge TextView, 15dp on each side, to its own children
 * once inflation finishes. The three-argument constructor reads margins and an optional sibling
 * anchor from attributes before the lazy badge is built, so its layout params use those values.
 * Without an anchor the badge is aligned to the top right of the parent; otherwise it sits to the
 * right of that sibling. setCircleNum hides the badge for zero and otherwise shows the count,
 * capped at "99+".
 */
package com.garlaren.guanyun.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.garlaren.guanyun.R
import com.garlaren.jumpbox.jumpboxlibrary.utils.DensityUtil

class CircleMenuLayout : RelativeLayout {

    internal var mRightMargin:Int = 0
    internal var mTopMargin:Int = 0
    internal var mLeftMargin:Int = 0
    /**
     * -1 means no anchor was given; the one-argument constructor leaves this and every margin at
     * its default.
     */
    internal var mRightOfId:Int = -1

    /**
     * Lazy, so it is built in onFinishInflate, after the constructor has filled in the fields it
     * reads.
     */
    private val mCircleTextView: TextView by lazy {
        val tv = TextView(context)
        val params = RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 15f), DensityUtil.dip2px(context, 15f))
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)

        if(mRightOfId==-1){
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        }else{
            params.addRule(RelativeLayout.RIGHT_OF,mRightOfId)
        }

        params.topMargin = mTopMargin
        params.leftMargin = mLeftMargin
        params.rightMargin = mRightMargin

        tv.layoutParams = params
        tv.setBackgroundResource(R.drawable.shape_notice_red_circle)
        tv.setTextColor(resources.getColor(R.color.white))
        tv.textSize = 8F
        tv.gravity = Gravity.CENTER
        // Stays hidden until setCircleNum receives a non-zero value.
        tv.visibility = View.GONE
        tv.text = "1"
        tv
    }

    constructor(context: Context)
            : super(context)

    constructor(context: Context, attrs: AttributeSet?)
            : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        val ta: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleMenuLayout, defStyleAttr, 0)
        mTopMargin = ta.getDimensionPixelSize(R.styleable.CircleMenuLayout_cml_marginTop, 0)
        mRightMargin = ta.getDimensionPixelSize(R.styleable.CircleMenuLayout_cml_marginRight, 0)
        mLeftMargin = ta.getDimensionPixelSize(R.styleable.CircleMenuLayout_cml_marginLeft, 0)
        mRightOfId = ta.getResourceId(R.styleable.CircleMenuLayout_cml_rightOf,-1)
        ta.recycle()
    }

    /**
     * Added after the inflated children, so it is the last child and is drawn on top of them, and
     * a RIGHT_OF anchor can point to one of them.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        this.addView(mCircleTextView)
    }

    fun setCircleNum(num: Int) {
        if (num == 0) {
            mCircleTextView.visibility = View.GONE
        } else {
            // Example: 120 shows "99+", while 7 shows "7".
            mCircleTextView.text = if (num > 99) "99+" else num.toString()
            mCircleTextView.visibility = View.VISIBLE
        }
    }

}
