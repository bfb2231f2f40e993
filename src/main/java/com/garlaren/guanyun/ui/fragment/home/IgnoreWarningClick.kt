package com.garlaren.guanyun.ui.fragment.home

import com.garlaren.guanyun.bean.home.HightTWarning

// Item click handler for the high temperature warning list; clicks are ignored.
internal object IgnoreWarningClick : (HightTWarning?) -> Unit {
    override fun invoke(warning: HightTWarning?) {
    }
}
