/*
 * Stand-in for Android-PickerView's WheelView (com.contrarywind.view.WheelView): a vertical wheel that draws its
 * adapter's items around the current one; a drag or a tap on a neighbour moves it and calls the listener.
 */
package com.contrarywind.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.listener.OnItemSelectedListener

class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var adapter: WheelAdapter<*>? = null
    private var listener: OnItemSelectedListener? = null
    private var cyclic = true
    private var current = 0
    private var downY = 0f
    private var dragOffset = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 16 * resources.displayMetrics.scaledDensity
    }
    private val itemHeight get() = paint.textSize * 2.2f

    /** Setting it calls the listener when the position changes. */
    var currentItem: Int
        get() = current
        set(value) {
            // Unlike the library's WheelView, whose setCurrentItem only moves the wheel, this
            // setter also calls the listener when the position changes.
            val old = current
            select(value)
            if (current != old) listener?.onItemSelected(current)
        }

    /** Moves without calling the listener (the pickers use it while they relink wheels). */
    fun select(index: Int) {
        val n = adapter?.getItemsCount() ?: 0
        current = when {
            n == 0 -> 0
            cyclic -> ((index % n) + n) % n
            else -> index.coerceIn(0, n - 1)
        }
        invalidate()
    }

    fun setAdapter(adapter: WheelAdapter<*>?) {
        this.adapter = adapter
        select(current)
    }

    fun setCyclic(cyclic: Boolean) {
        this.cyclic = cyclic
        invalidate()
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
                resolveSize((itemHeight * VISIBLE).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val n = adapter?.getItemsCount() ?: 0
        val ih = itemHeight
        val cy = height / 2f
        paint.color = DIVIDER
        canvas.drawLine(0f, cy - ih / 2, width.toFloat(), cy - ih / 2, paint)
        canvas.drawLine(0f, cy + ih / 2, width.toFloat(), cy + ih / 2, paint)
        if (n == 0) return
        val position = current - dragOffset / ih
        val half = (height / ih / 2).toInt() + 1
        for (k in Math.floor(position.toDouble()).toInt() - half..Math.ceil(position.toDouble()).toInt() + half) {
            val idx = if (cyclic) ((k % n) + n) % n else k
            if (idx !in 0 until n) continue
            val y = cy + (k - position) * ih
            paint.color = if (Math.abs(k - position) < 0.5f) CENTER_TEXT else OUTER_TEXT
            canvas.drawText(adapter?.getItem(idx)?.toString() ?: "", width / 2f, y - (paint.ascent() + paint.descent()) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if ((adapter?.getItemsCount() ?: 0) == 0) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.y
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                dragOffset = event.y - downY
                invalidate()
            }
            // Stops where released and calls the listener at once; the library's wheel keeps
            // scrolling with inertia after a fling and reports the item once it settles.
            MotionEvent.ACTION_UP -> {
                val moved = event.y - downY
                // a drag moves by the items passed, a tap moves to the item tapped
                val steps = if (Math.abs(moved) < touchSlop) Math.round((event.y - height / 2f) / itemHeight)
                else Math.round(-moved / itemHeight)
                dragOffset = 0f
                currentItem = current + steps
                invalidate()
            }
            MotionEvent.ACTION_CANCEL -> {
                dragOffset = 0f
                invalidate()
            }
        }
        return true
    }

    private companion object {
        const val VISIBLE = 5
        const val DIVIDER = 0xFFD5D5D5.toInt()
        const val CENTER_TEXT = 0xFF2A2A2A.toInt()
        const val OUTER_TEXT = 0xFFA8A8A8.toInt()
    }
}
