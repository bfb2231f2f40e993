/*
 * Shows one community or organization record, picked by the id and group type that launch puts in
 * the intent. loadData shows progress and requests the detail. It hands the result to
 * CommunityDetailLoadResponse, which fills this screen's views and reads mGroupType and mId back
 * from it. While attached, the activity is registered on the default EventBus, so update events
 * can close or reload it. The edit menu item and the add-manager label open other screens with the
 * same group type and id.
 */
package com.garlaren.guanyun.ui.activity.community

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

import com.garlaren.guanyun.R
import com.garlaren.guanyun.event.UpdateCommunityDetailEvent
import com.garlaren.guanyun.event.UpdateCommunityEvent
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.platform.http.RxScheduler
import com.garlaren.guanyun.ui.BaseUIActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommunityDetailActivity : BaseUIActivity() {

    /**
     * Public because CommunityDetailLoadResponse reads it; falls back to GroupType.COMMUNITY when
     * the extra is absent.
     */
    val mGroupType by lazy {
        intent.getIntExtra("groupType", GroupType.COMMUNITY)
    }

    /**
     * Becomes an empty string when no id extra was passed; the request is then still sent with
     * that empty id.
     */
    val mId by lazy {
        intent.getStringExtra("id") ?: ""
    }

    companion object {
        /**
         * The extra keys here must match the ones read by mGroupType and mId, or the lazy defaults
         * are used instead.
         */
        fun launch(activity: Activity, id: String, groupType: Int) {
            val intent = Intent(activity, CommunityDetailActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("groupType", groupType)
            activity.startActivity(intent)
        }
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_community_detail
    }

    override fun getToolbarTitle(): String {
        return "详情"
    }

    override fun onViewAttach() {
        super.onViewAttach()
        // Paired with the unregister in onViewDetach, so events are only delivered while the views
        // are attached.
        EventBus.getDefault().register(this)
    }

    override fun onViewDetach() {
        super.onViewDetach()
        EventBus.getDefault().unregister(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
    }

    override fun loadData() {
        showProgress()
        // One response object both renders a successful result and routes failures to showError.
        ApiManager.getService().communityDetail(Auth.getUserIdOrJump(), mId)
            .compose(RxScheduler.applyScheduler())
            .subscribe(CommunityDetailLoadResponse(this))
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_add_community_manager).setOnClickListener {
            NewCommunityManagerActivity.launch(mActivity, groupType = mGroupType, plotId = mId)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_edit, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_edit) {
            // Opens the editor in EDIT mode for this record, unlike the add path in
            // CommunityManageActivity, which passes no mode or id.
            NewCommunityActivity.launch(mActivity, NewCommunityActivity.EDIT, mGroupType, mId)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: UpdateCommunityEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: UpdateCommunityDetailEvent) {
        loadData()
    }
}
