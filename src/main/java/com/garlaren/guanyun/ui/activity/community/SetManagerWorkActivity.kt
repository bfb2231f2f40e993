/*
 * Shows one manager's duty schedule for a chosen month and lets the user tick days and set time
 * ranges for entries. The launch helper passes the manager id and display name as extras. loadData
 * fetches the month held in mCurrentTime, marks the days that already have entries, and hands the
 * result to setWorkAdapter. That method builds a date grid, where a tapped day posts a tick and
 * reloads the month, and a list of entries, where a tap opens a time-range dialog and redraws that
 * one row after the server accepts it. The month picker in initListener replaces mCurrentTime and
 * reloads.
 */
package com.garlaren.guanyun.ui.activity.community

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.community.CommunityManagerSetWorkAdapter
import com.garlaren.guanyun.adapter.community.ManagerWorkAdapter
import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.bean.community.ManagerWorkResult
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.platform.http.Response
import com.garlaren.guanyun.platform.http.RxScheduler
import com.garlaren.guanyun.ui.BaseUIActivity
import com.garlaren.guanyun.widget.NotVerticalScrollRecyclerView
import com.garlaren.guanyun.widget.TimeRangeDialog
import com.garlaren.jumpbox.jumpboxlibrary.utils.LogUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SetManagerWorkActivity : BaseUIActivity() {

    /**
     * Read lazily from the launch extras, falling back to -1 when absent, and sent as a string
     * with every request.
     */
    val mManagerId by lazy { intent.getIntExtra("managerId", -1) }
    /**
     * Any instant inside the target month. Only its year and month matter, because it is always
     * formatted through sdf before use.
     */
    private var mCurrentTime = System.currentTimeMillis()

    companion object {
        fun launch(activity: Activity, managerId: Int, name: String) {
            val intent = Intent(activity, SetManagerWorkActivity::class.java)
            intent.putExtra("managerId", managerId)
            intent.putExtra("name", name)
            activity.startActivity(intent)
        }
    }


    override fun getToolbarTitle(): String {
        return intent.getStringExtra("name") + "排班信息"
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_set_manager_work
    }

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()

        mHeaderView.findViewById<View>(R.id.view_line).visibility = View.GONE


    }

    /**
     * Produces a zero-padded year-month string, so splitting on "-" in loadData gives the year at
     * index 0 and the two-digit month at index 1.
     */
    val sdf = SimpleDateFormat("yyyy-MM")

    override fun loadData() {
        val formatTime = sdf.format(mCurrentTime)
        val split = formatTime.split("-")
        ApiManager.getService().managerWorkInfo(Auth.getUserIdOrJump(), mManagerId.toString(), split[0], split[1])
                .map { managerWorkResult ->
                    val list = managerWorkResult.data?.list
                    // An entry counts only when its s_nina-s_yue string equals the requested
                    // year-month. Its s_ri is a 1-based day, so day 5 checks index 4 of
                    // getDataList().
                    list?.forEach { managerWorkInfo ->
                        val s = "${managerWorkInfo.s_nina}-${managerWorkInfo.s_yue}"
                        val s1 = "${split[0]}-${split[1]}"
                        LogUtils.e("tag","$s,$s1")
                        if (s == s1){

                            val dayInfo = managerWorkResult.getDataList()?.get(managerWorkInfo.s_ri?.toInt()!! - 1)
                            dayInfo?.checked = true
                        }
                    }

                    // The same object is returned after its day items are flagged, so the
                    // subscriber receives the marked list.
                    managerWorkResult
                }
                .compose(RxScheduler.applyScheduler())
                .subscribe(object : Response<ManagerWorkResult>(mActivity, true) {
                    // Each successful load rebuilds both adapters from the new result rather than
                    // updating the existing ones.
                    override fun _onNext(entity: ManagerWorkResult) {
                        setWorkAdapter(entity)
                    }


                }

                )

    }

    private fun setWorkAdapter(entity: ManagerWorkResult) {
        val textView = findViewById<TextView>(R.id.tv_current_date)
        textView.text = sdf.format(mCurrentTime)

        // A tapped day is posted as nian-yue-ri. On success loadData re-fetches the whole month,
        // which refreshes the checked marks.
        val manageWorkAdapter = ManagerWorkAdapter(mActivity, mCurrentTime, entity.getDataList()) { position, workInfo ->
            ApiManager.getService().managerWorkDayTick(Auth.getUserIdOrJump(), mManagerId.toString(),"${workInfo?.nian}-${workInfo?.yue}-${workInfo?.ri}")
                    .compose(RxScheduler.applyScheduler())
                    .subscribe(object : Response<BaseResult<String>>(mActivity, true) {
                        override fun _onNext(entity: BaseResult<String>) {
                            loadData()
                        }
                    })

        }


        val dateRecyclerView = findViewById<NotVerticalScrollRecyclerView>(R.id.date_recycler_view)
        dateRecyclerView.adapter = manageWorkAdapter


        //为RecyclerView填充数据
        var adapter: CommunityManagerSetWorkAdapter? = null
        // Declared before assignment so the click lambda can refer to this same adapter and
        // refresh the row it belongs to. The lambda only runs after the assignment below.
        adapter = CommunityManagerSetWorkAdapter(mActivity) { position, workInfo ->
            TimeRangeDialog(mActivity) { startTime, endTime ->
                val date = "" + workInfo?.s_nina + '-' + workInfo?.s_yue + '-' + workInfo?.s_ri
                val startDateTime = date + " " + startTime
                val endDateTime = date + " " + endTime
                ApiManager.getService().managerWorkUpdateOrSetTime(Auth.getUserIdOrJump(), mManagerId.toString(), startDateTime, endDateTime)
                        .compose(RxScheduler.applyScheduler())
                        .subscribe(object : Response<BaseResult<String>>(mActivity, true) {
                            override fun _onNext(entity: BaseResult<String>?) {
                                // Local fields change only after the server call succeeds, and
                                // notifyItemChanged redraws just that row with no reload.
                                workInfo?.s_starttime = startTime
                                workInfo?.s_endtime = endTime
                                adapter?.notifyItemChanged(position)
                            }
                        })
            }.show()
        }
        val peopleRecyclerView = findViewById<NotVerticalScrollRecyclerView>(R.id.people_recycler_view)
        peopleRecyclerView.layoutManager = LinearLayoutManager(mActivity)
        // The adapter is bound to the list before setData supplies the entries for this month.
        adapter!!.bindToRecyclerView(findViewById(R.id.people_recycler_view))
        adapter.setData(entity.data?.list)
    }

    override fun initListener() {

        findViewById<LinearLayout>(R.id.ll_work_date).setOnClickListener {
            val systemTime = System.currentTimeMillis()
            val startDate: Calendar = Calendar.getInstance()
            startDate.time = Date(systemTime)
            val endDate = Calendar.getInstance()
            // The range ends 360 days after now, at 86400 * 1000 milliseconds per day. The L
            // suffixes keep the product in Long.
            endDate.time = Date(systemTime + 86400 * 1000L * 360L)

            var pickerView: TimePickerView? = null
            // Declared as a nullable var so the custom submit button can reach the built picker.
            // returnData fires this listener, which stores the picked month and reloads.
            pickerView = TimePickerBuilder(mActivity, OnTimeSelectListener { date, v -> //选中事件回调
                mCurrentTime = date.time
                loadData()
            })
                    .setDate(startDate)
                    .setRangDate(startDate, endDate)
                    .setLayoutRes(R.layout.dialog_time, object : CustomListener {
                        override fun customLayout(v: View) {
                            val tvTitle = v.findViewById<TextView>(R.id.tv_time_title)
                            tvTitle.text = "选择年月"
                            val ivSure = v.findViewById<TextView>(R.id.btn_submit)
                            ivSure.setOnClickListener {
                                pickerView?.returnData()
                                pickerView?.dismiss()
                            }
                        }
                    }
                    )
                    .setType(booleanArrayOf(true, true, false, false, false, false))
                    .setLabel("年", "月", "", "", "", "")
                    .build()
            pickerView?.show()
        }
    }


}
