/*
 * Screen for adding or editing one community-type place, with the group type only setting labels
 * and whether the industry row shows. The launch extras pick the mode, and EDIT mode fills the
 * form from the server, disables the contact fields and offers deletion. The picked place arrives
 * as a ChooseAddressEvent while the activity is registered on EventBus, and the photo arrives
 * through onActivityResult. Both are kept in the views themselves, with ids kept in view tags, for
 * the confirm listener to read.
 */
package com.garlaren.guanyun.ui.activity.community

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.garlaren.guanyun.R
import com.garlaren.guanyun.bean.BaseResult
import com.garlaren.guanyun.bean.community.CommunityDetail
import com.garlaren.guanyun.event.ChooseAddressEvent
import com.garlaren.guanyun.event.UpdateCommunityEvent
import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.http.ApiManager
import com.garlaren.guanyun.platform.http.Response
import com.garlaren.guanyun.platform.http.RxScheduler
import com.garlaren.guanyun.ui.BaseUIActivity
import com.garlaren.guanyun.ui.activity.home.ChooseAddressActivity
import com.garlaren.guanyun.utils.PictureChooseUtils
import com.garlaren.guanyun.widget.MessageDialog
import com.garlaren.guanyun.widget.PictureLayout
import com.garlaren.jumpbox.jumpboxlibrary.utils.BitmapUtils
import com.garlaren.jumpbox.jumpboxlibrary.utils.CommonUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewCommunityActivity : BaseUIActivity() {

    companion object {

        const val NEW = 1

        const val EDIT = 2

        /**
         * EDIT mode needs a real plotId, because loadData and the delete request send it as given
         * and an omitted id becomes an empty string.
         */
        fun launch(activity: Activity, type: Int = NEW, groupType: Int = GroupType.COMMUNITY, plotId: String = "") {
            activity.startActivity(Intent(activity, NewCommunityActivity::class.java).apply {
                putExtra("type", type)
                putExtra("groupType", groupType)
                putExtra("plotId", plotId)
            })
        }
    }

    /**
     * Read lazily from the launch intent; 0 hides the industry row and any other value shows it.
     */
    val mGroupType by lazy { intent.getIntExtra("groupType", GroupType.COMMUNITY) }

    val mType by lazy { intent.getIntExtra("type", NEW) }

    val mPlotId by lazy { intent.getStringExtra("plotId") ?: "" }

    /**
     * Any type other than NEW, including unknown values, gets the edit prefix.
     */
    override fun getToolbarTitle(): String {
        return if (mType == NEW) {
            "添加${GroupType.getTitle(mGroupType)}"
        } else {
            "编辑${GroupType.getTitle(mGroupType)}"
        }
    }

    override fun getContentLayout() = R.layout.activity_new_community

    override fun getToolbarLayout(): Int {
        return R.layout.edit_community_toolbar
    }

    override fun onViewAttach() {
        // Registration must stay paired with onViewDetach, or onMainEvent never receives the
        // chosen place, or the activity stays registered after it is gone.
        super.onViewAttach()
        EventBus.getDefault().register(this)
    }

    override fun onViewDetach() {
        super.onViewDetach()
        EventBus.getDefault().unregister(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar()
        // Deletion needs an existing record, so the button only shows in edit mode.
        findViewById<TextView>(R.id.tv_delete).visibility = if (mType == NEW) {
            View.GONE
        } else {
            View.VISIBLE
        }

        findViewById<TextView>(R.id.tv_community_name_title).text = "${GroupType.getTitle(mGroupType)}名称"
        findViewById<TextView>(R.id.tv_community_city).hint = "选择${GroupType.getTitle(mGroupType)}后，自动填写"
        findViewById<TextView>(R.id.tv_community_address).hint = "选择${GroupType.getTitle(mGroupType)}后，自动填写"

        findViewById<TextView>(R.id.tv_community_pic_title).text = "${GroupType.getTitle(mGroupType)}照片"

        findViewById<LinearLayout>(R.id.ll_industry).visibility =
                if (mGroupType == GroupType.COMMUNITY) View.GONE else View.VISIBLE
    }

    override fun loadData() {
        // In NEW mode nothing is fetched and the form starts empty.
        if (mType == EDIT) {
            showProgress()
            ApiManager.getService().communityDetail(
                    Auth.getUserIdOrJump(),
                    mPlotId
            ).compose(RxScheduler.applyScheduler())
                    .subscribe(object : Response<BaseResult<CommunityDetail>>() {
                        override fun _onNext(result: BaseResult<CommunityDetail>?) {
                            showContent()
                            // A missing result or data object leaves every field empty instead of
                            // failing.
                            val data = result?.data
                            findViewById<PictureLayout>(R.id.iv_community_pic).setImageUrl(data?.p_img ?: "")
                            findViewById<TextView>(R.id.tv_community_name).apply {
                                text = data?.p_name ?: ""
                                // The tag holds the place id that the chosen place later replaces
                                // in onMainEvent.
                                tag = data?.p_pid ?: ""
                            }
                            findViewById<TextView>(R.id.tv_community_city).text = data?.p_city ?: ""
                            findViewById<TextView>(R.id.tv_community_address).text = data?.p_address ?: ""

                            findViewById<EditText>(R.id.et_name).apply {
                                setText(data?.pr_name ?: "")
                                // The contact name and phone are shown but locked when editing, so
                                // they are only entered for a new record.
                                isEnabled = false
                            }
                            findViewById<EditText>(R.id.et_phone).apply {
                                setText(data?.pr_phone ?: "")
                                isEnabled = false
                            }
                            findViewById<TextView>(R.id.tv_industry).apply {
                                text = data?.p_industry_text ?: ""
                                // The tag keeps the raw industry value beside its display text, so
                                // it may be null.
                                tag = data?.p_industry
                            }
                            // The elvis binds tighter than !=, so this reads as (p_run ?: 0) != 0:
                            // 1 switches it on, while 0 or missing data leaves it off.
                            findViewById<SwitchCompat>(R.id.sc_pause).isChecked = data?.p_run ?: 0 != 0
                        }

                        override fun _onError(msg: String) {
                            showError(msg)
                        }
                    })
        }
    }

    override fun initListener() {
        findViewById<PictureLayout>(R.id.iv_community_pic).setOnClickListener {
            // The chosen or taken photo comes back through onActivityResult with request code 0 or
            // 1.
            PictureChooseUtils.showDialog(mActivity)
        }
        findViewById<LinearLayout>(R.id.ll_community_name).setOnClickListener {
            // Code 102 is not an activity result; it comes back as ChooseAddressEvent.requestCode
            // and is matched in onMainEvent.
            ChooseAddressActivity.launch(mActivity, "选择${GroupType.getTitle(mGroupType)}", 102)
        }
        findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            // The button labels are reversed against the setter names: the commit button only
            // closes, and the cancel button, labelled as the confirming choice, deletes.
            MessageDialog.Builder(mActivity)
                    .setTitle("确认要删除该${GroupType.getTitle(mGroupType)}吗？")
                    .setMessage("删除后，不可撤销，请谨慎操作")
                    //确定按钮文本
                    .setCommit("暂不删除", MessageDialog.OnClickListener { dialog ->
                        dialog.dismiss()
                    })
                    //设置取消按钮
                    .setCancel("确认删除", MessageDialog.OnClickListener { dialog ->
                        dialog.dismiss()
                        ApiManager.getService().delCommunity(
                                Auth.getUserIdOrJump(),
                                mPlotId
                        ).compose(RxScheduler.applyScheduler())
                                .subscribe(object : Response<BaseResult<String>>(mActivity, true) {
                                    override fun _onNext(result: BaseResult<String>?) {
                                        // Other screens are told through the event, then this one
                                        // closes; nothing happens here on failure beyond what
                                        // Response does itself.
                                        EventBus.getDefault().post(UpdateCommunityEvent())
                                        toastShow(true, "删除成功")
                                        finish()
                                    }
                                })
                    })
                    .show()
        }

        // Both listeners get the activity and reach its views through it.
        findViewById<LinearLayout>(R.id.ll_industry).setOnClickListener(IndustryPickerListener(this))

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(CommunitySaveListener(this))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: ChooseAddressEvent) {
        // Events with other request codes are ignored, so other choosers using this event do not
        // overwrite this form.
        when (event.requestCode) {
            102 -> {
                val poiItem = event.poiItem
                findViewById<TextView>(R.id.tv_community_name).apply {
                    tag = poiItem.poiId
                    text = poiItem.title
                }
                // Missing parts become empty strings, so province "浙江省", null city and district
                // "西湖区" give "浙江省西湖区".
                findViewById<TextView>(R.id.tv_community_city).text =
                        (poiItem.provinceName ?: "") + (poiItem.cityName ?: "") + (poiItem.adName ?: "")
                findViewById<TextView>(R.id.tv_community_address).text = poiItem.snippet ?: ""
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled picks leave the current image unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                0 -> {
                    if (data == null) {
                        return
                    }
                    // Code 0 carries a content URI, which is turned into a file path before
                    // display.
                    val imagePathFromURI = BitmapUtils.getInstance().getPath(this, data.data)
                    findViewById<PictureLayout>(R.id.iv_community_pic).setImage(imagePathFromURI)
                }
                1 -> {
                    // Code 1 carries no data, so the path is rebuilt from the pictures save
                    // directory and PictureChooseUtils.getPhotoSaveName().
                    val path = CommonUtils.getPhotoSavePath(
                            this, Environment.DIRECTORY_PICTURES
                    ) + "/" + PictureChooseUtils.getPhotoSaveName()
                    findViewById<PictureLayout>(R.id.iv_community_pic).setImage(path)
                }
            }
        }
    }
}
