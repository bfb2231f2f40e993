/* Stand-in for Android-PickerView (com.bigkoo.pickerview): OptionsPickerBuilder, configures an OptionsPickerView. */
package com.bigkoo.pickerview.builder

import android.content.Context
import android.view.ViewGroup
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

class OptionsPickerBuilder(internal val context: Context, internal val selectListener: OnOptionsSelectListener?) {
    /**
     * Without setLayoutRes this stays 0 and inflating fails; the library uses its built-in layout.
     */
    internal var layoutRes = 0
    internal var customListener: CustomListener? = null
    internal var decorView: ViewGroup? = null

    fun setLayoutRes(res: Int, listener: CustomListener?): OptionsPickerBuilder = apply {
        layoutRes = res
        customListener = listener
    }

    fun setDecorView(decorView: ViewGroup?): OptionsPickerBuilder = apply { this.decorView = decorView }

    fun <T> build(): OptionsPickerView<T> = OptionsPickerView(this)
}
