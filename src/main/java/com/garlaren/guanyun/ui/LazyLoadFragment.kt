package com.garlaren.guanyun.ui

/**
 * 懒加载Fragment: loads when it is shown. The first load runs once the view exists and the fragment
 * is visible; later a ViewPager page becoming visible (setUserVisibleHint) or a hidden fragment
 * being shown again (onHiddenChanged) loads again.
 */
abstract class LazyLoadFragment : BaseUIFragment() {

    /** A load was asked for while the fragment was not visible. */
    private var mPendingLoad = false

    private fun isShown(): Boolean = userVisibleHint && !isHidden

    override fun loadData() {
        if (!isShown()) {
            mPendingLoad = true
            return
        }
        mPendingLoad = false
        checkNeedShowProgress()
        loadDataWhenVisible()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && mRootView != null) loadData()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && mRootView != null) loadData()
    }

    override fun onResume() {
        super.onResume()
        if (mPendingLoad && mRootView != null && isShown()) loadData()
    }

    /** 可见时加载数据 */
    protected abstract fun loadDataWhenVisible()

    /** 加载前是否显示加载中 */
    protected open fun checkNeedShowProgress() {
    }
}
