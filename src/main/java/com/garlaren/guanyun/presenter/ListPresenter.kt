package com.garlaren.guanyun.presenter

import com.garlaren.guanyun.model.ListModel
import com.garlaren.guanyun.platform.http.Response
import io.reactivex.Observable

/**
 * 列表Presenter: loads one page through ListModel and reports to IListView. A result the view
 * accepts goes to loadListDataSuccess; an error goes to firstLoadListDataError on the first load,
 * else to loadListDataError; every load ends with loadListDataComplete.
 */
class ListPresenter<T> : BasePresenter<ListPresenter.IListView<T>, ListModel<T>>() {

    override fun initModel() {
        mModel = ListModel()
    }

    fun loadListData(observable: Observable<T>, isRefresh: Boolean, isCreate: Boolean) {
        mModel?.getListData(observable, object : Response<T>(mContext) {
            override fun _onNext(result: T) {
                val errMsg = mView?.getDataSuccess(result)
                if (errMsg.isNullOrEmpty()) {
                    mView?.loadListDataSuccess(isRefresh, result)
                    mView?.loadListDataComplete(isRefresh, result)
                } else {
                    _onError(errMsg)
                }
            }

            // Response sends server messages (code != 200) and failures here instead of a toast.
            override fun _onError(message: String?) {
                val msg = message ?: ""
                if (isCreate) mView?.firstLoadListDataError(isRefresh, msg)
                else mView?.loadListDataError(msg)
                mView?.loadListDataComplete(isRefresh, null)
            }
        })
    }

    interface IListView<T> {
        /** @return "" when the result is usable, else the message to show */
        fun getDataSuccess(result: T): String?
        fun loadListDataSuccess(isRefresh: Boolean, result: T)
        fun firstLoadListDataError(isRefresh: Boolean, msg: String)
        fun loadListDataError(errMsg: String)
        fun loadListDataComplete(isRefresh: Boolean, result: T?)
    }
}
