/*
 * Shows one staff member's details, fetched from the server by manager id, and lets the user
 * delete that member. The manager id, group type and plot id arrive as intent extras written by
 * launch and are read lazily on first use. loadData shows a progress state and requests the
 * detail. A reply fills the profile views and the work list, and a failure shows its message. The
 * delete menu item asks for confirmation, calls the delete endpoint, posts
 * UpdateCommunityDetailEvent on the default EventBus and closes the screen.
 */
package com.garlaren.guanyun.ui.activity.community

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.garlaren.guanyun.R
import com.garlaren.guanyun.adapter.community.CommunityManagerWorkAdapter
import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.bean.community.CommunityManagerDetail
import com.garlaren.guanyun.event.UpdateCommunityDetailEvent
import com.garlaren.guanyun.imageload.ImageLoader
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.platform.http.Response
import com.garlaren.guanyun.platform.http.RxScheduler
import com.garlaren.guanyun.ui.BaseUIActivity
import com.garlaren.guanyun.widget.MessageDialog
import com.garlaren.guanyun.widget.NotVerticalScrollRecyclerView
import com.garlaren.jumpbox.jumpboxlibrary.utils.CommonUtils
import com.garlaren.jumpbox.jumpboxlibrary.widget.CircleImageView

import org.greenrobot.eventbus.EventBus

class CommunityManagerDetailActivity : BaseUIActivity() {

    override fun getContentLayout(): Int {
        return R.layout.activity_community_manager_detail
    }

    override fun getToolbarTitle(): String {
        return "人员信息"
    }

    private val mGroupType by lazy {
        // Read from the intent on first access. GroupType.COMMUNITY is used when the extra is
        // absent.
        intent.getIntExtra("groupType", GroupType.COMMUNITY)
    }
    private val mPlotId by lazy {
        // A missing extra becomes an empty string, so this value is never null.
        intent.getStringExtra("plotId") ?: ""
    }
    private val mManagerId by lazy {
        // -1 when the extra is absent. Both requests send it as its decimal text, so 42 is sent as
        // "42".
        intent.getIntExtra("managerId", -1)
    }

    override fun initView(bundle: Bundle?) {
        initToolbar()
    }

    override fun loadData() {
        // The progress state stays up until the response arrives. _onNext then switches to content
        // and _onError switches to an error carrying the message.
        showProgress()
        ApiManager.getService()
                .communityManagerDetail(Auth.getUserIdOrJump(), mManagerId.toString())
                .compose(RxScheduler.applyScheduler())
                .subscribe(object : Response<BaseResult<CommunityManagerDetail>>() {
                    override fun _onNext(result: BaseResult<CommunityManagerDetail>?) {
                        showContent()
                        // The result or its data may be null. Every text field then falls back to
                        // an empty string, so the views are blanked instead of throwing.
                        val data = result?.data
                        ImageLoader.loadAvatar(mActivity, data?.p_img ?: "", findViewById<CircleImageView>(R.id.civ_avatar))
                        findViewById<TextView>(R.id.tv_name).text = data?.p_name ?: ""
                        findViewById<TextView>(R.id.tv_phone).text = data?.p_phone ?: ""
                        // The listener captures this response's data, so it dials the number from
                        // the latest successful load.
                        findViewById<ImageView>(R.id.iv_phone).setOnClickListener {
                            CommonUtils.callPhone(mActivity, data?.p_phone ?: "")
                        }

                        findViewById<TextView>(R.id.tv_username).text = data?.p_name ?: ""
                        findViewById<TextView>(R.id.tv_sex).text = data?.p_gender ?: ""
                        // Only p_type 1 gives the 核验人员 label. Any other value, including missing
                        // data, gives 社区人员.
                        findViewById<TextView>(R.id.tv_job).text = when {
                            data?.p_type == 1 -> {
                                "核验人员"
                            }
                            else -> {
                                "社区人员"
                            }
                        }
                        findViewById<TextView>(R.id.tv_user_phone).text = data?.p_phone ?: ""
                        findViewById<TextView>(R.id.tv_plot).text = data?.u_plot ?: ""
                        findViewById<TextView>(R.id.tv_plot_address).text = data?.u_plot_address ?: ""

                        val workList = data?.list
                        // isNullOrEmpty treats a null list and an empty list alike, and both show
                        // the placeholder instead of the recycler.
                        if (workList.isNullOrEmpty()) {
                            findViewById<LinearLayout>(R.id.ll_empty_work).visibility = View.VISIBLE
                            findViewById<NotVerticalScrollRecyclerView>(R.id.work_recycler_view).visibility = View.GONE
                        } else {
                            findViewById<LinearLayout>(R.id.ll_empty_work).visibility = View.GONE
                            findViewById<NotVerticalScrollRecyclerView>(R.id.work_recycler_view).visibility = View.VISIBLE
                            // Each successful load creates and binds a new adapter, and its item
                            // callback does nothing.
                            CommunityManagerWorkAdapter(mActivity) { }.apply {
                                bindToRecyclerView(findViewById<NotVerticalScrollRecyclerView>(R.id.work_recycler_view))
                                setData(workList)
                            }
                        }
                        // Opens the work-setting screen with this manager's id and the fetched
                        // name, or an empty name if data is missing.
                        findViewById<TextView>(R.id.tv_set_work).setOnClickListener {
                            SetManagerWorkActivity.launch(mActivity, mManagerId, data?.p_name ?: "")
                        }
                    }

                    override fun _onError(msg: String) {
                        showError(msg)
                    }
                })
    }

    override fun initListener() {

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // menu_del supplies the action_del item that onOptionsItemSelected handles.
        menuInflater.inflate(R.menu.menu_del, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_del) {
            // The commit button, labelled 暂不删除, only dismisses. The cancel button, labelled 确认删除,
            // runs the delete.
            MessageDialog.Builder(mActivity)
                    .setTitle("确认要删除该人员吗？")
                    .setMessage("删除后，不可撤销，请谨慎操作")
                    .setCommit("暂不删除") { builder -> builder.dismiss() }
                    .setCancel("确认删除") {
                        it.dismiss()
                        ApiManager.getService()
                                .delCommunityManager(Auth.getUserIdOrJump(), mManagerId.toString())
                                .compose(RxScheduler.applyScheduler())
                                .subscribe(object : Response<BaseResult<String>>(mActivity, true) {
                                    override fun _onNext(result: BaseResult<String>?) {
                                        // The event is posted and the toast shown before finish
                                        // closes this screen.
                                        EventBus.getDefault().post(UpdateCommunityDetailEvent())
                                        toastShow(true, "删除成功")
                                        finish()
                                    }
                                })
                    }
                    .show()
            // Returning true consumes the delete item. Every other item goes to the superclass.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * These defaults match the fallbacks in the lazy readers, so an omitted argument and a
         * missing extra give the same value.
         */
        fun launch(activity: Activity, groupType: Int = GroupType.COMMUNITY, plotId: String = "", managerId: Int = -1) {
            activity.startActivity(Intent(activity, CommunityManagerDetailActivity::class.java).apply {
                putExtra("groupType", groupType)
                putExtra("plotId", plotId)
                putExtra("managerId", managerId)
            })
        }
    }
}
