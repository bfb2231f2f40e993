package com.garlaren.guanyun.presenter

import android.content.Context
import com.garlaren.guanyun.model.BaseModel

/**
 * 描述: 基类Presenter. initModel runs on construction and sets mModel; attachView stores the
 * context and view, detachView drops them.
 */
abstract class BasePresenter<V, M : BaseModel> {
    var mView: V? = null
        protected set
    var mModel: M? = null
        protected set
    var mContext: Context? = null
        protected set

    init {
        @Suppress("LeakingThis")
        initModel()
    }

    protected abstract fun initModel()

    fun attachView(context: Context, view: V) {
        mContext = context
        mView = view
        mModel?.onAttach()
    }

    fun detachView() {
        mModel?.onDetach()
        mView = null
        mContext = null
    }
}
