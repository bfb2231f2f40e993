/*
 * Drives a paged list screen by linking pull-to-refresh and load-more gestures on a
 * SmartRefreshLayout to a ListPresenter. A first visible load or a refresh resets page to
 * INIT_PAGE and calls getListData(true), while load-more calls getListData(false). Each request
 * hands the subclass's loadListData() Observable to the presenter, together with isRefresh and
 * isCreate. The IListView callbacks then update data, page, the progress views and the refresh
 * layout. Subclasses supply the request, the result classification, item merging and adapter
 * updates, and initView must run before anything touches the lateinit views.
 */
package com.garlaren.guanyun.ui

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlaren.guanyun.R
import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.platform.http.Http
import com.garlaren.guanyun.presenter.ListPresenter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import io.reactivex.Observable
import java.util.ArrayList

abstract class ListFragment<T,E> : LazyLoadFragment(), OnRefreshListener, OnLoadMoreListener,ListPresenter.IListView<T> {



    /**
     * Lets callers check whether initView has run, since reading recycler_view before that throws
     * UninitializedPropertyAccessException.
     */
    fun recyclerViewIsInit():Boolean{
        return ::recycler_view.isInitialized
    }

    override fun onViewAttach() {
        // A new presenter is made on every attach, and the activity and this fragment are passed
        // to it as the view.
        mPresenter = ListPresenter()
        mPresenter?.attachView(mActivity, this)
    }

    override fun onViewDetach() {
        mPresenter?.detachView()
    }

    protected lateinit var  swipe_load_layout : SmartRefreshLayout
    protected lateinit var  recycler_view: RecyclerView

    protected var data: ArrayList<E>? = null

    /**
     * 是否正常数据
     */
    val NORMAL : Int = 0

    /**
     * 判断数据是否为空
     */
    val EMPTY_DATA : Int = 1

    /**
     * 判断是否无更多数据
     */
    val NO_MORE_DATA : Int = 2

    /**
     * 初始化页码
     */
    val INIT_PAGE : Int = 1


    /**
     * 当前是否创建  为时空权限判断
     * */
    protected  var isCreate : Boolean = true

    /**
     * page is never passed to the presenter, so subclasses must read it inside loadListData() to
     * know which page to ask for.
     */
    protected var page : Int = INIT_PAGE

    open override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The state is reset only when no root view exists yet; a reused root view keeps its page
        // and isCreate values.
        if(mRootView == null){
            isCreate = true
            page = INIT_PAGE
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }


    /**
     *   swipeRefreshLayout控件初始化
     **/
    override fun initView(savedInstanceState: Bundle?) {
        // The !! throws if the content layout lacks either id.
        recycler_view = mRootView?.findViewById<RecyclerView>(R.id.swipe_target)!!
        swipe_load_layout = mRootView?.findViewById<SmartRefreshLayout>(R.id.swipe_load_layout)!!
        swipe_load_layout.setEnableFooterFollowWhenNoMoreData(true)
    }

    /**
     * 加载监听  下拉刷新，上拉加载
     **/
    override fun initListener() {
        swipe_load_layout.setOnRefreshListener(this)
        swipe_load_layout.setOnLoadMoreListener(this)
    }

    override fun loadDataWhenVisible() {
        page = INIT_PAGE
        getListData(true)
    }

    override fun checkNeedShowProgress() {
        // A progress view is shown on the first load, or when the progress layout is still showing
        // an error or empty state.
        if(isCreate || getProgressLayout().isError || getProgressLayout().isEmpty){
            showProgress()
        }
    }

    /**
     * 获取列表数据
     *
     * */
    open fun getListData(isRefresh : Boolean){
        // loadListData() is called at request time, so the Observable reflects the current page.
        mPresenter?.loadListData(loadListData(), isRefresh,isCreate)
    }

    /**
     *  初始化前如果需要滑动刷新，需要吧集合中的数据全部清空，再进行刷新
     *  刷新代码中都引用重载方法onRefresh(false)
     * */
    fun onRefresh() {
        onRefresh(swipe_load_layout)
    }

    /**
     *  设置是否创建后刷新
     * */
    fun onRefresh(isCreate: Boolean) {
        // Passing true makes the next request count as a first load again, which also makes
        // checkNeedShowProgress show progress.
        this.isCreate = isCreate
        onRefresh(swipe_load_layout)
    }


    /**
     *   刷新 传容器层 清空集合从新加载
     * */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = INIT_PAGE
        getListData(true)
    }


    /**
     * 上拉获取数据
     * */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        getListData(false)
    }

    /**
     *  刷新 重置集合数据
     * */
    open fun resetData(){
        if(data!=null){
            data?.clear()
        }
    }

    /**
     * 获取成功
     *
     * */
    override fun getDataSuccess(result: T):String? {
        // Results that are not BaseResult, and BaseResult results whose code equals
        // Http.STATUS_NORMAL, both give an empty string; otherwise the server message is returned,
        // or the load_msg_error string if it is null.
        if(result is BaseResult<*>){
            if(result.code != Http.STATUS_NORMAL){
                return result.msg?:resources.getString(R.string.load_msg_error)
            }
            return  ""
        }
        return  ""
    }



    /**
     *        重复代码
     *
     *            T是否为空         int
     *
     *          page++              int 累加
     *
     *          isCreate            boolean 当前fragment是否创建  可用于判断fragment当前的滑动权限
     *
     *          reset               void reset()
     *
     *          data.addAll(it)     void  add(XXX result)   使用data中的add方法
     *
     * */
    override fun loadListDataSuccess(isRefresh: Boolean, result: T) {
        if (data == null) {
            data = ArrayList<E>()
        }
        //判断数据是否为空
        if (isNoMoreData(result) == EMPTY_DATA ) {
            // An empty result leaves data and page untouched and only shows the empty view.
            onDataEmpty()
        }else {
            showContent()
            if(isCreate){
                isCreate = false
            }
            // page is raised before the items are added, so after a successful refresh of page 1
            // the next onLoadMore asks for page 2.
            page++
            if (isRefresh) {//刷新
                // On refresh the old items are cleared before addData appends the new ones.
                resetData()
            }
            addData(isRefresh,result)
            setOrNotifyAdapter()
        }
    }

    /**
     * T    添加的数据  T类型
     *      数据添加
     * */
    abstract fun  addData(isRefresh: Boolean,result: T)


    /**
     *   adapter刷新
     * */
    abstract fun setOrNotifyAdapter()

    override fun firstLoadListDataError(isRefresh: Boolean,msg:String) {
        showError(msg, View.OnClickListener {
            // The retry listener repeats the same kind of request, refresh or load-more, that
            // failed.
            getListData(isRefresh)
        })
    }


    override fun loadListDataError(errMsg: String) {
        toastShow(errMsg)
    }

    override fun loadListDataComplete(isRefresh: Boolean, result: T?) {
        // 加载完毕的时候结束刷新加载
        if (result != null && isNoMoreData(result) == NO_MORE_DATA) {
            // Both directions are finished with the no-more-data state; a null result always takes
            // the else branch, which only stops whichever animation is running.
            swipe_load_layout.finishRefreshWithNoMoreData()
            swipe_load_layout.finishLoadMoreWithNoMoreData()
        } else {
            //判断是否正在下拉中
            if (swipe_load_layout.state == RefreshState.Refreshing) {
                swipe_load_layout.finishRefresh()
            //判断是否正在上拉中
            } else if(swipe_load_layout.state == RefreshState.Loading) {
                swipe_load_layout.finishLoadMore()
            }
        }
    }

    /**
     * T返回是否为空或者是否加载完毕 int
     * */
    abstract fun isNoMoreData(result: T):Int

    /**
     * 数据为空回调
     * */
    open fun onDataEmpty(){
        getProgressLayout().showEmpty()
    }



    /**
     * 设置是否可以下拉刷新
     * */
     fun setRefreshEnable(refreshEnable : Boolean){
        swipe_load_layout.setEnableRefresh(refreshEnable)
    }

    /**
     * This flag only mirrors the last value passed to setLoadMoreEnable, and it starts as true
     * whatever the layout's own setting is.
     */
    private var mIsOpenLoadMore = true
    /**
     * 设置是否可以上拉加载
     * */
    fun setLoadMoreEnable(loadMoreEnable : Boolean){
        this.mIsOpenLoadMore = loadMoreEnable
        swipe_load_layout.setEnableLoadMore(loadMoreEnable)
        // Auto load-more is switched together with manual load-more, so disabling one disables
        // both.
        swipe_load_layout.setEnableAutoLoadMore(loadMoreEnable)
    }

    fun getLoadMoreEnable() = mIsOpenLoadMore
    /**
     * 是否正在上拉加载
     * */
    fun isLoadingMore() : Boolean{
        return swipe_load_layout.state == RefreshState.Loading
    }


    /**
     * 获取列表数据接口  需要 return observable
     * */
    abstract fun loadListData(): Observable<T>


    /**
     * 当前布局文件  即swipeLayout 布局
     * */
    override fun getContentLayout(): Int = R.layout.fragment_list


    /**
     * 隐藏title区域
     * */
    override fun getTitleLayout(): Int = -1

    /**
     * The presenter stays null until onViewAttach, and calls made through ?. before then do
     * nothing.
     */
    private var mPresenter: ListPresenter<T>? = null
}
