/*
 * Shows one user's daily temperature records for a chosen month and lets the current user add
 * today's reading. launch passes the user id and title as extras. loadData fetches the month held
 * in mCurrentTime and hands the records to setWorkAdapter, which builds the day list and picks the
 * first selected day. Every selection goes through onDateChange, which sets the label and chooses
 * between the add button and the recorded value.
 */
package com.garlaren.guanyun.ui.activity.temperature

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.temperature.TRegistAdapter
import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.bean.temperature.TInfo
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.platform.http.Response
import com.garlaren.guanyun.platform.http.RxScheduler
import com.garlaren.guanyun.ui.BaseUIActivity
import com.garlaren.guanyun.utils.DateUtils
import com.garlaren.guanyun.utils.StringUtils
import com.garlaren.guanyun.widget.SingleChooseAdapter

import kotlinx.android.synthetic.main.activity_everyday_t_regist.*

import java.text.SimpleDateFormat

/**
 * 功能:每日体温登记界面
 */
class EverydayTRegistActivity : BaseUIActivity() {

    companion object {
        fun launch(
            activity: Activity,
            userId: String,
            title: String = "每日温度登记"
        ) {
            val intent = Intent(activity, EverydayTRegistActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("title", title)
            activity.startActivity(intent)
        }
    }

    private val mUserId by lazy { intent.getStringExtra("userId") }
    /**
     * Any instant inside the month being viewed; starts at now, is set by TimeSelectListener and
     * is read by loadData and setWorkAdapter.
     */
    var mCurrentTime = System.currentTimeMillis()
    /**
     * Year-month pattern whose output is both the displayed month and, split on the dash, the
     * query arguments.
     */
    val sdf = SimpleDateFormat("yyyy-MM")

    override fun getToolbarTitle(): String = intent.getStringExtra("title")
    override fun getContentLayout() = R.layout.activity_everyday_t_regist

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
        mHeaderView.findViewById<View>(R.id.view_line).visibility = View.GONE
    }

    override fun initListener() {
        tv_add.setOnClickListener(AddTClickListener(this))
        ll_work_date.setOnClickListener(WorkDateClickListener(this))
    }

    public override fun loadData() {
        // With a year-month output, s[0] is the year and s[1] the two-digit month.
        val s = sdf.format(mCurrentTime).split("-")
        ApiManager.getService()
            .everydayT(mUserId, s[0], s[1])
            .compose(RxScheduler.applyScheduler())
            .subscribe(object : Response<BaseResult<List<TInfo>>>(mActivity, true) {
                override fun _onNext(result: BaseResult<List<TInfo>>?) {
                    setWorkAdapter(result?.data)
                }
            })
    }

    private fun setWorkAdapter(list: List<TInfo>?) {
        tv_current_date.text = sdf.format(mCurrentTime)
        // Preselects today's row only when viewing the current month: on day 15 currentPos is 14.
        // Any other month starts at the first row.
        val currentPos = if (sdf.format(mCurrentTime) == sdf.format(System.currentTimeMillis())) {
            val day = DateUtils.getDay(mCurrentTime)
            day.toInt() - 1
        } else {
            0
        }
        val adapter = TRegistAdapter(mActivity, mCurrentTime, list, currentPos)
        adapter.setOnCheckedChangeListener(object : SingleChooseAdapter.OnCheckedChangelistener {
            override fun onChange(checkedPos: Int) {
                // Looks up the tapped position in the same list that was given to the adapter.
                val info = list?.get(checkedPos)
                onDateChange(info)
            }
        })
        date_recycler_view.adapter = adapter
        val info = list?.get(currentPos)
        // Shows the preselected day at once, without waiting for a tap.
        onDateChange(info)

    }

    /**
     * 日期改变后，更新信息
     */
    private fun onDateChange(info: TInfo?) {
        // Date text built from the record's year, month and day fields; it counts as today only
        // when it equals the formatted current date exactly.
        val s = "${info?.nian}-${info?.yue}-${info?.ri}"
        val time = StringUtils.formatCommonDateStr(System.currentTimeMillis())
        // Another user's record is read-only: the add button is hidden and either the value or the
        // not-reported text is shown.
        if (mUserId != Auth.getUserIdOrJump()) {
            if (s == time) {
                tv_date.text = "今日温度"
            } else {
                tv_date.text = "${s}温度"
            }
            tv_add.visibility = View.GONE
            tv_current_t.visibility = View.VISIBLE
            // A null record and a temperature of 0.0 both count as not reported, because the elvis
            // result is what gets compared with 0.0.
            if (info?.tempera ?: 0.0 == 0.0) {
                tv_current_t.text = "未上报"
            } else {
                tv_current_t.text = "${info?.tempera}℃"
            }
        } else {
            // For the user's own record, adding is offered only for today when no value exists;
            // past days behave like the read-only branch.
            if (s == time) {
                tv_date.text = "今日温度"
                if (info?.tempera ?: 0.0 == 0.0) {
                    tv_add.visibility = View.VISIBLE
                    tv_current_t.visibility = View.GONE
                } else {
                    tv_add.visibility = View.GONE
                    tv_current_t.visibility = View.VISIBLE
                    tv_current_t.text = "${info?.tempera}℃"
                }
            } else {
                tv_date.text = "${s}温度"
                tv_add.visibility = View.GONE
                tv_current_t.visibility = View.VISIBLE
                if (info?.tempera ?: 0.0 == 0.0) {
                    tv_current_t.text = "未上报"
                } else {
                    tv_current_t.text = "${info?.tempera}℃"
                }
            }
        }
    }
}
