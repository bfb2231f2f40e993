/*
 * Shows one user's list of actions, hosted in a UserActionListFragment, limited by a date range
 * and a search keyword. launch puts the user id and title into the intent, and mUserId and
 * getToolbarTitle read them back. loadData sets both dates to today, shows them in the date text
 * and places the fragment in the container. The date picker and the search toolbar then only
 * update this activity's state and call the same fragment instance.
 */
package com.garlaren.guanyun.ui.activity.useraction

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.garlaren.guanyun.R
import com.garlaren.guanyun.ui.BaseUIActivity
import com.garlaren.guanyun.ui.fragment.useraction.UserActionListFragment
import com.garlaren.guanyun.widget.DateRangeView
import com.garlaren.guanyun.widget.SearchToolbar
import java.text.SimpleDateFormat

class UserActionListActivity : BaseUIActivity() {

    companion object {
        /**
         * The "userId" and "title" keys must match the ones read by mUserId and getToolbarTitle,
         * or those reads come back empty.
         */
        fun launch(activity: Activity, userId: String, title: String = "出行轨迹") {
            val intent = Intent(activity, UserActionListActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("title", title)
            activity.startActivity(intent)
        }
    }

    /**
     * Read once from the launch intent, on first use.
     */
    private val mUserId: String by lazy {
        intent.getStringExtra("userId")
    }

    override fun getToolbarTitle(): String {
        return intent.getStringExtra("title")
    }

    /**
     * Lazy, so loadData's replace and the later onRefresh and setSearchKey calls all reach one
     * instance.
     */
    internal val mFragment: UserActionListFragment by lazy {
        UserActionListFragment.newInstance(mUserId)
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_user_action
    }

    /**
     * Formats epoch milliseconds as a day only, so any two times on the same day give the same
     * string.
     */
    var sdf = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Set only in loadData and the picker callback; reading either date before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mStartDate: String
    lateinit var mEndDate: String

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
        val searchView = mHeaderView.findViewById(R.id.et_search) as EditText
        searchView.hint = "搜索出行地点"
    }

    override fun getToolbarLayout(): Int {
        return R.layout.search_toolbar
    }

    override fun loadData() {
        // Both dates come from one timestamp, so the default range covers a single day, with start
        // and end equal.
        val currentTS = System.currentTimeMillis()

        // 默认查询当前日期数据
        mStartDate = sdf.format(currentTS)
        mEndDate = sdf.format(currentTS)

        // 设置日期文本
        val tvDateRange = findViewById(R.id.tv_date_range) as TextView
        tvDateRange.text = "$mStartDate 至 $mEndDate"


        // commitAllowingStateLoss commits even after the state is saved; in that case the
        // transaction can be lost if the activity is restored.
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, mFragment).commitAllowingStateLoss()
    }

    override fun initListener() {
        // 弹出日期选择框
        val tvDateRange = findViewById(R.id.tv_date_range) as TextView
        tvDateRange.setOnClickListener {
            // The dates and their text are updated before onRefresh(true), so the fragment reloads
            // after the new range is stored.
            DateRangeView.show(mActivity, System.currentTimeMillis()) { startDate, endDate ->
                mStartDate = sdf.format(startDate)
                mEndDate = sdf.format(endDate)
                val tvDateRange = findViewById(R.id.tv_date_range) as TextView
                tvDateRange.text = "$mStartDate 至 $mEndDate"
                mFragment.onRefresh(true)
            }
        }

        // 监听查询关键字
        val toolbar = mHeaderView.findViewById(R.id.toolbar) as SearchToolbar
        toolbar.setSearchCallback(object : SearchToolbar.OnSearchCallback {
            override fun onSearch(key: String) {
                // Only the keyword goes to the fragment; the current date range is left as it is.
                mFragment.setSearchKey(key)
            }
        })
    }
}
